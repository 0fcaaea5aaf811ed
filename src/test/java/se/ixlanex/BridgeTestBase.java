/*
 * Base for the bridge tests: it resets the shared static state that the library classes and the
 * shadow keep, builds the activity through its whole start-up, and calls bridge operations the way
 * the engine does. Each answer arrives in ShadowIxlanexHostBridge.answers; call returns the newest
 * one after running the main looper, and assertResult and assertError check its three fields.
 */
package se.ixlanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.devtodev.core.DevToDev;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirolia.moai.Moai;

import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Launches the app as Android does and talks to it as the engine does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIxlanexHostBridge.class)
public abstract class BridgeTestBase {
    @Before
    public void clearStandIns() {
        ShadowIxlanexHostBridge.answers.clear();
        BillingClient.catalogue.clear();
        BillingClient.ownedPurchases.clear();
        BillingClient.nextPurchaseState = null;
        MobileAds.nextLoadErrorCode = null;
        PlayGames.signedInPlayer = null;
        PlayGames.nextPlayerError = null;
        ReviewManager.nextRequestError = null;
        FirebaseMessaging.subscribedTopics.clear();
        SDLActivity.droppedFiles.clear();
        DevToDev.appId = null;
        DevToDev.events.clear();
        Moai.environment.clear();
        Moai.mounts.clear();
        Moai.workingDirectory = null;
    }

    protected IxlanexActivity launch() {
        // setup() drives create, start, resume and the rest of start-up before returning the
        // activity.
        return Robolectric.buildActivity(IxlanexActivity.class).setup().get();
    }

    /** Calls the operation, lets the main looper run and returns the new answers. */
    protected String[] call(String functionId, String argsJson) throws JSONException {
        int before = ShadowIxlanexHostBridge.answers.size();
        IxlanexHostBridge.call(functionId, argsJson);
        // Idling runs tasks the operation posted to the main thread, so answers given later from
        // those tasks are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        int after = ShadowIxlanexHostBridge.answers.size();
        // Only the newest answer is returned, or null if none came; with 3 answers before and 4
        // after, answers.get(3) is returned.
        return after > before ? ShadowIxlanexHostBridge.answers.get(after - 1) : null;
    }

    /**
     * A result has a null error field and an error a null result field; a null answer throws
     * NullPointerException here instead of failing an assertion.
     */
    protected static void assertResult(String functionId, String resultJson, String[] answer) {
        assertEquals(functionId, answer[0]);
        assertEquals(null, answer[1]);
        assertEquals(resultJson, answer[2]);
    }

    protected static void assertError(String functionId, String errorJson, String[] answer) {
        assertEquals(functionId, answer[0]);
        assertEquals(errorJson, answer[1]);
        assertEquals(null, answer[2]);
    }
}
