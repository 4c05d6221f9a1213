/*
 * Exercises the premium upgrade flows under Robolectric, with products and purchases registered
 * through BillingClient's test hooks. A @Before step makes sure ProcessLifecycleOwner is attached,
 * then waits until the first purchase query has stored the premium flag in Hawk, so later
 * assertions do not race it. The tests walk the classic and options upgrade screens, loaded
 * prices, restore from the drawer, the rejection of an unsigned purchase and a premium user's main
 * screen. Started activities are checked through the opened helper, and timed views by idling the
 * main looper.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.CameraActivity;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.activity.UpgradePremiumActivity;
import solmenia.app.photovault.activity.UpgradePremiumOptionsActivity;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.billing.Security;
import solmenia.app.photovault.databinding.ActivityUpgradePremiumOptionsBinding;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;

/** Premium: the upgrade screens, the billing stand-in's unpaid answers, restore and a premium user's main screen. */
public class PremiumTest extends AppTestBase {

    @Before
    public void connectBilling() {
        // On a device the manifest's provider starts the process lifecycle that creates billing;
        // Robolectric creates no providers, and the lifecycle stays created between tests.
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED) {
            // The state check keeps the provider from being set up again once an earlier test has
            // moved the lifecycle past INITIALIZED.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        }
        // The connect's purchase query stores its (unpaid) answer; wait for it so it comes no later.
        waitUntil(() -> Hawk.contains(IAPHelper.UPGRADED_PREMIUM_KEY));
    }

    @Test
    public void freeUserReachesUpgradeScreenAtLaunchFromDrawerCardAndCameraButton() {
        MainActivity main = unlockToMain();
        // A free user is sent to the upgrade screen without any action within a second of reaching
        // main.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        opened(main, UpgradePremiumActivity.class);
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        opened(main, UpgradePremiumActivity.class);
        albumRow(main, 1).performClick(); // the card follows Quick Camera (an empty Downloads is not listed)
        opened(main, UpgradePremiumActivity.class);
        // For a free user the camera button opens the upgrade screen first; the returned intent is
        // kept so a result can be sent back for it.
        main.binding.layoutContent.fabAddNew.performClick();
        Intent upgrade = opened(main, UpgradePremiumActivity.class);
        // Once the upgrade screen closes, the camera button goes on to the camera.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(main).receiveResult(upgrade, Activity.RESULT_OK, new Intent());
        opened(main, CameraActivity.class);
    }

