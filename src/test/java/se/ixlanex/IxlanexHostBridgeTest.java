/*
 * Checks IxlanexHostBridge's dispatch by function id: answers for known operations, only a log
 * line for unknown ones, and DevToDev events built from the arguments. Every test starts from a
 * launched app.
 */
package se.ixlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.devtodev.core.DevToDev;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IxlanexHostBridgeTest extends BridgeTestBase {
    @Before
    public void launchApp() {
        launch();
    }

    @Test
    public void pingAnswersWithAResultAndPingErrorWithAnError() throws Exception {
        // ping echoes the payload after "pong: ", while ping_error answers an error whose message
        // is "pong" followed by the payload.
        assertResult("ping", "{\"result\":\"pong: hello\"}", call("ping", "{\"payload\":\"hello\"}"));
        assertError("ping_error", "{\"message\":\"pongx\"}", call("ping_error", "{\"payload\":\"x\"}"));
    }

    @Test
    public void anUnknownOperationIsOnlyLogged() throws Exception {
        // No answer is given, so call returns null; the only trace is the log line under the tag
        // Ixlanex.
        assertNull(call("no_such_operation", null));
        assertTrue(ShadowLog.getLogsForTag("Ixlanex").stream()
                .anyMatch(log -> log.msg.equals("IxlanexHostBridge: No such operation: no_such_operation")));
    }

    @Test
    public void devToDevEventsReachDevToDev() throws Exception {
        assertResult("devtodev_event", "{\"result\":\"event sent\"}",
                call("devtodev_event", "{\"event_type\":\"level_up\"}"));
        // Purchase fields are passed in the order id, type, amount, price, followed by "Mushi".
        call("devtodev_event", "{\"event_type\":\"in_app_purchase\",\"purchaseId\":\"sword\","
                + "\"purchaseType\":\"weapon\",\"purchaseAmount\":2,\"purchasePrice\":150}");

        assertEquals(Arrays.asList("customEvent level_up", "inAppPurchase sword weapon 2 150 Mushi"), DevToDev.events);
    }

    @Test
    public void aDevToDevEventWithoutATypeThrowsAndIsNotAnswered() {
        // The JSONException escapes IxlanexHostBridge.call itself, before any answer is given or
        // event sent.
        assertThrows(JSONException.class, () -> call("devtodev_event", "{\"purchaseId\":\"sword\"}"));
        assertEquals(Collections.emptyList(), ShadowIxlanexHostBridge.answers);
        assertEquals(Collections.emptyList(), DevToDev.events);
    }
}
