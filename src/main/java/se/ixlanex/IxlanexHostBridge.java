/*
 * Dispatches engine requests by function id and sends results back through the native AKUCallback.
 * call parses the argument JSON and either replies at once (ping, ping_error, devtodev_event) or
 * hands the function id to a helper that replies later under that id; the ad operations get no id
 * here. callback and callbackError each pass exactly one non-null JSON string.
 */
package se.ixlanex;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxlanexHostBridge {
	public static final String PING = "ping";
	public static final String PING_ERROR = "ping_error";
	public static final String SHOW_INTERSTITIAL_AD = "show_interstitial_ad";
	public static final String RETRY_LOAD_INTERSTITIAL_AD = "retry_load_interstitial_ad";
	public static final String SHOW_REWARDED_AD = "show_rewarded_ad";
	public static final String REWARDED_AD_LOAD_STATUS = "rewarded_ad_load_status";
	public static final String LIST_PURCHASE_DETAILS = "list_purchase_details";
	public static final String PURCHASE = "purchase";
	public static final String DEVTODEV_EVENT = "devtodev_event";

	/**
	 * Implemented in native code; exactly one of errorJson and resultJson is null.
	 */
	private static native void AKUCallback(String functionId, String errorJson, String resultJson);

	public static void callbackError(String functionId, JSONObject errorJson) {
		try {
			// The indented form toString(4) is only for the log, while the engine receives compact
			// JSON.
			IxlanexLog.d(String.format(Locale.US, "IxlanexHostBridge: Calling AKUCallback with %s, %s, null", functionId, errorJson.toString(4)));
			AKUCallback(functionId, errorJson.toString(), null);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static void callback(String functionId, JSONObject resultJson) {
		try {
			IxlanexLog.d(String.format(Locale.US, "IxlanexHostBridge: Calling AKUCallback with %s, null, %s", functionId, resultJson.toString(4)));
			AKUCallback(functionId, null, resultJson.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null argsJson gives an empty object, so any operation that reads a key then throws
	 * JSONException to the caller.
	 */
	public static void call(String functionId, String argsJson) throws JSONException {
		JSONObject args = new JSONObject();
		if (argsJson != null) {
			args = new JSONObject(argsJson);
		}

		IxlanexLog.d(String.format(Locale.US, "IxlanexHostBridge: Called operation %s with %s", functionId, args.toString(4)));

		if (functionId.equals(PING)) {
			// Payload "hi" replies with result "pong: hi".
			callback(PING, new JSONObject().put("result", "pong: " + args.getString("payload")));
		} else if (functionId.equals(PING_ERROR)) {
			// Payload "hi" gives message "ponghi", sent through the error path.
			callbackError(PING_ERROR, new JSONObject().put("message", "pong" + args.getString("payload")));
		} else if (functionId.equals(SHOW_INTERSTITIAL_AD)) {
			AdManager.showInterstitialAd();
		} else if (functionId.equals(RETRY_LOAD_INTERSTITIAL_AD)) {
			AdManager.retryLoadInterstitialAd();
		} else if (functionId.equals(SHOW_REWARDED_AD)) {
			AdManager.showRewardedAd();
		} else if (functionId.equals(REWARDED_AD_LOAD_STATUS)) {
			AdManager.getRewardedAdLoadStatus();
		} else if (functionId.equals(LIST_PURCHASE_DETAILS)) {
			// The string is passed on unparsed, and billing replies later under this id.
			GoogleBilling.instance.listPurchaseDetails(args.getString("skuList"));
		} else if (functionId.equals(PURCHASE)) {
			GoogleBilling.instance.purchaseProduct(args.getString("sku"));
		} else if (functionId.equals(DEVTODEV_EVENT)) {
			// The reply is sent only after the report returns, so a missing field throws instead
			// of reporting "event sent".
			DevToDevClient.reportEvent(args);
			callback(DEVTODEV_EVENT, new JSONObject().put("result", "event sent"));
		} else if (functionId.equals("show_review_prompt")) {
			ReviewPrompt.show("show_review_prompt");
		} else if (functionId.equals("get_platform_user")) {
			PlayGamesManager.getPlatformUser("get_platform_user");
		} else if (functionId.equals("vibrate")) {
			JSONArray timesJson = args.getJSONArray("times");
			long[] times = new long[timesJson.length()];
			// Each entry must be numeric, otherwise getLong throws and nothing vibrates.
			for (int j = 0; j < times.length; j++) {
				times[j] = timesJson.getLong(j);
			}
			IxlanexActivity.vibrate(times);
		} else {
			// Unknown ids are only logged, and the engine gets no reply for them.
			IxlanexLog.e(String.format("IxlanexHostBridge: No such operation: %s", functionId));
		}
	}
}
