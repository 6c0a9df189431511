/*
 * Keeps one rotating banner ad for a single placement inside a FrameLayout supplied by the app.
 * After initialize builds a ProxyFactory from the configured providers, the first attachContainer
 * call with a visible frame takes the next proxy, adds its view to the container and arms a
 * no-response timeout. The proxy's prepared or failed callback, or that timeout, then queues a
 * refresh that loads the next proxy after the configured interval. All timing runs through one
 * Handler. The paused, hidden, refreshPending and requestActive flags decide whether a due refresh
 * loads now or waits for resume or show, and whether late callbacks still reach the app's
 * listener. Activity lifecycle events are forwarded to the current proxy, and destroy drops queued
 * messages and releases the factory.
 */
package com.android.gs.sdk.ads.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.IGemBannerAdsListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemBannerEntity;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.factory.ProxyFactory;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.android.gs.sdk.ads.service.AnalysisServiceLauncher;

import java.util.List;

/**
 * Banner广告的控制器
 */
public class BannerController extends BaseAdController {
    private final String tag = "GemBannerCtrl";//TAG

    //广告加载相关的handler消息
    private final int refreshMessage = 1;//刷新广告
    /**
     * Handler message codes: refreshMessage loads the next banner, and noResponseMessage ends a
     * request that got no proxy callback in time.
     */
    private final int noResponseMessage = 2;//广告请求无响应

    //广告的PROXY加载的监听，负责处理广告加载、展示、点击等事件
    private final IGemBannerProxyListener proxyListener;

    //act、代理类工厂、实例配置、广告位
    private Activity activity;
    /**
     * Null until initialize finds at least one provider, and set back to null on destroy; while it
     * is null, loading does nothing and isReady returns false.
     */
    private ProxyFactory<IGemBannerProxy> factory;
    private GemBannerEntity bannerEntity;
    private final String position;
    //负责协调用户获取广告是否成功、被点击等事件
    private IGemBannerAdsListener adsListener;

    //定时器
    private final Handler handler;
    //是否等待刷新Banner
    private boolean refreshPending = false;
    //是否正在请求新的Banner
    private boolean requestActive = false;

    //广告容器，以及first load、广告对象
    private FrameLayout container;
    /**
     * True until the first attachContainer call, whatever frame that call passes; only that call
     * can start the first load.
     */
    private boolean firstLoad = true;
    /**
     * The proxy most recently taken from the factory; the listener callbacks and the lifecycle
     * forwarding always act on this one.
     */
    private IGemBannerProxy proxy;
    /**
     * View of the current proxy, kept so that changeContainer can move it into a new frame.
     */
    private View bannerView;
    /**
     * Set by pause and cleared by resume or loadNewBanner; a refresh that comes due while it is
     * set becomes refreshPending instead of loading.
     */
    private boolean paused;
    //App是否隐藏了Banner
    private boolean hidden;
    /**
     * Params from the first attachContainer call, used for every banner that loadNewBanner adds.
     */
    private ViewGroup.LayoutParams layoutParams;

