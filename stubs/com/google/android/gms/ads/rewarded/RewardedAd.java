// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt): a load succeeds at once
// unless MobileAds.nextLoadErrorCode is set, and a shown ad opens and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        Integer errorCode = MobileAds.takeLoadErrorCode();
        if (errorCode != null) {
            callback.onRewardedAdFailedToLoad(new LoadAdError(errorCode));
        } else {
            loaded = true;
            callback.onRewardedAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onRewardedAdOpened();
        // Every call grants a reward, even before a load; the SDK grants it only when the user
        // earns it.
        callback.onUserEarnedReward(new RewardItem() {});
        callback.onRewardedAdClosed();
    }
}
