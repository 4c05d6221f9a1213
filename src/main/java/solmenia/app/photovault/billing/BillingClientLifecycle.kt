/*
 * Wraps the Play Billing client as an app-wide, lifecycle-aware singleton. It connects, loads
 * product details for one in-app product and several subscriptions, checks existing purchases and
 * publishes premium status through LiveData. Control starts in onCreate/create, which builds a
 * client and connects; the setup callback then fills productIdsWithProductDetails and runs
 * queryPurchasesAsync. Restored and newly bought purchases both go through processPurchases, which
 * keeps signature-checked PURCHASED entries, writes the premium flag to IAPHelper, posts
 * purchaseUpdateEvent and acknowledges them. Lost connections are retried on a growing timer, and
 * most work runs on new IO coroutines.
 */
package solmenia.app.photovault.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import solmenia.app.photovault.helper.IAPHelper
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One object serves as lifecycle observer, purchase listener and connection listener, so every
 * Play callback for the client built in create() comes back here.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener {

    companion object {
        private val INAPP_IDS = listOf("onetime")
        /**
         * Public list of subscription ids queried after setup; launchBillingFlow matches the same
         * literal ids for analytics, so an id added here also needs adding there to be logged.
         */
        val SUBS_IDS = listOf(
            "sub.monthly",
            "sub.monthly1",
            "sub.monthly2",
            "sub.monthly3",
            "sub.yearly.trial",
            "sub.yearly.trial1",
            "sub.yearly.trial2",
            "sub.yearly.trial3"
        )

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        fun getInstance(app: Application): BillingClientLifecycle =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(app).also { INSTANCE = it }
            }
    }

    /**
     * Set only by create(); any method that touches it before create() runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    private var billingErrorConnect = false
    /**
     * Minutes added to the 5-minute base reconnect delay; it grows by 5 per retry and nothing in
     * this class resets it.
     */
    private var countTryConnect = 0L

    /**
     * Starts from the premium flag cached in IAPHelper, so observers see a value before any
     * purchase query has finished.
     */
    val purchaseUpdateEvent = MutableLiveData(
        IAPHelper.getInstance().hasUpgradedPremium()
    )
    /**
     * Becomes true once any product details query returns results; nothing here sets it back to
     * false.
     */
    val productDetailsUpdateEvent = MutableLiveData(false)
    /**
     * Product details keyed by product id, merged from the INAPP and SUBS query callbacks; writes
     * lock on the map itself, so readers wanting a consistent view need the same lock.
     */
    val productIdsWithProductDetails =
        mutableMapOf<String, ProductDetails>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.e("BillingLifecycle", "ON_CREATE")
        create()
    }

    /**
     * Builds a fresh client each time, which lets onCreate start over after onDestroy has ended
     * the previous connection; the error flag is cleared first so a stale failure is not reported.
     */
    fun create() {
        billingErrorConnect = false
        billingClient = BillingClient.newBuilder(app.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Connecting is started off the calling thread; the outcome arrives later in
        // onBillingSetupFinished, not as a return value here.
        CoroutineScope(Job() + Dispatchers.IO).launch { connectToPlayBillingService() }
    }

    /**
     * Returns true only when a new connection attempt was started. It returns false when the
     * client is already ready or startConnection threw.
     */
    fun connectToPlayBillingService(): Boolean {
        Logger.e("BillingLifecycle", "connectToPlayBillingService")
        try {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
                return true
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger.e("BillingLifecycle", "ON_DESTROY")
        // Ends the connection only when one is ready, so a client whose setup never finished is
        // left as is.
        if (billingClient.isReady) {
            Logger.d(
                "BillingLifecycle",
                "BillingClient can only be used once -- closing connection"
            )
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.e(
            "BillingLifecycle",
            "onBillingSetupFinished: $responseCode $debugMessage"
        )
        // The three calls inside do not wait on each other's results: both product queries return
        // at once, and their callbacks may finish in any order relative to the purchase query.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            CoroutineScope(Job() + Dispatchers.IO).launch {
                queryProductDetailAsync(
                    BillingClient.ProductType.INAPP, INAPP_IDS
                )
                queryProductDetailAsync(
                    BillingClient.ProductType.SUBS, SUBS_IDS
                )
                queryPurchasesAsync()
            }
        } else {
            // Kept until the next create() and exposed through billingIsErrorConnect for callers
            // deciding whether billing is usable.
            billingErrorConnect = true
        }
    }

    fun billingIsErrorConnect(): Boolean {
        return billingErrorConnect
    }

    override fun onBillingServiceDisconnected() {
        Logger.e("BillingLifecycle", "onBillingServiceDisconnected")
        // Reconnect after a delay in minutes that grows with each attempt
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    connectToPlayBillingService()
                    // Counted after each retry, so delays run 5, 10, 15 minutes and so on: with
                    // countTryConnect at 0 the delay is (5 + 0) * 60 * 1000 = 300000 ms, then
                    // 600000 ms once it reaches 5.
                    countTryConnect += 5
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }, (5 + countTryConnect) * 60 * 1000)
    }

    /**
     * Builds one request covering every id in products, all with the same type; an empty list
     * still sends a request with no products.
     */
    fun queryProductDetailAsync(
        @BillingClient.ProductType type: String,
        products: List<String>
    ) {
        val params = QueryProductDetailsParams.newBuilder()
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (product in products) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(type)
                    .build()
            )
        }
        params.setProductList(productList)
        Logger.e("BillingLifecycle", "queryProductDetailsAsync for $type")
        billingClient.queryProductDetailsAsync(
            params.build()
        ) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An OK result with no details is logged to analytics as a price load failure and
                // leaves the map and productDetailsUpdateEvent unchanged.
                if (productDetailsList.isNotEmpty()) {
                    synchronized(productIdsWithProductDetails) {
                        for (productDetails in productDetailsList) {
                            // A later result for the same product id overwrites the earlier entry.
                            productIdsWithProductDetails[productDetails.productId] = productDetails
                        }
                        // postValue is used because this callback may not run on the main thread.
                        productDetailsUpdateEvent.postValue(true)
                    }
                } else {
                    AnalyticsUtils.logEvent("zz_load_price_failed")
                }
            } else {
                Logger.e("BillingLifecycle", billingResult.debugMessage)
            }
        }
    }

    /**
     * Acknowledges each purchase in the list that is not yet acknowledged, subscriptions included.
     * Failures are only logged, so a failed acknowledgement is retried only when a later query
     * sends the purchase here again.
     */
    fun acknowledgeNonConsumablePurchasesAsync(
        nonConsumables: List<Purchase>
    ) {
        for (purchase in nonConsumables) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                billingClient.acknowledgePurchase(params.build()) { billingResult ->
                    val responseCode = billingResult.responseCode
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        Logger.e(
                            "BillingLifecycle",
                            "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.debugMessage
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the suspending queryPurchasesAsync extension, so the INAPP and SUBS queries run one
     * after the other inside the coroutine before processPurchases sees the combined set.
     * showToast is passed through so a restore action can report its outcome.
     */
    fun queryPurchasesAsync(showToast: Boolean = false) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Logger.e("BillingLifecycle", "queryPurchasesAsync called")
            // A set, so a purchase returned by both queries is processed once.
            val purchasesSet = HashSet<Purchase>()
            var productType = BillingClient.ProductType.INAPP
            var params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
            var purchasesResult = billingClient.queryPurchasesAsync(params.build())
            Logger.e(
                "BillingLifecycle", "queryPurchasesAsync INAPP results: ${purchasesResult.purchasesList.size}"
            )
                purchasesSet.addAll(purchasesResult.purchasesList)
            // If subscriptions are unsupported or the service is disconnected, only INAPP
            // purchases reach processPurchases.
            if (isSubscriptionSupported()) {
                productType = BillingClient.ProductType.SUBS
                params = QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                purchasesResult = billingClient.queryPurchasesAsync(params.build())
                purchasesSet.addAll(purchasesResult.purchasesList)
                Logger.e(
                    "BillingLifecycle",
                    "queryPurchasesAsync SUBS products: ${purchasesResult.purchasesList.size}"
                )
            }
            processPurchases(purchasesSet, showToast)
        }
    }

    fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(
            BillingClient.FeatureType.SUBSCRIPTIONS
        )
        var succeeded = false
        when (billingResult.responseCode) {
            // Starts a reconnect but still returns false for this call.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            BillingClient.BillingResponseCode.OK -> {
                succeeded = true
            }
            else -> {
                Logger.e(
                    "BillingLifecycle",
                    "isSubscriptionSupported() error: ${billingResult.debugMessage}"
                )
            }
        }
        return succeeded
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.d("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the purchases in this update are processed, without the earlier owned ones.
                // A batch holding only pending purchases therefore clears the premium flag.
                purchases?.let { processPurchases(it.toSet()) }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.e(
                    "BillingLifecycle",
                    "onPurchasesUpdated: User canceled the purchase"
                )
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.e(
                    "BillingLifecycle",
                    "onPurchasesUpdated: The user already owns this item"
                )
                // Re-reads all owned purchases so premium status is restored from Play's records.
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Logger.e(
                    "BillingLifecycle",
                    "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys."
                )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            else -> {}
        }
    }

     /**
      * Premium is true exactly when at least one purchase is PURCHASED and passes the signature
      * check. PENDING and UNSPECIFIED_STATE entries never count, and an empty input sets premium
      * to false.
      */
     fun processPurchases(
        purchasesResult: Set<Purchase>,
        showToast: Boolean = false
    ) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Logger.e("BillingLifecycle", "processPurchases called")
            val validPurchases = ArrayList<Purchase>()
            Logger.e("BillingLifecycle", "processPurchases newBatch content $purchasesResult")
            for (purchase in purchasesResult) {
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        if (isSignatureValid(purchase)) {
                            validPurchases += purchase
                        }
                    }
                    Purchase.PurchaseState.PENDING -> {
                        Logger.e(
                            "BillingLifecycle", "Received a pending purchase of product: ${purchase.products}"
                        )
                    }
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                    }
                }
            }
            // The cached flag and the LiveData are both updated so the stored state and observers
            // agree.
            if (validPurchases.size == 0) {
                IAPHelper.getInstance().setUpgradedPremium(false)
                purchaseUpdateEvent.postValue(false)
                if (showToast) {
                    // Toasts must be shown on the main thread, while this block runs on an IO
                    // coroutine.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            app.applicationContext,
                            "No previous purchases were found.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                IAPHelper.getInstance().setUpgradedPremium(true)
                purchaseUpdateEvent.postValue(true)
                // Only purchases that passed the state and signature checks are acknowledged.
                acknowledgeNonConsumablePurchasesAsync(validPurchases)
                if (showToast) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            app.applicationContext, "All purchases have been restored.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Passes the stored public key, the purchase's original JSON and its signature to
     * Security.verifyPurchase; any exception counts as an invalid signature.
     */
    fun isSignatureValid(
        purchase: Purchase
    ): Boolean {
        return try {
            Security.verifyPurchase(
                Security.BASE_64_ENCODED_PUBLIC_KEY,
                purchase.originalJson, purchase.signature
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    fun launchBillingFlow(
        activity: Activity, productDetails: ProductDetails
    ) {
        // Subscriptions need an offer token, and the first offer listed is used. With no offer
        // details the method returns without launching the flow or logging anything.
        val productDetailsParamsList = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            val offerToken =
                productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: return
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        } else {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
        }
        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                .build()
        val billingResult =
            billingClient.launchBillingFlow(activity, billingFlowParams)
        // OK only means the purchase screen was launched; the purchase result arrives later in
        // onPurchasesUpdated. Product ids not listed below log nothing on success.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            when (productDetails.productId) {
                "sub.monthly", "sub.monthly1", "sub.monthly2", "sub.monthly3" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_monthly")
                }
                "sub.yearly.trial", "sub.yearly.trial1", "sub.yearly.trial2", "sub.yearly.trial3" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_yearly_trial")
                }
                "onetime" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_onetime")
                }
            }
        } else {
            AnalyticsUtils.logEvent("zz_launch_billing_failed")
        }
    }
}
