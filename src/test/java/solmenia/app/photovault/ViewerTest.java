/*
 * Robolectric tests of the photo and video viewer reached from an album's grid. Each test first
 * calls openGrid, which writes media rows and their files to Realm and disk, unlocks into
 * MainActivity and taps into the new album. That call sets the shared fields main, albumId and
 * medias, which openViewer, stored, cover and listed read afterwards. openViewer taps a grid cell
 * and returns the SlideActivity it starts. The tests then drive its pager, buttons, dialogs, the
 * editor and the player, and check the viewer's labels against Realm, the files on disk, the
 * grid's list and the album list's copy of the album.
 */
package solmenia.app.photovault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.burhanrashid52.photoediting.EditImageActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PlayerActivity;
import solmenia.app.photovault.activity.SlideActivity;
import solmenia.app.photovault.activity.UpgradePremiumActivity;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.MediaFragment;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.StorageUtils;

/** Issue 9: the photo viewer opened from an album's grid, the editor and the video player. */
public class ViewerTest extends AppTestBase {
    private MainActivity main;
    private String albumId;
    /**
     * The unmanaged objects handed to copyToRealm, in grid order. Realm stores copies, so these
     * keep the first paths even after the app edits or deletes a row, and tests use them to find
     * the original files.
     */
    private final List<Media> medias = new ArrayList<>();

    /** Unlocks and opens the grid of a new album, one 40x20 item per flag (true: a video), a year apart from 2021. */
    private MediaFragment openGrid(boolean... videos) throws Exception {
        albumId = RealmHelper.getInstance().createAlbum("Trip", null).getId();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (int i = 0; i < videos.length; i++) {
            // Every item, video or not, is the same blank 40x20 bitmap saved as a .jpg file. That
            // fixed size is what lets the swipe test look up a pooled photo in the bitmap pool by
            // its dimensions.
            byte[] jpeg = ImageUtils.imageBytes(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
            Media media = new Media();
            media.setAlbumId(albumId);
            media.setPathFile(StorageUtils.saveFile(PhotoVaultApplication.getInstance(), jpeg, "jpg"));
            media.setVideo(videos[i]);
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from 0, so item i falls in month 2+i: i=0 gives Mar 05, 2021
            // 14:30, i=1 gives Apr 06, 2022 13:31 and i=2 gives May 07, 2023 12:32, the strings
            // assertShows expects. Seconds and milliseconds keep the current clock's values.
            calendar.set(2021 + i, 2 + i, 5 + i, 14 - i, 30 + i);
            media.setCreatedAt(calendar.getTime());
            realm.copyToRealm(media);
            medias.add(media);
        }
        realm.commitTransaction();
        realm.close();
        main = unlockToMain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the upgrade screen shown at launch
        // Drops the intents queued so far, so later reads of the next started activity see only
        // what the taps below start.
        shadowOf(main).clearNextStartedActivities();
        AlbumFragment albums = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        tap(albums.binding.recyclerView, 1); // the new album, after Quick Camera
        ShadowLooper.idleMainLooper();
        return (MediaFragment) main.getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
    }

    /**
     * The list is measured and laid out by hand at 1080x1920 so that it binds view holders. A
     * position that does not fit on that screen has no holder, and the click would then throw a
     * NullPointerException.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns once the pager has at least one page view attached, so callers can read its labels
     * and children right away.
     */
    private SlideActivity openViewer(MediaFragment grid, int position) {
        tap(grid.binding.recyclerView, position);
        SlideActivity slide = next(main, SlideActivity.class);
        waitUntil(() -> slide.binding.viewPager.getChildCount() > 0);
        return slide;
    }

    /**
     * Waits for the page label first, so the date, time and arrows are checked only after the
     * pager settles. An arrow at an end must be disabled and drawn at alpha 0.4, an active one at
     * 1, and both are compared exactly.
     */
    private static void assertShows(SlideActivity slide, String page, String date, String time, boolean prev, boolean next) {
        // Robolectric draws no frames: the pager's smooth scroll is stepped as a frame would.
        waitUntil(() -> {
            slide.binding.viewPager.computeScroll();
            return slide.binding.textviewPage.getText().toString().equals(page);
        });
        assertEquals(date, slide.binding.textviewDate.getText().toString());
        assertEquals(time, slide.binding.textviewTime.getText().toString());
        assertEquals(prev, slide.binding.btnPrev.isEnabled());
        assertEquals(prev ? 1f : 0.4f, slide.binding.btnPrev.getAlpha(), 0f);
        assertEquals(next, slide.binding.btnForward.isEnabled());
        assertEquals(next ? 1f : 0.4f, slide.binding.btnForward.getAlpha(), 0f);
    }

    /** The bitmaps the pager's pages show. */
    private static List<Bitmap> shown(SlideActivity slide) {
        // Pages whose image view holds no BitmapDrawable yet, such as ones still loading, are
        // skipped, so the count can be below the page count.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < slide.binding.viewPager.getChildCount(); i++) {
            ImageView photo = slide.binding.viewPager.getChildAt(i).findViewById(R.id.photo_view);
            if (photo.getDrawable() instanceof BitmapDrawable) {
                bitmaps.add(((BitmapDrawable) photo.getDrawable()).getBitmap());
            }
        }
        return bitmaps;
    }

