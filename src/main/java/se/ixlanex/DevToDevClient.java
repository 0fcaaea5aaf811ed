/*
 * Forwards an engine analytics event to DevToDev: "in_app_purchase" becomes a purchase in the
 * fixed CURRENCY, and any other event_type becomes a custom event named by that type.
 */
package se.ixlanex;

import com.devtodev.core.DevToDev;

import org.json.JSONException;
import org.json.JSONObject;

public class DevToDevClient {

    private final static String CURRENCY = "Mushi";
    private final static String EVENT_TYPE = "event_type";

    public static void reportEvent(JSONObject args) throws JSONException {
        String eventType = args.getString(EVENT_TYPE);
        if (eventType.equals("in_app_purchase")) {
            // Each purchase field is required; a missing or non-numeric value throws JSONException
            // before anything is reported.
            DevToDev.inAppPurchase(args.getString("purchaseId"), args.getString("purchaseType"),
                    args.getInt("purchaseAmount"), args.getInt("purchasePrice"), CURRENCY);
        } else {
            DevToDev.customEvent(eventType);
        }
    }
}
