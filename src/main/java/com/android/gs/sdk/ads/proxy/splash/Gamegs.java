package com.android.gs.sdk.ads.proxy.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemSplashProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemSplashProxyListener;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSEventListener;
import com.android.j.sdk.m.p173.GSSplash;

/**
 * Splash adapter for the GS SDK: key1 is the app id, key2 the channel id.
 */
public class Gamegs implements IGemSplashProxy {

    private final String TAG = "gsmob splash";

    private GemProviderEntity provider;
    private IGemSplashProxyListener mInnerListener;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        this.provider = provider;
    }

    @Override
    public void showSplash(Activity activity, ViewGroup container, IGemSplashProxyListener innerListener) {
        this.mInnerListener = innerListener;
        // provider is set by initChannelSDK, which ProxyFactory always calls before the proxy is
        // handed out.
        LogUtils.d(TAG, "gsmob splash key " + provider.getKey1() + " channel " + provider.getKey2());
        // GSSplash loads and shows itself in the container.
        new GSSplash(activity, container, provider.getKey1(), provider.getKey2(), new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                // This reads the field, not the parameter, so callbacks from an earlier GSSplash
                // go to the listener of the latest showSplash.
                mInnerListener.onSplashPrepared();
            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode errorCode) {
                LogUtils.d(TAG, "gsmob splash prepared failed " + errorCode);
                // Only NO_FILL is told apart; every other GS error becomes SPLASH_INTERNAL_ERROR.
                if (errorCode == GSErrorCode.NO_FILL) {
                    mInnerListener.onSplashPreparedFailed(GemErrorCode.SPLASH_NO_FILL);
                } else {
                    mInnerListener.onSplashPreparedFailed(GemErrorCode.SPLASH_INTERNAL_ERROR);
                }
            }

            @Override
            public void onAdsExposure() {
                mInnerListener.onSplashShown();
            }

            @Override
            public void onAdsClicked() {
                mInnerListener.onSplashClicked();
            }

            @Override
            public void onAdsClosed() {
                mInnerListener.onSplashClosed();
            }
        });
    }

    @Override
    public int getOutTimes() {
        // 0 when not initialised; SplashControl then waits 15 s.
        return provider != null ? provider.getOutTime() : 0;
    }

    @Override
    public String getProviderName() {
        return provider != null ? provider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        return provider != null ? provider.getParamid() : -1;
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    /**
     * Nothing to release: no GSSplash is kept.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
    }
}