    BannerController(String position) {
        this.position = position;
        proxyListener = createProxyListener();
        // The no-argument Handler binds to the Looper of the thread that builds the controller, so
        // construction must happen on a thread that has one, and every message below runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //消息类型
                switch (msg.what) {
                    //刷新广告请求
                    case refreshMessage:
                        LogUtils.e(tag, "request by handler " + paused);
                        if (!paused) {
                            //如果本身不是处于暂停状态，重新请求候补的广告
                            loadNewBanner();
                        } else {
                            //否则将刷新请求置为挂起状态，以便外部可以resume的时候能够通过refreshPending状态重新请求广告
                            refreshPending = true;
                        }
                        break;
                    // 请求超时
                    case noResponseMessage: {
                        // Runs only if neither proxy callback cancelled it within the proxy's
                        // outTimes seconds.
                        LogUtils.e(tag, (proxy != null ? proxy.getProviderName() : "") + position + " non channel response");
                        //通知广告加载失败
                        notifyFailed(GemErrorCode.AD_NO_RESPONSE);
                        // Cleared after notifyFailed so the app still hears of the timeout; from
                        // here on, late callbacks for this proxy are not forwarded and cannot
                        // queue a second refresh.
                        requestActive = false;
                        //刷新广告
                        scheduleRefresh();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 创建内部的广告代理类的监听接口
     */
    private IGemBannerProxyListener createProxyListener() {
        return new IGemBannerProxyListener() {
            @Override
            public void onBannerPrepared() {
                //移除丢失回包回调
                cancelNoResponseTimeout();
                // activity is set in initialize, which has to run before any proxy callback can
                // arrive.
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        "default", "1", "requestSuccess", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " banner prepared ");
                // After a timeout requestActive is false, so a banner that prepares late stays in
                // the container but the app is not told.
                if (adsListener != null && requestActive) {
                    adsListener.onBannerPrepared();
                }
                // After a timeout the refresh is already queued.
                if (requestActive) {
                    scheduleRefresh();
                }
            }

            @Override
            public void onBannerPreparedFailed(GemErrorCode errorCode) {
                // Cancelling first keeps the timeout from reporting a second failure for the same
                // request.
                cancelNoResponseTimeout();
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        "default", "1", "fail", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " banner prepared failed ");
                //通知广告加载失败
                notifyFailed(errorCode);
                //安排刷新下一条广告
                if (requestActive) {
                    scheduleRefresh();
                }
            }

            @Override
            public void onBannerShown() {
                // Shown and click events are always reported, but they reach the app only while
                // the request is active.
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        "default", "1", "showSuccess", proxy.getProviderName(), proxy.getParamid() + "");
                if (adsListener != null && requestActive) {
                    adsListener.onBannerShown();
                }
            }

            @Override
            public void onBannerClicked() {
                AnalysisServiceLauncher.startReport(activity.getApplicationContext(),
                        "default", "1", "click", proxy.getProviderName(), proxy.getParamid() + "");
                LogUtils.d(tag, proxy.getProviderName() + " banner clicked");
                if (adsListener != null && requestActive) {
                    adsListener.onBannerClicked();
                }
            }
        };
    }

    /**
     * 移除handler延迟的超时消息
     */
    private void cancelNoResponseTimeout() {
        if(handler!=null){
            if (handler.hasMessages(noResponseMessage)) {
                handler.removeMessages(noResponseMessage);
            }
        }
    }

    /**
     * 发送handler消息刷新广告
     */
    private void scheduleRefresh() {
        // Without a config no refresh is ever queued, so rotation stops.
        if (bannerEntity != null) {//获取服务器配置的刷新间隔
            if (bannerEntity.getRoundTime() > 0) {
                // The interval is in seconds: a roundTime of 30 queues the refresh for 30 * 1000 =
                // 30000 ms.
                handler.sendEmptyMessageDelayed(refreshMessage,bannerEntity.getRoundTime()*1000);
            } else {
                // A roundTime of zero or below falls back to 15000 ms.
                handler.sendEmptyMessageDelayed(refreshMessage,15*1000);
            }
        }
    }

    /**
     * 初始化Banner实例的配置、代理工厂
     * @param activity app的act
     * @param entity 广告实例的配置
     */
    void initialize(Activity activity, GemBannerEntity entity) {
        // Only stores the config and starts the factory; nothing loads until attachContainer
        // supplies a container.
        LogUtils.d(tag, "initialize banner ctrl");
        this.bannerEntity = entity;
        this.activity = activity;
        if (bannerEntity != null) {
            List<GemProviderEntity> providers = bannerEntity.getProviders();
            if (providers != null && providers.size() > 0) {
                // The subclass only supplies the banner proxy package prefix to the factory.
                factory = new ProxyFactory<IGemBannerProxy>(providers) {
                    @Override
                    protected String getProxyPackage() {
                        return "com.android.gs.sdk.ads.proxy.banner.";
                    }
                };
                factory.start(activity);
            } else {
                LogUtils.d(tag, "BANNER providers error");
            }
        } else {
            LogUtils.d(tag, "Banner config error");
        }
    }

