/*
 * Checks what IxlanexActivity does at launch and afterwards: starting FMOD, DevToDev, billing and
 * ads, handing environment and mounts to the engine once it has loaded, dropping links from
 * intents, vibrating and subscribing to push topics. Link tests read SDLActivity.droppedFiles, and
 * the notification tests build the activity with notifications disabled and answer its permission
 * request by hand.
 */
package se.ixlanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;


import com.devtodev.core.DevToDev;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirolia.moai.Moai;

import java.util.Arrays;
import java.util.Collections;

import org.fmod.FMOD;
import org.junit.Test;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class IxlanexActivityTest extends BridgeTestBase {
    @Test
    public void launchStartsThePlatformServices() throws Exception {
        // Static and set by earlier launches, so it is cleared first for the non-null check to
        // prove this launch set it.
        GoogleBilling.instance = null;
        IxlanexActivity activity = launch();

        assertSame(activity, FMOD.context);
        assertEquals("YOUR_DEVTODEV_APP_ID", DevToDev.appId);
        assertNotNull(GoogleBilling.instance);
        // A rewarded ad is expected to be loaded already right after launch.
        assertResult("rewarded_ad_load_status", "{\"status\":\"loaded\"}", call("rewarded_ad_load_status", null));
    }

    @Test
    public void onAfterLoadHandsTheEnvironmentAndThenTheLaunchLinkToTheEngine() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixlanex://level/42"));
        IxlanexActivity activity = Robolectric.buildActivity(IxlanexActivity.class, link).setup().get();
        // The launch link waits: nothing is dropped until the engine reports it has loaded.
        assertEquals(Collections.emptyList(), SDLActivity.droppedFiles);

        IxlanexActivity.onAfterLoad();

        // appID is the package name, and the bundle mount is the installed APK's path.
        assertEquals("se.ixlanex", Moai.environment.get("appID"));
        assertEquals("1.0", Moai.environment.get("appVersion"));
        assertEquals(activity.getApplicationInfo().sourceDir, Moai.mounts.get("bundle"));
        assertEquals("bundle/assets/lua", Moai.workingDirectory);
        assertEquals(Arrays.asList("ixlanex://level/42"), SDLActivity.droppedFiles);
    }

    @Test
    public void aNewIntentDropsItsDataAndItsLevelUrl() {
        ActivityController<IxlanexActivity> controller = Robolectric.buildActivity(IxlanexActivity.class).setup();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixlanex://level/7"))
                .putExtra("levelUrl", "https://example.org/level/8"));

        assertEquals(Arrays.asList("ixlanex://level/7", "https://example.org/level/8"), SDLActivity.droppedFiles);
    }

    @Test
    public void vibrateHandsTheTimesToTheVibratorAsItsPattern() throws Exception {
        IxlanexActivity activity = launch();

        // Times may be numbers or numeric strings; "50" becomes 50 in the long pattern handed to
        // the vibrator.
        call("vibrate", "{\"times\":[0,100,\"50\",100]}");

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] { 0, 100, 50, 100 }, shadowOf(vibrator).getPattern());
    }

    @Test
    public void enabledNotificationsSubscribeToBattleStarts() {
        // Robolectric reports notifications enabled by default, so launch subscribes without
        // asking for permission.
        launch();

        assertEquals(Arrays.asList("topic_battle_started"), FirebaseMessaging.subscribedTopics);
    }

    @Test
    public void disabledNotificationsSubscribeOnlyOnceThePermissionIsGranted() {
        // Each launch asks for the permission and only the granted answer subscribes; the first
        // launch adds nothing, so after the second the list holds just the one topic.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.emptyList(), FirebaseMessaging.subscribedTopics);

        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("topic_battle_started"), FirebaseMessaging.subscribedTopics);
    }

    private static void answerPermissionRequest(int grantResult) {
        Context context = RuntimeEnvironment.getApplication();
        // Disabling notifications on the application's NotificationManager is what makes launch
        // ask for POST_NOTIFICATIONS.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        IxlanexActivity activity = Robolectric.buildActivity(IxlanexActivity.class).setup().get();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS }, request.requestedPermissions);
        // Answers with the request's own code so the activity can match the result to its request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { grantResult });
    }
}
