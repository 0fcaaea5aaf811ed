/*
 * Replaces the native callback with a recorder, so tests read each bridge answer as a triple of
 * strings.
 */
package se.ixlanex;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Takes the engine's place behind the native AKUCallback and records each answer. */
@Implements(IxlanexHostBridge.class)
public class ShadowIxlanexHostBridge {
    /** functionId, errorJson, resultJson of each answer, oldest first. */
    public static final List<String[]> answers = new ArrayList<>();

    @Implementation
    protected static void AKUCallback(String functionId, String errorJson, String resultJson) {
        // Never cleared here; BridgeTestBase clears it before each test.
        answers.add(new String[] { functionId, errorJson, resultJson });
    }
}
