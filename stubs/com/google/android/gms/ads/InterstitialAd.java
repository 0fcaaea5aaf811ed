// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt): a load succeeds at once
// unless MobileAds.nextLoadErrorCode is set, and a shown ad opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The ID is ignored, so loading without one still succeeds, where the SDK throws
     * IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        Integer errorCode = MobileAds.takeLoadErrorCode();
        if (errorCode != null) {
            listener.onAdFailedToLoad(errorCode);
        } else {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
