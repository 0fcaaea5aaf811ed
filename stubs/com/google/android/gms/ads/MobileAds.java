// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt): a load succeeds at once
// unless MobileAds.nextLoadErrorCode is set, and a shown ad opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Makes the next ad load fail with this code; only a test sets it. */
    public static Integer nextLoadErrorCode;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once with an empty status, where the SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    public static Integer takeLoadErrorCode() {
        Integer code = nextLoadErrorCode;
        nextLoadErrorCode = null;
        return code;
    }
}
