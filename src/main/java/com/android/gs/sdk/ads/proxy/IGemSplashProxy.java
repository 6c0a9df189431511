package com.android.gs.sdk.ads.proxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.proxy.listener.IGemSplashProxyListener;

/**
 * Interface of splash type of ads: the ad loads and shows itself in the container.
 */
public interface IGemSplashProxy extends IGemFormProxy {
    /**
     * There is no separate prepare step; SplashControl calls this once per setContainer and waits
     * getOutTimes seconds for prepared or failed.
     */
    void showSplash(Activity activity, ViewGroup container, IGemSplashProxyListener listener);
}
