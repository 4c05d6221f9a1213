/*
 * Keeps an overlay of playback controls in step with the video view it is attached to. Button
 * clicks call back into that view, which calls show whenever playback starts, pauses or changes
 * size. While visible and playing, a self-reposting updater refreshes icon, bar and times every
 * half second and a delayed hider hides the overlay; show cancels and reposts both, so only one of
 * each is pending.
 */
package solmenia.library.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import solmenia.app.photovault.R;

/** Controls over a {@link UniversalVideoView}: back, play/pause, seek bar with times, fullscreen. */
public class UniversalMediaController extends FrameLayout {
    private static final int HIDE_AFTER_MS = 3000;

    private UniversalVideoView videoView;
    private final ImageButton playButton;
    private final ImageButton fullscreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView totalTime;
    private boolean dragging;

    private final Runnable hider = this::hide;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself only while playing and visible, so the refresh loop stops on pause or
            // hide and is restarted by show.
            if (videoView != null && videoView.isPlaying() && isShowing()) postDelayed(this, 500);
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uvv_media_controller, this, true);
        playButton = findViewById(R.id.uvv_play);
        fullscreenButton = findViewById(R.id.uvv_fullscreen);
        seekBar = findViewById(R.id.uvv_seekbar);
        currentTime = findViewById(R.id.uvv_time_current);
        totalTime = findViewById(R.id.uvv_time_total);

        findViewById(R.id.uvv_back).setOnClickListener(v -> {
            if (videoView != null) videoView.backButton();
        });
        playButton.setOnClickListener(v -> {
            if (videoView != null) videoView.togglePlay();
        });
        fullscreenButton.setOnClickListener(v -> {
            if (videoView != null) videoView.setFullscreen(!videoView.isFullscreen());
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress in updateProgress also fires this listener and
                // must not seek the video back.
                if (!fromUser || videoView == null || videoView.getDuration() <= 0) return;
                // The long product avoids int overflow: a duration of 120000 ms at progress 25 of
                // max 100 gives 30000 ms.
                int position = (int) ((long) videoView.getDuration() * progress / bar.getMax());
                videoView.seekTo(position);
                currentTime.setText(formatTime(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Nothing hides the overlay while the thumb is held; releasing it calls show,
                // which reposts the timer.
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        show();
    }

    /** Shows the controls; while the video plays they hide again after a few seconds. */
    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(updater);
        removeCallbacks(hider);
        // Runs one refresh at once, which also starts the repeating updates when the video is
        // playing.
        updater.run();
        if (videoView != null && videoView.isPlaying()) postDelayed(hider, HIDE_AFTER_MS);
    }

    public void hide() {
        removeCallbacks(updater);
        removeCallbacks(hider);
        // INVISIBLE keeps the overlay's space in the layout.
        setVisibility(INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    void toggleShowing() {
        if (isShowing()) hide();
        else show();
    }

    void updateFullscreen(boolean fullscreen) {
        fullscreenButton.setImageResource(fullscreen ? R.drawable.uvv_ic_fullscreen_exit : R.drawable.uvv_ic_fullscreen);
        show();
    }

    private void updateProgress() {
        if (videoView == null) return;
        playButton.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // During a drag the bar and current time follow the finger, set in onProgressChanged, not
        // the player.
        if (dragging) return;
        int position = Math.max(0, videoView.getCurrentPosition());
        int duration = videoView.getDuration();
        seekBar.setProgress(duration > 0 ? (int) ((long) seekBar.getMax() * position / duration) : 0);
        currentTime.setText(formatTime(position));
        totalTime.setText(formatTime(Math.max(0, duration)));
    }

    private static String formatTime(int millis) {
        // 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms gives 01:05.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
