package com.android.gs.sdk.ads.proxy;

import android.app.Activity;

import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;

/**
 * Interface of native type of ads
 */
public interface IGemNativeProxy extends IGemFormProxy {
    /**
     * Requests a native ad for the given paramid. Results are reported through the listener.
     */
    public void requestNativeAd(Activity activity, int paramid, IGemNativeProxyListener listener);
}
