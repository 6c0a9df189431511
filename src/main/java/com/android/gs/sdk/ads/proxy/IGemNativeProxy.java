package com.android.gs.sdk.ads.proxy;

import android.app.Activity;

import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;

/**
 * Interface of native type of ads
 */
public interface IGemNativeProxy extends IGemFormProxy {
    /**
     * Requests native ads, count being how many the caller asks for. Results are reported through
     * the listener.
     */
    public void requestNativeAd(Activity activity, int count, IGemNativeProxyListener listener);
}
