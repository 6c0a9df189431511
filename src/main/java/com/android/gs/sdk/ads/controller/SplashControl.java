package com.android.gs.sdk.ads.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.IGemSplashAdsListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemSplashEntity;
import com.android.gs.sdk.ads.factory.ProxyFactory;
import com.android.gs.sdk.ads.proxy.IGemSplashProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemSplashProxyListener;

/**
 * 开屏广告的控制器
 * <p>
 * setContainer shows the next provider's splash in the container; the app hears shown, clicked,
 * closed or failed (also on timeout). A failed splash is not retried.
 */
public class SplashControl {

    private final String tag = "GemSplashCtrl";
    private final int noResponseMessage = 1;
    private final Handler handler;

    private final String position;
    private Activity activity;
    private ProxyFactory<IGemSplashProxy> factory;
    private final IGemSplashProxyListener proxyListener;
    private IGemSplashAdsListener adsListener;
    private IGemSplashProxy proxy;
    //从展示开始，到关闭或失败为止
    private boolean showActive = false;

    SplashControl(String position) {
        this.position = position;
        proxyListener = createProxyListener();
        // The no-arg Handler binds to the looper of the constructing thread, so the controller
        // must be created on a thread with a Looper; the timeout fires there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Fires only when the provider neither prepared nor failed within its timeout; it
                // is reported as a failure and nothing is retried.
                if (msg.what == noResponseMessage) {
                    LogUtils.e(tag, (proxy != null ? proxy.getProviderName() : "") + position + " non channel response");
                    notifyFailed(GemErrorCode.AD_NO_RESPONSE);
                }
            }
        };
    }

    private IGemSplashProxyListener createProxyListener() {
        return new IGemSplashProxyListener() {
            @Override
            public void onSplashPrepared() {
                // Preparing or failing ends the timeout; shown, clicked and closed may come any
                // time later.
                handler.removeMessages(noResponseMessage);
                LogUtils.d(tag, proxy.getProviderName() + " splash prepared " + position);
            }

            @Override
            public void onSplashPreparedFailed(GemErrorCode errorCode) {
                handler.removeMessages(noResponseMessage);
                LogUtils.d(tag, proxy.getProviderName() + " splash failed " + errorCode);
                notifyFailed(errorCode);
            }

            @Override
            public void onSplashShown() {
                // showActive gates every forward, so callbacks after close, failure or activity
                // destroy reach nobody.
                if (adsListener != null && showActive) {
                    adsListener.onSplashShown();
                }
            }

            @Override
            public void onSplashClicked() {
                if (adsListener != null && showActive) {
                    adsListener.onSplashClicked();
                }
            }

            @Override
            public void onSplashClosed() {
                if (adsListener != null && showActive) {
                    adsListener.onSplashClosed();
                }
                // Cleared after forwarding so that a timeout or failure arriving later is not
                // reported as well.
                showActive = false;
            }
        };
    }

    private void notifyFailed(GemErrorCode errorCode) {
        // Both closed and failed clear showActive, so the app hears at most one of them per show.
        if (adsListener != null && showActive) {
            adsListener.onSplashPreparedFailed(errorCode);
        }
        showActive = false;
    }

    /**
     * Without providers the factory stays null: setContainer does nothing and isReady is false.
     */
    void initialize(Activity activity, GemSplashEntity entity) {
        LogUtils.d(tag, "initialize SPLASH ctrl " + position);
        this.activity = activity;
        if (entity != null && entity.getProviders() != null && entity.getProviders().size() > 0) {
            factory = new ProxyFactory<IGemSplashProxy>(entity.getProviders()) {
                @Override
                protected String getProxyPackage() {
                    return "com.android.gs.sdk.ads.proxy.splash.";
                }
            };
            factory.start(activity);
        } else {
            LogUtils.d(tag, "SPLASH config error " + position);
        }
    }

    /**
     * 设置展示容器并展示开屏广告
     */
    public void setContainer(ViewGroup container) {
        if (factory == null || container == null) {
            return;
        }
        // Each call takes the next provider in rotation, so a second call shows a different
        // network when there are several.
        proxy = factory.nextProxy();
        if (proxy != null) {
            // Set before showSplash so that any callback, even one made during that call, is
            // forwarded.
            showActive = true;
            // outTimes is in seconds; 0 or less falls back to 15, e.g. 0 gives a 15000 ms delay, 8
            // gives 8000 ms.
            int outTimes = proxy.getOutTimes() > 0 ? proxy.getOutTimes() : 15;
            handler.sendEmptyMessageDelayed(noResponseMessage, outTimes * 1000);
            // The splash is drawn by the activity that owns the container.
            Activity host = container.getContext() instanceof Activity ? (Activity) container.getContext() : activity;
            proxy.showSplash(host, container, proxyListener);
        }
    }

    public void setAdsListener(IGemSplashAdsListener listener) {
        adsListener = listener;
    }

    /**
     * True when at least one proxy was built; it says nothing about an ad being loaded.
     */
    public boolean isReady() {
        return factory != null && factory.hasProxies();
    }

    /**
     * Ends the splash of the closing activity; the proxies stay for a later splash.
     */
    void onActivityDestroy(Activity activity) {
        // Stops the timeout and silences the current show; the factory keeps its proxies, so a
        // later setContainer starts a fresh splash.
        handler.removeMessages(noResponseMessage);
        showActive = false;
        if (proxy != null) {
            proxy.onActivityDestroy(activity);
        }
    }
}
