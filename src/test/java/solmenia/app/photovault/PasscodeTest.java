/*
 * Drives the passcode screen under Robolectric through four flows: setting a code on first run,
 * unlocking with a stored code, changing it from the main screen's drawer, and the lock shown
 * again when the app comes back from the background. Keys are found by their position in the
 * keypad's grid of rows, and digits are entered through the shared press helper. Each flow's end
 * is checked by whether the screen is finishing and which activity it starts next. Stored codes
 * are read and set through the PreferencesHelper singleton, and tests that need a stored code set
 * it before building the screen.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.solrivex.mobile.view.passcode.PasscodeIndicator;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.PreferencesHelper;

/** The passcode lock: setting, unlocking, changing, locking again on return, and the camera key. */
public class PasscodeTest extends AppTestBase {

    /**
     * Finds a keypad key by its index in a three-column grid: the row is position / 3 and the
     * column is position % 3. So position 4 is row 1, column 1, position 9 is row 3, column 0, and
     * position 11 is row 3, column 2. The cast expects each child of the passcode view to be a row
     * group.
     */
    private static View key(PasscodeActivity screen, int position) {
        return ((ViewGroup) screen.binding.passcodeView.getChildAt(position / 3)).getChildAt(position % 3);
    }

    /**
     * Resolves the string resource on the screen itself and compares it with the instruction
     * label's current text, so the check follows the flow's step rather than a literal.
     */
    private static void assertInstruction(PasscodeActivity screen, int text) {
        assertEquals(screen.getString(text), screen.binding.textviewInstruction.getText().toString());
    }

    /** A live main screen is returned to, not started again. */
    private static void assertNoMainStarted(PasscodeActivity screen) {
        // Drains every start the screen has recorded, since each getNextStartedActivity call
        // removes one, and fails if any of them targets MainActivity.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void firstRunSetsPasscodeOnceConfirmed() {
        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        assertInstruction(screen, R.string.set_passcode);
        // On first run the key at row 3, column 0 is hidden.
        assertEquals(View.INVISIBLE, key(screen, 9).getVisibility());
        press(screen, "1234");
        assertInstruction(screen, R.string.confirm_passcode);
        // A confirmation that differs goes back to the set step and stores nothing, as the empty
        // stored code below shows.
        press(screen, "5678");
        assertInstruction(screen, R.string.set_passcode);
        assertEquals("", PreferencesHelper.getInstance().getPasscode());
        // The same code entered twice, once to set and once to confirm, stores it, finishes the
        // screen and starts the main screen.
        press(screen, "4321");
        press(screen, "4321");
        assertEquals("4321", PreferencesHelper.getInstance().getPasscode());
        assertTrue(screen.isFinishing());
        next(screen, MainActivity.class);
    }

    @Test
    public void laterRunShakesOnWrongCodeIgnoresBackAndOpensMainOnRightCode() {
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        PasscodeIndicator dots = screen.binding.passcodeIndicator;
        assertInstruction(screen, R.string.enter_passcode);
        key(screen, 4).performClick();
        key(screen, 11).performClick();
        // After a click at position 4 and then one at position 11, there are no dots and no input,
        // so position 11 removes the entry just made.
        assertEquals(0, dots.level);
        assertEquals(0, screen.inputString.length());

        // Four clicks on the same key fill all four dots; the shake asserted below shows this code
        // is rejected.
        for (int i = 0; i < 4; i++) {
            key(screen, 0).performClick();
        }
        // At 150 ms the tremble animation is running, and the four dots stay filled while it
        // plays.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(dots.isAnimationInProgress());
        assertEquals(R.anim.tremble_horizontal, dots.animationRes);
        assertEquals(1, shadowOf(dots).getAnimations().size());
        assertEquals(4, dots.level);
        // Input during the shake is dropped: the click leaves the input empty.
        key(screen, 1).performClick();
        assertEquals(0, screen.inputString.length());
        // Once a second has passed the animation is over and the indicator is cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dots.isAnimationInProgress());
        assertEquals(0, dots.level);

        // Back does not close the lock screen; only the right code finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        press(screen, PASSCODE);
        assertTrue(screen.isFinishing());
        next(screen, MainActivity.class);
    }

    @Test
    public void drawerChangePasscodeAsksOldThenNewThenConfirmation() {
        MainActivity main = unlockToMain();
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_change_pass, 0);
        // Idling 300 ms runs whatever the drawer item posted before the started activity is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PasscodeActivity screen = next(main, PasscodeActivity.class);
        assertInstruction(screen, R.string.enter_old_passcode);
        // A wrong old code keeps the screen on the old-code step.
        press(screen, "9999");
        assertInstruction(screen, R.string.enter_old_passcode);
        press(screen, PASSCODE);
        assertInstruction(screen, R.string.enter_new_passcode);
        press(screen, "5678");
        assertInstruction(screen, R.string.confirm_passcode);
        // A confirmation that differs returns to the new-code step, not to the old-code step.
        press(screen, "5670");
        assertInstruction(screen, R.string.enter_new_passcode);
        press(screen, "5678");
        press(screen, "5678");
        assertEquals("5678", PreferencesHelper.getInstance().getPasscode());
        assertTrue(screen.isFinishing());
        // Finishing here returns to the main screen already open instead of starting another.
        assertNoMainStarted(screen);
    }

    @Test
    public void returningFromBackgroundShowsTheLockAgain() throws Exception {
        // The host's part: a new process has counted no started activity yet (Robolectric keeps
        // the process lifecycle, and what earlier tests left in it, between tests).
        String[] names = {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"};
        // Resets ProcessLifecycleOwner's private counters and flags by reflection: zero started
        // and resumed activities, with pause and stop already sent, as in a process that has shown
        // nothing yet.
        Object[] values = {0, 0, true, true};
        for (int i = 0; i < names.length; i++) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            field.set(ProcessLifecycleOwner.get(), values[i]);
        }
        // Installing the initializer provider attaches ProcessLifecycleOwner to the application,
        // so later activity starts and stops are counted.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        PhotoVaultApplication app = PhotoVaultApplication.getInstance();
        ActivityController<PasscodeActivity> lock = Robolectric.buildActivity(PasscodeActivity.class).setup();
        // With no code stored this screen sets one: the first press enters the code and the second
        // confirms it.
        press(lock.get(), PASSCODE);
        press(lock.get(), PASSCODE);
        Intent toMain = shadowOf(lock.get()).getNextStartedActivity();
        // The main screen is built from the very intent the lock screen started, and the lock is
        // then torn down as it would be after finishing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        lock.pause().stop().destroy();
        assertFalse(app.isAppEnterBackground);

        main.pause().stop();
        // ProcessLifecycleOwner sends its process-level stop only after a short delay past the
        // last activity stop. Idling a second lets that event arrive so the application marks
        // itself as in the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(app.isAppEnterBackground);
        main.start();
        // The lock is started from the application, so its intent is read from the application's
        // shadow rather than from the activity's.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), again.getComponent().getClassName());
        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class, again).setup().get();
        assertInstruction(screen, R.string.enter_passcode);
        press(screen, PASSCODE);
        assertTrue(screen.isFinishing());
        assertNoMainStarted(screen);
    }
}
