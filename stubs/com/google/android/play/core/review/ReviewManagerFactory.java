// Stand-in for Play Core's in-app review (the store is not rebuilt): the request and the flow
// complete at once, unless a test sets ReviewManager.nextRequestError.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
