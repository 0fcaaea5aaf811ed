/*
 * A two-way message channel between Java and the native script engine. Inbound, call parses the
 * data string as JSON, matches the message name against the constants and dispatches to AdManager,
 * GoogleBilling or the activity. Outbound, callback and callbackError pass a message name plus a
 * JSON string to the native AKUCallback, holding Moai.sAkuLock so that ad, billing and UI threads
 * never enter the native side at the same time. init must store the activity before a LUA_ERROR
 * message can arrive.
 */
package se.ixlanex;

import com.mirolia.moai.Moai;
import com.mirolia.moai.MoaiLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidHostBridge {
    private static MoaiActivity activity;

    public static final String REWARDED_AD_LOAD_STATUS = "rewarded_ad_load_status";
    public static final String WATCH_REWARDED_AD = "watch_rewarded_ad";
    public static final String CACHE_VIDEO_AD = "cache_video_ad";
    public static final String SHOW_AD = "show_ad";
    public static final String PING = "ping";
    public static final String PING_ERROR = "ping_error";
    public static final String LIST_PURCHASE_DETAILS = "list_purchase_details";
    public static final String PURCHASE = "purchase";

    public static void init(MoaiActivity _activity) {
        activity = _activity;
    }

    /**
     * Errors travel in the second native argument with the result null; callback does the reverse,
     * so the native side can tell the two apart by which argument is non-null.
     */
    public static void callbackError(String message, JSONObject errorPayload) {
        try {
            synchronized (Moai.sAkuLock) {
                // toString(4) pretty-prints with an indent of four only for the log line; the
                // native side receives the compact toString() form.
                MoaiLog.d(String.format(Locale.US, "AndroidHostBridge: Calling AKUCallback with %s, %s, null", message, errorPayload.toString(4)));
                AKUCallback(message, errorPayload.toString(), null);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void callback(String message, JSONObject payload) {
        try {
            synchronized (Moai.sAkuLock) {
                MoaiLog.d(String.format(Locale.US, "AndroidHostBridge: Calling AKUCallback with %s, null, %s", message, payload.toString(4)));
                AKUCallback(message, null, payload.toString());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unused")
    public static void call(String message, String data) throws JSONException {
        // A null data string becomes an empty object; a missing key later makes getString throw
        // JSONException, which propagates to the native caller because call declares it.
        JSONObject params = (data != null) ? new JSONObject(data) : new JSONObject();
        MoaiLog.d(String.format(Locale.US, "AndroidHostBridge: Called operation %s with %s", message, params.toString(4)));

        if (message.equals(PING)) {
            // With payload "hi" the reply is {"result":"pong: hi"}; the error variant below joins
            // without a separator, giving the message "ponghi".
            AndroidHostBridge.callback(PING, new JSONObject().put("result", "pong: " + params.getString("payload")));
        } else if (message.equals(PING_ERROR)) {
            AndroidHostBridge.callbackError(PING_ERROR, new JSONObject().put("message", "pong" + params.getString("payload")));
        } else if (message.equals(SHOW_AD)) {
            AdManager.showAd();
        } else if (message.equals(WATCH_REWARDED_AD)) {
            AdManager.showRewardedAd();
        } else if (message.equals(REWARDED_AD_LOAD_STATUS)) {
            AdManager.getRewardedAdLoadStatus();
        } else if (message.equals(CACHE_VIDEO_AD)) {
            AdManager.cacheVideoAd();
        } else if (message.equals(LIST_PURCHASE_DETAILS)) {
            // skuList is itself a JSON array string, for example ["gold","gems"], and is parsed
            // inside GoogleBilling.
            GoogleBilling.instance.listPurchaseDetails(params.getString("skuList"));
        } else if (message.equals(PURCHASE)) {
            GoogleBilling.instance.purchaseProduct(params.getString("sku"));
        }else if (message.equals("LUA_ERROR")) {
            activity.onLuaError();
        } else {
            // Unknown names are only logged; no callback goes back, so a caller waiting for a
            // reply gets none.
            MoaiLog.e(String.format("AndroidHostBridge: No such operation: %s", message));
        }
    }

    private static native void AKUCallback(String message, String error, String result);
}
