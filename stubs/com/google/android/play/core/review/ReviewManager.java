// Stand-in for Play Core's in-app review (the store is not rebuilt): the request and the flow
// complete at once, unless a test sets ReviewManager.nextRequestError.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * A class here; Play Core's ReviewManager is an interface.
 */
public class ReviewManager {
    /** Makes the next request fail with this exception; only a test sets it. */
    public static Exception nextRequestError;

    public Task<ReviewInfo> requestReviewFlow() {
        Exception error = nextRequestError;
        nextRequestError = null;
        return new Task<>(error == null ? new ReviewInfo() : null, error);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, null);
    }
}
