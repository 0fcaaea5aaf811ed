// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt): a load succeeds at once
// unless MobileAds.nextLoadErrorCode is set, and a shown ad opens and closes at once.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
