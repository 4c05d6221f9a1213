/*
 * Drives camera capture, gallery picks, sharing and saving to the gallery through activities built
 * with Robolectric. Child activities are built separately, so returnResult feeds each one's result
 * back to the activity that started it by hand. A captured photo is injected by reflection into
 * CameraView's callback dispatcher, because no real capture happens. Store is a ContentProvider
 * that the tests register under a chosen authority: it serves picked files and records MediaStore
 * inserts, so tests can read back what the app wrote. Store and import results appear later, so
 * checks poll with waitUntil before asserting.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import solmenia.app.photovault.activity.CameraActivity;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.activity.UpgradePremiumActivity;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.MediaFragment;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.StorageUtils;

/** Camera and gallery imports, sharing and saving to the gallery (issue 7). */
public class ImportShareTest extends AppTestBase {
    /**
     * Album id where camera and unlock-screen imports land; the tests read back through it.
     */
    private static final String QUICK_CAMERA = "10001";

    @Test
    public void unlockScreenCameraKeyPutsPhotoInQuickCamera() throws Exception {
        // Granted before the key is tapped, so the camera screen starts at once instead of a
        // permission request, unlike the next-but-one test.
        grantCamera();
        PasscodeActivity passcode = passcodeScreen();
        assertEquals(View.VISIBLE, cameraKey(passcode).getVisibility());
        cameraKey(passcode).performClick();
        // The unlock screen stays open while the camera runs, so it is still there to take the
        // result.
        assertFalse(passcode.isFinishing());
        byte[] photo = takePhotoAndReturn(passcode);
        assertQuickCameraHolds(photo);
    }

