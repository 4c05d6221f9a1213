// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), which no
// registry here serves. It connects at once and answers unpaid: it knows only the products and
// purchases that a test adds itself through the hooks addTestProduct / addTestPurchase (cleared by
// resetTestData). launchBillingFlow reports ITEM_UNAVAILABLE for any other product, and nothing is
// ever granted on its own.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    static final List<ProductDetails> testProducts = new CopyOnWriteArrayList<>();
    /** Test purchases, each with its product type. */
    static final Map<Purchase, String> testPurchases = new ConcurrentHashMap<>();

    public static void addTestProduct(ProductDetails productDetails) {
        testProducts.add(productDetails);
    }

    public static void addTestPurchase(String productType, Purchase purchase) {
        testPurchases.put(purchase, productType);
    }

    public static void resetTestData() {
        testProducts.clear();
        testPurchases.clear();
    }

    static List<Purchase> testPurchasesOfType(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : testPurchases.entrySet()) {
            if (entry.getValue().equals(productType)) {
                purchases.add(entry.getKey());
            }
        }
        return purchases;
    }

    static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "Billing stand-in: response " + responseCode);
    }

    final PurchasesUpdatedListener listener;
    volatile boolean ready = false;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; nothing here binds to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls back at once on the caller's thread, always with OK, and never calls
     * onBillingServiceDisconnected. The real client answers asynchronously once bound to the
     * service, and can report failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Any feature name counts as supported while connected; the real client can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * Answers synchronously before returning, unlike the real asynchronous query.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (ProductDetails details : testProducts) {
                    if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        responseListener.onProductDetailsResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int responseCode = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        for (Purchase purchase : testPurchases.keySet()) {
            if (ready && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                responseCode = BillingResponseCode.OK;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(responseCode));
    }

    /**
     * No purchase sheet: a product a test added ends the flow at once with that test's purchases
     * of it, or as cancelled when it has none.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // Only the first product entry is looked at, and its offer token is ignored.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (!testProducts.contains(details)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : testPurchases.keySet()) {
            if (purchase.getProducts().contains(details.getProductId())) {
                bought.add(purchase);
            }
        }
        listener.onPurchasesUpdated(result(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK),
                bought.isEmpty() ? null : bought);
        return result(BillingResponseCode.OK);
    }
}
