/*
 * Wraps HockeyApp setup for one activity: init loads SDK constants from the activity, and onResume
 * registers crash reporting and, for beta builds, update checks.
 */
package se.ixlanex;

import android.app.Activity;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class HockeyAppHandler {
    private Activity activity;
    /**
     * Static, so each constructor call replaces the id used by every handler instance.
     */
    private static String hockeyAppId;

    public HockeyAppHandler(Activity activity, String hockeyAppId) {
        this.activity = activity;
        this.hockeyAppId = hockeyAppId;
    }

    public void init() {
        // HockeyApp version
        Constants.loadFromContext(activity);
    }

    public void onResume() {
        //trigger hockeyapp Crashmanager
        CrashManager.register(activity, hockeyAppId);

        // Update checks are registered only when IxlanexInfo.isBeta() returns true; crash
        // reporting runs regardless.
        if (IxlanexInfo.isBeta()) {
            UpdateManager.register(activity, hockeyAppId);
        }
    }
}
