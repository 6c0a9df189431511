/*
 * Callbacks through which native adapters report prepared ads, a failed load with its error code,
 * or a later ad error.
 */
package com.android.gs.sdk.ads.proxy.listener;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemNativeAd;

import java.util.List;

public interface IGemNativeProxyListener {
    void onNativePrepared(List<GemNativeAd> nativeAds);

    void onNativePreparedFailed(GemErrorCode errorCode);

    void onNativeAnalysisError();
}
