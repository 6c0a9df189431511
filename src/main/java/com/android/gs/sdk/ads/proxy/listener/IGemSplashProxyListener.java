package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;

/**
 * Callbacks a splash proxy uses to report to its controller.
 */
public interface IGemSplashProxyListener {
    /**
     * Ends SplashControl's no-response timeout, as onSplashPreparedFailed does.
     */
    void onSplashPrepared();

    void onSplashPreparedFailed(GemErrorCode errorCode);

    void onSplashShown();

    void onSplashClicked();

    void onSplashClosed();
}
