// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt): a load succeeds at once
// unless MobileAds.nextLoadErrorCode is set, and a shown ad opens and closes at once.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public void onRewardedAdFailedToShow(AdError adError) {
    }
}
