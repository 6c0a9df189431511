package com.android.gs.sdk.ads;

import android.app.Activity;

import com.android.gs.sdk.ads.controller.AdsController;
import com.android.gs.sdk.ads.controller.NativeController;

import java.util.Map;

public class GemNative {
    /**
     * Cached "default" native controller, set only by isSupport().
     */
    private NativeController mCtrl;

    /**
     * 请求原生广告，调用后拿取广告数据
     *
     * @param activity 原声广告展示的上下文
     */
    public void requestNativeAd(Activity activity, int count) {
        if (mCtrl != null) {
            // count is passed through unchanged. Results arrive through IGemNativeAdsListener.
            mCtrl.loadNativeAds(activity, count);
        }
    }

    /**
     * 设置广告监听，广告的各种状态会通过该接口回调出去
     *
     * @param listener 广告各种状态变化的回调接口
     */
    public void setNativeAdsListener(IGemNativeAdsListener listener) {
        if (mCtrl != null) {
            mCtrl.setAdsListener(listener);
        }
    }


    /**
     * 判断当前广告资源是否可以使用
     *
     * @return 信息流广告位是否提前加载好了，如果提前加载好了，则可以使用，返回true，否则返回false
     */
    public boolean isSupport() {
        // Only the "default" position is used. A null or empty map keeps the previous controller.
        Map<String, NativeController> nativeCtrlMap = AdsController.getInstance().getNativeControls();
        if (nativeCtrlMap != null && nativeCtrlMap.size() > 0) {
            mCtrl = AdsController.getInstance().getNativeControls().get("default");
        }
        return mCtrl != null && mCtrl.isReady();
    }

    private GemNative() {
        LogUtils.d("GemNative", "Create Native");
    }

    public static GemNative getAPI() {
        return GemNative.GemNativeHolder.NATIVE;
    }

    private static class GemNativeHolder {
        private static final GemNative NATIVE = new GemNative();
    }
}
