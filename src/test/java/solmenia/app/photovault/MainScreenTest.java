/*
 * Tests the album list and an album's grid on the main screen by driving real views: taps, long
 * presses, touch-event swipes, popup menus and dialogs found through ShadowDialog. Data is seeded
 * straight into RealmHelper, usually before unlockToMain builds the screen. The album, photo and
 * video helpers sleep briefly so creation times differ and listing order is predictable. The
 * helpers read the field main, so each test sets it first, either directly or through
 * openFirstAlbum. holder() idles the looper and lays out the list on every call, so assertions see
 * the adapter's current state.
 */
package solmenia.app.photovault;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.adapters.AlbumAdapter;
import solmenia.app.photovault.adapters.MediaAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.MediaFragment;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.StorageUtils;

/** The album list and an album's grid on the main screen, with their dialogs. */
public class MainScreenTest extends AppTestBase {
    /**
     * The screen under test. It is set by each test, or by openFirstAlbum, before the helpers use
     * it.
     */
    private MainActivity main;

    @Test
    public void albumListPinsQuickCameraShowsDownloadsOnlyWithMediaAndPlacesUpgradeCard() throws Exception {
        main = unlockToMain();
        // "*" is the upgrade card, listed here after Quick Camera.
        assertEquals(asList("Quick Camera", "*"), rows());
        album("Trips");
        album("Pets");
        photo("20002", Color.RED);
        // Rebuilds the activity so the list includes the albums and media added after the first
        // build.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pets comes before Trips because it was created later. With these rows the card sits
        // between the pinned albums and the user albums, though tests with one user album see it
        // after that album.
        assertEquals(asList("Quick Camera", "Downloads", "*", "Pets", "Trips"), rows());
    }

    @Test
    public void createAlbumRefusesAnEmptyName() {
        main = unlockToMain();
        shadowOf(main).clickMenuItem(R.id.action_add_new);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the name left empty, the dialog stays open, the field shows an error and nothing is
        // stored: only Quick Camera remains.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), EditText.class).getError());
        assertEquals(1, RealmHelper.getInstance().fetchAlbums().size());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Trips");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(asList("Quick Camera", "Trips", "*"), rows());
        // Index 1 because fetchAlbums lists Quick Camera first.
        assertEquals("Trips", RealmHelper.getInstance().fetchAlbums().get(1).getName());
    }

    @Test
    public void renameAlbumFromRowMenu() throws Exception {
        Album trips = album("Trips");
        main = unlockToMain();
        // Row 1 is Trips, and menu item 0 is rename.
        rowMenu(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(dialog.getWindow().getDecorView(), EditText.class);
        // The rename field opens filled with the current name.
        assertEquals("Trips", name.getText().toString());
        name.setText("Holidays");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(asList("Quick Camera", "Holidays", "*"), rows());
        assertEquals("Holidays", RealmHelper.getInstance().fetchAlbum(trips.getId()).getName());
    }

    @Test
    public void deleteAlbumBySwipeThenUndoFromSnackbar() throws Exception {
        album("Trips");
        main = unlockToMain();
        // The first swipe is cancelled with the negative button and the album stays; the second is
        // confirmed.
        swipeLeft(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(asList("Quick Camera", "Trips", "*"), rows());
        swipeLeft(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the deletion finishes and the snackbar is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(asList("Quick Camera", "*"), rows());
        assertEquals(1, RealmHelper.getInstance().fetchAlbums().size());
        // The snackbar's action restores the album under its old name.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(asList("Quick Camera", "Trips", "*"), rows());
        assertEquals("Trips", RealmHelper.getInstance().fetchAlbums().get(1).getName());
    }

    @Test
    public void swipeOnQuickCameraOrDownloadsSpringsBackAndDeletesNothing() throws Exception {
        photo("20002", Color.RED);
        main = unlockToMain();
        // Records the latest dialog, so a dialog opened by either swipe would show up as a change.
        Dialog before = ShadowDialog.getLatestDialog();
        // Rows 0 and 1 are Quick Camera and Downloads.
        swipeLeft(0);
        swipeLeft(1);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(asList("Quick Camera", "Downloads", "*"), rows());
        albumList().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))); // the swipe's offset is set while drawing
        // A translation of 0 means the row sprang back.
        assertEquals(0f, holder(albumList(), 0).itemView.findViewById(R.id.layout_content).getTranslationX(), 0f);
        assertEquals(2, RealmHelper.getInstance().fetchAlbums().size());
    }

