/*
 * Plays a video in a UniversalVideoView wired to its media controller, taking the path from the
 * "video_path" intent extra and keeping the screen on meanwhile. Playback starts only when the
 * interstitial shown in onCreate is closed, and pausing the video asks for another interstitial.
 * The activity tracks fullscreen state from the view's callbacks so that back leaves fullscreen
 * first. It carries the last playing position through a pause and through an instance-state save
 * and restore.
 */
package solmenia.app.photovault.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import solmenia.app.photovault.databinding.ActivityPlayerBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.library.videoplayer.UniversalVideoView;

public class PlayerActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    private static final String TAG = "PlayerActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    public ActivityPlayerBinding binding;

    /**
     * Updated only in onPause while the video is playing, so it holds the last position seen
     * during playback.
     */
    public int mSeekPosition;
    public boolean isFullscreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = ActivityPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String videoPath = null;
        // Without extras the path stays null and is still passed to the view.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("video_path");
        }

        binding.videoView.setMediaController(binding.mediaController);
        binding.videoView.setVideoPath(videoPath);
        binding.videoView.setVideoViewCallback(this);

        // The video is not started here; onAdClosed starts it. When no ad is available, this
        // callback does not start the video but records the ad time and opens the upgrade screen.
        AdsManager.getInstance().showInterstitial(this, true, new AdsManagerListener() {
            @Override
            public void onAdClosed() {
                binding.videoView.start();
            }

            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }
        });

        binding.videoView.setOnCompletionListener(mp -> Log.d(TAG, "onCompletion "));

        // Returning false reports the error to the view as not handled.
        binding.videoView.setOnErrorListener((mp, what, extra) -> {
            AnalyticsUtils.logEvent("Play_Video_Error");
            return false;
        });

        AnalyticsUtils.logEvent("Open_Player_Activity");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause ");
        // The position is saved only while playing; if the video was already paused, mSeekPosition
        // keeps the value from the last time it was saved.
        if (binding.videoView.isPlaying()) {
            mSeekPosition = binding.videoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            binding.videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            binding.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
        AnalyticsUtils.logEvent("Player_Pause_Video");
        AdsManager.getInstance().showInterstitial(this, false, null);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    /**
     * Keeps track of the fullscreen state so that back press leaves fullscreen first.
     *
     * @param isFullscreen Whether the video is fullscreen.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onBackButton() {
        // Calls super directly, skipping the fullscreen check in this class's onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState Position=" + binding.videoView.getCurrentPosition());
        // Saves mSeekPosition from the last pause rather than the current position, which is only
        // logged.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
        // Seeks to the restored position, which is 0 when the bundle has no saved value.
        binding.videoView.seekTo(mSeekPosition);
    }
}
