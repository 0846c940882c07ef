/* Stand-in for Facebook Audience Network (not rebuilt): no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(Object config) {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickable) {
    }

    public static class LoadConfigBuilder {
        /**
         * The listener is discarded, so neither onAdLoaded nor onError is ever called, whereas the
         * real SDK calls one after loadAd.
         */
        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            return this;
        }

        public LoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public Object build() {
            return this;
        }
    }
}
