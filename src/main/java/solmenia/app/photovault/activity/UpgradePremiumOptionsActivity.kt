/*
 * Shows a paywall with three plans (trial, monthly and lifetime), and the selected product id
 * moves from the card click handlers through skuSelected to launchBillingFlow. Prices come from
 * the map of product details on the shared BillingClientLifecycle. They are drawn once in onCreate
 * and again whenever billing posts a product-details event or the config repository notifies this
 * observer. A successful purchase event or the close button ends the screen with RESULT_OK. Remote
 * config decides the default ids, whether subscriptions are hidden, and how long the close button
 * stays hidden.
 */
package solmenia.app.photovault.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.ProductDetails
import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.billing.BillingClientLifecycle
import solmenia.app.photovault.databinding.ActivityUpgradePremiumOptionsBinding
import solmenia.app.photovault.helper.ConfigAppManager
import solmenia.app.photovault.helper.DialogHelper
import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver
import solmenia.app.photovault.observable.ConfigAppRepository
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Utils
import kotlin.math.max

/**
 * Registers itself as a ConfigAppRepository observer in onCreate and unregisters in onDestroy, so
 * onConfigChanged can only reach a live view binding.
 */
class UpgradePremiumOptionsActivity : AppCompatActivity(), ConfigAppRepositoryObserver {
    lateinit var binding: ActivityUpgradePremiumOptionsBinding
    lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Read once when the activity is constructed, so later config changes do not update this id,
     * though they do trigger a price redraw that compares against it.
     */
    val trialSubscriptionIdConfig = ConfigAppManager.getInstance().trialSubscriptionId
    val monthlySubscriptionIdConfig = ConfigAppManager.getInstance().monthlySubscriptionId
    /**
     * Starts on the configured trial id as it stands; the trial click handler is what checks it
     * against BillingClientLifecycle.SUBS_IDS, so an unlisted id here is used unchanged if
     * Continue is tapped first.
     */
    var skuSelected = trialSubscriptionIdConfig
    /**
     * Stays true until the end of the first onResume, so the delayed close button is applied only
     * on first display and not after returning from the billing sheet.
     */
    var isFirstOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpgradePremiumOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Uses the single billing wrapper held by the Application, so product details already
        // loaded elsewhere are available here right away.
        billingClientLifecycle = (application as PhotoVaultApplication).billingClientLifecycle

        ConfigAppRepository.getInstance().registerObserver(this)

        // Fills each price line with "..." first, so the formatted string shows at once even when
        // no product details have arrived yet.
        setPriceText(binding.textviewPriceTrial, R.string.price_trial_options, "...")
        setPriceText(binding.textviewPriceMonthly, R.string.price_monthly_options, "...")
        setPriceText(binding.textviewPriceLifetime, R.string.price_lifetime_options, "...")

        // setupView must come before showPrices because it may switch the selection to "onetime"
        // and hide the subscription block; subscribeUI comes last so later updates redraw on top
        // of the initial state.
        setupView()
        showPrices(billingClientLifecycle.productIdsWithProductDetails)
        setupListeners()
        subscribeUI()

        // The error dialog appears only when the billing connection failed and nothing was cached,
        // because with an empty map every Continue tap would end in the "check internet" toast.
        if (billingClientLifecycle.billingIsErrorConnect()) {
            if (billingClientLifecycle.productIdsWithProductDetails.isEmpty()) {
                DialogHelper.getInstance().show(
                    this@UpgradePremiumOptionsActivity,
                    null,
                    getString(R.string.connect_server_error),
                    getString(R.string.ok),
                    null,
                    object : DialogHelper.DialogCallback {
                        // OK closes the paywall, and the dialog has no negative button text, so
                        // this is the only way out of it.
                        override fun onPositiveActionHandler() {
                            finish()
                        }

                        override fun onNegativeActionHandler() {
                        }
                    }
                )
                AnalyticsUtils.logEvent("zz_force_finish_upgrade_activity")
            }
        }

