package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;

/**
 * Callbacks a banner proxy uses to report to its controller.
 */
public interface IGemBannerProxyListener {
    void onBannerPrepared();

    void onBannerPreparedFailed(GemErrorCode errorCode);

    void onBannerShown();

    void onBannerClicked();
}
