package com.android.gs.sdk.ads.proxy;

import android.app.Activity;
import android.view.View;

import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;

/**
 * Interface of banner type of ads
 */
public interface IGemBannerProxy extends IGemFormProxy {
    /**
     * Starts loading a banner and returns the view that shows it.
     */
    View prepareBanner(Activity activity, IGemBannerProxyListener listener);

    void loadBannerAfterAdded();
}
