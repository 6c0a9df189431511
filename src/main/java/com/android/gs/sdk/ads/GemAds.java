package com.android.gs.sdk.ads;

import android.app.Activity;

import com.android.gs.sdk.ads.controller.AdsController;

public class GemAds {


    /**
     * 初始化广告，传入相关参数，获取广告配置信息
     *
     * @param activity  初始化上下文
     * @param gemKey    广告位对应的key
     * @param channelID 渠道id
     * @param listener  初始化回调
     */
    public static void initAPI(Activity activity, String gemKey, String channelID, IGemInitListener listener) {
        // The config request runs asynchronously, and the listener is invoked on the UI thread.
        // With no network it reports INVALID_NETWORK without a request.
        AdsController.getInstance().init(activity, gemKey, channelID, listener);
    }

    /**
     * 在第一个activity的onPause中调用
     *
     */
    public static void onActivityPause(Activity activity) {
        // Banner controllers are skipped here. Banners get pause and resume only through
        // GemBanner.
        AdsController.getInstance().onPause(activity);
    }

    /**
     * 在第一个activity的onResume中调用
     *
     */
    public static void onActivityResume(Activity activity) {
        AdsController.getInstance().onResume(activity);

    }

    /**
     * 在第一个activity的onDestroy中调用
     *
     */
    public static void onActivityDestroy(Activity activity) {
        // This unbinds the analysis service and clears the banner, interstitial and video maps.
        AdsController.getInstance().onDestroy(activity);
    }

    /**
     * 在第一个activity的onRestart中调用
     *
     */
    public static void onActivityRestart(Activity activity) {
        AdsController.getInstance().onRestart(activity);
    }

    /**
     * 在第一个activity的onStop中调用
     *
     */
    public static void onActivityStop(Activity activity) {
        AdsController.getInstance().onStop(activity);
    }

    /**
     * 运行SDK调试
     */
    public static void runOnDebug() {
        // Enables e, w, d and v logging for the whole process. There is no way to turn it off
        // again.
        LogUtils.runDebug();
    }

}
