/*
 * Starts LaunchAdsActivity as the launcher would and follows its hand-over to the passcode screen
 * when no ad loads. The first test polls the main looper one second at a time for the started
 * intent, then builds the passcode screen from it. It prints every visible text of that screen,
 * and of any dialog it shows, so the output shows what a user would see. The second test pauses
 * and resumes the launch screen during its wait and checks that the hand-over happens exactly
 * once.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import solmenia.app.photovault.activity.LaunchAdsActivity;
import solmenia.app.photovault.activity.PasscodeActivity;

/** Starts the app as a device would: the launcher screen, then the screen it hands over to. */
public class StartAppTest extends AppTestBase {

    @Test
    public void launchScreenHandsOverToPasscodeScreenWhenNoAdLoads() {
        Activity launch = Robolectric.buildActivity(LaunchAdsActivity.class).setup().get();
        Intent next = null;
        // Polls at most 11 times, idling one second each time, and stops at the first start the
        // launch screen records.
        for (int poll = 0; poll <= 10 && next == null; poll++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            next = shadowOf(launch).getNextStartedActivity();
        }
        assertEquals(PasscodeActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PasscodeActivity.class, next).setup().get();
        // Idling lets posted work, such as showing a dialog, run before anything is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("Reached " + screen.getClass().getSimpleName() + ", showing:");
        print(screen.getWindow().getDecorView());
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("with a dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    @Test
    public void leavingAndComingBackDuringTheWaitHandsOverOnce() {
        ActivityController<LaunchAdsActivity> launch = Robolectric.buildActivity(LaunchAdsActivity.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Leaving and coming back three seconds in, then waiting 15 more, checks that the resume
        // does not schedule a second hand-over.
        launch.pause().resume();
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(PasscodeActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
        // After the one passcode start, no other start is queued.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth-first, skipping any view that is not VISIBLE along with its
     * children, and prints each non-empty TextView text on its own indented line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
