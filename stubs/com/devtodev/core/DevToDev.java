// Stand-in for the DevToDev analytics SDK (not served): it records what it receives instead of
// sending it to the analytics service.
package com.devtodev.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DevToDev {
    public static String appId;
    public static String secret;
    /** Each event received, as its method name and arguments. */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String appId, String secret) {
        Log.i("DevToDev", "init " + appId);
        DevToDev.appId = appId;
        DevToDev.secret = secret;
    }

    public static void inAppPurchase(String purchaseId, String purchaseType, int purchaseAmount,
            int purchasePrice, String purchaseCurrency) {
        record("inAppPurchase " + purchaseId + " " + purchaseType + " " + purchaseAmount + " "
                + purchasePrice + " " + purchaseCurrency);
    }

    public static void customEvent(String eventName) {
        record("customEvent " + eventName);
    }

    private static void record(String event) {
        Log.i("DevToDev", event);
        events.add(event);
    }
}
