/*
 * Robolectric tests that unlock the app with its passcode, open the notes, passwords or browser
 * section from the main screen's navigation drawer, and check what each screen stores, shows,
 * copies and sends. Each test seeds records through RealmHelper before the drawer is opened, so
 * the first list the fragment loads already holds them. drawer() sets mainController and main,
 * which open() and backToMain() then share, so every test calls drawer first. open() takes the
 * next started intent, pauses the main screen when it was the launcher, and builds the target
 * screen. backToMain() resumes the main screen after the top screen finishes.
 */
package solmenia.app.photovault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.NotesEditActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.activity.PasswordEditActivity;
import solmenia.app.photovault.activity.PasswordViewerActivity;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.NotesFragment;
import solmenia.app.photovault.fragment.PasswordFragment;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;
import solmenia.module.browser.Activity.BrowserActivity;

/** Issue 10: notes, passwords and the browser, reached from the drawer after unlocking. */
public class NotesPasswordsTest extends AppTestBase {
    /**
     * Kept so open and backToMain can pause and resume the main screen around the screens started
     * over it, as a real stack would.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /**
     * The same singleton the screens write to, so seeded fixtures and later assertions see one
     * store.
     */
    private static RealmHelper db() {
        return RealmHelper.getInstance();
    }

    /** March 5th of that year, 14:30. */
    private static Date date(int year) {
        // Calendar months are zero-based, so 2 is March. Milliseconds are not cleared, so each
        // call keeps those of the moment it runs.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 2, 5, 14, 30, 0);
        return calendar.getTime();
    }

    private static Notes note(String content, Date modified) {
        // The note is created with the current time, then its date is overwritten and written
        // back, so the test, not the clock, decides list order and the date column.
        Notes note = db().createNotes(content);
        note.setModifiedAt(modified);
        db().updateNotes(note);
        return note;
    }

    private static Password password(String title, String account, String website, Date modified) {
        // Every fixture shares the same username, password, notes text and colour; only title,
        // account, website and date vary, which the share, copy and avatar tests rely on.
        Password password = new Password(title, account, "bob", "s3cret", website, "pin 42", 0xffe57373);
        password.setModifiedAt(modified);
        // The date is set before insertion so the stored entry carries it from the start.
        db().insertPassword(password);
        return password;
    }

