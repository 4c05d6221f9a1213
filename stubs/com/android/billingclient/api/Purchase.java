// Stand-in for Play Billing's Purchase (com.android.billingclient.api); tests build them with the
// constructor and hand them to BillingClient.addTestPurchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final List<String> products;
    final int purchaseState;
    final String purchaseToken;
    final String originalJson;
    final String signature;
    /**
     * Set by this stub's acknowledgePurchase; the real class reads it from the purchase JSON,
     * which here need not match any field.
     */
    volatile boolean acknowledged = false;

    public Purchase(List<String> products, int purchaseState, String purchaseToken, String originalJson, String signature) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
