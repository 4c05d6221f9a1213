/*
 * Shows the upgrade screen with one-time, monthly and trial purchase options. It fills their
 * prices from the billing helper's cached product details and starts a purchase when a button is
 * tapped. Prices start as "..." placeholders. showPrices refills them in onCreate and whenever the
 * billing helper's purchase-update event emits, and a true emission also closes the screen with
 * RESULT_OK. From onCreate to onDestroy the activity observes ConfigAppRepository so it can hide
 * or show the subscribe block. On the first resume it can keep the close button hidden for a
 * configured number of seconds.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivityUpgradePremiumBinding;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver;
import solmenia.app.photovault.observable.ConfigAppRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ConnectionLiveData;
import solmenia.app.photovault.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * This activity used for upgrade the user's plan.
 */
public class UpgradePremiumActivity extends BaseActivity
        implements ConfigAppRepositoryObserver, View.OnClickListener {

    /**
     * Both ids are read once, when the instance is built. A later config change does not alter
     * which products this screen prices or buys, because onConfigChanged only updates the
     * subscribe block.
     */
    public final String trialSubscriptionIdConfig = ConfigAppManager.getInstance().getTrialSubscriptionId();
    public final String monthlySubscriptionIdConfig = ConfigAppManager.getInstance().getMonthlySubscriptionId();

    public ActivityUpgradePremiumBinding binding;
    public BillingClientLifecycle billingClientLifecycle;
    /**
     * Stays true until the end of the first onResume, so the delayed close button applies only to
     * the first resume.
     */
    public boolean isFirstOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUpgradePremiumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();
        ConfigAppRepository.getInstance().registerObserver(this);

        setupView();

        // These placeholders remain for any option whose product showPrices does not find in the
        // map.
        binding.textviewPriceOnetime.setText("...");
        binding.textviewPriceMonthly.setText(getString(R.string.price_monthly, "..."));
        binding.textviewPriceTrial.setText(getString(R.string.price_trial, "..."));

        // Uses whatever details are already cached; subscribeUI refreshes the prices later.
        showPrices(billingClientLifecycle.getProductIdsWithProductDetails());
        subscribeUI();

        // in case the billing is not connect.
        if (billingClientLifecycle.billingIsErrorConnect()
                && billingClientLifecycle.getProductIdsWithProductDetails().isEmpty()) {
            // Shown only when the connection failed and nothing is cached, since then no button
            // could start a purchase. Offline, the title is null and the message asks the user to
            // check the internet. Pressing OK finishes the screen.
            ConnectionLiveData connectionLiveData = new ConnectionLiveData(this);
            DialogHelper.getInstance().show(this,
                    connectionLiveData.isConnected() ? getString(R.string.toast_unexpected_error) : null,
                    connectionLiveData.isConnected()
                            ? getString(R.string.connect_server_error)
                            : getString(R.string.please_check_internet),
                    getString(R.string.ok), null, new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositiveActionHandler() {
                            finish();
                        }

                        @Override
                        public void onNegativeActionHandler() {
                        }
                    });

            AnalyticsUtils.logEvent("zz_force_finish_upgrade_activity");
        }

        AnalyticsUtils.logEvent("Open_Upgrade_Activity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConfigAppRepository.getInstance().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        hideCloseButtonAndSetupTimeShowIfNeed();

        // Purchases are re-queried on every resume. An exception from the billing helper is
        // printed and the screen stays open.
        try {
            billingClientLifecycle.queryPurchasesAsync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isFirstOpen = false;
    }

    /**
     * Back press is swallowed by not calling super. The screen is left through the close button, a
     * successful purchase or the error dialog.
     */
    @Override
    public void onBackPressed() {
        // disable press back.
    }

    /**
     * View changes must run on the UI thread, so the visibility update is posted there.
     */
    @Override
    public void onConfigChanged() {
        runOnUiThread(() -> {
            final boolean isDisableSubscribe = ConfigAppManager.getInstance().isDisableSubscribe();
            binding.layoutSubscribe.setVisibility(isDisableSubscribe ? View.GONE : View.VISIBLE);
        });
    }

    public final void setupView() {
        final boolean isDisableSubscribe = ConfigAppManager.getInstance().isDisableSubscribe();
        binding.layoutSubscribe.setVisibility(isDisableSubscribe ? View.GONE : View.VISIBLE);

        // Get symmetric space height by ViewTreeObserver.
        binding.layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Leftover height is the content height minus the close, reasons and buttons sections,
            // floored at 25dp and then reduced by 15dp when subscribing is disabled. Example: 1600
            // − 200 − 700 − 500 = 200 px. At 2 px per dp the 50 px floor does not apply, and
            // disabling subscribe gives 170 px, so the result can drop below the floor.
            int paddingHeight = binding.layoutContent.getMeasuredHeight()
                    - binding.layoutClose.getMeasuredHeight()
                    - binding.layoutReasons.getMeasuredHeight()
                    - binding.layoutButtons.getMeasuredHeight();
            paddingHeight = Math.max(paddingHeight, (int) Utils.INSTANCE.convertDpToPixel(25.0F, getApplicationContext()));

            if (ConfigAppManager.getInstance().isDisableSubscribe()) {
                paddingHeight -= (int) Utils.INSTANCE.convertDpToPixel(15.0F, getApplicationContext());
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.viewPadding.getLayoutParams();
            // Set only on a change: each set asks for another layout pass, which would run this again without end.
            if (params.height != paddingHeight) {
                params.height = paddingHeight;
                binding.viewPadding.setLayoutParams(params);
            }
        });
    }

    /**
     * Two observers share one event. The first refreshes prices on every emission; the second
     * closes the screen only when the value is true.
     */
    public final void subscribeUI() {
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, success ->
                showPrices(billingClientLifecycle.getProductIdsWithProductDetails()));

        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, success -> {
            if (success) {
                close();
            }
        });
    }

    /**
     * The product must already be in the cached map. A missing id gives a toast instead of a
     * purchase flow.
     */
    public final void launchBillingFlow(String productId) {
        ProductDetails productDetails = billingClientLifecycle.getProductIdsWithProductDetails().get(productId);

        if (productDetails != null) {
            billingClientLifecycle.launchBillingFlow(this, productDetails);
            AnalyticsUtils.logEvent("zz_launch_billing_called");
        } else {
            AnalyticsUtils.logEvent("zz_launch_billing_failed");
            Toast.makeText(getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports RESULT_OK with an empty intent. The close button finishes without a result, which
     * leaves RESULT_CANCELED.
     */
    public final void close() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Holds the map's lock while iterating. Any exception, such as a product without the expected
     * offer, is printed and ends the whole loop, so later entries keep their placeholders.
     */
    public final void showPrices(Map<String, ProductDetails> productIdsWithProductDetails) {
        try {
            synchronized (productIdsWithProductDetails) {
                for (Map.Entry<String, ProductDetails> entry : productIdsWithProductDetails.entrySet()) {
                    String productId = entry.getKey();
                    ProductDetails productDetails = entry.getValue();

                    switch (productId) {
                        case "onetime":
                            binding.textviewPriceOnetime.setText(
                                    productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            break;

                        case "sub.monthly":
                        case "sub.monthly1":
                        case "sub.monthly2":
                        case "sub.monthly3":
                            // Of the four monthly ids, only the one named by the config is shown,
                            // priced from the first phase of its first offer.
                            if (monthlySubscriptionIdConfig.equals(productId)) {
                                String text = getString(R.string.price_monthly,
                                        productDetails.getSubscriptionOfferDetails().get(0)
                                                .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                binding.textviewPriceMonthly.setText(text);
                            }
                            break;

                        default:
                            // Any other id is checked against the trial id. The first offer whose
                            // first phase costs more than zero micros is shown, skipping offers
                            // that open with a free phase. For example, first phases of 0 and
                            // 29990000 micros show the second offer's price.
                            if (trialSubscriptionIdConfig.equals(productId)) {
                                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                                if (offers != null) {
                                    for (int i = 0; i < offers.size(); i++) {
                                        if (offers.get(i)
                                                .getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() > 0) {
                                            String price = offers.get(i)
                                                    .getPricingPhases().getPricingPhaseList().get(0)
                                                    .getFormattedPrice();
                                            binding.textviewPriceTrial.setText(getString(R.string.price_trial, price));
                                            break;
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The configured seconds become a delay on the main looper, e.g. 5 gives 5000 ms. Zero or less
     * leaves the button visible. INVISIBLE keeps the button's space, so nothing shifts when it
     * reappears.
     */
    public final void hideCloseButtonAndSetupTimeShowIfNeed() {
        long seconds = ConfigAppManager.getInstance().getSecondsShowCloseButtonIAP();
        if (seconds > 0 && isFirstOpen) {
            binding.btnClose.setVisibility(View.INVISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    binding.btnClose.setVisibility(View.VISIBLE), seconds * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.btn_close) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } else if (id == R.id.btn_trial) {
            // The configured trial id is used only if the billing helper lists it among its
            // subscription ids; otherwise a fixed id is bought. The tap is logged whether or not a
            // flow starts.
            if (BillingClientLifecycle.Companion.getSUBS_IDS().contains(trialSubscriptionIdConfig)) {
                launchBillingFlow(trialSubscriptionIdConfig);
            } else { // fall back to the default trial product id.
                launchBillingFlow("sub.yearly.trial2");
            }
            AnalyticsUtils.logEvent("Tap_Start_Yearly_Trial");
        } else if (id == R.id.btn_monthly) {
            // Same rule as the trial button, with its own fixed id.
            if (BillingClientLifecycle.Companion.getSUBS_IDS().contains(monthlySubscriptionIdConfig)) {
                launchBillingFlow(monthlySubscriptionIdConfig);
            } else { // fall back to the default monthly product id.
                launchBillingFlow("sub.monthly1");
            }
            AnalyticsUtils.logEvent("Tap_Upgrade_Monthly");
        } else if (id == R.id.btn_onetime) {
            launchBillingFlow("onetime");
            AnalyticsUtils.logEvent("Tap_Upgrade_Onetime");
        }
    }
}
