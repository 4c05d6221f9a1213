package solmenia.app.photovault.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared screen logic: the banner in adsLayout, camera and gallery imports, sharing, clipboard,
 * saving copies to the public gallery and the upgrade screen.
 */
public class BaseActivity extends AppCompatActivity {
    /** Banner container; each screen assigns its own, and screens without one leave it null. */
    public ViewGroup adsLayout;
    /** Media created from the last capture and their original bytes, index by index. */
    public ArrayList<Media> mediaImporteds = new ArrayList<>();
    public ArrayList<byte[]> arrayListBytes = new ArrayList<>();

    /** What to run once the permissions asked for are granted; dropped on a refusal. */
    private Runnable pendingAction;

    /**
     * These are registered as field initialisers, which is before the activity starts, as the
     * result API requires.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // Cleared before running, so the action may itself ask again and set a new pending
                // action. A refusal of any one permission drops it.
                Runnable action = pendingAction;
                pendingAction = null;
                if (action != null && !result.containsValue(false)) {
                    action.run();
                }
            });

    public final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result imports nothing, such as back, or close with no photos.
                if (result.getResultCode() == RESULT_OK) {
                    handleCameraActivityResult();
                }
            });

    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() != RESULT_OK || data == null) {
                    return;
                }
                List<Uri> uris = new ArrayList<>();
                // A multi-select answer comes as ClipData; a single pick may come only in getData.
                // When nothing was picked, no hook is called.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                if (!uris.isEmpty()) {
                    handleGalleryPickerResult(uris);
                }
            });

    /** Leaving for the picker or a share target is no reason to lock the vault on return. */
    @Override
    public void onResume() {
        super.onResume();
        // Reset here so the flag set by startOutsideActivity covers only the one trip out and
        // back.
        PhotoVaultApplication.getInstance().preventShowPasscodeActivity = false;
    }

    /** Starts another app's screen (a picker for a result, else a chooser) without the passcode on return. */
    private void startOutsideActivity(Intent intent, ActivityResultLauncher<Intent> launcher) {
        // Set before launching so the return from the other app does not bring up the passcode
        // screen.
        PhotoVaultApplication.getInstance().preventShowPasscodeActivity = true;
        if (launcher != null) {
            launcher.launch(intent);
        } else {
            startActivity(Intent.createChooser(intent, null));
        }
    }

    // MARK: - Hooks for subclasses

    /** Called after the camera screen returned RESULT_OK; the capture is in ResultHolder. */
    public void handleCameraActivityResult() {
    }

    /** Called with the content URIs picked in the system picker. */
    public void handleGalleryPickerResult(List<Uri> result) {
    }

    /** Hook for a picker that answers with file paths; the system picker answers with URIs. */
    public void handleGalleryPickerResult(ArrayList<String> result) {
    }

    // MARK: - Camera and gallery

