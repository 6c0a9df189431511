// Stand-in for the GS ad SDK's ad event listener.
package com.android.j.sdk.m.p173;

public interface GSEventListener {
    void onAdsPrepared();

    void onAdsPrepareFailed(GSErrorCode errorCode);

    void onAdsExposure();

    void onAdsClicked();

    void onAdsClosed();
}
