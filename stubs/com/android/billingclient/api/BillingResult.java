// Stand-in for Play Billing's SkuDetails API (the billing service is not rebuilt): the store is
// BillingClient's catalogue and owned purchases, and a billing flow answers unpaid unless a test
// sets the next purchase state.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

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
