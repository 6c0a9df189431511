/*
 * Loads and shows full-screen interstitial ads for one placement and keeps a proxy loading in the
 * background. initialize builds a ProxyFactory from the configured providers and starts the first
 * load right away. Each load takes the factory's next proxy and arms a no-response timeout on the
 * Handler. A failure or timeout queues a retry after the configured interval, while a successful
 * load waits for show and then the ad's close to start the next one. The loadActive flag decides
 * whether proxy callbacks still reach the app's listener, and lifecycle events are forwarded to
 * the current proxy.
 */
package com.android.gs.sdk.ads.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.IGemInterstitialAdsListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemInterstitialEntity;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.factory.ProxyFactory;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.android.gs.sdk.ads.service.AnalysisServiceLauncher;

import java.util.List;

public class InterstitialController extends BaseAdController {

    private final String tag = "GemInterstitialCtrl";

    //广告加载事件
    private final int retryMessage = 1;
    /**
     * Handler codes: retryMessage starts another load, and noResponseMessage ends a load that got
     * no callback in time.
     */
    private final int noResponseMessage = 2;
    private final Handler handler;

    //是否正在加载广告
    private boolean loadActive = false;
    //插屏广告位
    private final String position;
    //当前act以及插屏广告具体实现代理类管理池
    private Activity activity;
    private ProxyFactory<IGemInterstitialProxy> factory;
    //插屏广告的参数配置对象
    private GemInterstitialEntity interstitialEntity;
    //插屏广告加载的监听，负责协调广告加载成功、展示、被关闭、加载失败等事件
    private final IGemInterstitialProxyListener proxyListener;
    //插屏广告相关功能的监听（返回广告加载结果，展开、关闭，以及点击事件）
    private IGemInterstitialAdsListener adsListener;
    //插屏广告的代理类对象
    private IGemInterstitialProxy proxy;

