// Stand-in for Play Billing's SkuDetails API (the billing service is not rebuilt): the store is
// BillingClient's catalogue and owned purchases, and a billing flow answers unpaid unless a test
// sets the next purchase state.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    /**
     * Takes SKU and price directly; Play Billing's parses JSON.
     */
    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
