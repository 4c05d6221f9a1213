// Stand-in for Play Billing's BillingResult (com.android.billingclient.api): a response code and message.
package com.android.billingclient.api;

public class BillingResult {
    final int responseCode;
    final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
