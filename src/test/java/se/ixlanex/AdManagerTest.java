/*
 * Checks the answers the ad operations give through the engine's bridge, steering load failures
 * through MobileAds.nextLoadErrorCode. An interstitial must be loaded by
 * retry_load_interstitial_ad before it can show, while a rewarded ad is ready right after launch.
 */
package se.ixlanex;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

public class AdManagerTest extends BridgeTestBase {
    @Test
    public void anInterstitialLoadAnswersWhetherItLoaded() throws Exception {
        launch();
        assertResult("retry_load_interstitial_ad", "{\"adLoaded\":true}", call("retry_load_interstitial_ad", null));

        // Code 3 comes back as the string "3" here, but as the number 3 in
        // rewarded_ad_load_status.
        MobileAds.nextLoadErrorCode = 3;
        assertResult("retry_load_interstitial_ad", "{\"adFailedToLoad\":\"3\"}", call("retry_load_interstitial_ad", null));
    }

    @Test
    public void anInterstitialShowsOnlyOnceLoaded() throws Exception {
        launch();
        assertResult("show_interstitial_ad", "{\"onAdNotYetLoaded\":true}", call("show_interstitial_ad", null));

        call("retry_load_interstitial_ad", null);
        assertResult("show_interstitial_ad", "{\"adClosed\":true}", call("show_interstitial_ad", null));
    }

    @Test
    public void aWatchedRewardedAdIsClosedAndTheNextOneLoaded() throws Exception {
        launch();
        // Set after launch, so the rewarded ad already loaded still shows; only the reload after
        // it closes is expected to fail.
        MobileAds.nextLoadErrorCode = 3;

        assertResult("show_rewarded_ad", "{\"adClosed\":true,\"watched\":true}", call("show_rewarded_ad", null));
        assertResult("rewarded_ad_load_status", "{\"status\":\"loadFailed\",\"errorCode\":3}",
                call("rewarded_ad_load_status", null));
    }
}
