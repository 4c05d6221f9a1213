/*
 * Extends the platform video view so that a controller overlay is shown on prepare, start, pause,
 * size change and tap, and a callback hears of buffering, user start and pause, the back button
 * and fullscreen changes. setMediaController links both ways: the controller keeps this view to
 * drive play, seek and fullscreen, and this view keeps the controller to show it.
 */
package solmenia.library.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

/** The platform VideoView driven by a {@link UniversalMediaController}, with fullscreen and callbacks. */
public class UniversalVideoView extends VideoView {
    private UniversalMediaController mediaController;
    private VideoViewCallback videoViewCallback;
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;
    private int normalWidth, normalHeight;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The player is kept from here for the callbacks in togglePlay, which get null before
        // preparation ends.
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            if (mediaController != null) mediaController.show();
        });
        super.setOnInfoListener((mp, what, extra) -> {
            if (videoViewCallback == null) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) videoViewCallback.onBufferingStart(mp);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) videoViewCallback.onBufferingEnd(mp);
            // Returning false leaves the info event unconsumed.
            return false;
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        // The controller shows itself at once, before any video is prepared.
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        videoViewCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (mediaController != null) mediaController.show();
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaController != null) mediaController.show();
    }

    /** The controller's play/pause button: the callback hears of the user's start and pause only. */
    void togglePlay() {
        // Start and pause themselves refresh the controller; the callback is told after the state
        // has changed.
        if (isPlaying()) {
            pause();
            if (videoViewCallback != null) videoViewCallback.onPause(mediaPlayer);
        } else {
            start();
            if (videoViewCallback != null) videoViewCallback.onStart(mediaPlayer);
        }
    }

    void backButton() {
        if (videoViewCallback != null) videoViewCallback.onBackButton();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Fills the screen in landscape without system bars, or goes back to the layout's size. */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Activity activity = findActivity();
        if (activity != null) {
            // Sensor landscape lets the device turn either way in landscape; unspecified gives
            // orientation back to the system.
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (fullscreen) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (fullscreen) {
                // Saves the layout's size so that leaving fullscreen can restore it.
                normalWidth = params.width;
                normalHeight = params.height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = normalWidth;
                params.height = normalHeight;
            }
            // setLayoutParams is needed for the changed size to trigger a new layout.
            setLayoutParams(params);
        }
        if (mediaController != null) mediaController.updateFullscreen(fullscreen);
        if (videoViewCallback != null) videoViewCallback.onScaleChange(fullscreen);
    }

    private Activity findActivity() {
        Context context = getContext();
        // A view can hold a wrapper around the activity, such as a themed context, so base
        // contexts are unwrapped until an activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mediaController != null) {
            mediaController.toggleShowing();
        }
        // Consuming every event, ACTION_DOWN included, is what lets this view receive the
        // ACTION_UP that toggles the controls.
        return true;
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onBackButton();
    }
}
