// Stand-in for the GS ad SDK's native ad listener.
package com.android.j.sdk.m.p173;

public interface GSNativeListener {
    void onAdsPrepared(GSNative.GSNativeAd nativeAd);

    void onAdsPrepareFailed(GSErrorCode errorCode);
}
