package com.android.gs.sdk.ads.proxy;

import android.app.Activity;

import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;

/**
 * Interface of interstitial type of ads
 */
public interface IGemInterstitialProxy extends IGemFormProxy {
    void prepareInterstitial(Activity activity, IGemInterstitialProxyListener listener);

    boolean isPrepared();

    void showInterstitial(Activity activity);
}
