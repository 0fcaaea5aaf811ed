/*
 * Keeps, in a static flag, whether the app's package name ends in ".beta"; isBeta answers false
 * until setupFromActivity has run once.
 */
package se.ixlanex;

import android.app.Activity;

/**
 * Build details read once from the activity. A beta build is one whose application id ends in
 * ".beta".
 */
public class IxlanexInfo {
    private static boolean beta;

    public static void setupFromActivity(Activity activity) {
        beta = activity.getPackageName().endsWith(".beta");
    }

    public static boolean isBeta() {
        return beta;
    }
}