    public void checkCameraPermissionBefore() {
        // Both permissions are needed even for photos; refusing either means the camera screen
        // does not open.
        runWithPermissions(() -> cameraLauncher.launch(new Intent(this, CameraActivity.class)),
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void checkGalleryPermissionBefore() {
        // The system picker needs no permission from API 33 on.
        String[] permissions = Build.VERSION.SDK_INT < 33
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[0];
        runWithPermissions(() -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startOutsideActivity(intent, galleryLauncher);
        }, permissions);
    }

    /**
     * Asks for the whole set when any one is missing. Only one action waits at a time, so a second
     * request before the answer replaces the first. An empty list runs the action at once.
     */
    private void runWithPermissions(Runnable action, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = action;
                permissionLauncher.launch(permissions);
                return;
            }
        }
        action.run();
    }

    /**
     * Rewrites each captured photo upright: the camera's JPEG keeps its rotation in EXIF, which
     * the copy saved by RealmHelper still carries. Runs on a background thread.
     */
    public void updateRotateImages() {
        // The two lists are paired by index; extra entries in the longer one are skipped.
        for (int i = 0; i < mediaImporteds.size() && i < arrayListBytes.size(); i++) {
            String path = mediaImporteds.get(i).getPathFile();
            byte[] bytes = arrayListBytes.get(i);
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Bitmap upright = ImageUtils.modifyOrientation(bitmap, path);
                // The file is rewritten only when a different bitmap came back. A failure on one
                // item is logged and the loop goes on.
                if (upright != null && upright != bitmap) {
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        // Bitmap.compress writes no EXIF, so the rewritten file carries no
                        // rotation tag.
                        upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // MARK: - Share, clipboard, gallery

    public void shareMedias(ArrayList<Media> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        boolean hasImage = false;
        boolean hasVideo = false;
        for (Media media : medias) {
            // The authority must match the FileProvider declared for this package, and the file
            // must lie under its configured paths, else getUriForFile throws.
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(media.getPathFile())));
            hasVideo |= media.isVideo();
            hasImage |= !media.isVideo();
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(hasImage && hasVideo ? "*/*" : hasVideo ? "video/*" : "image/*");
        // Lets the receiving app read the content URIs without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startOutsideActivity(intent, null);
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startOutsideActivity(intent, null);
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(this, getString(R.string.camera_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writing to the public folders needs the storage permission before API 29. When it is
     * missing, it is asked for and the save runs once it is granted.
     */
    public boolean isWriteExternalPermissionGranted(ArrayList<Media> medias) {
        // True means the caller saves now. False means the save runs after the grant with a null
        // callback, and a refusal drops it.
        if (Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pendingAction = () -> saveIntoGallery(medias, null);
        permissionLauncher.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return false;
    }

    /** Copies the vault files out to Pictures (photos) or Movies (videos), then runs callback on the UI thread. */
    public void saveIntoGallery(ArrayList<Media> medias, Runnable callback) {
        // medias is read on the background thread, so the list must not change until the callback
        // runs.
        AsyncTask.execute(() -> {
            for (Media media : medias) {
                try {
                    File source = new File(media.getPathFile());
                    String name = source.getName();
                    int dot = name.lastIndexOf('.');
                    // The extension follows the media kind: photo.dat becomes photo.jpg. A name
                    // whose only dot comes first, such as .x, is kept whole and becomes .x.jpg.
                    name = (dot > 0 ? name.substring(0, dot) : name) + (media.isVideo() ? ".mp4" : ".jpg");
                    String folder = media.isVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                    // From API 29 the copy goes through MediaStore into the relative folder.
                    // Before that it is written to the public folder directly and scanned so the
                    // gallery lists it.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, media.isVideo() ? "video/mp4" : "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                        Uri uri = getContentResolver().insert(media.isVideo()
                                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                            Files.copy(source.toPath(), out);
                        }
                    } else {
                        File dir = Environment.getExternalStoragePublicDirectory(folder);
                        dir.mkdirs();
                        File target = new File(dir, name);
                        StorageUtils.copy(source, target);
                        MediaScannerConnection.scanFile(this, new String[]{target.getPath()}, null, null);
                    }
                } catch (Exception e) {
                    // A failed item is logged and skipped; the callback still runs after the last
                    // one.
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                runOnUiThread(callback);
            }
        });
    }

    // MARK: - Ads and upgrade

    public void checkToShowBanner() {
        // Screens without a banner container skip both the banner and its removal.
        if (adsLayout == null) {
            return;
        }
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            removeAds();
        } else {
            AdsManager.getInstance().showBanner(this, adsLayout);
        }
    }

    public void removeAds() {
        if (adsLayout != null) {
            adsLayout.removeAllViews();
            // GONE so the emptied container takes no space.
            adsLayout.setVisibility(View.GONE);
        }
    }

    public void openUpgradeActivity() {
        Class<?> upgradeClass = ConfigAppManager.getInstance().isUseNewIAPDesign()
                ? UpgradePremiumOptionsActivity.class : UpgradePremiumActivity.class;
        startActivity(new Intent(this, upgradeClass));
        // Must directly follow startActivity to replace that start's transition.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }
}
