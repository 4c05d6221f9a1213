/*
 * Camera screen that gathers photos, one video or gallery picks into ResultHolder and reports
 * through its activity result whether anything was captured. The CameraView starts in picture
 * mode; each picture adds its bytes to ResultHolder and refreshes updateViews. toggleVideo
 * switches to video mode, records into a new vault file and starts a timer that ticks once a
 * second. While videoFile is non-null, close, back and the video button all stop the recording,
 * and onVideoTaken or onCameraError ends it. updateViews derives the visible buttons from
 * ResultHolder's count and videoFile.
 */
package solmenia.app.photovault.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import solmenia.app.photovault.databinding.ActivityCameraBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Camera screen, started for a result by BaseActivity.checkCameraPermissionBefore. One capture is
 * either photos (bytes in ResultHolder's image list), one video (recorded straight into the vault,
 * ResultHolder.getVideo) or gallery picks (ResultHolder's uri list); it returns RESULT_OK when it
 * holds any of them.
 */
public class CameraActivity extends BaseActivity {
    public ActivityCameraBinding binding;
    /** The file being recorded, null while no video is recorded. */
    public File videoFile;
    public long videoStartedAt;
    /**
     * Bound to the main looper, so timerRunnable updates the views on the UI thread.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper());
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: 125000 ms since the start gives 125 s and shows "02:05"; the red dot is
            // visible on even seconds, so it blinks on a two-second cycle.
            long seconds = (SystemClock.elapsedRealtime() - videoStartedAt) / 1000;
            binding.textviewTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            binding.imgDotRed.setVisibility(seconds % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            // Reposts itself every second until stopTimer removes it.
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adsLayout = binding.layoutAds;

        // Only a first creation clears ResultHolder; a recreated activity keeps the photos taken
        // so far.
        if (savedInstanceState == null) {
            ResultHolder.clear();
        }

        binding.cameraView.setMode(Mode.PICTURE);
        binding.cameraView.setLifecycleOwner(this);
        binding.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                ResultHolder.addImage(result.getData());
                // Decodes only a small preview bitmap; the full bytes already stored in
                // ResultHolder are not changed.
                result.toBitmap(300, 300, bitmap -> {
                    if (bitmap != null) {
                        binding.imgPreview.setImageBitmap(bitmap);
                    }
                });
                // The count and the buttons update at once, without waiting for the thumbnail.
                updateViews();
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                stopTimer();
                ResultHolder.setVideo(result.getFile());
                // RESULT_OK reaches BaseActivity's cameraLauncher, which then calls
                // handleCameraActivityResult.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // A recording that failed leaves no usable file behind.
                if (videoFile != null) {
                    StorageUtils.deleteFile(videoFile.getPath());
                    videoFile = null;
                    stopTimer();
                    updateViews();
                }
            }
        });

        binding.btnCaptureImage.setOnClickListener(v -> binding.cameraView.takePicture());
        binding.btnCaptureVideo.setOnClickListener(v -> toggleVideo());
        binding.btnFacing.setOnClickListener(v -> binding.cameraView.toggleFacing());
        binding.btnFlash.setOnClickListener(v -> {
            // Toggles only between OFF and ON; any starting mode other than OFF goes to OFF on the
            // first tap.
            Flash flash = binding.cameraView.getFlash() == Flash.OFF ? Flash.ON : Flash.OFF;
            binding.cameraView.setFlash(flash);
            binding.btnFlash.setAlpha(flash == Flash.OFF ? 0.5f : 1f);
        });
        // Half alpha stands for flash off, matching the flash mode the view starts with.
        binding.btnFlash.setAlpha(binding.cameraView.getFlash() == Flash.OFF ? 0.5f : 1f);
        // The picker's URIs come back through BaseActivity's galleryLauncher into
        // handleGalleryPickerResult below.
        binding.btnGallery.setOnClickListener(v -> checkGalleryPermissionBefore());
        binding.btnClose.setOnClickListener(v -> finishCapture());
        binding.layoutPreview.setOnClickListener(v -> finishCapture());

        updateViews();
        checkToShowBanner();
    }

    @Override
    public void onBackPressed() {
        finishCapture();
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick, so no callback touches binding after the activity is
        // destroyed.
        stopTimer();
        super.onDestroy();
    }

    /** Gallery picks end the capture: they are handed back as ResultHolder's uri list. */
    @Override
    public void handleGalleryPickerResult(List<Uri> result) {
        // Hands over a new ArrayList holding the picked URIs.
        ResultHolder.setUriList(new ArrayList<>(result));
        setResult(RESULT_OK);
        finish();
    }

    public final void toggleVideo() {
        if (videoFile != null) {
            // onVideoTaken hands the file back.
            binding.cameraView.stopVideo();
            return;
        }
        binding.cameraView.setMode(Mode.VIDEO);
        // The file is created through StorageUtils with the video extension; onCameraError deletes
        // it if recording fails.
        videoFile = StorageUtils.getOutputMediaFile(this, FileExtension.video.getValue());
        binding.cameraView.takeVideo(videoFile);
        // The displayed time counts from the moment the recording is requested here.
        videoStartedAt = SystemClock.elapsedRealtime();
        timerHandler.post(timerRunnable);
        updateViews();
    }

    /** Done, close and back: a running video is stopped first and then returned by onVideoTaken. */
    public final void finishCapture() {
        if (videoFile != null) {
            binding.cameraView.stopVideo();
            return;
        }
        // With totalImage at 0, e.g. when the screen is closed without taking a photo, the caller
        // gets RESULT_CANCELED.
        setResult(ResultHolder.totalImage() > 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public final void stopTimer() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Photos, a video and gallery picks are not mixed in one capture (the callers import only the
     * first kind found), so the other buttons hide once one kind has started.
     */
    public final void updateViews() {
        int total = ResultHolder.totalImage();
        boolean recording = videoFile != null;
        // Example: two photos and no recording show the preview and the photo button but hide the
        // video and gallery buttons; recording with no photos hides the photo, gallery, facing and
        // flash buttons, shows the timer and selects the video button.
        binding.textviewTotal.setText(String.valueOf(total));
        binding.layoutPreview.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        binding.layoutDetailTimer.setVisibility(recording ? View.VISIBLE : View.GONE);
        binding.btnCaptureImage.setVisibility(recording ? View.GONE : View.VISIBLE);
        binding.btnCaptureVideo.setVisibility(total > 0 ? View.GONE : View.VISIBLE);
        binding.btnCaptureVideo.setSelected(recording);
        binding.btnGallery.setVisibility(recording || total > 0 ? View.GONE : View.VISIBLE);
        binding.btnFacing.setVisibility(recording ? View.GONE : View.VISIBLE);
        binding.btnFlash.setVisibility(recording ? View.GONE : View.VISIBLE);
        if (!recording) {
            // Resets the timer text, so the last recording's time does not stay on screen.
            binding.textviewTimer.setText("00:00");
        }
    }
}
