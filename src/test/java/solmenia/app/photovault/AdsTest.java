/*
 * Drives whole screens under Robolectric to check when a full-screen ad that never loads sends the
 * user to an upgrade screen, how often the in-app review is asked for, what back does on the main
 * screen and which intents the drawer's links start. Time is moved on with the main looper, and
 * the review helper's static fields are swapped by reflection for the library's fake review
 * manager.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;

import androidx.core.view.GravityCompat;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.LaunchAdsActivity;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PlayerActivity;
import solmenia.app.photovault.activity.SlideActivity;
import solmenia.app.photovault.activity.UpgradePremiumActivity;
import solmenia.app.photovault.activity.UpgradePremiumOptionsActivity;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RealmHelper;

/** Full-screen ads that never load, the in-app review, back on the album list and the drawer's links. */
public class AdsTest extends AppTestBase {

    private static PlayerActivity openPlayer() {
        Intent intent = new Intent().putExtra("video_path", "/vault/clip.mp4");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static String upgradeScreen() {
        // The upgrade screen depends on the config flag, so the tests compare against whichever
        // class it picks.
        return (ConfigAppManager.getInstance().isUseNewIAPDesign()
                ? UpgradePremiumOptionsActivity.class : UpgradePremiumActivity.class).getName();
    }

    @Test
    public void dueAdThatNeverLoadsOpensUpgradeOncePerInterval() {
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Two media give the slide view a second page to move to.
            RealmHelper.getInstance().createMedia("10001", "/vault/" + name, (byte[]) null, false);
        }
        SlideActivity slide = Robolectric.buildActivity(SlideActivity.class,
                new Intent().putExtra("album_id", "10001")).setup().get();
        waitUntil(() -> slide.binding.viewPager.getChildCount() > 0);
        assertNull(shadowOf(slide).getNextStartedActivity());
        slide.binding.viewPager.beginFakeDrag();
        // A negative drag moves the content left, toward the next page.
        slide.binding.viewPager.fakeDragBy(-700);
        slide.binding.viewPager.endFakeDrag();
        waitUntil(() -> {
            slide.binding.viewPager.computeScroll();
            return slide.currentPage == 1;
        });
        // The page change is enough to open the upgrade screen.
        assertEquals(upgradeScreen(), shadowOf(slide).getNextStartedActivity().getComponent().getClassName());

        PlayerActivity player = openPlayer();
        assertNull(shadowOf(player).getNextStartedActivity());
        // Right after, within the same interval, the player neither opens it nor holds back
        // playback.
        assertTrue(player.binding.videoView.isPlaying());

        // Moving the clock on by one full interval makes the ad due again, so the next player
        // opens the upgrade screen and does not start playing.
        ShadowLooper.idleMainLooper(AdsManager.FULL_AD_INTERVAL, TimeUnit.MILLISECONDS);
        player = openPlayer();
        assertEquals(upgradeScreen(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.binding.videoView.isPlaying());
    }

    @Test
    public void backClosesDrawerThenMovesTaskToBack() {
        MainActivity main = unlockToMain();
        // false opens the drawer without animation, so it is fully open before back is pressed.
        main.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as frames are drawn; Robolectric draws none by itself.
        for (int frame = 0; frame < 3; frame++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer.
        assertFalse(shadowOf(main).isTaskMovedToBack());

        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // The second back keeps the activity alive and sends the task to the background.
        assertFalse(main.isFinishing());
    }

    private static int reviewsAsked() {
        // Each review request shows up as a log line under the analytics tag, so counting those
        // lines counts the requests.
        return (int) ShadowLog.getLogsForTag("AnalyticsUtils").stream()
                .filter(log -> log.msg.equals("zz_review_inapp_request_show")).count();
    }

    private static void setReviewField(String name, Object value) throws Exception {
        Field field = RateAppHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void reviewIsAskedEverySecondTimeAndTheActionGoesOn() throws Exception {
        Robolectric.buildActivity(LaunchAdsActivity.class).setup();
        // Waits until the launch screen's own review load has failed, before the fields are
        // replaced below.
        waitUntil(() -> ShadowLog.getLogsForTag("AnalyticsUtils").stream()
                .anyMatch(log -> log.msg.equals("zz_reviewinfo_load_failed")));
        MainActivity main = unlockToMain();
        AdsManager.getInstance().setTimeShowFullAd();
        main.createNewAlbum("First");
        main.createNewAlbum("Second");
        assertEquals(0, reviewsAsked());

        // The Play Store is missing here, so the library's own fake stands in for a loaded review.
        FakeReviewManager manager = new FakeReviewManager(main);
        setReviewField("countTimeUserInteractive", 0);
        setReviewField("manager", manager);
        setReviewField("reviewInfo", manager.requestReviewFlow().getResult());
        try {
            // With the counter at 0, the first album asks nothing, the second asks once, the third
            // nothing and the fourth again: one request every second action.
            int[] expected = {0, 1, 1, 2};
            for (int i = 0; i < expected.length; i++) {
                main.createNewAlbum("Album " + i);
                ShadowLooper.idleMainLooper();
                assertEquals(expected[i], reviewsAsked());
            }
        } finally {
            // The static field outlives this test, and RateAppHelper is not among the singletons
            // the base class clears.
            setReviewField("reviewInfo", null);
        }
        // Six albums were created in this test and one was present before, so every creation went
        // through even when the review was asked.
        assertEquals(1 + 6, RealmHelper.getInstance().fetchAlbums().size());
    }

    @Test
    public void drawerContactShareAndRateStartTheirIntents() {
        MainActivity main = unlockToMain();
        Menu drawer = main.binding.navView.getMenu();
        String storePage = "details?id=" + main.getPackageName();

        drawer.performIdentifierAction(R.id.nav_support, 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Support opens a mail composer with an empty mailto address.
        assertEquals("mailto:", mail.getDataString());

        drawer.performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and the real send intent sits in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        drawer.performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://" + storePage, rate.getDataString());
    }
}
