package se.ixlanex;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPrompt {

    private static ReviewManager _reviewManager;
    private static Activity _activity;

    public static void init(Activity activity) {
        _activity = activity;
        _reviewManager = ReviewManagerFactory.create(activity);
    }

    /**
     * The callback is the function id handed to IxlanexHostBridge. Each call ends in exactly one
     * callback or callbackError. init must run first.
     */
    public static void show(String callback) {
        Task<ReviewInfo> request = _reviewManager.requestReviewFlow();
        request.addOnCompleteListener(_request -> {
            if (_request.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = _request.getResult();

                // Launching needs the activity stored by init and the ReviewInfo from this
                // request.
                Task<Void> flow = _reviewManager.launchReviewFlow(_activity, reviewInfo);
                flow.addOnCompleteListener(_flow -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown, so
                    // the status is reported as unknown.

                    IxlanexLog.i("Review flow finished");
                    try {
						IxlanexHostBridge.callback(callback, new JSONObject().put("status", "unknown"));
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
                });
            } else {
                // There was some problem, log it and report the error.
                IxlanexLog.e("Exception in requestReviewFlow", _request.getException());
                try {
					// The error JSON carries only a message: a fixed prefix plus the request
					// exception's message.
					IxlanexHostBridge.callbackError(callback, new JSONObject().put("message", "Exception in requestReviewFlow: " + _request.getException().getMessage()));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
            }
        });
    }

}
