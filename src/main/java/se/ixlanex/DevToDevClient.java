package se.ixlanex;

import org.json.JSONObject;

public class DevToDevClient {

    private final static String CURRENCY = "Mushi";
    private final static String EVENT_TYPE = "event_type";

    public static void reportEvent(JSONObject args) {
    }
}
