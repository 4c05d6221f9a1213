package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.utils.ResultHolder;

/**
 * Shared steps of the app's tests. Robolectric keeps static fields between tests, so the app's
 * singletons, which hold the previous test's Application, are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The passcode that unlockToMain both stores and types.
     */
    public static final String PASSCODE = "1234";

    @After
    public void clearSingletons() throws Exception {
        String[] holders = {"application.PhotoVaultApplication", "helper.RealmHelper", "helper.PreferencesHelper",
                "helper.DialogHelper", "helper.AdsManager", "helper.IAPHelper", "helper.ConfigAppManager",
                "observable.AlbumRepository", "observable.MediaRepository", "observable.ConfigAppRepository",
                "billing.BillingClientLifecycle"};
        for (String name : holders) {
            // Class.forName throws if a listed class is renamed or moved, which fails the teardown
            // of every test.
            Class<?> holder = Class.forName("solmenia.app.photovault." + name);
            for (Field field : holder.getDeclaredFields()) {
                // Only static fields of the holder's own type, the instance fields, are cleared;
                // other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider caches its roots, which hold this test's files dir, by authority.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // ResultHolder and the billing test data also carry state from one test to the next.
        ResultHolder.clear();
        com.android.billingclient.api.BillingClient.resetTestData();
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Runs up to 500 rounds of 10 ms of looper time plus 10 ms of real sleep, about 5 s of
        // each, before failing.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives background threads time to run; idling the looper only
                // advances the fake clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Taps the keypad keys for the given digits: 1..9 at positions 0..8, 0 at 10. */
    public static void press(PasscodeActivity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // For example, '1' maps to 0 (row 0, key 0), '9' to 8 (row 2, key 2) and '0' to 10
            // (row 3, key 1).
            int position = digit == '0' ? 10 : digit - '1';
            // The keypad rows are children of passcodeView, with three keys in each row.
            ViewGroup row = (ViewGroup) activity.binding.passcodeView.getChildAt(position / 3);
            row.getChildAt(position % 3).performClick();
        }
        // A second of idle time lets any delayed passcode handling run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The next screen the activity started, created and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion runs before the build, so a wrong screen fails with a clear message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Unlocks with the stored passcode and returns the main screen it opens. */
    public static MainActivity unlockToMain() {
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        press(passcode, PASSCODE);
        MainActivity main = next(passcode, MainActivity.class);
        // Idling flushes the work the main screen posted during startup.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The first view of that type in the tree under the view. */
    public static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search in which the view itself counts; returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
