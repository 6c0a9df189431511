package com.android.gs.sdk.ads.proxy;

import android.app.Activity;

import com.android.gs.sdk.ads.proxy.listener.IGemVideoProxyListener;

/**
 * Interface of rewarded video type of ads
 */
public interface IGemVideoProxy extends IGemFormProxy {
    void prepareVideo(Activity activity, IGemVideoProxyListener listener);

    /**
     * VideoControl.show calls showVideo only when this is true.
     */
    boolean isPrepared();

    void showVideo(Activity activity);
}