    /**
     * 判断Banner实例是否已经加载到缓存
     * @return 返回判断结果状态
     */
    public boolean isReady() {
        // Goes by the factory's hasProxies, not by whether a banner is showing; it is false before
        // initialize, after destroy, or when there are no providers.
        boolean isReady = false;
        if (factory != null) {
            isReady = factory.hasProxies();
        } else {
            LogUtils.e(tag, "mFactory is null");
        }
        return isReady;
    }

    /**
     * act的resume对应的事件分发
     * @param activity 当前显示的act
     */
    @Override
    public void onActivityResume(Activity activity) {
        // resume() may call loadNewBanner first, so the event reaches the newly taken proxy. A
        // banner the app hid stays paused until show().
        if (!hidden) {
            resume();
        }
        if (proxy != null) {
            proxy.onActivityResume(activity);
        }
    }

    /**
     * act的暂停事件
     * @param activity 当前act
     */
    @Override
    public void onActivityPause(Activity activity) {
        // Pausing first means a refresh that comes due while the activity is in the background is
        // held as refreshPending.
        pause();
        if (proxy != null) {
            proxy.onActivityPause(activity);
        }
    }

    /**
     * act的stop事件分发
     */
    @Override
    public void onActivityStop(Activity activity) {
        if (proxy != null) {
            proxy.onActivityStop(activity);
        }
    }

    /**
     * act的重启事件分发
     */
    @Override
    public void onActivityRestart(Activity activity) {
        if (proxy != null) {
            proxy.onActivityRestart(activity);
        }
    }

    /**
     * act的销毁事件分发
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        if (proxy != null) {
            proxy.onActivityDestroy(activity);
        }
        // Passing null removes every pending refresh and timeout message, so none of them fires
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if(factory!=null){
            // Nulling the factory makes later loadNewBanner calls no-ops and makes isReady return
            // false.
            factory.release();
            factory = null;
        }
    }

    /**
     * 获取新的可用的广告实例对象并添加显示
     */
    private void loadNewBanner() {
        // Each call replaces proxy and bannerView with the factory's next proxy; if the factory
        // returns none, nothing is queued and the refresh cycle stops here.
        LogUtils.d(tag, "Banner ctrl prepare new banner");
        if (factory != null) {
            //从工厂获取可用的下一个广告实例
            proxy = factory.nextProxy();
            if (proxy != null) {
                // Loading clears paused directly and sets requestActive, so callbacks from this
                // proxy reach the app again even after an earlier timeout.
                paused = false;
                requestActive = true;
                //设置服务器获取广告回报的延时
                scheduleNoResponseTimeout(proxy.getOutTimes());
                //将有可用广告实例创建实际的广告View，并将监听设置给广告实例
                bannerView = proxy.prepareBanner(activity, proxyListener);
                if (bannerView != null) {
                    //将实际View通过PROXY添加到容器中
                    addBannerView(bannerView, layoutParams);
                } else {
                    LogUtils.d(LogUtils.UNEXPECTED, "banner view is null");
                    // With no view there is nothing to show: the failure is reported, the timeout
                    // is cancelled so it cannot report a second failure, and the next refresh is
                    // queued directly.
                    notifyFailed(GemErrorCode.SDK_UNEXPECTED_ERROR);
                    cancelNoResponseTimeout();
                    scheduleRefresh();
                }
            }
        }
    }

    /**
     * 发送请求超时的延迟消息
     */
    private void scheduleNoResponseTimeout(int outTimes) {
        // An outTimes of 10 arms a 10000 ms timeout; zero or below arms none, so only the proxy
        // callbacks can queue the next refresh.
        if (outTimes > 0) {
            handler.sendEmptyMessageDelayed(noResponseMessage,outTimes * 1000);
        }
    }

