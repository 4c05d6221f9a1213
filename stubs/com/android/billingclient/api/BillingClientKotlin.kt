// Stand-in for Play Billing's Kotlin extension queryPurchasesAsync (billing-ktx): answers with the
// purchases of the asked type that a test added through BillingClient.addTestPurchase.
package com.android.billingclient.api

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

/**
 * Returns without suspending, while the library's call waits on the Play service.
 */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    if (isReady) {
        PurchasesResult(BillingClient.result(BillingClient.BillingResponseCode.OK), BillingClient.testPurchasesOfType(params.productType))
    } else {
        PurchasesResult(BillingClient.result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
    }
