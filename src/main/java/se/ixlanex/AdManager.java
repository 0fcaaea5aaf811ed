/*
 * Holds one interstitial ad and one rewarded ad for the host activity in static fields, and
 * reports their events to the script side through IxlanexHostBridge callbacks as small JSON
 * objects. init must run before any other call: it stores the activity, picks the rewarded unit
 * id, starts the Mobile Ads SDK, wires the interstitial listener and starts loading the first
 * rewarded ad. Every public entry point moves onto the UI thread with runOnUiThread before it
 * touches an ad object. A rewarded ad is used for one show only, and a new wrapper with its own
 * load replaces it after it closes.
 */
package se.ixlanex;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static String rewardedVideoAdId;
    private static IxlanexActivity _activity;
    private static RewardedAdWrapper _rewardedAd;
    private static InterstitialAd _interstitialAd;

    public static void init(IxlanexActivity activity) {
        // The unit id is read once here and kept in a static field, so each later rewarded load
        // uses whatever isRelease held when init ran.
        rewardedVideoAdId = activity.getResources().getBoolean(R.bool.isRelease)
                ? "YOUR_REWARDED_AD_UNIT_ID"   // actual rewarded video ad id
                : "ca-app-pub-3940256099942544/5224354917";  // testing rewarded video ad id

        // Must be set before loadNextRewardedVideoAd at the end of init, because that method calls
        // _activity.runOnUiThread and would throw NullPointerException on a null field.
        _activity = activity;

        // setup the onInitializationComplete with a callback
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            // Nothing waits for initialization to complete; the rewarded load at the end of init
            // is issued right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // One interstitial object is reused for every load and show; no load starts here, only in
        // retryLoadInterstitialAd.
        _interstitialAd = new InterstitialAd(activity);

        _interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // Load results go out under RETRY_LOAD_INTERSTITIAL_AD, so they answer the
                    // retryLoadInterstitialAd request that started the load.
                    IxlanexHostBridge.callback(IxlanexHostBridge.RETRY_LOAD_INTERSTITIAL_AD, new JSONObject()
                            .put("adLoaded", true));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    // The error code is sent as a decimal string, so code 3 gives
                    // {"adFailedToLoad":"3"}, while the rewarded path sends its codes as integers.
                    IxlanexHostBridge.callback(IxlanexHostBridge.RETRY_LOAD_INTERSTITIAL_AD, new JSONObject()
                            .put("adFailedToLoad", String.format("%d", errorCode)));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                try {
                    // The close is reported under SHOW_INTERSTITIAL_AD and no new load starts
                    // here, so the caller has to call retryLoadInterstitialAd before the next show
                    // can succeed.
                    IxlanexHostBridge.callback(IxlanexHostBridge.SHOW_INTERSTITIAL_AD, new JSONObject()
                            .put("adClosed", true));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });
        // The unit id has to be set before the first loadAd call in retryLoadInterstitialAd.
        _interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");


        loadNextRewardedVideoAd();
    }

    /**
     * Only starts a load; the outcome arrives later through the listener set in init.
     */
    public static void retryLoadInterstitialAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _interstitialAd.loadAd(new AdRequest.Builder().build());
            }});
    }

    public static void showInterstitialAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is loaded, the caller still gets an answer under the same message,
                // {"onAdNotYetLoaded":true}, instead of an ad.
                if (_interstitialAd.isLoaded()) {
                    _interstitialAd.show();
                } else {
                    try {
                        IxlanexHostBridge.callback(IxlanexHostBridge.SHOW_INTERSTITIAL_AD, new JSONObject()
                                .put("onAdNotYetLoaded", true));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }});
    }

    private static void loadNextRewardedVideoAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the previous wrapper; the new constructor starts loading at once, so
                // status queries after this report "loading" until the load completes or fails.
                _rewardedAd = new RewardedAdWrapper(_activity, rewardedVideoAdId);
            }});
    }

    public static void showRewardedAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not loaded, show only writes a log line and the caller gets no
                // SHOW_REWARDED_AD callback, so check getRewardedAdLoadStatus first.
                _rewardedAd.show(_activity);
            }});
    }

    public static void getRewardedAdLoadStatus() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies with the current wrapper's status object, for example
                // {"status":"loading"}.
                IxlanexHostBridge.callback(IxlanexHostBridge.REWARDED_AD_LOAD_STATUS, _rewardedAd.getLoadStatusJson());
            }});
    }

    /**
     * Each wrapper owns one RewardedAd and its load result; AdManager swaps in a new wrapper after
     * every closed rewarded ad.
     */
    private static class RewardedAdWrapper {
        // A new instance is created and loaded for each rewarded ad to be shown.

        private final RewardedAd ad;
        /**
         * Set only by the load failure callback; null means the load has not failed, either still
         * running or succeeded.
         */
        private LoadAdError loadError;

        public RewardedAdWrapper(IxlanexActivity activity, String adId) {
            ad = new RewardedAd(activity, adId);

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    loadError = loadAdError;
                }
            };
            ad.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }

        public JSONObject getLoadStatusJson() {
            try {
                // The checks run in this order: loaded first, then a recorded failure, otherwise
                // still loading. A failure with code 2 yields
                // {"status":"loadFailed","errorCode":2}.
                if (ad.isLoaded()) {
                    return new JSONObject().put("status", "loaded");
                } else if (loadError != null) {
                    return new JSONObject().put("status", "loadFailed").put("errorCode", loadError.getCode());
                } else {
                    return new JSONObject().put("status", "loading");
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        public void show(IxlanexActivity activity) {
            if (ad.isLoaded()) {
                RewardedAdCallback rewardedAdCallback =
                        new RewardedAdCallback() {
                            // Per-show flag: false until onUserEarnedReward fires, then reported
                            // with the close event.
                            private boolean watched = false;

                            @Override
                            public void onRewardedAdOpened() {
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                try {
                                    // For example, closing after a full view sends
                                    // {"adClosed":true,"watched":true}; closing early sends
                                    // watched false.
                                    IxlanexHostBridge.callback(IxlanexHostBridge.SHOW_REWARDED_AD, new JSONObject()
                                            .put("adClosed", true)
                                            .put("watched", watched));
                                    // The next rewarded load starts only after the close is
                                    // reported, so the old wrapper stays in place while this
                                    // callback runs.
                                    loadNextRewardedVideoAd();
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                watched = true;
                            }

                            @Override public void onRewardedAdFailedToShow(AdError adError) {
                                try {
                                    // A show failure is reported under the key adFailedToLoad with
                                    // the integer code, and no new load is started, so the same
                                    // wrapper stays current.
                                    IxlanexHostBridge.callback(IxlanexHostBridge.SHOW_REWARDED_AD, new JSONObject()
                                            .put("adFailedToLoad", adError.getCode()));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }

                        };
                ad.show(activity, rewardedAdCallback);
            } else {
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            }
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Always returns true, whatever the state of the ads.
     */
    public static boolean onBackPressed() {
        return true;
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
