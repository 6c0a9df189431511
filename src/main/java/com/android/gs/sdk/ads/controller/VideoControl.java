package com.android.gs.sdk.ads.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.IGemVideoAdsListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.entity.GemVideoEntity;
import com.android.gs.sdk.ads.factory.ProxyFactory;
import com.android.gs.sdk.ads.proxy.IGemVideoProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemVideoProxyListener;

import java.util.List;

/**
 * 激励视频广告的控制器
 * <p>
 * Like InterstitialController, loading starts in initialize and starts again after every close,
 * failure or timeout.
 */
public class VideoControl extends BaseAdController {

    private final String tag = "GemVideoCtrl";

    private final int retryMessage = 1;
    private final int noResponseMessage = 2;
    private final Handler handler;

    private boolean loadActive = false;
    private final String position;
    private Activity activity;
    private ProxyFactory<IGemVideoProxy> factory;
    private GemVideoEntity videoEntity;
    private final IGemVideoProxyListener proxyListener;
    private IGemVideoAdsListener adsListener;
    private IGemVideoProxy proxy;

    VideoControl(String position) {
        this.position = position;
        proxyListener = createProxyListener();
        // The handler binds to the creating thread's looper; retries and timeouts run on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case retryMessage:
                        // Takes the next provider in rotation, so a failing network is followed by
                        // the next one.
                        loadVideo();
                        break;
                    case noResponseMessage:
                        LogUtils.e(tag, (proxy != null ? proxy.getProviderName() : "") + position + " non channel response");
                        notifyFailed(GemErrorCode.AD_NO_RESPONSE);
                        // Cleared only after notifyFailed, which checks loadActive; clearing first
                        // would hide the timeout from the app. It also silences late callbacks
                        // until the next load.
                        loadActive = false;
                        scheduleRetry();
                        break;
                }
            }
        };
    }

    private IGemVideoProxyListener createProxyListener() {
        return new IGemVideoProxyListener() {
            @Override
            public void onVideoPrepared() {
                // Removes only the timeout; a queued retry stays.
                cancelNoResponseTimeout();
                LogUtils.d(tag, proxy.getProviderName() + " video prepared " + position);
                // loadActive is false only between a timeout and the next loadVideo, so a late
                // prepare from a timed-out provider is not forwarded.
                if (adsListener != null && loadActive) {
                    adsListener.onVideoPrepared(position);
                }
            }

            @Override
            public void onVideoPreparedFailed(GemErrorCode errorCode) {
                cancelNoResponseTimeout();
                LogUtils.d(tag, proxy.getProviderName() + " video prepared failed " + position);
                notifyFailed(errorCode);
                // After a timeout the retry is already queued.
                if (loadActive) {
                    scheduleRetry();
                }
            }

            @Override
            public void onVideoShown() {
                if (adsListener != null && loadActive) {
                    adsListener.onVideoShown(position);
                }
            }

            @Override
            public void onVideoClicked() {
                if (adsListener != null && loadActive) {
                    adsListener.onVideoClicked(position);
                }
            }

            @Override
            public void onVideoClosed() {
                LogUtils.d(tag, position + " video closed ");
                // The next load starts at once after a close, with no roundTime delay.
                if (adsListener != null && loadActive) {
                    adsListener.onVideoClosed(position);
                }
                //视频关闭后加载下一条
                loadVideo();
            }

            @Override
            public void onVideoIncentive() {
                LogUtils.d(tag, position + " video incentive ");
                if (adsListener != null && loadActive) {
                    adsListener.onVideoIncentive(position);
                }
            }
        };
    }

    private void cancelNoResponseTimeout() {
        handler.removeMessages(noResponseMessage);
    }

    private void notifyFailed(GemErrorCode errorCode) {
        if (adsListener != null && loadActive) {
            adsListener.onVideoPreparedFailed(position, errorCode);
        }
    }

    /**
     * @return true when a prepared video was shown
     */
    public boolean show(Activity activity) {
        // Checks only the current proxy; once the rotation has moved on, an earlier provider's
        // ready ad is not used.
        if (proxy != null && proxy.isPrepared()) {
            proxy.showVideo(activity);
            return true;
        }
        return false;
    }

    /**
     * roundTime is in seconds; 0 or less means 15 s.
     */
    private void scheduleRetry() {
        if (videoEntity != null) {
            // Example: roundTime 0 gives a retry in 15000 ms, roundTime 30 in 30000 ms.
            int seconds = videoEntity.getRoundTime() > 0 ? videoEntity.getRoundTime() : 15;
            handler.sendEmptyMessageDelayed(retryMessage, seconds * 1000);
        }
    }

    void initialize(Activity activity, GemVideoEntity entity) {
        LogUtils.d(tag, "initialize VIDEO ctrl " + position);
        this.videoEntity = entity;
        this.activity = activity;
        // Loading begins right away; without providers nothing loads and isReady stays false.
        if (videoEntity != null && videoEntity.getProviders() != null && videoEntity.getProviders().size() > 0) {
            List<GemProviderEntity> providers = videoEntity.getProviders();
            factory = new ProxyFactory<IGemVideoProxy>(providers) {
                @Override
                protected String getProxyPackage() {
                    return "com.android.gs.sdk.ads.proxy.video.";
                }
            };
            factory.start(activity);
            loadVideo();
        } else {
            LogUtils.d(tag, "VIDEO config error " + position);
        }
    }

    private void loadVideo() {
        if (factory != null) {
            proxy = factory.nextProxy();
            if (proxy != null) {
                // Set before prepareVideo so that a callback made during that call is forwarded.
                loadActive = true;
                scheduleNoResponseTimeout(proxy.getOutTimes());
                proxy.prepareVideo(activity, proxyListener);
            }
        }
    }

    public void setAdsListener(IGemVideoAdsListener listener) {
        adsListener = listener;
    }

    /**
     * Seconds; 0 or less uses 15 s.
     */
    private void scheduleNoResponseTimeout(int outTimes) {
        // Example: outTimes 20 gives 20000 ms, 0 gives 15000 ms.
        handler.sendEmptyMessageDelayed(noResponseMessage, (outTimes > 0 ? outTimes : 15) * 1000);
    }

    /**
     * True when the factory holds proxies; show() tells whether a video was ready.
     */
    public boolean isReady() {
        return factory != null && factory.hasProxies();
    }

    @Override
    void onActivityResume(Activity activity) {
        if (proxy != null) {
            proxy.onActivityResume(activity);
        }
    }

    @Override
    void onActivityPause(Activity activity) {
        if (proxy != null) {
            proxy.onActivityPause(activity);
        }
    }

    @Override
    void onActivityStop(Activity activity) {
        if (proxy != null) {
            proxy.onActivityStop(activity);
        }
    }

    @Override
    void onActivityRestart(Activity activity) {
        if (proxy != null) {
            proxy.onActivityRestart(activity);
        }
    }

    @Override
    void onActivityDestroy(Activity activity) {
        // Drops both the retry and the timeout; with the factory null, loadVideo and isReady do
        // nothing until initialize runs again.
        if (proxy != null) {
            proxy.onActivityDestroy(activity);
        }
        handler.removeCallbacksAndMessages(null);
        if (factory != null) {
            factory.release();
            factory = null;
        }
    }
}
