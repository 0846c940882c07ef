/* Stand-in for Facebook Audience Network (not rebuilt): no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void destroy() {
    }

    public void loadAd(Object config) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public static class LoadConfigBuilder {
        /**
         * The listener is dropped, so onAdLoaded and onError never fire.
         */
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public Object build() {
            return this;
        }
    }
}
