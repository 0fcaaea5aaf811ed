// Stand-in for Play Billing's SkuDetails API (the billing service is not rebuilt): the store is
// BillingClient's catalogue and owned purchases, and a billing flow answers unpaid unless a test
// sets the next purchase state.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** The store's products, sku → price; the start command and tests fill it. */
    public static final Map<String, String> catalogue = new LinkedHashMap<>();
    /** The user's purchases: none unless a test adds one. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    /** The state of the next billing flow's purchase; null answers USER_CANCELED. Only a test sets it. */
    public static Integer nextPurchaseState;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK, "");
    private static final BillingResult CANCELED_RESULT = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub; Play Billing uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the caller's thread, unlike Play Billing, which first connects to
        // the service.
        stateListener.onBillingSetupFinished(OK_RESULT);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, catalogue.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(OK_RESULT, details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK_RESULT, new ArrayList<>(ownedPurchases));
    }

    /**
     * Shows no purchase screen, unlike Play Billing, and calls the listener before returning.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Integer state = nextPurchaseState;
        nextPurchaseState = null;
        if (state == null) {
            listener.onPurchasesUpdated(CANCELED_RESULT, null);
            return CANCELED_RESULT;
        }
        Purchase purchase = new Purchase(params.getSkuDetails().getSku(), state);
        if (state == Purchase.PurchaseState.PURCHASED) {
            ownedPurchases.add(purchase);
        }
        listener.onPurchasesUpdated(OK_RESULT, Collections.singletonList(purchase));
        return OK_RESULT;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        // Answers OK even when no owned purchase has the token.
        responseListener.onAcknowledgePurchaseResponse(OK_RESULT);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            history.add(new PurchaseHistoryRecord(purchase.getSku()));
        }
        responseListener.onPurchaseHistoryResponse(OK_RESULT, history);
    }
}
