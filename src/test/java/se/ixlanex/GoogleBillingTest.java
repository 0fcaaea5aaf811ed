/*
 * Checks the bridge's billing operations against the catalogue and owned purchases kept in
 * BillingClient. The store holds gems at 1.99 and coins at 0.99 before each launch, and a purchase
 * answers by the state in BillingClient.nextPurchaseState, which each billing flow uses up once.
 */
package se.ixlanex;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;

public class GoogleBillingTest extends BridgeTestBase {
    /**
     * skuList is itself a JSON array written as a string; unknown is not in the catalogue and so
     * must not appear in the answer.
     */
    private static final String SKU_LIST = "{\"skuList\":\"[\\\"gems\\\",\\\"coins\\\",\\\"unknown\\\"]\"}";

    /**
     * Runs after the base class has cleared the catalogue, so these entries survive into the test.
     */
    @Before
    public void launchWithAStore() {
        BillingClient.catalogue.put("gems", "1.99");
        BillingClient.catalogue.put("coins", "0.99");
        launch();
    }

    @Test
    public void listedPurchaseDetailsGiveThePriceOfWhatIsNotOwned() throws Exception {
        // Owned coins are reported as purchased and carry no price.
        BillingClient.ownedPurchases.add(new Purchase("coins", Purchase.PurchaseState.PURCHASED));

        assertResult("list_purchase_details",
                "{\"gems\":{\"purchased\":false,\"price\":\"1.99\"},\"coins\":{\"purchased\":true}}",
                call("list_purchase_details", SKU_LIST));
    }

    @Test
    public void aPurchaseNeedsItsSkuListedFirst() throws Exception {
        // Without an earlier list_purchase_details nothing is cached, so the purchase fails with
        // code -1.
        assertError("purchase", "{\"responseCode\":-1,\"message\":\"No skudetails cached for sku gems\"}",
                call("purchase", "{\"sku\":\"gems\"}"));
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() throws Exception {
        call("list_purchase_details", SKU_LIST);

        // No purchase state was set, so the flow answers as cancelled by the user.
        assertResult("purchase", "{\"success\":false,\"userCancelled\":true}", call("purchase", "{\"sku\":\"gems\"}"));
    }

    @Test
    public void aPaidPurchaseIsAcknowledged() throws Exception {
        call("list_purchase_details", SKU_LIST);
        BillingClient.nextPurchaseState = Purchase.PurchaseState.PURCHASED;

        assertResult("purchase", "{\"success\":true,\"sku\":\"gems\",\"acknowledged\":true}",
                call("purchase", "{\"sku\":\"gems\"}"));
    }

    @Test
    public void aPendingPurchaseAnswersAnError() throws Exception {
        call("list_purchase_details", SKU_LIST);
        BillingClient.nextPurchaseState = Purchase.PurchaseState.PENDING;

        assertError("purchase", "{\"responseCode\":-1,\"message\":\"Purchase is pending\"}",
                call("purchase", "{\"sku\":\"gems\"}"));
    }
}
