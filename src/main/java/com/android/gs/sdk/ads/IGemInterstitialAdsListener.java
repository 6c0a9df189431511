package com.android.gs.sdk.ads;

/**
 * 插屏广告状态回调，position 为广告位
 */
public interface IGemInterstitialAdsListener {
    /**
     * position names the ad slot, so one listener can serve several slots.
     */
    void onInterstitialPrepared(String position);

    void onInterstitialPreparedFailed(String position, GemErrorCode errorCode);

    void onInterstitialShown(String position);

    void onInterstitialClosed(String position);

    void onInterstitialClicked(String position);
}