        AnalyticsUtils.logEvent("zz_open_upgrade_activity")
    }

    override fun onDestroy() {
        super.onDestroy()
        ConfigAppRepository.getInstance().removeObserver(this)
    }

    /**
     * The repository may notify from any thread, and runOnUiThread runs the block at once on the
     * main thread or posts it there otherwise, which the view updates need.
     */
    override fun onConfigChanged() {
        runOnUiThread {
            // Reapplies the disable-subscribe flag, which may force the lifetime selection, before
            // redrawing prices from the current details map.
            hideSubscribeViewsIfNeed()
            showPrices(billingClientLifecycle.productIdsWithProductDetails)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs before isFirstOpen is cleared, so it sees true only on the first resume.
        hideCloseButtonAndSetupTimeShowIfNeed()
        try {
            // Refreshes purchases each time the screen returns, for example after the billing
            // sheet closes, and a completed purchase then reaches the purchaseUpdateEvent
            // observer, which closes this screen; any exception is only printed.
            billingClientLifecycle.queryPurchasesAsync(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isFirstOpen = false
    }

    /**
     * Empty body without calling super, so back does nothing, and the user must use the close
     * button or finish a purchase.
     */
    override fun onBackPressed() {
    }

    /**
     * When subscriptions are disabled, this forces the lifetime card into its selected look and
     * sets skuSelected to "onetime", because the hidden subscription cards can no longer be
     * tapped.
     */
    fun hideSubscribeViewsIfNeed() {
        if (ConfigAppManager.getInstance().isDisableSubscribe) {
            skuSelected = "onetime"
            binding.layoutLifetime.background =
                ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioLifetime.setColorFilter(
                ContextCompat.getColor(this, R.color.iap_selected),
                PorterDuff.Mode.SRC_IN
            )
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.btnContinue.text = getString(R.string.continue_title)
        }
        // The subscription layout and the subscription info text follow the same flag in opposite
        // directions: both are shown when subscriptions are enabled, and both are gone when they
        // are disabled.
        binding.layoutSubscribe.visibility =
            if (ConfigAppManager.getInstance().isDisableSubscribe) View.GONE else View.VISIBLE
        binding.textviewSubscriptionInfo.visibility =
            if (!ConfigAppManager.getInstance().isDisableSubscribe) View.VISIBLE else View.GONE
    }

    fun setupListeners() {
        // Each card handler repaints all three cards, so the selected and unselected looks never
        // get out of step, and then records the product id that Continue will buy.
        binding.btnClose.setOnClickListener { close() }
        binding.btnTrial.setOnClickListener {
            binding.layoutTrial.background = ContextCompat.getDrawable(
                this,
                R.drawable.background_iap_selected_rounded
            )
            binding.layoutMonthly.background = ContextCompat.getDrawable(
                this,
                R.drawable.background_iap_unselected_rounded
            )
            binding.layoutLifetime.background = ContextCompat.getDrawable(
                this,
                R.drawable.background_iap_unselected_rounded
            )
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioTrial.setColorFilter(
                ContextCompat.getColor(this, R.color.iap_selected),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioLifetime.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioMonthly.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.btnContinue.text = getString(R.string.trial_button_title)
            AnalyticsUtils.logEvent("zz_tap_start_yearly_trial")
            // Uses the configured trial id only if BillingClientLifecycle lists it among its
            // subscription ids, and otherwise falls back to "sub.yearly.trial2".
            skuSelected = if (BillingClientLifecycle.SUBS_IDS.contains(trialSubscriptionIdConfig)) {
                trialSubscriptionIdConfig
            } else {
                "sub.yearly.trial2"
            }
        }
        binding.btnMonthly.setOnClickListener {
            binding.layoutTrial.background = ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded)
            binding.layoutMonthly.background = ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded)
            binding.layoutLifetime.background = ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded)
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioTrial.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioMonthly.setColorFilter(
                ContextCompat.getColor(this, R.color.iap_selected),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioLifetime.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.btnContinue.text = getString(R.string.continue_title)
            AnalyticsUtils.logEvent("zz_tap_upgrade_monthly")
            // Same guard as the trial card: a monthly id from config that is not in SUBS_IDS is
            // replaced by "sub.monthly1".
            skuSelected = if (BillingClientLifecycle.SUBS_IDS.contains(monthlySubscriptionIdConfig)) {
                monthlySubscriptionIdConfig
            } else {
                "sub.monthly1"
            }
        }
        binding.btnLifetime.setOnClickListener {
            binding.layoutTrial.background = ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded)
            binding.layoutMonthly.background = ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded)
            binding.layoutLifetime.background = ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded)
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioTrial.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioMonthly.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            binding.imageRadioLifetime.setColorFilter(
                ContextCompat.getColor(this, R.color.iap_selected),
                PorterDuff.Mode.SRC_IN
            )
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.btnContinue.text = getString(R.string.continue_title)
            AnalyticsUtils.logEvent("zz_tap_upgrade_onetime")
            // The lifetime key matches the "onetime" entry that showPrices reads the one-time
            // offer price from.
            skuSelected = "onetime"
        }
        // Buys whatever skuSelected holds at tap time, which is the config default if no card was
        // tapped.
        binding.btnContinue.setOnClickListener {
            AnalyticsUtils.logEvent("zz_tap_continue_iap")
            launchBillingFlow(skuSelected)
        }
    }

    fun subscribeUI() {
        // LiveData observers bound to this activity stop when it is destroyed, and each details
        // update redraws prices from the shared map rather than from the event value.
        billingClientLifecycle.productDetailsUpdateEvent.observe(this) {
            showPrices(billingClientLifecycle.productIdsWithProductDetails)
        }
        // Only a true value closes the paywall, and a false value leaves it open.
        billingClientLifecycle.purchaseUpdateEvent.observe(this) {
            if (it) close()
        }
    }

    fun setupView() {
        hideSubscribeViewsIfNeed()
        // Clips the lifetime card to its rounded background, so its content does not draw past the
        // corners.
        binding.layoutLifetime.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.layoutLifetime.clipToOutline = true

        // Size the spacer so the content fills the remaining screen height
        val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on every global layout of the content, so the spacer height is recalculated
                // after rotation, text changes or visibility changes.
                val contentHeight = binding.layoutContent.measuredHeight
                val closeHeight = binding.layoutClose.measuredHeight
                val reasonsHeight = binding.layoutReasons.measuredHeight
                val buttonsHeight = binding.layoutButtons.measuredHeight
                val verticalMargin = Utils.convertDpToPixel(70f, applicationContext).toInt()
                // Worked example: with a content height of 2000, close 100, reasons 900, buttons
                // 500 and a 70dp margin of 210 px, spaceLeft is 290 px.
                val spaceLeft = contentHeight - closeHeight - reasonsHeight - buttonsHeight - verticalMargin
                // Keeps at least 40dp. If 40dp converts to 120 px, the 290 above stays 290, while
                // a spaceLeft of 50 would be raised to 120.
                var paddingTop = max(spaceLeft, Utils.convertDpToPixel(40f, applicationContext).toInt())
                // With subscriptions hidden, 95dp is taken off for the removed subscription block.
                // In the example above, 290 minus 285 gives 5 px of padding.
                if (ConfigAppManager.getInstance().isDisableSubscribe) {
                    paddingTop -= Utils.convertDpToPixel(95f, applicationContext).toInt()
                }
                val layoutParams = binding.viewPadding.layoutParams as LinearLayout.LayoutParams
                // Set only on a change: each set asks for another layout pass, which would run this
                // again without end.
                if (layoutParams.height != paddingTop) {
                    layoutParams.height = paddingTop
                    binding.viewPadding.layoutParams = layoutParams
                }
            }

        // The listener is never removed, so it lives as long as the content's view tree observer.
        val vto = binding.layoutContent.viewTreeObserver
        vto.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The resource is a format string with one argument and may contain HTML markup, so the price
     * is substituted first and the result is then parsed into styled text.
     */
    fun setPriceText(textView: TextView, res: Int, price: String) {
        val value = getString(res, price)
        // The flag overload of Html.fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(value)
        }
        textView.text = text
    }

    fun showPrices(productIdsWithProductDetails: MutableMap<String, ProductDetails>) {
        // Holds the map's lock while copying it, then loops over the copy, so writes from the
        // billing side cannot change the entries during the loop.
        synchronized(productIdsWithProductDetails) {
            for ((key, value) in productIdsWithProductDetails.toMutableMap()) {
                // The lifetime entry takes its price from the one-time purchase offer, not from
                // subscription phases.
                if (key == "onetime") {
                    setPriceText(
                        binding.textviewPriceLifetime,
                        R.string.price_lifetime_options,
                        value.oneTimePurchaseOfferDetails!!.formattedPrice
                    )
                } else if (key == "sub.monthly" || key == "sub.monthly1" || key == "sub.monthly2" || key == "sub.monthly3") {
                    if (key == monthlySubscriptionIdConfig) {
                        setPriceText(
                            binding.textviewPriceMonthly,
                            R.string.price_monthly_options,
                            value.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        )
                    }
                } else if (trialSubscriptionIdConfig == key) {
                    // Show the price of the first offer whose first phase is paid
                    if (value.subscriptionOfferDetails != null) {
                        for (i in 0 until value.subscriptionOfferDetails!!.size) {
                            // A first phase priced above zero micros is taken as the paid price,
                            // which skips offers that open with a free phase. For offers priced 0
                            // and then 19990000 micros, the second offer's formatted price is
                            // shown.
                            if (value.subscriptionOfferDetails!![i].pricingPhases.pricingPhaseList[0].priceAmountMicros > 0) {
                                setPriceText(
                                    binding.textviewPriceTrial,
                                    R.string.price_trial_options,
                                    value.subscriptionOfferDetails!![i].pricingPhases.pricingPhaseList[0].formattedPrice
                                )
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    fun hideCloseButtonAndSetupTimeShowIfNeed() {
        // Only a positive configured delay hides the button; zero or less leaves it visible.
        // INVISIBLE keeps its space in the layout, so nothing shifts when it reappears.
        if (ConfigAppManager.getInstance().secondsShowCloseButtonIAP > 0 && isFirstOpen) {
            binding.btnClose.visibility = View.INVISIBLE
            // The config value is in seconds and is multiplied by 1000 for the delay, so a value
            // of 5 shows the button again after 5000 ms.
            Handler(Looper.getMainLooper()).postDelayed({
                binding.btnClose.visibility = View.VISIBLE
            }, ConfigAppManager.getInstance().secondsShowCloseButtonIAP * 1000)
        }
    }

    fun launchBillingFlow(skuSelected: String) {
        // Looks up the selected id in the shared details map, and a null result means billing
        // never returned details for that id.
        val productDetails = billingClientLifecycle.productIdsWithProductDetails[skuSelected]
        if (productDetails != null) {
            billingClientLifecycle.launchBillingFlow(this, productDetails)
            AnalyticsUtils.logEvent("zz_launch_billing_called")
        } else {
            // A missing id, whether from a failed query or an id the store did not return, ends
            // with a toast asking to check the internet, and no billing sheet is opened.
            AnalyticsUtils.logEvent("zz_billing_skudetails_error")
            Toast.makeText(
                applicationContext,
                getString(R.string.please_check_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun close() {
            val intent = Intent()
            // Every exit through this method reports RESULT_OK, whether a purchase happened or the
            // user tapped close.
            setResult(RESULT_OK, intent)
            finish()
            // Called after finish, so the closing animation replaces the default one: this screen
            // slides down while the screen beneath stays in place.
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }
}
