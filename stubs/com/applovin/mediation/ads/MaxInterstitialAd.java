/* Stand-in for the AppLovin MAX ad SDK (not rebuilt): no ad is ever ready. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public boolean isReady() {
        return false;
    }

    public void setListener(MaxAdListener listener) {
    }
}
