/*
 * Checks show_review_prompt: a completed flow answers the status unknown as a result, and a failed
 * request answers an error carrying the exception's message after a fixed prefix.
 */
package se.ixlanex;

import com.google.android.play.core.review.ReviewManager;

import org.junit.Before;
import org.junit.Test;

public class ReviewPromptTest extends BridgeTestBase {
    @Before
    public void launchApp() {
        launch();
    }

    @Test
    public void aReviewPromptEndsWithAnUnknownStatus() throws Exception {
        assertResult("show_review_prompt", "{\"status\":\"unknown\"}", call("show_review_prompt", null));
    }

    @Test
    public void aFailedReviewRequestAnswersItsMessage() throws Exception {
        ReviewManager.nextRequestError = new IllegalStateException("store unavailable");

        assertError("show_review_prompt", "{\"message\":\"Exception in requestReviewFlow: store unavailable\"}",
                call("show_review_prompt", null));
    }
}