    /**
     * Clicks a button of the most recent dialog, which must be an AlertDialog, then runs the main
     * looper so that work posted by the click is done before the caller asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int stored() {
        return RealmHelper.getInstance().fetchMedias(albumId).size();
    }

    @Test
    public void tapPhotoInGridOpensViewerAtIt() throws Exception {
        // Position 1 is the second of three photos, so the viewer starts at 2/3 with item 1's date
        // and both arrows active.
        SlideActivity slide = openViewer(openGrid(false, false, false), 1);
        assertShows(slide, "2/3", "Apr 06, 2022", "13:31", true, true);
        // Opening is no page change: no ad (nor the upgrade screen in its place) comes up.
        assertNull(shadowOf(slide).getNextStartedActivity());
    }

    @Test
    public void swipeAndPrevNextUpdatePageDateAndTimeAndDimAtTheEnds() throws Exception {
        // The third item is a video; the viewer hides the edit button on it and shows it again on
        // a photo.
        SlideActivity slide = openViewer(openGrid(false, false, true), 0);
        assertShows(slide, "1/3", "Mar 05, 2021", "14:30", false, true);
        // Waits until the first two pages hold their bitmaps, then records them for the bitmap
        // pool check below.
        waitUntil(() -> shown(slide).size() == 2);
        List<Bitmap> photos = shown(slide);
        slide.binding.viewPager.beginFakeDrag();
        // Dragging the content 700 pixels to the left moves the pager forward one page.
        slide.binding.viewPager.fakeDragBy(-700);
        slide.binding.viewPager.endFakeDrag();
        assertShows(slide, "2/3", "Apr 06, 2022", "13:31", true, true);
        slide.binding.btnForward.performClick();
        assertShows(slide, "3/3", "May 07, 2023", "12:32", true, false);
        assertEquals(View.GONE, slide.binding.btnEdit.getVisibility());
        // The first page, left behind, gave its photo back for reuse.
        Glide.get(slide).clearMemory();
        ShadowLooper.idleMainLooper();
        // The pool's get hands back a stored bitmap of exactly 40x20 and this config when it has
        // one, and a new one otherwise. So the assert passes only if one of the recorded photos
        // went back to the pool.
        assertTrue(photos.contains(Glide.get(slide).getBitmapPool().get(40, 20, Bitmap.Config.ARGB_8888)));
        slide.binding.btnPrev.performClick();
        assertShows(slide, "2/3", "Apr 06, 2022", "13:31", true, true);
        assertEquals(View.VISIBLE, slide.binding.btnEdit.getVisibility());
    }

    @Test
    public void deleteAsksFirstAndViewerClosesWhenAlbumIsLeftEmpty() throws Exception {
        // Two photos, with the viewer on the second; Cancel in the confirm dialog keeps both rows.
        MediaFragment grid = openGrid(false, false);
        SlideActivity slide = openViewer(grid, 1);
        slide.binding.btnDelete.performClick();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, stored());

        slide.binding.btnDelete.performClick();
        // Confirming removes the row, deletes its file and shrinks the grid's list. It leaves the
        // viewer on the remaining first item, labelled 1/1 with both arrows off.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, stored());
        assertFalse(new File(medias.get(1).getPathFile()).exists());
        assertEquals(1, grid.mediaList.size());
        assertShows(slide, "1/1", "Mar 05, 2021", "14:30", false, false);
        assertFalse(slide.isFinishing());

        slide.binding.btnDelete.performClick();
        // Deleting the last item finishes the viewer, and the grid switches to its empty layout.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(slide.isFinishing());
        assertEquals(View.VISIBLE, grid.binding.layoutEmpty.getVisibility());
    }

    @Test
    public void shareOpensTheActionSheet() throws Exception {
        SlideActivity slide = openViewer(openGrid(false), 0);
        slide.binding.btnShare.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.dialog_open_in_app).performClick();
        // The started intent carries the send intent inside EXTRA_INTENT, as a chooser does; the
        // inner one must be an image ACTION_SEND with a stream attached.
        Intent send = shadowOf(slide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copyFromTheViewerKeepsAVideoAVideo() throws Exception {
        // A single video item, whose file holds the JPEG bytes written by openGrid.
        SlideActivity slide = openViewer(openGrid(true), 0);
        slide.binding.btnShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copy_to_album).performClick();
        ShadowLooper.idleMainLooper();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class), 0); // Quick Camera
        // The copy lands in album 10001, the target of the picker's first row. It must keep the
        // video flag and get an .mp4 name, though the source was saved as .jpg, and its bytes must
        // be identical.
        waitUntil(() -> RealmHelper.getInstance().fetchMedias("10001").size() == 1);
        Media copy = RealmHelper.getInstance().fetchMedias("10001").get(0);
        assertTrue(copy.isVideo());
        assertTrue(copy.getPathFile().endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(new File(medias.get(0).getPathFile()).toPath()), Files.readAllBytes(new File(copy.getPathFile()).toPath()));
    }

    /**
     * Runs the editor on the current photo: Rotate, then Save. The viewer, recreated (rotated) in
     * the meantime if asked, gets its result and is returned.
     */
    private SlideActivity editAndRotate(SlideActivity slide, boolean recreate) {
        slide.binding.btnEdit.performClick();
        // The request is read before any recreation, so its request code comes from the first
        // viewer and is later delivered to whichever instance is returned.
        ShadowActivity.IntentForResult started = shadowOf(slide).getNextStartedActivityForResult();
        if (recreate) {
            // Saves the viewer's state and builds a fresh SlideActivity from the same intent and
            // that state, as after a rotation. The result below must still reach the callback this
            // new instance registered.
            Bundle state = new Bundle();
            slide.onSaveInstanceState(state);
            slide = Robolectric.buildActivity(SlideActivity.class, slide.getIntent()).setup(state).get();
        }
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started.intent).setup().get();
        // Depends on the editor's view order: the content root's second child is the tool bar, and
        // its second and third children are taken as Rotate and Save.
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        bar.getChildAt(1).performClick();
        bar.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result carries no data, so the viewer has to find the edited file itself; the test
        // reads its path back from outputFile.
        slide.getActivityResultRegistry().dispatchResult(started.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return slide;
    }