    @Test
    public void albumsCameraButtonOpensUpgradeThenCameraForFreeUser() throws Exception {
        grantCamera();
        MainActivity main = unlockToMain();
        // For a free user the add button first opens the upgrade screen; only after that screen
        // closes and its result is returned does main start the camera.
        main.findViewById(R.id.fab_add_new).performClick();
        Intent upgradeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UpgradePremiumActivity.class.getName(), upgradeIntent.getComponent().getClassName());
        UpgradePremiumActivity upgrade = Robolectric.buildActivity(UpgradePremiumActivity.class, upgradeIntent).setup().get();
        upgrade.findViewById(R.id.btn_close).performClick();
        returnResult(main, upgradeIntent, upgrade);
        byte[] photo = takePhotoAndReturn(main);
        assertQuickCameraHolds(photo);
    }

    @Test
    public void cameraNeedsPermissionsAndImportsNothingWhenClosedEmpty() throws Exception {
        PasscodeActivity refused = passcodeScreen();
        cameraKey(refused).performClick();
        // Results {0, -1} mean camera granted and audio denied. One denial is enough for no
        // activity to start.
        refused.onRequestPermissionsResult(askedCameraPermissions(refused), CAMERA_PERMISSIONS, new int[]{0, -1});
        assertNull(shadowOf(refused).getNextStartedActivity());

        PasscodeActivity passcode = passcodeScreen();
        cameraKey(passcode).performClick();
        // The shadow application grants both permissions before the callback, so its state agrees
        // with the all-granted results passed next.
        grantCamera();
        passcode.onRequestPermissionsResult(askedCameraPermissions(passcode), CAMERA_PERMISSIONS, new int[]{0, 0});
        Intent intent = shadowOf(passcode).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Closing with no shots taken finishes with RESULT_CANCELED.
        camera.binding.btnClose.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        returnResult(passcode, intent, camera);
        // Idles the main looper so any import the cancelled result could start has run before the
        // album is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, RealmHelper.getInstance().fetchMedias(QUICK_CAMERA).size());
    }

    @Test
    public void cameraScreenGalleryButtonHandsPickToUnlockScreenImport() throws Exception {
        grantCamera();
        byte[] photo = jpeg(20, 20);
        // Registers Store under the "picks" authority and adds one JPEG; the picker result below
        // returns its content Uri.
        Uri uri = Robolectric.setupContentProvider(Store.class, "picks").put("image/jpeg", photo);
        PasscodeActivity passcode = passcodeScreen();
        cameraKey(passcode).performClick();
        Intent intent = shadowOf(passcode).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.binding.btnGallery.performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The pick goes to the camera screen, which finishes and passes the file on to the unlock
        // screen; the file still ends up in Quick Camera.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        returnResult(passcode, intent, camera);
        assertQuickCameraHolds(photo);
    }

    @Test
    public void galleryPicksInOpenAlbumAreCopiedShownAndCoverUpdated() throws Exception {
        Album trip = RealmHelper.getInstance().createAlbum("Trip", null);
        Store picks = Robolectric.setupContentProvider(Store.class, "picks");
        // These bytes are not a real movie. The test only checks that they are copied byte for
        // byte and flagged as video.
        byte[] video = "not really a movie".getBytes();
        byte[] photo = jpeg(64, 48);
        Uri videoUri = picks.put("video/mp4", video);
        Uri photoUri = picks.put("image/jpeg", photo);
        MainActivity main = unlockToMain();
        MediaFragment fragment = openAlbum(main, trip.getId());

        shadowOf(main).clickMenuItem(R.id.action_gallery);
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        Intent data = new Intent();
        // Both picks go in a ClipData, the form a multi-select pick returns. The video comes
        // first, and it is stored first.
        ClipData clip = ClipData.newRawUri(null, videoUri);
        clip.addItem(new ClipData.Item(photoUri));
        data.setClipData(clip);
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, data);

        // Waits for both the fragment's list and the store, since they are updated separately.
        waitUntil(() -> fragment.mediaList.size() == 2 && RealmHelper.getInstance().fetchMedias(trip.getId()).size() == 2);
        ArrayList<Media> stored = RealmHelper.getInstance().fetchMedias(trip.getId());
        assertTrue(stored.get(0).isVideo());
        assertArrayEquals(video, Files.readAllBytes(new File(stored.get(0).getPathFile()).toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(stored.get(1).getPathFile()).toPath()));
        // Copies are written under the app's files directory; the vault does not keep the picked
        // Uri.
        assertTrue(stored.get(1).getPathFile().startsWith(main.getFilesDir().getPath()));
        RecyclerView grid = layout(fragment.binding.recyclerView);
        // Three children: the two media rows plus the summary footer that follows the last item.
        assertEquals(3, grid.getChildCount());
        // The album cover ends up equal to the thumbnail of the photo, the second and last item
        // stored.
        waitUntil(() -> Arrays.equals(stored.get(1).getThumbnailBytes(),
                RealmHelper.getInstance().fetchAlbum(trip.getId()).getThumbnailBytes()));
    }

    @Test
    public void shareOfSelectedMediaStartsChooserWithContentUris() throws Exception {
        // Creates a FileProvider under the authority the share Uris must carry, so the test's
        // content resolver can open them.
        ProviderInfo info = new ProviderInfo();
        info.authority = "solmenia.app.photovault.provider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = selectAllInAlbumWithPhotoAndVideo();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_open_in_app).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<Media> medias = RealmHelper.getInstance().fetchMedias(albumId);
        assertEquals(2, uris.size());
        // Uris come in the same order as fetchMedias, so each one must read back the same bytes as
        // the file at that index.
        for (int i = 0; i < 2; i++) {
            assertEquals("solmenia.app.photovault.provider", uris.get(i).getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uris.get(i))) {
                assertArrayEquals(Files.readAllBytes(new File(medias.get(i).getPathFile()).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void saveToGalleryWritesCopiesToPicturesAndMovies() throws Exception {
        // Registers Store under MediaStore's authority, so it receives the app's gallery inserts
        // and records each Uri, row and backing file.
        Store store = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        selectAllInAlbumWithPhotoAndVideo();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_to_gallery).performClick();

        List<Media> medias = RealmHelper.getInstance().fetchMedias(albumId);
        // Also waits for the second file to have bytes, since a file is only filled after its row
        // is inserted, through openFile.
        waitUntil(() -> store.rows.size() == 2 && store.files.get(1).length() > 0);
        // Photo to Pictures as JPEG and video to Movies as MP4, in the order the media were
        // created.
        String[][] expected = {{"Pictures", "image/jpeg", ".jpg"}, {"Movies", "video/mp4", ".mp4"}};
        Uri[] collections = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (int i = 0; i < 2; i++) {
            ContentValues row = store.rows.get(i);
            // insert appends rows.size()+1 to the collection Uri, so the first insert gets id 1
            // under Images and the second gets id 2 under Video.
            assertTrue(store.uris.get(i).toString().startsWith(collections[i] + "/"));
            assertEquals(expected[i][0], row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertEquals(expected[i][1], row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(expected[i][2]));
            assertArrayEquals(Files.readAllBytes(new File(medias.get(i).getPathFile()).toPath()),
                    Files.readAllBytes(store.files.get(i).toPath()));
        }
    }

    /**
     * Set by selectAllInAlbumWithPhotoAndVideo; the tests that call it read it afterwards.
     */
    private String albumId;

    /** An album holding a photo and a video, opened, all selected, with the "more" sheet shown. */
    private MainActivity selectAllInAlbumWithPhotoAndVideo() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        albumId = RealmHelper.getInstance().createAlbum("Trip", null).getId();
        // The one-byte thumbnails only need to differ. The photo file is a real 32x32 JPEG, and
        // the video file is three arbitrary bytes flagged as video.
        RealmHelper.getInstance().createMedia(albumId, StorageUtils.saveFile(app, jpeg(32, 32), "jpg"), new byte[]{1}, false);
        RealmHelper.getInstance().createMedia(albumId, StorageUtils.saveFile(app, new byte[]{7, 8, 9}, "mp4"), new byte[]{2}, true);
        MainActivity main = unlockToMain();
        MediaFragment fragment = openAlbum(main, albumId);
        // A long press on the first item starts selection; select-all then takes both items.
        layout(fragment.binding.recyclerView).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        main.findViewById(R.id.btn_select_all).performClick();
        main.findViewById(R.id.btn_more).performClick();
        // The sheet is a dialog, so the wait ends once the latest dialog is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /**
     * Order matters. askedCameraPermissions compares this array exactly, and the grant-result
     * arrays in the tests follow the same order.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Checks that the camera permissions were asked for, not the camera opened; gives the request code. */
    private static int askedCameraPermissions(Activity activity) {
        // Under Robolectric a permission request shows up as a started activity with this action.
        // That also proves no camera screen was started in its place.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertArrayEquals(CAMERA_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
    }

    private static PasscodeActivity passcodeScreen() {
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    /** The keypad's bottom-left key (position 9), the camera key while unlocking. */
    private static View cameraKey(PasscodeActivity passcode) {
        // Depends on the keypad's structure: the first child of its fourth row. Changing how the
        // keypad nests its rows breaks this lookup.
        return ((android.view.ViewGroup) passcode.binding.passcodeView.getChildAt(3)).getChildAt(0);
    }

    /**
     * Opens the camera screen the activity started, lets CameraView hand one JPEG to its listeners
     * (under Robolectric the preview surface never comes, so the engine never binds and takePicture
     * delivers nothing), taps done and returns the result.
     */
    private static byte[] takePhotoAndReturn(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The preview strip stays hidden until a shot exists.
        assertEquals(View.GONE, camera.binding.layoutPreview.getVisibility());
        byte[] photo = jpeg(40, 30);
        // Builds the picture result reflectively through its private constructor. Its data, size
        // and format are filled to match a 40x30 JPEG.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> constructor = stubClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object stub = constructor.newInstance();
        stubClass.getField("data").set(stub, photo);
        stubClass.getField("size").set(stub, new Size(40, 30));
        stubClass.getField("format").set(stub, PictureFormat.JPEG);
        // Reads CameraView's private callback object and calls its dispatchOnPictureTaken, which
        // reaches the listeners the camera screen registered.
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        Object callbacks = field.get(camera.binding.cameraView);
        Method dispatch = callbacks.getClass().getDeclaredMethod("dispatchOnPictureTaken", stubClass);
        dispatch.setAccessible(true);
        dispatch.invoke(callbacks, stub);
        // Waits for the preview image to load. After one shot the counter reads "1".
        waitUntil(() -> camera.binding.imgPreview.getDrawable() != null);
        assertEquals("1", camera.binding.textviewTotal.getText().toString());
        // Tapping the preview finishes the screen with RESULT_OK.
        camera.binding.layoutPreview.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        returnResult(from, intent, camera);
        return photo;
    }

    private static void assertQuickCameraHolds(byte[] photo) throws IOException {
        // Waits for exactly one item, then for the album cover to match that item's thumbnail,
        // then checks the file holds the photo's bytes unchanged.
        waitUntil(() -> RealmHelper.getInstance().fetchMedias(QUICK_CAMERA).size() == 1);
        Media media = RealmHelper.getInstance().fetchMedias(QUICK_CAMERA).get(0);
        waitUntil(() -> Arrays.equals(media.getThumbnailBytes(),
                RealmHelper.getInstance().fetchAlbum(QUICK_CAMERA).getThumbnailBytes()));
        assertArrayEquals(photo, Files.readAllBytes(new File(media.getPathFile()).toPath()));
    }

    private static void returnResult(Activity parent, Intent started, Activity child) {
        // Requires the child to have finished. Its result code and intent are then replayed into
        // the parent as the answer to the intent it started.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the album's row in the albums list and returns the media grid it opens. */
    private static MediaFragment openAlbum(MainActivity main, String id) {
        // Some items in objectList are not albums (the upgrade card), hence the instanceof check
        // before the id match.
        AlbumFragment albums = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        RecyclerView list = layout(albums.binding.recyclerView);
        for (int i = 0; i < albums.objectList.size(); i++) {
            Object item = albums.objectList.get(i);
            if (item instanceof Album && ((Album) item).getId().equals(id)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT") != null);
        return (MediaFragment) main.getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
    }

    /**
     * Measures and lays out the list at 1080x1920. Without a layout pass the RecyclerView has no
     * view holders for findViewHolderForAdapterPosition to return.
     */
    private static RecyclerView layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black. ImageIO encodes it on the JVM, without Android's
        // Bitmap.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Files behind content Uris: the gallery a picker reads from, and MediaStore's collections. */
    public static class Store extends ContentProvider {
        /**
         * Parallel lists: index i of uris, rows and files describes the same inserted item.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();
        final List<File> files = new ArrayList<>();

        /**
         * Goes through insert so picks share the same bookkeeping, then writes the bytes to the
         * file insert just added.
         */
        Uri put(String mimeType, byte[] bytes) throws IOException {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // Uses the "picks" collection Uri whatever authority the provider is registered under;
            // the tests only read the Uris it returns.
            Uri uri = insert(Uri.parse("content://picks/media"), values);
            Files.write(files.get(files.size() - 1).toPath(), bytes);
            return uri;
        }

        @Override
        public synchronized Uri insert(Uri collection, ContentValues values) {
            // Ids start at 1, for example the third insert gets /3 appended. The methods are
            // synchronized so the parallel lists change together.
            Uri uri = ContentUris.withAppendedId(collection, rows.size() + 1);
            // Names are made unique with nanoTime. The file does not exist until bytes are written
            // to it, directly or through openFile in a create mode.
            files.add(new File(getContext().getCacheDir(), "store" + System.nanoTime()));
            uris.add(uri);
            rows.add(new ContentValues(values));
            return uri;
        }

        @Override
        public synchronized String getType(Uri uri) {
            // An unknown Uri gives indexOf -1, and the get throws.
            return rows.get(uris.indexOf(uri)).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string into ParcelFileDescriptor flags, for example "w"
            // includes create and truncate.
            return ParcelFileDescriptor.open(files.get(uris.indexOf(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries return no cursor, and update and delete change nothing.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