    @Test
    public void classicScreenShowsPlaceholdersAnswersUnpaidAndIgnoresBackUntilCloseShows() {
        // Built before any prices are loaded, each price shows "...", placed inside the monthly
        // and trial templates for those two.
        UpgradePremiumActivity screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        assertEquals("...", screen.binding.textviewPriceOnetime.getText().toString());
        assertEquals(screen.getString(R.string.price_monthly, "..."), screen.binding.textviewPriceMonthly.getText().toString());
        assertEquals(screen.getString(R.string.price_trial, "..."), screen.binding.textviewPriceTrial.getText().toString());
        // Starting a purchase with no product details loaded shows the check-internet toast
        // instead.
        screen.binding.btnTrial.performClick();
        assertEquals(screen.getString(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());
        assertCloseShowsAfterDelay(screen, screen.binding.btnClose);
    }

    @Test
    public void optionsScreenFromDrawerSwitchesChoiceAndAnswersUnpaid() {
        // The config flag switches the upgrade screen from the classic design to the options
        // design, both at launch and from the drawer.
        ConfigAppManager.getInstance().useNewIAPDesign = true;
        MainActivity main = unlockToMain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        opened(main, UpgradePremiumOptionsActivity.class);
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UpgradePremiumOptionsActivity screen = next(main, UpgradePremiumOptionsActivity.class);
        ActivityUpgradePremiumOptionsBinding views = screen.getBinding();
        assertEquals("Free trial, then ... / year", views.textviewPriceTrial.getText().toString());
        assertEquals("... / month", views.textviewPriceMonthly.getText().toString());
        assertEquals("... once, yours for life", views.textviewPriceLifetime.getText().toString());
        // Each plan button selects its product id, and the continue button's label changes with
        // it: continue for monthly, the trial title for the trial.
        views.btnMonthly.performClick();
        assertEquals("sub.monthly1", screen.getSkuSelected());
        assertEquals(screen.getString(R.string.continue_title), views.btnContinue.getText().toString());
        views.btnLifetime.performClick();
        assertEquals("onetime", screen.getSkuSelected());
        views.btnTrial.performClick();
        assertEquals("sub.yearly.trial2", screen.getSkuSelected());
        assertEquals(screen.getString(R.string.trial_button_title), views.btnContinue.getText().toString());
        // Continuing with the trial selected and nothing loaded gives the check-internet toast.
        views.btnContinue.performClick();
        assertEquals(screen.getString(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());
        assertCloseShowsAfterDelay(screen, views.btnClose);
    }

    @Test
    public void loadedPricesShowTheConfiguredPlansAndTheTrialsFirstPaidOffer() {
        // The yearly trial has two offers, a free phase followed by a $29.99 phase, with amounts
        // in micros (millionths of the currency unit).
        BillingClient.addTestProduct(new ProductDetails("sub.yearly.trial2", BillingClient.ProductType.SUBS, null,
                List.of(offer("Free", 0), offer("$29.99", 29_990_000))));
        BillingClient.addTestProduct(new ProductDetails("sub.monthly1", BillingClient.ProductType.SUBS, null, List.of(offer("$2.99", 2_990_000))));
        BillingClient.addTestProduct(new ProductDetails("sub.monthly2", BillingClient.ProductType.SUBS, null, List.of(offer("$1.99", 1_990_000))));
        // The subscription ids listed by the billing lifecycle are queried before the screen is
        // built, so the screen reads the loaded details when it is created.
        PhotoVaultApplication.getInstance().getBillingClientLifecycle()
                .queryProductDetailAsync(BillingClient.ProductType.SUBS, BillingClientLifecycle.Companion.getSUBS_IDS());
        UpgradePremiumActivity screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        // The trial line shows the first paid phase, not the free one. Monthly shows the price of
        // sub.monthly1, so sub.monthly2 is registered but is not a displayed plan. The one-time
        // product, never queried, stays "...".
        assertEquals(screen.getString(R.string.price_trial, "$29.99"), screen.binding.textviewPriceTrial.getText().toString());
        assertEquals(screen.getString(R.string.price_monthly, "$2.99"), screen.binding.textviewPriceMonthly.getText().toString());
        assertEquals("...", screen.binding.textviewPriceOnetime.getText().toString());
    }

    @Test
    public void drawerRestoreReportsNoPreviousPurchases() {
        MainActivity main = unlockToMain();
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_restore, 0);
        // Restore runs its purchase query asynchronously, so the test waits for the toast. With no
        // purchase registered, premium stays off and the upgrade item stays visible.
        waitUntil(() -> "No previous purchases were found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IAPHelper.getInstance().hasUpgradedPremium());
        assertTrue(main.binding.navView.getMenu().findItem(R.id.nav_upgrade).isVisible());
    }

    @Test
    public void purchaseCheckStaysInForce() throws Exception {
        String json = "{\"productId\":\"onetime\"}";
        // The signature is base64 of a plain string, not a signature made with any key.
        String signature = Base64.encodeToString("unsigned".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The app holds no store key, so no purchase verifies.
        assertFalse(Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, json, signature));

        // A one-time product and a PURCHASED purchase carrying that json and signature are
        // registered, then the product's details are loaded.
        ProductDetails onetime = new ProductDetails("onetime", BillingClient.ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails("$9.99"), null);
        Purchase purchase = new Purchase(List.of("onetime"), Purchase.PurchaseState.PURCHASED, "token", json, signature);
        BillingClient.addTestProduct(onetime);
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, purchase);
        PhotoVaultApplication.getInstance().getBillingClientLifecycle()
                .queryProductDetailAsync(BillingClient.ProductType.INAPP, List.of("onetime"));
        // Set by the test so that the purchase check's answer shows: the screen's refresh takes it back.
        IAPHelper.getInstance().setUpgradedPremium(true);
        UpgradePremiumActivity screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        // Waits for the screen's purchase refresh to reject the purchase and clear the flag set
        // above.
        waitUntil(() -> !IAPHelper.getInstance().hasUpgradedPremium());
        // So does buying it: the store's purchase is refused and the screen stays open.
        IAPHelper.getInstance().setUpgradedPremium(true);
        // Buying the one-time product returns the same purchase, which is rejected again: the flag
        // is cleared, the screen stays open and the purchase is never acknowledged.
        screen.binding.btnOnetime.performClick();
        waitUntil(() -> !IAPHelper.getInstance().hasUpgradedPremium());
        // Running the looper lets any finish posted after the purchase result run before the
        // screen is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertFalse(purchase.isAcknowledged());
    }

    @Test
    public void premiumUserGetsNoUpgradeCardNoAdsAndTheCameraDirectly() {
        // Premium is set before the lock screen is built, so main is created as a premium user's.
        IAPHelper.getInstance().setUpgradedPremium(true);
        PreferencesHelper.getInstance().setPasscode(PASSCODE);
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        press(passcode, PASSCODE);
        MainActivity main = next(passcode, MainActivity.class);
        // Gone at once, before any banner could load.
        assertEquals(View.GONE, main.adsLayout.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // No upgrade screen starts, even after the one-second wait that opens it for free users.
        assertNull(shadowOf(main).getNextStartedActivity());
        Menu menu = main.binding.navView.getMenu();
        assertFalse(menu.findItem(R.id.nav_upgrade).isVisible());
        assertFalse(menu.findItem(R.id.nav_restore).isVisible());
        // The album list holds exactly the stored albums, with no extra upgrade card row.
        assertEquals(RealmHelper.getInstance().fetchAlbums().size(),
                ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // With the camera and audio permissions granted, the camera button goes straight to the
        // camera.
        main.binding.layoutContent.fabAddNew.performClick();
        opened(main, CameraActivity.class);
    }

    /**
     * Takes the next recorded start, which removes it from the queue so successive calls see
     * successive starts. It checks the target class and returns the intent so a result can be sent
     * back for it.
     */
    private static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * RecyclerView creates row views only during layout, so the list is measured and laid out at
     * an exact 1080 by 1920 size before the holder at the position is looked up. A position that
     * is not laid out would give no holder.
     */
    private static View albumRow(MainActivity main, int position) {
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        albums.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        albums.layout(0, 0, 1080, 1920);
        return albums.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back does nothing; the close button shows after the configured seconds and closes the screen. */
    private static void assertCloseShowsAfterDelay(Activity screen, View close) {
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Converts the configured seconds to milliseconds. With 3 configured, the button is still
        // invisible at 2900 ms and visible at 3000 ms.
        long delay = ConfigAppManager.getInstance().getSecondsShowCloseButtonIAP() * 1000;
        ShadowLooper.idleMainLooper(delay - 100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a subscription offer with one pricing phase: the formatted price and its amount in
     * micros, for example 2_990_000 for $2.99.
     */
    private static ProductDetails.SubscriptionOfferDetails offer(String price, long micros) {
        return new ProductDetails.SubscriptionOfferDetails("offer", List.of(new ProductDetails.PricingPhase(price, micros)));
    }
}
