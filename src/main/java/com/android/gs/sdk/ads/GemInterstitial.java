package com.android.gs.sdk.ads;

import android.app.Activity;

import com.android.gs.sdk.ads.controller.AdsController;
import com.android.gs.sdk.ads.controller.InterstitialController;

import java.util.Map;

public class GemInterstitial {
    /**
     * This is the same map instance held by AdsController, so clearing it there also empties it
     * here.
     */
    private Map<String, InterstitialController> mCtrl;

    /**
     * 展示插页广告，进入游戏，切换场景，进入菜单页后调用
     *
     * @param activity 插页广告展示的上下文
     * @return 当正常展示时返回true，否则返回false
     */
    public boolean showInterstitial(Activity activity, String position) {
        // Returns false when isSupport() was never called or the position has no controller.
        return mCtrl != null && mCtrl.get(position) != null ? mCtrl.get(position).show(activity) : false;
    }

    private GemInterstitial() {
    }


    /**
     * 判断当前广告资源是否可以使用
     *
     * @return 插页广告是否提前加载好了，如果提前加载好了，则可以展示，返回true，否则返回false
     */
    public boolean isSupport(String position) {
        // Refreshes the shared map on every call. showInterstitial and the listener setter rely on
        // this having run first.
        mCtrl = AdsController.getInstance().getInterstitialControls();
        return mCtrl != null && mCtrl.get(position) != null ? mCtrl.get(position).isReady() : false;
    }


    /**
     * Silently ignored for unknown positions or before isSupport().
     */
    public void setInterstitialAdsListener(String position, IGemInterstitialAdsListener listener) {
        if (mCtrl != null && mCtrl.get(position) != null) {
            mCtrl.get(position).setAdsListener(listener);
        }
    }


    private static class GemInterstitialHolder {
        private static final GemInterstitial INTERSTITIAL = new GemInterstitial();
    }


    public static GemInterstitial getAPI() {
        return GemInterstitial.GemInterstitialHolder.INTERSTITIAL;
    }
}
