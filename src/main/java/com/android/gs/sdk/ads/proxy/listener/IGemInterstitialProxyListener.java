package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;

/**
 * Callbacks an interstitial proxy uses to report to its controller.
 */
public interface IGemInterstitialProxyListener {
    void onInterstitialPrepared();

    void onInterstitialPreparedFailed(GemErrorCode errorCode);

    void onInterstitialShown();

    void onInterstitialClosed();

    void onInterstitialClicked();
}
