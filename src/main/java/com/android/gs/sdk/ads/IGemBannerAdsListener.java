package com.android.gs.sdk.ads;

/**
 * 横幅广告状态回调
 */
public interface IGemBannerAdsListener {
    /**
     * Banner callbacks carry no position, unlike the interstitial and video ones.
     */
    void onBannerPrepared();

    void onBannerPreparedFailed(GemErrorCode errorCode);

    void onBannerShown();

    void onBannerClicked();
}
