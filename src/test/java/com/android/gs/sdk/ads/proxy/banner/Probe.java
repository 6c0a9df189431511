package com.android.gs.sdk.ads.proxy.banner;

import android.app.Activity;
import android.view.View;

import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.IGemNativeProxy;
import com.android.gs.sdk.ads.proxy.IGemVideoProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemVideoProxyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A test network, found by ProxyFactory under the name "Probe": it never answers a load (so the
 * controllers' timeouts run) and keeps the lifecycle calls it gets, its loads, the last load's
 * listener (for a test to answer late) and the activity of its last native request.
 */
public class Probe implements IGemBannerProxy, IGemInterstitialProxy, IGemNativeProxy, IGemVideoProxy {
    /**
     * This list is static and shared by all tests. Each test clears it first, so indexes count
     * from that test's start.
     */
    public static final List<Probe> made = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();
    public int loads;
    public Object listener;
    public Activity nativeActivity;
    private GemProviderEntity provider;

    public Probe() {
        // Each Probe registers itself when built, so made follows the order in which controllers
        // created their networks.
        made.add(this);
    }

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        // initChannelSDK must run first, because the three getters below read provider.
        this.provider = provider;
    }

    @Override
    public View prepareBanner(Activity activity, IGemBannerProxyListener listener) {
        // Every load is counted, but only the latest listener is kept, so a test can answer only
        // the last load.
        loads++;
        this.listener = listener;
        // A new, empty view each time. Nothing is ever loaded into it.
        return new View(activity);
    }

    @Override
    public void prepareInterstitial(Activity activity, IGemInterstitialProxyListener listener) {
        loads++;
        this.listener = listener;
    }

    @Override
    public void prepareVideo(Activity activity, IGemVideoProxyListener listener) {
        loads++;
        this.listener = listener;
    }

    @Override
    public void showVideo(Activity activity) {
    }

    @Override
    public void requestNativeAd(Activity activity, int count, IGemNativeProxyListener listener) {
        // It never calls the listener, so native requests through Probe get no answer.
        nativeActivity = activity;
    }

    @Override
    public boolean isPrepared() {
        // It is never prepared, so nothing is ever shown from it.
        return false;
    }

    @Override
    public void showInterstitial(Activity activity) {
    }

    @Override
    public void loadBannerAfterAdded() {
    }

    @Override
    public int getOutTimes() {
        return provider.getOutTime();
    }

    @Override
    public String getProviderName() {
        return provider.getProviderName();
    }

    @Override
    public int getParamid() {
        return provider.getParamid();
    }

    @Override
    public void onActivityResume(Activity activity) {
        calls.add("resume");
    }

    @Override
    public void onActivityPause(Activity activity) {
        calls.add("pause");
    }

    @Override
    public void onActivityStop(Activity activity) {
        calls.add("stop");
    }

    @Override
    public void onActivityRestart(Activity activity) {
        calls.add("restart");
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        calls.add("destroy");
    }
}