    /**
     * position is passed with every app callback and report, so one app listener can tell
     * placements apart.
     */
    InterstitialController(String position) {
        this.position = position;
        proxyListener = createProxyListener();
        // The no-argument Handler runs its messages on the Looper of the thread that builds the
        // controller; message codes other than the two below are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //循环重试，请求新的插屏广告
                    case retryMessage:
                        loadInterstitial();
                        break;
                    //请求没有响应，通知广告加载失败，并延迟后再尝试加载插屏广告
                    case noResponseMessage: {
                        LogUtils.e(tag, (proxy != null ? proxy.getProviderName() : "") + position + " non channel response");
                        // Reported before loadActive is cleared so the app still hears of the
                        // timeout; after that, late callbacks from this proxy are not forwarded.
                        notifyFailed(GemErrorCode.AD_NO_RESPONSE);
                        loadActive = false;
                        // This queued retry is why the failure callback skips its own retry once
                        // loadActive is false.
                        scheduleRetry();
                    }
                    break;
                }
            }
        };
    }

    /**
     * 插屏广告不同状态的处理
     */
    private IGemInterstitialProxyListener createProxyListener() {
        return new IGemInterstitialProxyListener() {
            @Override
            public void onInterstitialPrepared() {
                //移除超时消息
                cancelNoResponseTimeout();
                //上报插屏广告当前状态
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        position, "2", "requestSuccess", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " Interstitial prepared " + position);
                // Success queues nothing; the next load starts only when the shown ad is closed.
                if (adsListener != null && loadActive) {
                    adsListener.onInterstitialPrepared(position);
                }
            }

            @Override
            public void onInterstitialPreparedFailed(GemErrorCode errorCode) {
                //移除超时消息
                cancelNoResponseTimeout();
                //上报插屏广告状态
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        position, "2", "fail", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " Interstitial prepared failed " + position);
                //通知外部广告加载失败
                notifyFailed(errorCode);
                //异步重试加载新的插屏广告，超时后重试已在队列中
                if (loadActive) {
                    scheduleRetry();
                }
            }

            //插屏广告被展示
            @Override
            public void onInterstitialShown() {
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        position, "2", "showSuccess", proxy.getProviderName(), proxy.getParamid() + "");
                if (adsListener != null && loadActive) {
                    adsListener.onInterstitialShown(position);
                }
            }

            @Override
            public void onInterstitialClosed() {
                // A close is reported, reaches the app only if loadActive is set, and then starts
                // the next load at once, without the round-time delay used after failures.
                LogUtils.d(tag, position + " interstitial closed ");
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        position, "2", "close", proxy.getProviderName(), proxy.getParamid() + "");
                if (adsListener != null && loadActive) {
                    adsListener.onInterstitialClosed(position);
                }
                //广告被关闭，尝试重试加载新的广告
                loadInterstitial();
            }

            @Override
            public void onInterstitialClicked() {
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        position, "2", "click", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " Interstitial clicked " + position);
                if (adsListener != null && loadActive) {
                    adsListener.onInterstitialClicked(position);
                }
            }

          };
    }

    /**
     * 移除超时消息
     */
    private void cancelNoResponseTimeout() {
        if(handler!=null){
            if (handler.hasMessages(noResponseMessage)) {
                handler.removeMessages(noResponseMessage);
            }
        }
    }

    /**
     * 通知App广告加载失败
     */
    private void notifyFailed(GemErrorCode errorCode) {
        // Gated on loadActive, so a failure that arrives after a timeout is not reported a second
        // time.
        if (adsListener != null && loadActive) {
            adsListener.onInterstitialPreparedFailed(position, errorCode);
        }
    }
    /**
     * 广告展示
     * @param activity 显示插屏的act
     * @return 显示广告是否成功的结果
     */
    public boolean show(Activity activity) {
        boolean isAdReady = false;
        // Shows only the current proxy, and only if it reports isPrepared; otherwise it returns
        // false without starting a load.
        if (proxy != null && proxy.isPrepared()) {
            proxy.showInterstitial(activity);
            isAdReady = true;
        }
        return isAdReady;
    }

    /**
     * 使用handler延迟请求插屏广告
     */
    private void scheduleRetry() {
        // Without a config no retry is queued, so loading stops after the first failure.
        if (interstitialEntity != null) {
            if (interstitialEntity.getRoundTime() > 0) {
                // roundTime is in seconds: 20 gives 20000 ms, and zero or below falls back to
                // 15000 ms.
                handler.sendEmptyMessageDelayed(retryMessage, interstitialEntity.getRoundTime()*1000);
            } else {
                //如果配置中没有则默认为15s
                handler.sendEmptyMessageDelayed(retryMessage, 15*1000);
            }
        }
    }

    /**
     * 需要请求插屏广告的时候初始化配置文件以及广告管理代理类
     */
    void initialize(Activity activity, GemInterstitialEntity entity) {
        LogUtils.d(tag, "initialize INTERSTITIAL ctrl " + position);
        this.interstitialEntity = entity;
        this.activity = activity;
        if (interstitialEntity != null) {
            List<GemProviderEntity> providers = interstitialEntity.getProviders();
            if (providers != null && providers.size() > 0) {
                factory = new ProxyFactory<IGemInterstitialProxy>(providers) {
                    @Override
                    protected String getProxyPackage() {
                        return "com.android.gs.sdk.ads.proxy.interstitial.";
                    }
                };
                factory.start(activity);
                // Unlike the banner, loading starts as soon as the factory is started.
                loadInterstitial();
            } else {
                LogUtils.d(tag, "INTERSTITIAL providers error " + position);
            }
        } else {
            LogUtils.d(tag, "INTERSTITIAL config error " + position);
        }
    }

    /**
     * 加载新的广告
     */
    private void loadInterstitial() {
        LogUtils.d(tag, "INTERSTITIAL ctrl prepare new interstitial " + position);
        // Each call replaces proxy with the factory's next one and sets loadActive; a null proxy
        // leaves nothing queued, so retries stop.
        if (factory != null) {
            //从工厂中请求可用广告
            proxy = factory.nextProxy();
            if (proxy != null) {
                //设置超时回调响应
                loadActive = true;
                scheduleNoResponseTimeout(proxy.getOutTimes());
                // The proxy reports back through proxyListener, whose prepared or failed callback
                // cancels the timeout armed just before.
                proxy.prepareInterstitial(activity, proxyListener);
            }
        }
    }

    /**
     * 设置广告的监听
     */
    public void setAdsListener(IGemInterstitialAdsListener listener) {
        adsListener = listener;
    }

    /**
     * 超时回调定时器
     */
    private void scheduleNoResponseTimeout(int outTimes) {
        LogUtils.e(tag, position + " start non response callback " + outTimes);
        // Unlike the banner, a timeout is always armed: an outTimes of 8 gives 8000 ms, and zero
        // or below gives 15000 ms.
        if (outTimes > 0) {
            handler.sendEmptyMessageDelayed(noResponseMessage, outTimes*1000);
        } else {
            handler.sendEmptyMessageDelayed(noResponseMessage, 15*1000);
        }
    }

    /**
     * 判断广告是否可以展示
     */
    public boolean isReady() {
        boolean isInterstitialReady = false;
        // Goes by the factory's hasProxies, not by the current proxy's isPrepared, which show
        // checks on its own.
        if (factory != null) {
            isInterstitialReady = factory.hasProxies();
        }
        return isInterstitialReady;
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
        if (proxy != null) {
            proxy.onActivityDestroy(activity);
        }
        // Timeouts and retries still queued are dropped.
        handler.removeCallbacksAndMessages(null);
        // Nulling the factory makes later loads no-ops and makes isReady return false.
        if (factory != null) {
            factory.release();
            factory = null;
        }
    }
}