    /** Unlocks as unlockToMain, keeping the main screen's controller, and picks the drawer item. */
    private <F extends Fragment> F drawer(int item, String tag) {
        // Stored first so the lock screen built next has a passcode to compare the presses with.
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        press(passcode, PASSCODE);
        // The main screen is built from the intent the lock screen started, so it receives
        // whatever that unlock passes on.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(passcode).getNextStartedActivity()).setup();
        main = mainController.get();
        // Calls the selection handler directly with the menu item rather than tapping the drawer.
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(item));
        // Advancing the looper by 300 ms lets posted and briefly delayed work, such as the
        // fragment switch, run before the tag lookup.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Unchecked cast; the result is null when no fragment has that tag, so callers pass the
        // tag the chosen item shows.
        return (F) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen of that class started (others passed over); the main screen pauses under it. */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent;
        // Started intents are drained in order, skipping those with no component or another class;
        // the assert fails once the queue runs out.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + expected.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName()));
        // Only the main screen is paused here; when a child screen launches another, main is
        // already paused from the earlier open.
        if (from == main) {
            mainController.pause();
        }
        // setup runs create, start and resume, so the returned screen is fully shown and its
        // bindings are filled.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The top screen finished: the main screen comes back. */
    private void backToMain(Activity top) {
        assertTrue(top.isFinishing());
        // Resuming lets the main screen and its fragment act as after a real return; idling then
        // runs whatever that resume posts.
        mainController.resume();
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates row holders only after layout. Measuring with 0 (unspecified) and
        // laying out in a 1080 by 1920 frame makes the first rows exist. A position outside that
        // frame has no holder, so itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the row left past half the list's width, as a finger would; returns the dialog it brings. */
    private static AlertDialog swipeLeft(RecyclerView list, int position) {
        View view = row(list, position);
        // The vertical middle of the row, so every event of the drag hits the same row.
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 1000; moves run from 960 to 200 in steps of 40 (20 moves), with times t+40 up
        // to t+800. The finger ends 800 px left of where it started, more than half of the 1080 px
        // width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 960; x >= 200; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 200, y, 0));
        // The dialog may follow the swipe's animation, so the test waits until one is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling after the click lets the button's handler and any list update finish before the
        // caller asserts.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a toolbar menu item, which must be shown. */
    private static void menu(Toolbar toolbar, int id) {
        // Idling first applies pending menu updates, so the visibility check sees the current
        // state.
        ShadowLooper.idleMainLooper();
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // Runs the item's action as a tap would; flag 0 asks for no special behaviour.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static String clipboard(Activity activity) {
        // Reads the first item of the primary clip; it throws when nothing was copied.
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String sharedText(Activity activity) {
        // Share starts a chooser whose EXTRA_INTENT holds the send intent, so the text is read one
        // level down. Only the very next started intent is read, so share must be the latest
        // start.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    // ---- notes

    private NotesEditActivity newNote(String text) {
        // The floating add button opens a new item in whatever section is shown.
        main.binding.layoutContent.fabAddNew.performClick();
        NotesEditActivity edit = open(main, NotesEditActivity.class);
        // Text is only typed, not saved; each caller picks the save path (Done or back).
        edit.binding.edittextText.setText(text);
        return edit;
    }

    private NotesEditActivity openNote(NotesFragment notes) {
        // Row 0 is the newest note, the only one in the tests that use this helper.
        row(notes.binding.recyclerView, 0).performClick();
        return open(main, NotesEditActivity.class);
    }

    @Test
    public void newNoteIsSavedByDoneOrByBackWithTextAndAnEmptyOneIsDropped() {
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        NotesEditActivity edit = newNote("Shopping\nMilk");
        // Done saves without leaving, and share then shows because the note exists.
        menu(edit.binding.toolbar, R.id.action_done);
        assertEquals("Shopping\nMilk", db().fetchAllNotes().get(0).getContent());
        assertTrue(edit.binding.toolbar.getMenu().findItem(R.id.action_share).isVisible());
        // Rotated after Done: the screen comes back on the saved note, and back adds no copy.
        Bundle state = new Bundle();
        // Saving state and building a new screen from the same intent and bundle acts as a
        // rotation; back on the new screen must update the saved note, not insert another.
        edit.onSaveInstanceState(state);
        edit = Robolectric.buildActivity(NotesEditActivity.class, edit.getIntent()).setup(state).get();
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(1, notes.notesList.size());

        // The second note is saved by back alone, with no Done.
        edit = newNote("Call Bob");
        edit.onBackPressed();
        backToMain(edit);
        // An empty note with Done and then back leaves the count at 2.
        edit = newNote("");
        menu(edit.binding.toolbar, R.id.action_done);
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(2, notes.notesList.size());
        // The note saved by back is newest, so it heads the list.
        assertEquals("Call Bob", text(row(notes.binding.recyclerView, 0), R.id.textview_title));
    }

    @Test
    public void editingANoteChangesItsDateOnlyWhenTheTextChanged() {
        Date old = date(2021);
        Notes plan = note("Plan", old);
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        NotesEditActivity edit = openNote(notes);
        // Opening and leaving with the text untouched keeps the seeded date exactly.
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(old, db().fetchNotesById(plan.getId()).getModifiedAt());

        edit = openNote(notes);
        edit.binding.edittextText.setText("Plan B");
        edit.onBackPressed();
        backToMain(edit);
        Notes stored = db().fetchNotesById(plan.getId());
        assertEquals("Plan B", stored.getContent());
        // Only after the text changes is the date moved past the seeded one.
        assertTrue(stored.getModifiedAt().after(old));
    }

    @Test
    public void listShowsFirstLineSecondLineAndDateNewestFirst() {
        // The 2022 note is newer, so it is row 0 even though it was created second.
        note("Groceries\nMilk\nEggs", date(2021));
        note("Ideas", date(2022));
        RecyclerView list = this.<NotesFragment>drawer(R.id.nav_notes, "NOTES_FRAGMENT").binding.recyclerView;
        assertEquals("Ideas", text(row(list, 0), R.id.textview_title));
        // A one-line note shows a placeholder intro; a longer one shows its first line as title
        // and its second as intro.
        assertEquals("No additional text", text(row(list, 0), R.id.textview_intro));
        // The 14:30 time from date() is not shown in the notes list, only month, two-digit day and
        // year.
        assertEquals("Mar 05, 2022", text(row(list, 0), R.id.textview_date));
        assertEquals("Groceries", text(row(list, 1), R.id.textview_title));
        assertEquals("Milk", text(row(list, 1), R.id.textview_intro));
    }

    @Test
    public void noteIsCopiedAndShared() {
        note("Wifi\nabc123", date(2021));
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        NotesEditActivity edit = openNote(notes);
        menu(edit.binding.toolbar, R.id.action_copy);
        assertEquals("Wifi\nabc123", clipboard(edit));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        menu(edit.binding.toolbar, R.id.action_share);
        assertEquals("Wifi\nabc123", sharedText(edit));
    }

    @Test
    public void noteIsDeletedByLeftSwipeAndConfirmAndCancelPutsTheRowBack() {
        note("Keep", date(2021));
        Notes gone = note("Gone", date(2022));
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        // Cancel keeps the note, and the row's content layer slides back until its translation is
        // 0.
        click(swipeLeft(notes.binding.recyclerView, 0), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> row(notes.binding.recyclerView, 0).findViewById(R.id.layout_content).getTranslationX() == 0);
        assertEquals(2, notes.notesList.size());

        // Confirm deletes row 0, the 2022 note, both from the list and from the store.
        click(swipeLeft(notes.binding.recyclerView, 0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, notes.notesList.size());
        assertNull(db().fetchNotesById(gone.getId()));
    }

    // ---- passwords

    @Test
    public void newPasswordNeedsTitleAndPassword() {
        drawer(R.id.nav_password, "PASSWORD_FRAGMENT");
        main.binding.layoutContent.fabAddNew.performClick();
        PasswordEditActivity edit = open(main, PasswordEditActivity.class);
        // Saving empty flags the title; typing a title clears that error, and the next save flags
        // the password, so nothing is stored yet.
        edit.binding.btnSave.performClick();
        assertEquals("Required", edit.binding.inputLayoutTitle.getError());
        edit.binding.edittextTitle.setText(" Bank ");
        assertNull(edit.binding.inputLayoutTitle.getError());
        edit.binding.btnSave.performClick();
        assertEquals("Required", edit.binding.inputLayoutPassword.getError());
        assertTrue(db().fetchPasswords().isEmpty());

        edit.binding.edittextPassword.setText("pw");
        edit.binding.btnSave.performClick();
        // A valid save finishes the editor, which backToMain asserts.
        backToMain(edit);
        Password stored = db().fetchPasswords().get(0);
        // The title typed with spaces around it is stored trimmed.
        assertEquals("Bank", stored.getTitle());
        assertEquals("pw", stored.getPassword());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsLetterAvatarAndDateNewestFirst() {
        // The 2022 entry with an account is row 0; the 2021 entry with an empty account is row 1.
        password("github", "", null, date(2021));
        password("Bank", "savings", null, date(2022));
        RecyclerView list = this.<PasswordFragment>drawer(R.id.nav_password, "PASSWORD_FRAGMENT").binding.recyclerView;
        assertEquals("savings", text(row(list, 0), R.id.textview_account));
        // Unlike notes, the password list shows the time as well, here from date()'s 14:30.
        assertEquals("Mar 05, 2022 at 14:30", text(row(list, 0), R.id.textview_datetime));
        // An empty account hides its line instead of showing blank text.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.textview_account).getVisibility());
        // The avatar fills its view: its colour above the letter, and the letter's white inside.
        ImageView avatar = row(list, 1).findViewById(R.id.image_view);
        // The drawable's private text field is read by reflection: lowercase title, uppercase
        // letter.
        assertEquals("G", ReflectionHelpers.getField(avatar.getDrawable(), "text"));
        // NATIVE graphics mode makes draw produce real pixels; the bitmap matches the view's
        // laid-out size.
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(shown));
        // One eighth down the middle column lies above the centred letter, so it must be the
        // entry's colour.
        assertEquals(0xffe57373, shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 8));
        int white = 0;
        // Every pixel is scanned; one white pixel is enough to show the letter was drawn in white.
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                if (shown.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        assertTrue(white > 0);
    }

    private PasswordViewerActivity openViewer() {
        // Opens the viewer on row 0, the newest entry.
        PasswordFragment passwords = drawer(R.id.nav_password, "PASSWORD_FRAGMENT");
        row(passwords.binding.recyclerView, 0).performClick();
        return open(main, PasswordViewerActivity.class);
    }

    @Test
    public void viewerHidesPasswordShowsItOnTapAndCopiesATappedField() {
        password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        // An empty account hides its whole layout in the viewer.
        assertEquals(View.GONE, viewer.binding.layoutAccount.getVisibility());
        // Masked at first; the first tap sets no transformation (plain text) and the second tap
        // masks again.
        assertTrue(viewer.binding.textviewPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        viewer.binding.btnShowPass.performClick();
        assertNull(viewer.binding.textviewPassword.getTransformationMethod());
        viewer.binding.btnShowPass.performClick();
        assertTrue(viewer.binding.textviewPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Tapping the password copies the real value, not its masked form.
        viewer.binding.textviewPassword.performClick();
        assertEquals("s3cret", clipboard(viewer));
    }

    @Test
    public void editChangesTheStoredEntry() {
        Password bank = password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        // Edit closes the viewer and starts the editor from it, so open reads the viewer's started
        // intents and leaves main alone.
        menu(viewer.binding.toolbar, R.id.action_edit);
        assertTrue(viewer.isFinishing());
        PasswordEditActivity edit = open(viewer, PasswordEditActivity.class);
        // The editor opens with the stored values already filled in.
        assertEquals("s3cret", edit.binding.edittextPassword.getText().toString());
        edit.binding.edittextTitle.setText("Savings bank");
        edit.binding.btnSave.performClick();
        backToMain(edit);
        Password stored = db().fetchPasswordById(bank.getId());
        assertEquals("Savings bank", stored.getTitle());
        // Saving the edit moves the date past the seeded one.
        assertTrue(stored.getModifiedAt().after(date(2021)));
    }

    @Test
    public void makeACopyAddsTheEntryNamedCopy() {
        password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_copy);
        // The copy finishes the viewer; the copy is then expected at index 0, ahead of the seeded
        // entry.
        assertEquals("A copy was created", ShadowToast.getTextOfLatestToast());
        backToMain(viewer);
        Password copy = db().fetchPasswords().get(0);
        assertEquals("Bank (copy)", copy.getTitle());
        assertEquals(2, db().fetchPasswords().size());
    }

    @Test
    public void shareSendsTheEntryAsText() {
        password("Bank", "", "bank.com", date(2021));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_share);
        // A title line, then a Label:value line per field with no space after the colon; the empty
        // account adds no line.
        assertEquals("Bank\nUsername:bob\nPassword:s3cret\nWebsite:bank.com\nNotes:pin 42", sharedText(viewer));
    }

    @Test
    public void passwordIsDeletedFromTheViewerOrBySwipe() {
        password("Bank", "", null, date(2021));
        password("Mail", "", null, date(2022));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_delete);
        // Delete asks first; confirming removes the entry and finishes the viewer.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        backToMain(viewer);
        // Looked up again because openViewer keeps its fragment local.
        PasswordFragment passwords = (PasswordFragment) main.getSupportFragmentManager().findFragmentByTag("PASSWORD_FRAGMENT");
        assertEquals(1, passwords.passwordList.size());

        // Swiping away the last entry empties the store and shows the empty-state layout.
        click(swipeLeft(passwords.binding.recyclerView, 0), AlertDialog.BUTTON_POSITIVE);
        assertTrue(db().fetchPasswords().isEmpty());
        assertEquals(View.VISIBLE, passwords.binding.layoutEmpty.getVisibility());
    }

    // ---- browser

    private static String loaded(Activity browser) {
        // The shadow keeps the last URL given to the WebView; it is null when nothing was loaded.
        return shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserOpensAtAPasswordsWebsiteAndFromTheDrawer() {
        password("Bank", "", "bank.com", date(2021));
        PasswordViewerActivity viewer = openViewer();
        viewer.binding.btnOpenLink.performClick();
        BrowserActivity site = open(viewer, BrowserActivity.class);
        // A website stored without a scheme is loaded with http prefixed.
        assertEquals("http://bank.com", loaded(site));

        // Main was paused when the viewer opened and never got backToMain, so it is resumed by
        // hand before the drawer is used again.
        mainController.resume();
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(R.id.nav_browser));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        BrowserActivity browser = open(main, BrowserActivity.class);
        // Opened from the drawer, the browser loads nothing until an address is entered.
        assertNull(loaded(browser));
        ((EditText) browser.findViewById(R.id.browser_address)).setText("example.org");
        // The Go button paints an opaque background under its word, unlike the text's colour.
        Button go = browser.findViewById(R.id.browser_go);
        Bitmap shown = Bitmap.createBitmap(go.getWidth(), go.getHeight(), Bitmap.Config.ARGB_8888);
        go.draw(new Canvas(shown));
        // One eighth across at mid height lies left of the centred word, so it samples the
        // background.
        int beside = shown.getPixel(go.getWidth() / 8, go.getHeight() / 2);
        assertEquals(0xff, Color.alpha(beside));
        assertNotEquals(go.getCurrentTextColor(), beside);
        browser.findViewById(R.id.browser_go).performClick();
        // An address typed without a scheme gets the same http prefix.
        assertEquals("http://example.org", loaded(browser));
    }

    @Test
    public void browserDownloadsPhotosAndVideosIntoTheDownloadsAlbumAndRefusesOtherFiles() throws Exception {
        // A 40 by 30 red bitmap compressed to JPEG at quality 90 gives the photo bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] photo = jpeg.toByteArray();
        // A fixed short byte array served for every path that does not end in .jpg.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 7, 7};
        // Port 0 lets the system pick a free port on the loopback host, read back below; backlog 0
        // takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths ending in .jpg get the photo and all others get the video bytes; paths
            // starting with /gone answer 404 but still send a body.
            byte[] body = path.endsWith(".jpg") ? photo : video;
            exchange.sendResponseHeaders(path.startsWith("/gone") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The server answers on its own threads, so downloads reach it while the test waits.
        server.start();
        try {
            // Picking the browser item starts the browser screen and leaves the album fragment
            // under it, hence this tag.
            AlbumFragment albums = drawer(R.id.nav_browser, "ALBUM_FRAGMENT");
            BrowserActivity browser = open(main, BrowserActivity.class);
            // The host's part: the service the manifest declares answers FileDownloader's bind.
            FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
            shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(main, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

            // The listener the browser set on its WebView; calling it acts as the page starting a
            // download.
            DownloadListener downloads = shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getDownloadListener();
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            // Accepted despite the generic MIME type; the wait polls the media under the queried
            // album id until one appears.
            downloads.onDownloadStart(site + "/clip.mp4", "test", "", "application/octet-stream", video.length);
            waitUntil(() -> db().fetchMedias("20002").size() == 1);
            // The saved toast is checked right after the first download appears.
            assertEquals(browser.getString(R.string.browser_download_saved), ShadowToast.getTextOfLatestToast());
            downloads.onDownloadStart(site + "/cat.jpg", "test", "", "image/jpeg", photo.length);
            waitUntil(() -> db().fetchMedias("20002").size() == 2);

            // Index 0 is the video and index 1 the photo, in download order.
            Media first = db().fetchMedias("20002").get(0), second = db().fetchMedias("20002").get(1);
            // The stored file holds exactly the bytes the server sent.
            assertArrayEquals(video, Files.readAllBytes(new File(first.getPathFile()).toPath()));
            assertArrayEquals(photo, Files.readAllBytes(new File(second.getPathFile()).toPath()));
            assertTrue(first.isVideo());
            assertFalse(second.isVideo());
            ShadowLooper.idleMainLooper();
            // Idling lets the album list refresh; index 1 is the Downloads album, whose thumbnail
            // is that of the photo, the latest download.
            Album listed = (Album) albums.objectList.get(1);
            assertEquals("Downloads", listed.getName());
            assertArrayEquals(second.getThumbnailBytes(), listed.getThumbnailBytes());

            // The download folder's file count before the refused requests, to prove nothing is
            // written.
            int files = new File(first.getPathFile()).getParentFile().list().length;
            downloads.onDownloadStart(site + "/notes.txt", "test", "", "text/plain", 5);
            // A text file is refused at once with a toast, so no wait is needed.
            assertEquals(browser.getString(R.string.browser_download_unsupported), ShadowToast.getTextOfLatestToast());
            assertEquals(files, new File(first.getPathFile()).getParentFile().list().length);
            downloads.onDownloadStart(site + "/gone.jpg", "test", "", "image/jpeg", photo.length);
            // The 404 answer ends in the failure toast, and the album still holds only the two
            // earlier media.
            waitUntil(() -> browser.getString(R.string.browser_download_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, db().fetchMedias("20002").size());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
