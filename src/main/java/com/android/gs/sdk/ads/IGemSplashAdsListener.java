package com.android.gs.sdk.ads;

/**
 * 开屏广告状态回调
 */
public interface IGemSplashAdsListener {
    /**
     * No prepared callback here; only a failure to prepare is reported.
     */
    void onSplashShown();

    void onSplashClosed();

    void onSplashClicked();

    void onSplashPreparedFailed(GemErrorCode errorCode);
}