    /**
     * 如果获取到的可用实例不为空，将广告实例显示到容器中
     */
    private void addBannerView(View view, ViewGroup.LayoutParams layoutParams) {
        LogUtils.d(tag, "add banner to container");
        if (container != null) {
            // Clearing first keeps exactly one banner in the container.
            if (container.getChildCount() > 0) {
                LogUtils.d(tag, "BANNER container remove old bannerView");
                container.removeAllViews();
            }
            container.addView(view, layoutParams);
        } else {
            // Without a container the view is not added; notifyFailed reports this only while
            // requestActive is set, and no refresh is queued here.
            notifyFailed(GemErrorCode.AD_CONTAINER_ERROR);
        }
    }


    /**
     * 通知外部广告加载失败
     */
    private void notifyFailed(GemErrorCode errorCode) {
        // The requestActive check drops failures that arrive after a timeout has already reported
        // one.
        if (adsListener != null && requestActive) {
            adsListener.onBannerPreparedFailed(errorCode);
        }
    }

    /**
     * 设置Banner的监听接口
     */
    public void setAdsListener(IGemBannerAdsListener listener) {
        adsListener = listener;
    }

    //给当前广告附加广告容器
    public void attachContainer(FrameLayout frame, ViewGroup.LayoutParams params) {
        // Only the first call can load. A null or non-visible frame on that call still clears
        // firstLoad, and later calls go to changeContainer, which never loads.
        if (firstLoad) {
            if (frame != null&&frame.getVisibility() == View.VISIBLE) {
                if(container!=null){
                    container.removeAllViews();
                }
                container = frame;
                layoutParams = params;
                loadNewBanner();
            }
            firstLoad = false;
        } else {
            changeContainer(frame, params);
        }
    }

    //隐藏banner广告并暂停刷新广告
    public void hide() {
        if (container != null) {
            // INVISIBLE keeps the container's space in the layout.
            container.setVisibility(View.INVISIBLE);
        }
        // hidden stops onActivityResume from resuming rotation until show is called.
        hidden = true;
        pause();
    }

    //暂停刷新
    private void pause() {
        paused = true;
    }

    //显示banner广告并恢复广告刷新
    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        hidden = false;
        resume();
    }

    //恢复广告刷新
    private void resume() {
        LogUtils.e(tag, "resume banner refresh " + refreshPending);
        LogUtils.e(tag, "handler " + handler.hasMessages(refreshMessage));
        paused = false;
        // Only a refresh that came due while paused loads at once; any refresh still queued in the
        // handler loads when its delay ends.
        if (refreshPending) {
            loadNewBanner();
            refreshPending = false;
        }
    }

    //切换另一个APPContainer
    public void changeContainer(FrameLayout newContainer, ViewGroup.LayoutParams layoutParams) {
        //先判断新Container是否为空
        if (newContainer != null) {
            //如果与当前Container对象不相等
            if (!newContainer.equals(container)) {
                //如果有旧的Container也有旧的广告内容
                if (container != null && bannerView != null) {
                    // The same bannerView is re-added with this call's params; the layoutParams
                    // field used by later loads stays unchanged.
                    LogUtils.d(tag, "different container and has adview");
                    //移除旧Container中的旧内容
                    container.removeAllViews();
                    //重设新的容器
                    container = newContainer;
                    //添加原有的广告View
                    addBannerView(bannerView, layoutParams);
                } else if (container == null && bannerView == null) {//第一次附加Container的情况
                    // The frame is only stored when there is neither a container nor a view; a
                    // container without a view, or a view without a container, keeps the old
                    // container.
                    LogUtils.d(tag, "non container ");
                    //重设新容器
                    container = newContainer;
                }
            } else {//两次传入的对象相等，不需要做任何事情
                LogUtils.d(tag, "same container do nothing");
            }
        }
    }

}
