/*
 * Thin static wrappers over android.util.Log at error, warning, debug and info levels.
 */
package se.ixlanex;

import android.util.Log;

/**
 * Every message is logged under the tag "Ixlanex".
 */
public class IxlanexLog {
    public static void e(String logString, Exception exception) {
        Log.e("Ixlanex", logString, exception);
    }
    public static void e(String logString) {
        Log.e("Ixlanex", logString);
    }
    /**
     * Formats with the default locale; a single Exception argument resolves to the fixed-arity
     * overload above rather than this one.
     */
    public static void e(String logString, Object... args) {
        Log.e("Ixlanex", String.format(logString, args));
    }
    public static void w(String logString) {
        Log.w("Ixlanex", logString);
    }
    public static void d(String logString) {
        Log.d("Ixlanex", logString);
    }
    public static void d(String logString, Object... args) {
        Log.d("Ixlanex", String.format(logString, args));
    }
    public static void i(String logString) {
        Log.i("Ixlanex", logString);
    }
    public static void i(String logString, Object... args) {
        Log.i("Ixlanex", String.format(logString, args));
    }
}
