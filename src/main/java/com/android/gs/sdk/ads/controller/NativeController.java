/*
 * Passes native-ad requests for a placement to provider proxies and hands their results straight
 * to the app's listener. initialize only builds and starts the ProxyFactory. Each loadNativeAds
 * call takes the factory's next proxy and asks it for the requested number of ads, with no
 * timeout, retry or lifecycle handling.
 */
package com.android.gs.sdk.ads.controller;

import android.app.Activity;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemNativeAd;
import com.android.gs.sdk.ads.IGemNativeAdsListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemNativeEntity;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.factory.ProxyFactory;
import com.android.gs.sdk.ads.proxy.IGemNativeProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;

import java.util.List;

public class NativeController extends BaseAdController {

    private final String tag = "GemNativeCtrl";
    /**
     * Shared by every proxy this controller uses, so results from any of them reach the same
     * adsListener.
     */
    private final IGemNativeProxyListener proxyListener;
    private Activity activity;
    private ProxyFactory<IGemNativeProxy> factory;
    private GemNativeEntity nativeEntity;
    private IGemNativeAdsListener adsListener;
    private IGemNativeProxy proxy;

    NativeController(String position) {
        proxyListener = createProxyListener();
    }

    private IGemNativeProxyListener createProxyListener() {
        return new IGemNativeProxyListener() {
            @Override
            public void onNativePrepared(List<GemNativeAd> nativeAds) {
                // Results are forwarded only if a listener is set when they arrive; otherwise they
                // are dropped.
                if (adsListener != null) {
                    adsListener.onNativeAdPrepared(nativeAds);
                }
            }

            @Override
            public void onNativePreparedFailed(GemErrorCode errorCode) {
                if (adsListener != null) {
                    adsListener.onNativeAdPrepareFailed(errorCode);
                }
            }

            @Override
            public void onNativeAnalysisError() {

            }
        };
    }

    /**
     * Stores the config and starts the factory without requesting any ads; nothing loads until
     * loadNativeAds is called.
     */
    void initialize(Activity activity, GemNativeEntity entity) {
        LogUtils.d(tag, "native ctrl");
        this.nativeEntity = entity;
        this.activity = activity;
        if (nativeEntity != null) {
            List<GemProviderEntity> providers = nativeEntity.getProviders();
            if (providers != null && providers.size() > 0) {
                factory = new ProxyFactory<IGemNativeProxy>(providers) {
                    @Override
                    protected String getProxyPackage() {
                        return "com.android.gs.sdk.ads.proxy.nativead.";
                    }
                };
                factory.start(activity);
            } else {
                LogUtils.d(tag, "native providers error");
            }
        } else {
            LogUtils.d(tag, "native config error");

        }
    }

    public void setAdsListener(IGemNativeAdsListener listener) {
        this.adsListener = listener;
    }

    /**
     * Does nothing before initialize, after an initialize that found no providers, or when the
     * factory returns no proxy; in those cases the listener gets no callback.
     */
    public void loadNativeAds(final Activity activity, int count) {
        LogUtils.d(tag, "request native ad");
        if (factory != null) {
            proxy = factory.nextProxy();
            if (proxy != null) {
                // The proxy receives this call's activity together with count, not the activity
                // stored by initialize.
                proxy.requestNativeAd(activity, count,proxyListener);
            }
        }
    }

    /**
     * Goes by the factory's hasProxies and says nothing about ads already delivered.
     */
    public boolean isReady() {
        boolean isNativeReady = false;
        if (factory != null) {
            isNativeReady = factory.hasProxies();
        }
        return isNativeReady;
    }

    /**
     * Lifecycle events are not forwarded to native proxies.
     */
    @Override
    void onActivityResume(Activity activity) {

    }

    @Override
    void onActivityPause(Activity activity) {

    }

    @Override
    void onActivityStop(Activity activity) {

    }

    @Override
    void onActivityRestart(Activity activity) {

    }

    @Override
    void onActivityDestroy(Activity activity) {

    }
}
