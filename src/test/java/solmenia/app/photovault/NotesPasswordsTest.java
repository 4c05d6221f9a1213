package solmenia.app.photovault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.NotesEditActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.activity.PasswordEditActivity;
import solmenia.app.photovault.activity.PasswordViewerActivity;
import solmenia.app.photovault.fragment.NotesFragment;
import solmenia.app.photovault.fragment.PasswordFragment;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.views.TextDrawable;
import solmenia.module.browser.Activity.BrowserActivity;

/** Issue 10: notes, passwords and the browser, reached from the drawer after unlocking. */
public class NotesPasswordsTest extends AppTestBase {
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    private static RealmHelper db() {
        return RealmHelper.getInstance();
    }

    /** March 5th of that year, 14:30. */
    private static Date date(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 2, 5, 14, 30, 0);
        return calendar.getTime();
    }

    private static Notes note(String content, Date modified) {
        Notes note = db().createNotes(content);
        note.setModifiedAt(modified);
        db().updateNotes(note);
        return note;
    }

    private static Password password(String title, String account, String website, Date modified) {
        Password password = new Password(title, account, "bob", "s3cret", website, "pin 42", 0xffe57373);
        password.setModifiedAt(modified);
        db().insertPassword(password);
        return password;
    }

    /** Unlocks as unlockToMain, keeping the main screen's controller, and picks the drawer item. */
    private <F extends Fragment> F drawer(int item, String tag) {
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        press(passcode, PASSCODE);
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(passcode).getNextStartedActivity()).setup();
        main = mainController.get();
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(item));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return (F) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen of that class started (others passed over); the main screen pauses under it. */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + expected.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName()));
        if (from == main) {
            mainController.pause();
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The top screen finished: the main screen comes back. */
    private void backToMain(Activity top) {
        assertTrue(top.isFinishing());
        mainController.resume();
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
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
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 960; x >= 200; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 200, y, 0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a toolbar menu item, which must be shown. */
    private static void menu(Toolbar toolbar, int id) {
        ShadowLooper.idleMainLooper();
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static String clipboard(Activity activity) {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String sharedText(Activity activity) {
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    // ---- notes

    private NotesEditActivity newNote(String text) {
        main.binding.layoutContent.fabAddNew.performClick();
        NotesEditActivity edit = open(main, NotesEditActivity.class);
        edit.binding.edittextText.setText(text);
        return edit;
    }

    private NotesEditActivity openNote(NotesFragment notes) {
        row(notes.binding.recyclerView, 0).performClick();
        return open(main, NotesEditActivity.class);
    }

    @Test
    public void newNoteIsSavedByDoneOrByBackWithTextAndAnEmptyOneIsDropped() {
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        NotesEditActivity edit = newNote("Shopping\nMilk");
        menu(edit.binding.toolbar, R.id.action_done);
        assertEquals("Shopping\nMilk", db().fetchAllNotes().get(0).getContent());
        assertTrue(edit.binding.toolbar.getMenu().findItem(R.id.action_share).isVisible());
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(1, notes.notesList.size());

        edit = newNote("Call Bob");
        edit.onBackPressed();
        backToMain(edit);
        edit = newNote("");
        menu(edit.binding.toolbar, R.id.action_done);
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(2, notes.notesList.size());
        assertEquals("Call Bob", text(row(notes.binding.recyclerView, 0), R.id.textview_title));
    }

    @Test
    public void editingANoteChangesItsDateOnlyWhenTheTextChanged() {
        Date old = date(2021);
        Notes plan = note("Plan", old);
        NotesFragment notes = drawer(R.id.nav_notes, "NOTES_FRAGMENT");
        NotesEditActivity edit = openNote(notes);
        edit.onBackPressed();
        backToMain(edit);
        assertEquals(old, db().fetchNotesById(plan.getId()).getModifiedAt());

        edit = openNote(notes);
        edit.binding.edittextText.setText("Plan B");
        edit.onBackPressed();
        backToMain(edit);
        Notes stored = db().fetchNotesById(plan.getId());
        assertEquals("Plan B", stored.getContent());
        assertTrue(stored.getModifiedAt().after(old));
    }

    @Test
    public void listShowsFirstLineSecondLineAndDateNewestFirst() {
        note("Groceries\nMilk\nEggs", date(2021));
        note("Ideas", date(2022));
        RecyclerView list = this.<NotesFragment>drawer(R.id.nav_notes, "NOTES_FRAGMENT").binding.recyclerView;
        assertEquals("Ideas", text(row(list, 0), R.id.textview_title));
        assertEquals("No additional text", text(row(list, 0), R.id.textview_intro));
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
        click(swipeLeft(notes.binding.recyclerView, 0), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> row(notes.binding.recyclerView, 0).findViewById(R.id.layout_content).getTranslationX() == 0);
        assertEquals(2, notes.notesList.size());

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
        edit.binding.btnSave.performClick();
        assertEquals("Required", edit.binding.inputLayoutTitle.getError());
        edit.binding.edittextTitle.setText(" Bank ");
        assertNull(edit.binding.inputLayoutTitle.getError());
        edit.binding.btnSave.performClick();
        assertEquals("Required", edit.binding.inputLayoutPassword.getError());
        assertTrue(db().fetchPasswords().isEmpty());

        edit.binding.edittextPassword.setText("pw");
        edit.binding.btnSave.performClick();
        backToMain(edit);
        Password stored = db().fetchPasswords().get(0);
        assertEquals("Bank", stored.getTitle());
        assertEquals("pw", stored.getPassword());
    }

    @Test
    public void listShowsLetterAvatarAndDateNewestFirst() {
        password("github", "", null, date(2021));
        password("Bank", "savings", null, date(2022));
        RecyclerView list = this.<PasswordFragment>drawer(R.id.nav_password, "PASSWORD_FRAGMENT").binding.recyclerView;
        assertEquals("savings", text(row(list, 0), R.id.textview_account));
        assertEquals("Mar 05, 2022 at 14:30", text(row(list, 0), R.id.textview_datetime));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.textview_account).getVisibility());
        TextDrawable avatar = (TextDrawable) ((ImageView) row(list, 1).findViewById(R.id.image_view)).getDrawable();
        assertEquals("G", ReflectionHelpers.getField(avatar, "text"));
        assertEquals(0xffe57373, avatar.getPaint().getColor());
    }

    private PasswordViewerActivity openViewer() {
        PasswordFragment passwords = drawer(R.id.nav_password, "PASSWORD_FRAGMENT");
        row(passwords.binding.recyclerView, 0).performClick();
        return open(main, PasswordViewerActivity.class);
    }

    @Test
    public void viewerHidesPasswordShowsItOnTapAndCopiesATappedField() {
        password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        assertEquals(View.GONE, viewer.binding.layoutAccount.getVisibility());
        assertTrue(viewer.binding.textviewPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        viewer.binding.btnShowPass.performClick();
        assertNull(viewer.binding.textviewPassword.getTransformationMethod());
        viewer.binding.btnShowPass.performClick();
        assertTrue(viewer.binding.textviewPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        viewer.binding.textviewPassword.performClick();
        assertEquals("s3cret", clipboard(viewer));
    }

    @Test
    public void editChangesTheStoredEntry() {
        Password bank = password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_edit);
        assertTrue(viewer.isFinishing());
        PasswordEditActivity edit = open(viewer, PasswordEditActivity.class);
        assertEquals("s3cret", edit.binding.edittextPassword.getText().toString());
        edit.binding.edittextTitle.setText("Savings bank");
        edit.binding.btnSave.performClick();
        backToMain(edit);
        Password stored = db().fetchPasswordById(bank.getId());
        assertEquals("Savings bank", stored.getTitle());
        assertTrue(stored.getModifiedAt().after(date(2021)));
    }

    @Test
    public void makeACopyAddsTheEntryNamedCopy() {
        password("Bank", "", null, date(2021));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_copy);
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
        assertEquals("Bank\nUsername:bob\nPassword:s3cret\nWebsite:bank.com\nNotes:pin 42", sharedText(viewer));
    }

    @Test
    public void passwordIsDeletedFromTheViewerOrBySwipe() {
        password("Bank", "", null, date(2021));
        password("Mail", "", null, date(2022));
        PasswordViewerActivity viewer = openViewer();
        menu(viewer.binding.toolbar, R.id.action_delete);
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        backToMain(viewer);
        PasswordFragment passwords = (PasswordFragment) main.getSupportFragmentManager().findFragmentByTag("PASSWORD_FRAGMENT");
        assertEquals(1, passwords.passwordList.size());

        click(swipeLeft(passwords.binding.recyclerView, 0), AlertDialog.BUTTON_POSITIVE);
        assertTrue(db().fetchPasswords().isEmpty());
        assertEquals(View.VISIBLE, passwords.binding.layoutEmpty.getVisibility());
    }

    // ---- browser

    private static String loaded(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl();
    }

    @Test
    public void browserOpensAtAPasswordsWebsiteAndFromTheDrawer() {
        password("Bank", "", "bank.com", date(2021));
        PasswordViewerActivity viewer = openViewer();
        viewer.binding.btnOpenLink.performClick();
        BrowserActivity site = open(viewer, BrowserActivity.class);
        assertEquals("http://bank.com", loaded(site));

        mainController.resume();
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(R.id.nav_browser));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        BrowserActivity browser = open(main, BrowserActivity.class);
        assertNull(loaded(browser));
        ((EditText) browser.findViewById(R.id.browser_address)).setText("example.org");
        browser.findViewById(R.id.browser_go).performClick();
        assertEquals("http://example.org", loaded(browser));
    }
}