    @Test
    public void deletedAlbumAndItsFilesArePurgedAtNextStart() throws Exception {
        Album trips = album("Trips");
        File file = new File(photo(trips.getId(), Color.RED).getPathFile());
        // A Quick Camera photo shows that the purge only touches the deleted album.
        File kept = new File(photo("10001", Color.BLUE).getPathFile());
        main = unlockToMain();
        // Menu item 1 deletes; the dialog is then confirmed.
        rowMenu(1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(asList("Quick Camera", "*"), rows());
        // The file outlives the deletion; removal waits for initRealmData.
        assertTrue(file.exists());
        // initRealmData does the purge: the album, its media rows and its file go, while the Quick
        // Camera photo stays.
        PhotoVaultApplication.getInstance().initRealmData();
        assertEquals(null, RealmHelper.getInstance().fetchAlbum(trips.getId()));
        assertTrue(RealmHelper.getInstance().fetchMedias(trips.getId()).isEmpty());
        assertFalse(file.exists());
        assertTrue(kept.exists());
        assertEquals(1, RealmHelper.getInstance().fetchMedias("10001").size());
    }

    @Test
    public void openAlbumShowsGridWithThumbnailsAndSummary() throws Exception {
        Album trips = album("Trips");
        photo(trips.getId(), Color.RED);
        photo(trips.getId(), Color.GREEN);
        video(trips.getId());
        main = unlockToMain();
        holder(albumList(), 1).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Trips", main.actionBar.getTitle());
        // A row rebound (scrolled) to another item before its photo loads keeps the new item's image.
        MediaFragment fragment = (MediaFragment) fragment("MEDIA_FRAGMENT");
        Media red = (Media) fragment.mediaList.get(0);
        // With no stored thumbnail, binding this photo has one produced, as the wait below shows.
        red.setThumbnailBytes(null);
        Bitmap videoThumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ((Media) fragment.mediaList.get(2)).setThumbnailBitmap(videoThumbnail);
        // A standalone holder, not attached to the grid, bound first to the red photo and then to
        // the video.
        MediaAdapter.MediaViewHolder row = (MediaAdapter.MediaViewHolder) fragment.mediaAdapter.onCreateViewHolder(grid(), 1);
        // Pausing Glide keeps the red photo's load pending while the same holder is rebound.
        Glide.with(main).pauseRequests();
        fragment.mediaAdapter.onBindViewHolder(row, 0);
        fragment.mediaAdapter.onBindViewHolder(row, 2);
        Glide.with(main).resumeRequests();
        waitUntil(() -> red.getThumbnailBytes() != null);
        // Sleeps and idles so any late result of the red load would already have been delivered.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // assertSame: the holder shows the video's own bitmap, not the red photo.
        assertSame(videoThumbnail, ((BitmapDrawable) row.binding.imageviewThumbnail.getDrawable()).getBitmap());
        RecyclerView grid = grid();
        // Position 3 is the footer after three media; it counts photos and videos separately.
        assertEquals("2 photos, 1 video", ((MediaAdapter.FooterViewHolder) holder(grid, 3)).binding.textviewSummary.getText().toString());
        // Waits until every media row has hidden its loading indicator and has an image.
        waitUntil(() -> {
            for (int i = 0; i < 3; i++) {
                MediaAdapter.MediaViewHolder h = (MediaAdapter.MediaViewHolder) holder(grid, i);
                if (h.binding.loadingIndicator.getVisibility() != View.GONE || h.binding.imageviewThumbnail.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        // The video row shows the play icon.
        assertEquals(View.VISIBLE, ((MediaAdapter.MediaViewHolder) holder(grid, 2)).binding.imageviewPlay.getVisibility());
    }

    @Test
    public void longPressOrSelectEntersSelectionAndSelectAllSelectsEveryItem() throws Exception {
        Album trips = album("Trips");
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            photo(trips.getId(), color);
        }
        openFirstAlbum();
        // A long press selects item 0 and enters selection mode.
        holder(grid(), 0).itemView.performLongClick();
        assertEquals("1 selected", main.actionBar.getTitle());
        assertEquals(View.VISIBLE, main.binding.layoutContent.layoutAction.getVisibility());
        assertEquals(View.VISIBLE, ((MediaAdapter.MediaViewHolder) holder(grid(), 0)).binding.layoutSelected.getVisibility());
        holder(grid(), 1).itemView.performClick();
        assertEquals("2 selected", main.actionBar.getTitle());
        main.findViewById(R.id.btn_select_all).performClick();
        assertEquals("3 selected", main.actionBar.getTitle());
        assertEquals(3, selected().size());
        // action_select toggles. Leaving selection clears it and restores the album title.
        shadowOf(main).clickMenuItem(R.id.action_select);
        assertEquals(View.GONE, main.binding.layoutContent.layoutAction.getVisibility());
        assertEquals("Trips", main.actionBar.getTitle());
        assertEquals(0, selected().size());
        // Entering selection this way selects nothing at first.
        shadowOf(main).clickMenuItem(R.id.action_select);
        assertEquals("0 selected", main.actionBar.getTitle());
        holder(grid(), 2).itemView.performClick();
        assertEquals(asList(((MediaFragment) fragment("MEDIA_FRAGMENT")).mediaList.get(2)), selected());
        // A tap on a row on its way out (deleted from the viewer), before the grid lays out again, does nothing.
        MediaFragment fragment = (MediaFragment) fragment("MEDIA_FRAGMENT");
        View leaving = holder(grid(), 0).itemView;
        // Removes item 0 while its old view is still attached. The earlier selection of item 2
        // stays the only one.
        fragment.deletedMedia((Media) fragment.mediaList.get(0));
        leaving.performClick();
        assertEquals("1 selected", main.actionBar.getTitle());
        assertEquals(1, selected().size());
    }

    @Test
    public void deleteSelectedMediaAfterConfirm() throws Exception {
        Album trips = album("Trips");
        Media first = photo(trips.getId(), Color.RED);
        Media second = photo(trips.getId(), Color.GREEN);
        Media third = photo(trips.getId(), Color.BLUE);
        openFirstAlbum();
        shadowOf(main).clickMenuItem(R.id.action_select);
        // With nothing selected, delete shows no dialog.
        main.findViewById(R.id.btn_delete).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Selects the first and third photos.
        select(0, 2);
        main.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, RealmHelper.getInstance().fetchMedias(trips.getId()).size());
        // Deleting removes each file along with its row.
        assertFalse(new File(first.getPathFile()).exists());
        assertFalse(new File(third.getPathFile()).exists());
        assertTrue(new File(second.getPathFile()).exists());
        // With one item left, the footer moves to position 1.
        assertEquals("1 photo", ((MediaAdapter.FooterViewHolder) holder(grid(), 1)).binding.textviewSummary.getText().toString());
        // The cover becomes the remaining photo's thumbnail.
        assertArrayEquals(second.getThumbnailBytes(), RealmHelper.getInstance().fetchAlbum(trips.getId()).getThumbnailBytes());
        assertFalse(main.isSelecting);
    }

    @Test
    public void copySelectedToAnotherAlbum() throws Exception {
        Album pets = album("Pets");
        Album trips = album("Trips");
        Media red = photo(trips.getId(), Color.RED);
        photo(trips.getId(), Color.GREEN);
        openFirstAlbum();
        select(0);
        // The picker lists Quick Camera and Pets only: the open album is left out, and Downloads
        // has no media.
        chooseAlbumFromSheet(R.id.dialog_copy_to_album, "Pets", asList("Quick Camera", "Pets"));
        waitUntil(() -> RealmHelper.getInstance().fetchMedias(pets.getId()).size() == 1
                && java.util.Arrays.equals(red.getThumbnailBytes(), RealmHelper.getInstance().fetchAlbum(pets.getId()).getThumbnailBytes()));
        Media copy = RealmHelper.getInstance().fetchMedias(pets.getId()).get(0);
        // The copy gets its own file with identical bytes, and the source album keeps both items.
        assertNotEquals(red.getPathFile(), copy.getPathFile());
        assertArrayEquals(Files.readAllBytes(new File(red.getPathFile()).toPath()), Files.readAllBytes(new File(copy.getPathFile()).toPath()));
        assertEquals(2, RealmHelper.getInstance().fetchMedias(trips.getId()).size());
        assertFalse(main.isSelecting);
    }

    @Test
    public void moveSelectedToAnotherAlbumUpdatesBothCovers() throws Exception {
        Album pets = album("Pets");
        Album trips = album("Trips");
        Media red = photo(trips.getId(), Color.RED);
        Media green = photo(trips.getId(), Color.GREEN);
        openFirstAlbum();
        // Position 1 is the green photo, the second one created.
        select(1);
        chooseAlbumFromSheet(R.id.dialog_move_to_album, "Pets", asList("Quick Camera", "Pets"));
        assertEquals(red.getId(), RealmHelper.getInstance().fetchMedias(trips.getId()).get(0).getId());
        assertEquals(green.getId(), RealmHelper.getInstance().fetchMedias(pets.getId()).get(0).getId());
        assertEquals("1 photo", ((MediaAdapter.FooterViewHolder) holder(grid(), 1)).binding.textviewSummary.getText().toString());
        // Both covers change: Trips shows the remaining red photo, and Pets shows the moved green
        // one.
        assertArrayEquals(red.getThumbnailBytes(), RealmHelper.getInstance().fetchAlbum(trips.getId()).getThumbnailBytes());
        assertArrayEquals(green.getThumbnailBytes(), RealmHelper.getInstance().fetchAlbum(pets.getId()).getThumbnailBytes());
    }

    @Test
    public void openInAppSharesTheSelectedFile() throws Exception {
        Album trips = album("Trips");
        photo(trips.getId(), Color.RED);
        openFirstAlbum();
        select(0);
        sheet(R.id.dialog_open_in_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Selection has ended once the main looper has idled two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(main.isSelecting);
    }

    // ---------------------------------------------------------------- steps

    private static Album album(String name) throws InterruptedException {
        Thread.sleep(5); // albums are listed newest first
        return RealmHelper.getInstance().createAlbum(name, null);
    }

    private static Media photo(String albumId, int color) throws InterruptedException {
        Thread.sleep(5); // media are listed oldest first
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String path = StorageUtils.saveFile(PhotoVaultApplication.getInstance(), out.toByteArray(), "jpg");
        // The (Uri) cast picks the createMedia overload that takes a Uri.
        return RealmHelper.getInstance().createMedia(albumId, path, (Uri) null, false);
    }

    private static Media video(String albumId) throws InterruptedException {
        // Same spacing as photo, so creation order holds.
        Thread.sleep(5);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Four arbitrary bytes saved as mp4, with a blank 40x30 JPEG passed as the thumbnail.
        String path = StorageUtils.saveFile(PhotoVaultApplication.getInstance(), new byte[]{0, 0, 0, 24}, "mp4");
        return RealmHelper.getInstance().createMedia(albumId, path, out.toByteArray(), true);
    }

    private Object fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView albumList() {
        return ((AlbumFragment) fragment("ALBUM_FRAGMENT")).binding.recyclerView;
    }

    private RecyclerView grid() {
        return ((MediaFragment) fragment("MEDIA_FRAGMENT")).binding.recyclerView;
    }

    /** The view holder the list shows at the position, after the list has been laid out. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Idles first so pending adapter updates apply before the layout pass.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null for a position with no laid-out holder.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The album list's rows as shown: album names, "*" for the upgrade card. */
    private List<String> rows() {
        RecyclerView list = albumList();
        List<String> rows = new ArrayList<>();
        // The item count includes the upgrade card, which has a holder that is not an
        // AlbumViewHolder and is reported as "*".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = holder(list, i);
            rows.add(h instanceof AlbumAdapter.AlbumViewHolder
                    ? ((AlbumAdapter.AlbumViewHolder) h).binding.textviewName.getText().toString() : "*");
        }
        return rows;
    }

    /** Taps the row's settings button and the item of the menu it opens (0 rename, 1 delete). */
    private void rowMenu(int row, int item) {
        ((AlbumAdapter.AlbumViewHolder) holder(albumList(), row)).binding.btnSetting.performClick();
        // The settings button opens a PopupWindow, taken here as the latest one Robolectric saw.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView menu = find(popup.getContentView(), ListView.class);
        // Position and id are both the item index.
        menu.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    private void swipeLeft(int row) {
        RecyclerView list = albumList();
        View view = holder(list, row).itemView;
        // The touch starts at the row's vertical middle, 20 px from the list's right edge.
        float y = view.getTop() + view.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 90 px, 50 ms apart, then the release 900 px left after 600 ms: most of the
        // 1080 px width.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, x - step * 90, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x - 900, y, 0));
        // Idles two seconds so the swipe's animation and any dialog settle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void openFirstAlbum() {
        main = unlockToMain();
        // Position 1 is the first user album only while Downloads is not listed.
        holder(albumList(), 1).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Enters selection with the Select menu item if needed and taps the grid items. */
    private void select(int... positions) {
        // The check matters because action_select toggles: while selecting it would leave
        // selection.
        if (!main.isSelecting) {
            shadowOf(main).clickMenuItem(R.id.action_select);
        }
        for (int position : positions) {
            holder(grid(), position).itemView.performClick();
        }
    }

    private List<Object> selected() {
        List<Object> selected = new ArrayList<>();
        for (Object media : ((MediaFragment) fragment("MEDIA_FRAGMENT")).mediaList) {
            if (((Media) media).isSelected()) {
                selected.add(media);
            }
        }
        return selected;
    }

    /** Taps More, then the action of the sheet it opens. */
    private void sheet(int action) {
        main.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void chooseAlbumFromSheet(int action, String target, List<String> listed) {
        sheet(action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView albums = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            names.add(((android.widget.TextView) holder(albums, i).itemView.findViewById(R.id.textview_name)).getText().toString());
        }
        // Checks the picker's album names before tapping the target.
        assertEquals(listed, names);
        holder(albums, names.indexOf(target)).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
