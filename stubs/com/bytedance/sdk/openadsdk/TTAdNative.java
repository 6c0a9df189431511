// Stand-in for the Toutiao ad SDK's loader of banner, feed and interstitial ads.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadBannerAd(AdSlot adSlot, BannerAdListener listener);

    void loadFeedAd(AdSlot adSlot, FeedAdListener listener);

    void loadInteractionAd(AdSlot adSlot, InteractionAdListener listener);

    interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }
}
