/*
 * Passcode screen driven by the PassCodeStatus state machine. It starts in enter when a passcode
 * is stored and in create when none is, and the change_pass extra forces change. Taps on the
 * passcode view fill inputString and the indicator. When the indicator is full,
 * executePasscodeInput runs: it advances the state (create or createNew to confirm, change to
 * createNew), saves the passcode, unlocks, or resets on a mismatch. In enter state a camera key
 * starts capture, and the results held in ResultHolder are imported into quickCameraAlbum on a
 * background thread behind a progress HUD.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.solrivex.mobile.view.passcode.models.PasscodeItem;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.IOSPasscodeAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.databinding.ActivityPasscodeBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;

public class PasscodeActivity extends BaseActivity {
    public ActivityPasscodeBinding binding;
    /**
     * create and createNew take a first entry, confirm checks a second entry against it, change
     * checks the old passcode, and enter unlocks.
     */
    public enum PassCodeStatus {
        create, confirm, enter, change, createNew;
    }
    public PassCodeStatus status;
    /**
     * Holds the digits of the current round. It is replaced with a fresh builder whenever a round
     * ends.
     */
    public StringBuilder inputString = new StringBuilder();
    /**
     * Holds the stored passcode in enter and change, and the new candidate during confirm. An
     * empty string from preferences means no passcode is set.
     */
    public String currentPasscode = "";
    /**
     * Decides where a failed confirm returns to: createNew when changing the passcode, create
     * otherwise.
     */
    public Boolean isChangePasscode = false;
    /**
     * Fetched by id "10001" on the background thread in handleCaptureResult, before any import
     * helper reads its id.
     */
    public Album quickCameraAlbum;
    /**
     * May be null, or left from an earlier import, if creating the HUD throws. The final dismiss
     * checks for null.
     */
    public KProgressHUD kProgressHUD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasscodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Raised for the lifetime of this activity and cleared in onDestroy.
        PhotoVaultApplication.getInstance().shownPasscodeActivity = true;
        isChangePasscode = getIntent().getBooleanExtra("change_pass", false);

        currentPasscode = PreferencesHelper.getInstance().getPasscode();
        status = currentPasscode.equals("") ? PassCodeStatus.create : PassCodeStatus.enter;
        if (isChangePasscode) {
            status = PassCodeStatus.change;
        }
        setupIntroText();

        IOSPasscodeAdapter passcodeAdapter = new IOSPasscodeAdapter(this);
        // The camera key works only while unlocking, not while setting or changing a passcode.
        passcodeAdapter.setEnableShowCamera(status == PassCodeStatus.enter);
        binding.passcodeView.setAdapter(passcodeAdapter);

        binding.passcodeView.setOnItemClickListener((parent, position, itemView, obj) -> {
            // Taps are dropped while the indicator is animating.
            if (binding.passcodeIndicator.isAnimationInProgress()) {
                return;
            }
            PasscodeItem passcodeItem = parent.getAdapter().getItem(position);
            // Type 1 is the delete key, type 0 a digit key
            if (position == IOSPasscodeAdapter.CAMERA_POSITION && status == PassCodeStatus.enter) {
                checkCameraPermissionBefore();
            } else if (passcodeItem.getType() == PasscodeItem.TYPE_DELETE) {
                int stringLength = inputString.length();
                if (stringLength > 0) {
                    inputString.delete(stringLength - 1, stringLength);
                }
                binding.passcodeIndicator.decrementIndicatorLevel();
            } else if ((passcodeItem.getType() == PasscodeItem.TYPE_DIGIT) && (inputString.length() < binding.passcodeIndicator.getIndicatorLength())) {
                inputString.append(obj.toString());
                binding.passcodeIndicator.setIndicatorLevel(inputString.length());

                if (inputString.length() == binding.passcodeIndicator.getIndicatorLength()) {
                    // The check runs 100 ms later on the main thread, after this tap's indicator
                    // update has been applied.
                    new Handler().postDelayed(this::executePasscodeInput, 100);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In enter state, back does nothing, so this screen can only be left by entering the
        // correct passcode. In every other state back works as usual.
        if (status != PassCodeStatus.enter) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoVaultApplication.getInstance().shownPasscodeActivity = false;
    }

    public final void setupIntroText() {
        switch (status) {
            case create: {
                binding.textviewInstruction.setText(getString(R.string.set_passcode));

                // Create is set again after a failed confirm, so the welcome dialog shows again on
                // each retry unless the activity is finishing.
                if (!isFinishing()) {
                    DialogHelper.getInstance().show(this, null, getString(R.string.welcome),
                            getString(R.string.ok), null, null);
                }
                break;
            }
            case confirm: {
                binding.textviewInstruction.setText(getString(R.string.confirm_passcode));
                break;
            }
            case change: {
                binding.textviewInstruction.setText(getString(R.string.enter_old_passcode));
                break;
            }
            case createNew: {
                binding.textviewInstruction.setText(getString(R.string.enter_new_passcode));
                break;
            }
            case enter: {
                binding.textviewInstruction.setText(getString(R.string.enter_passcode));
                break;
            }
        }
    }

    /**
     * Called once per full entry. For example, when creating, typing 1234 stores it as the
     * candidate and moves to confirm. Typing 1234 again saves it. Typing 1243 instead calls
     * wrongPasscode and returns to create (or createNew), so both entries must be repeated.
     */
    public final void executePasscodeInput() {
        switch (status) {
            case create:
            case createNew: {
                currentPasscode = inputString.toString();
                binding.passcodeIndicator.setIndicatorLevel(0);
                status = PassCodeStatus.confirm;
                setupIntroText();
                inputString = new StringBuilder();
                break;
            }
            case confirm: {
                if (inputString.toString().equals(currentPasscode)) {
                    PreferencesHelper.getInstance().setPasscode(currentPasscode);

                    // MainActivity is started only on the first passcode screen or when no main
                    // activity is alive. Otherwise finish simply reveals the screen underneath.
                    if (PhotoVaultApplication.getInstance().firstShowPasscodeActivity || !PhotoVaultApplication.getInstance().isMainActivityAlive) {
                        startActivity(new Intent(this, MainActivity.class));
                        PhotoVaultApplication.getInstance().firstShowPasscodeActivity = false;
                    }

                    finish();
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();

                    if (isChangePasscode) {
                        status = PassCodeStatus.createNew;
                    } else {
                        status = PassCodeStatus.create;
                    }
                    setupIntroText();
                }
                break;
            }
            case enter: {
                if (inputString.toString().equals(currentPasscode)) {
                    if (PhotoVaultApplication.getInstance().firstShowPasscodeActivity || !PhotoVaultApplication.getInstance().isMainActivityAlive) {
                        startActivity(new Intent(this, MainActivity.class));
                        PhotoVaultApplication.getInstance().firstShowPasscodeActivity = false;
                    }
                    finish();
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();
                }
                break;
            }
            case change: {
                // The old passcode must match before a new one is taken. A mismatch keeps the
                // state at change.
                if (inputString.toString().equals(currentPasscode)) {
                    status = PassCodeStatus.createNew;
                    setupIntroText();
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.setIndicatorLevel(0);
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();
                }
                break;
            }
        }
    }

    @Override
    public void handleCameraActivityResult() {
        // Waits 50 ms, then imports the capture and shows an interstitial, with false passed as
        // its second argument.
        new Handler().postDelayed(() -> {
            handleCaptureResult();
            AdsManager.getInstance().showInterstitial(PasscodeActivity.this, false, null);
        }, 50);
    }

    public final void handleCaptureResult() {
        // The use counter goes up once per capture result, even when nothing is imported.
        int count = PreferencesHelper.getInstance().getCountUsePhoto();
        PreferencesHelper.getInstance().setCountUsePhoto(count + 1);

        try {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.importing))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first non-empty source is imported, checked in order: captured image bytes, a
        // video file, a single uri, a path list, then a uri list. Each import creates a Media
        // record, tells MediaRepository, and refreshes the album thumbnail in a separate
        // background task.
        AsyncTask.execute(() -> {
            quickCameraAlbum = RealmHelper.getInstance().fetchAlbum("10001");

            if (ResultHolder.totalImage() > 0) {
                // These lists, which come from the base activity, are cleared so they hold only
                // this batch. Both are filled in the same order, so index i in each refers to the
                // same capture.
                mediaImporteds.clear();
                arrayListBytes.clear();

                for (byte[] data : ResultHolder.getImageList()) {
                    Media media = importResultImageCaptured(data);
                    media.setImageBytes(data);

                    mediaImporteds.add(media);
                    arrayListBytes.add(data);
                }

                AsyncTask.execute(() -> {
                    RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
                    // updateRotateImages runs after the thumbnail update, in the same background
                    // task.
                    updateRotateImages();
                });
            } else if (ResultHolder.getVideo() != null) {
                File video = ResultHolder.getVideo();

                Media media = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(),
                        video.getPath(), (byte[]) null, true);

                MediaRepository.getInstance().importedMedia(media);

                AsyncTask.execute(() -> RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId()));
            } else if (ResultHolder.getUri() != null) {
                try {
                    Uri imageUri = ResultHolder.getUri();

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    String picPath = ImageUtils.getRealPathFromURI(getApplicationContext(), imageUri);
                    // Orientation is corrected from the file at the image's real path before the
                    // bitmap is stored.
                    Bitmap modifiedBitmap = ImageUtils.modifyOrientation(bitmap, picPath);

                    Media media = RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), modifiedBitmap);

                    MediaRepository.getInstance().importedMedia(media);

                    AsyncTask.execute(() -> RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ResultHolder.totalPath() > 0) {
                for (String path : ResultHolder.getPathList()) {
                    try {
                        File file = new File(path);
                        File newFile;
                        // Any path that ImageUtils does not recognise as an image is imported as a
                        // video.
                        if (ImageUtils.isImage(path)) {
                            newFile = StorageUtils.getOutputMediaFile(this, FileExtension.image.getValue());
                            importMedia(file, newFile, false);
                        } else {
                            newFile = StorageUtils.getOutputMediaFile(this, FileExtension.video.getValue());
                            importMedia(file, newFile, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AsyncTask.execute(() -> RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId()));
            } else if (ResultHolder.totalUri() > 0) {
                try {
                    for (Uri uri : ResultHolder.getUriList()) {
                        try {
                            boolean isVideo = !ImageUtils.isImage(uri);

                            File newFile = StorageUtils.getOutputMediaFile(this, isVideo ? FileExtension.video.getValue() : FileExtension.image.getValue());
                            importMediaFromURI(uri, newFile, isVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AsyncTask.execute(() -> RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The HUD is dismissed on the UI thread once the branch above finishes, and skipped if
            // the activity is finishing.
            runOnUiThread(() -> {
                if (!isFinishing() && (kProgressHUD != null)) {
                    kProgressHUD.dismiss();
                }
            });
        });
    }

    public final void importMedia(File source, File newFile, boolean isVideo) throws IOException {
        // The copy is skipped when the source already is the target path, so a file is never
        // copied onto itself.
        if (!source.getPath().equals(newFile.getPath())) {
            StorageUtils.copy(source, newFile);
        }

        Media media = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), newFile.getPath(), (byte[]) null, isVideo);
        MediaRepository.getInstance().importedMedia(media);
    }

    public final void importMediaFromURI(Uri source, File newFile, boolean isVideo) throws IOException {
        StorageUtils.copy(source, newFile);
        // Unlike importMedia, this passes the source uri to createMedia together with the copied
        // file's path.
        Media media = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), newFile.getPath(), source, isVideo);

        MediaRepository.getInstance().importedMedia(media);
    }

    /**
     * Returns the Media so that the caller can attach the raw bytes and collect it for the batch.
     */
    public final Media importResultImageCaptured(byte[] data) {
        Media media = RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), data);
        MediaRepository.getInstance().importedMedia(media);

        return media;
    }
}
