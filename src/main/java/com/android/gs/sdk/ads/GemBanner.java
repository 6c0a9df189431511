package com.android.gs.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.controller.AdsController;
import com.android.gs.sdk.ads.controller.BannerController;

import java.util.Map;

/**
 * Process-wide singleton that wraps the "default" banner controller.
 */
public final class GemBanner {
    private BannerController mCtrl;

    /**
     * 设置广告展示容器，将它作为一个加载广告的窗口，必须调用该方法才能展示横幅广告
     *
     * @param container       父容器
     * @param layoutParams 设置容器大小，以便适应广告位展示
     */
    public void setBannerContainer(FrameLayout container, ViewGroup.LayoutParams layoutParams) {
        // mCtrl is only set by isSupport(), so this and the other setters do nothing until
        // isSupport() has found a controller.
        if (mCtrl != null) {
            mCtrl.attachContainer(container, layoutParams);
        }
    }

    /**
     * 切换广告展示容器
     *
     * @param container       父容器
     * @param layoutParams 设置容器大小，以便适应广告位展示
     */
    public void switchBannerContainer(FrameLayout container, ViewGroup.LayoutParams layoutParams) {
        if (mCtrl != null) {
            mCtrl.changeContainer(container, layoutParams);
        }
    }


    /**
     * 设置广告监听，广告的各种状态会通过该接口回调出去
     *
     * @param listener 广告各种状态变化的回调接口
     */
    public void setBannerAdsListener(IGemBannerAdsListener listener) {
        if (mCtrl != null) {
            mCtrl.setAdsListener(listener);
        }
    }

    /**
     * 使banner处于消失状态
     */
    public void hiddenBannerView() {
        if (mCtrl != null) {
            mCtrl.hide();
        }
    }

    /**
     * 使用该方法恢复Banner广告展示
     */
    public void resumeBannerView() {
        if (mCtrl != null) {
            mCtrl.show();
        }
    }

    /**
     * 判断当前广告资源是否可以使用
     *
     * @return 如果广告位提前加载好了，则返回true，否则返回false
     */
    public boolean isSupport() {
        // An empty or null map leaves any previously cached controller in place rather than
        // clearing it.
        Map<String, BannerController> bannerCtrlMap = AdsController.getInstance().getBannerControls();
        if (bannerCtrlMap != null && bannerCtrlMap.size() > 0) {
            // Only the "default" banner position is reachable through this API. It is null if the
            // config has no such key.
            mCtrl = AdsController.getInstance().getBannerControls().get("default");
        }
        // This is false before init finishes, because the controller maps stay null until the
        // config response is parsed.
        return mCtrl != null && mCtrl.isReady();
    }

    private GemBanner() {
        LogUtils.d("GemBanner", "Create GemBanner");
    }

    public static GemBanner getAPI() {
        return GemBannerHolder.BANNER;
    }

    /**
     * The holder class is initialized on first getAPI() call, so creation is lazy and happens
     * once.
     */
    private static class GemBannerHolder {
        private static GemBanner BANNER = new GemBanner();
    }

    /**
     * Banner所在activity的生命周期方法
     *
     * @param activity banner所在的activity
     */
    public void onBannerResume(Activity activity) {
        // Banners are excluded from GemAds.onActivityResume and onActivityPause, so these two
        // calls are their only pause and resume path.
        AdsController.getInstance().resumeBannerControls(activity);
    }

    public void onBannerPause(Activity activity) {
        AdsController.getInstance().pauseBannerControls(activity);
    }
}
