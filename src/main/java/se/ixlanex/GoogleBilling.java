/*
 * Wraps the Play Billing client for in-app products and reports every outcome to the script side
 * through IxlanexHostBridge. One instance, made by createInstance and kept in the static field, is
 * the client's purchase listener. listPurchaseDetails connects, queries product details, caches
 * them by SKU, queries owned purchases and sends a per-SKU map of purchased state and price.
 * purchaseProduct relies on that cache, so listPurchaseDetails must have returned the SKU first;
 * the flow's result arrives in onPurchasesUpdated, which acknowledges new purchases before
 * reporting success. Each operation opens a connection first through connectBilling.
 */
package se.ixlanex;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling implements PurchasesUpdatedListener {
  private Activity _activity;
  private BillingClient _billingClient;
  public static GoogleBilling instance;
  
  /**
   * Filled only by listPurchaseDetails; a repeated SKU overwrites its older entry, and nothing
   * ever removes entries.
   */
  private Map<String, SkuDetails> skuDetailsCache = new HashMap<>();

  public GoogleBilling(Activity activity) {
    _activity = activity;
    // Registering this object as listener routes every billing flow result to onPurchasesUpdated.
    _billingClient = BillingClient.newBuilder(_activity).enablePendingPurchases().setListener(this).build();
  }

  public static void createInstance(IxlanexActivity activity) {
    instance = new GoogleBilling(activity);
  }

  private static GoogleBilling instance() {
    return instance;
  }

  public void listPurchaseDetails(String skuListJson) {
    // Parsing happens before connecting, so malformed JSON throws on the caller's thread and no
    // query starts.
    List<String> skuList = new StringArrayFromJson(skuListJson).toStringArray();
    connectBilling(() -> {
      querySkuDetails(BillingClient.SkuType.INAPP, skuList, (List<SkuDetails> skuDetails) -> {
        for (SkuDetails detail : skuDetails) {
          skuDetailsCache.put(detail.getSku(), detail);
        }
        // Purchases are fetched only after SKU details succeed, and the reply pairs both lists, so
        // a failure in either step yields an error callback and no details callback.
        queryPurchases(BillingClient.SkuType.INAPP, (List<Purchase> purchases) -> {
          IxlanexHostBridge.callback(IxlanexHostBridge.LIST_PURCHASE_DETAILS,
                  new PurchaseDetailsList(skuDetails, purchases).toJsonObject());
        });
      });
    });
  }

  public void purchaseProduct(String sku) {
    connectBilling(() -> {
      // A SKU missing from the cache is reported as an error with responseCode -1 and no billing
      // flow is launched.
      if (!skuDetailsCache.containsKey(sku)) {
        IxlanexHostBridge.callbackError(IxlanexHostBridge.PURCHASE,
                toError(-1, String.format(Locale.US, "No skudetails cached for sku %s", sku)));
      } else {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetailsCache.get(sku))
            .build();
        // The flow runs asynchronously; its outcome arrives through onPurchasesUpdated, not from
        // this call.
        _billingClient.launchBillingFlow(_activity, billingFlowParams);
      }
    });
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult,
                                 List<Purchase> purchases) {
    switch (billingResult.getResponseCode()) {
      case BillingClient.BillingResponseCode.OK:
        // Only the first purchase of the list is passed on; any further entries are not reported.
        handlePurchase(purchases.get(0));
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        // Sends {"success":false,"userCancelled":true}; an already owned item instead counts as
        // success with alreadyOwned true.
        IxlanexHostBridge.callback(IxlanexHostBridge.PURCHASE, toResult("success", false, "userCancelled", true));
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        IxlanexHostBridge.callback(IxlanexHostBridge.PURCHASE, toResult("success", true, "alreadyOwned", true));
        break;
      default:
        // Every other response code becomes an error object carrying the code and the billing
        // debug message.
        IxlanexHostBridge.callbackError(IxlanexHostBridge.PURCHASE, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
    }
  }

  public void handlePurchase(Purchase purchase) {
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      // A purchased but unacknowledged item is acknowledged first, and success is reported only
      // once the acknowledgement returns OK.
      if (!purchase.isAcknowledged()) {
        acknowledgePurchase(purchase);
      } else {
        IxlanexHostBridge.callback(IxlanexHostBridge.PURCHASE, toResult("success", true, "sku", String.format("%s", purchase.getSku()), "acknowledged", true));
      }
    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
      // Pending purchases are reported as errors with responseCode -1, so the caller does not
      // treat them as owned.
      IxlanexHostBridge.callbackError(IxlanexHostBridge.PURCHASE, toError(-1, String.format(Locale.US, "Purchase is pending")));
    } else { // Purchase.PurchaseState.UNSPECIFIED_STATE:
      IxlanexHostBridge.callbackError(IxlanexHostBridge.PURCHASE, toError(-1, String.format(Locale.US, "Purchase not purchased or pending")));
    }
  }

  public void acknowledgePurchase(Purchase purchase) {
    AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
    // The acknowledgement result comes back asynchronously; success sends
    // {"success":true,"sku":...,"acknowledged":true}, the same shape as an already acknowledged
    // purchase.
    _billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
      @Override
      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          IxlanexHostBridge.callback(IxlanexHostBridge.PURCHASE, toResult("success", true, "sku", String.format("%s", purchase.getSku()), "acknowledged", true));
        } else {
          IxlanexHostBridge.callbackError(IxlanexHostBridge.PURCHASE, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
      }
    });
  }

  public void connectBilling(Runnable callback) {
    // Setup failures are reported under LIST_PURCHASE_DETAILS whichever operation asked for the
    // connection, and the callback is not run.
    _billingClient.startConnection((new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
          callback.run();
        } else {
          IxlanexHostBridge.callbackError(IxlanexHostBridge.LIST_PURCHASE_DETAILS, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
      }
      @Override
      public void onBillingServiceDisconnected() {
      }
    }));
  }

  public void querySkuDetails(String skuType, List<String> skuList, OneParamRunnable<List<SkuDetails>> callback) {
    SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build();

    _billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
      @Override
      public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
          callback.run(skuDetailsList);
        } else {
          IxlanexHostBridge.callbackError(IxlanexHostBridge.LIST_PURCHASE_DETAILS, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
      }});
  }

  public void queryPurchases(String skuType, OneParamRunnable<List<Purchase>> callback) {
    // Unlike the other queries this is synchronous, so the callback runs before the method
    // returns, on the calling thread.
    Purchase.PurchasesResult purchasesResult = _billingClient.queryPurchases(skuType);
    BillingResult billingResult = purchasesResult.getBillingResult();
    List<Purchase> purchases = purchasesResult.getPurchasesList();
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      callback.run(purchases);
    } else {
      IxlanexHostBridge.callbackError(IxlanexHostBridge.LIST_PURCHASE_DETAILS, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
    }
  }

  public void queryPurchaseHistory(String skuType, OneParamRunnable<List<PurchaseHistoryRecord>> callback) {
    // Errors go out under LIST_PURCHASE_DETAILS; on success the history list goes to the callback.
    _billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
      @Override
      public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          callback.run(purchaseHistoryRecordList);
        } else {
          IxlanexHostBridge.callbackError(IxlanexHostBridge.LIST_PURCHASE_DETAILS, toError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
      }
    });
  }
  /**
   * For example toError(-1, "Purchase is pending") gives {"responseCode":-1,"message":"Purchase is
   * pending"}.
   */
  public JSONObject toError(int responseCode, String message) {
    try {
      return new JSONObject().put("responseCode", responseCode).put("message", message);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Arguments are alternating key and value pairs, so the count must be even; an odd count reads
   * past the end and throws ArrayIndexOutOfBoundsException. toResult("success", true,
   * "alreadyOwned", true) gives {"success":true,"alreadyOwned":true}.
   */
  public JSONObject toResult(Object... keysAndValues) {
    try {
      JSONObject result = new JSONObject();
      for (int i = 0; i < keysAndValues.length; i += 2) {
        String key = keysAndValues[i].toString();
        Object value = keysAndValues[i + 1];
        result.put(key, value);
      }
      return result;
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public static class PurchaseDetailsList {
    private List<SkuDetails> _skuDetailsList;
    private List<Purchase> _purchaseRecordList;

    public PurchaseDetailsList(List<SkuDetails> skuDetailsList, List<Purchase> purchaseRecordList) {
      _skuDetailsList = skuDetailsList;
      _purchaseRecordList = purchaseRecordList;
    }

    public JSONObject toJsonObject() {
      try {
        JSONObject json = new JSONObject();
        // Output is keyed by SKU; an owned item gives {"purchased":true}, an unowned one adds the
        // store's price string, as in {"purchased":false,"price":...}.
        for (SkuDetails skuDetails : _skuDetailsList) {
          JSONObject detailsJson = new JSONObject();
          if (_skuInPurchaseHistory(skuDetails)) {
            detailsJson.put("purchased", true);
          } else {
            detailsJson.put("purchased", false);
            detailsJson.put("price", skuDetails.getPrice());
          }
          json.put(skuDetails.getSku(), detailsJson);
        }
        return json;
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }

    private boolean _skuInPurchaseHistory(SkuDetails skuDetails) {
      // A linear scan matching purchase SKU to detail SKU by string equality; an empty purchase
      // list marks every SKU as not purchased.
      for (Purchase purchaseRecord : _purchaseRecordList) {
        if (purchaseRecord.getSku().equals(skuDetails.getSku())) {
          return true;
        }
      }
      return false;
    }
  }

  public static class StringArrayFromJson {
    private String _skuListJson;

    public StringArrayFromJson(String skuListJson) {
      _skuListJson = skuListJson;
    }

    public List<String> toStringArray() {
      try {
        List<String> result = new ArrayList<String>();
        // A malformed array or a non-string element throws RuntimeException, and an empty array
        // gives an empty list.
        JSONArray array = new JSONArray(_skuListJson);
        for (int i = 0; i < array.length(); i++) {
          result.add(array.getString(i));
        }
        return result;
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Callback type for the asynchronous queries, which hand their single result list to the next
   * step.
   */
  interface OneParamRunnable<T> {
    void run(T param);
  }
}
