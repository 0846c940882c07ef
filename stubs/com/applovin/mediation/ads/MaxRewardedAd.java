/* Stand-in for the AppLovin MAX ad SDK (not rebuilt): no ad is ever ready. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public boolean isReady() {
        return false;
    }

    public void setListener(MaxRewardedAdListener listener) {
    }
}