    /**
     * The album's thumbnail as stored in Realm, compared with the item's thumbnail and with the
     * album list's in-memory album.
     */
    private byte[] cover() {
        return RealmHelper.getInstance().fetchAlbum(albumId).getThumbnailBytes();
    }

    /** The album as the album list (under the grid) holds it. */
    private Album listed() {
        // Index 1 of the album list's objects is this album, after Quick Camera at 0; the cast
        // fails if that order changes.
        return (Album) ((AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT")).objectList.get(1);
    }

    @Test
    public void editedPhotoIsSavedOverTheOriginalOrAsACopy() throws Exception {
        MediaFragment grid = openGrid(false, false);
        SlideActivity slide = openViewer(grid, 1);
        listed().setThumbnailBytes(null); // cleared, to see the album list get the new cover
        editAndRotate(slide, false);
        // Positive saves over the original: its file is removed, and both the Realm row and the
        // grid's entry take the edited path.
        click(AlertDialog.BUTTON_POSITIVE);
        String edited = slide.outputFile.getPath();
        assertFalse(new File(medias.get(1).getPathFile()).exists());
        Media stored = RealmHelper.getInstance().fetchMedias(albumId).get(1);
        assertEquals(edited, stored.getPathFile());
        assertEquals(edited, ((Media) grid.mediaList.get(1)).getPathFile());
        // Rotating the 40x20 photo a quarter turn makes it 20 wide and 40 high.
        assertEquals(40, BitmapFactory.decodeFile(edited).getHeight());
        // The album cover becomes the edited item's thumbnail, and the album list's cleared cover
        // is filled with the same bytes.
        assertArrayEquals(stored.getThumbnailBytes(), cover());
        assertArrayEquals(cover(), listed().getThumbnailBytes());

        listed().setThumbnailBytes(null);
        editAndRotate(slide, false);
        // Negative saves a copy: a third row with the output path, a third grid entry, and the
        // viewer moved onto it at 3/3.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(slide.outputFile.getPath(), RealmHelper.getInstance().fetchMedias(albumId).get(2).getPathFile());
        assertEquals(3, grid.mediaList.size());
        assertEquals("3/3", slide.binding.textviewPage.getText().toString());
        assertNotNull(listed().getThumbnailBytes());
        assertArrayEquals(cover(), listed().getThumbnailBytes());

        // A copy again, but with the viewer recreated while the editor runs; the fourth row and
        // grid entry show that the result still arrived.
        slide = editAndRotate(slide, true);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(slide.outputFile.getPath(), RealmHelper.getInstance().fetchMedias(albumId).get(3).getPathFile());
        assertEquals(4, grid.mediaList.size());
    }

    @Test
    public void playButtonOpensThePlayerWhichPlaysAfterTheAdStep() throws Exception {
        // A single video item; its play button is found inside the pager's page.
        SlideActivity slide = openViewer(openGrid(true), 0);
        View play = slide.binding.viewPager.findViewById(R.id.btn_play);
        play.performClick();
        PlayerActivity player = next(slide, PlayerActivity.class);
        // The player is given the stored item's file path.
        assertEquals(medias.get(0).getPathFile(), shadowOf(player.binding.videoView).getVideoPath());
        // No ad has loaded: the upgrade screen takes the ad's turn and the video waits.
        Intent upgrade = shadowOf(player).getNextStartedActivity();
        assertEquals(UpgradePremiumActivity.class.getName(), upgrade.getComponent().getClassName());
        assertFalse(player.binding.videoView.isPlaying());
        // Each press of the controller's play button flips playback: play, then pause, then play.
        View playPause = player.binding.mediaController.findViewById(R.id.uvv_play);
        playPause.performClick();
        assertTrue(player.binding.videoView.isPlaying());
        playPause.performClick();
        assertFalse(player.binding.videoView.isPlaying());
        playPause.performClick();
        assertTrue(player.binding.videoView.isPlaying());

        player.binding.mediaController.findViewById(R.id.uvv_fullscreen).performClick();
        assertTrue(player.binding.videoView.isFullscreen());
        // The first back press only leaves fullscreen; the second finishes the player.
        player.onBackPressed();
        assertFalse(player.binding.videoView.isFullscreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // The ad's turn was just taken: the next video plays at once.
        play.performClick();
        assertTrue(next(slide, PlayerActivity.class).binding.videoView.isPlaying());
    }
}
