package com.android.gs.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.controller.AdsController;
import com.android.gs.sdk.ads.controller.SplashControl;

import java.util.Map;

public final class GemSplash {
    /**
     * Cached "default" splash controller. The setters below do nothing until isSupport() sets it.
     */
    private SplashControl mCtrl;

    /**
     * 设置广告展示容器，将它作为一个加载广告的窗口，必须设置才能展示开屏广告
     *
     * @param container 父容器
     */
    public void setSplashContainer(ViewGroup container) {
        if (mCtrl != null) {
            mCtrl.setContainer(container);
        }
    }

    /**
     * 设置广告监听，广告的各种状态会通过该接口回调出去
     *
     * @param listener 广告各种状态变化的回调接口
     */
    public void setSplashAdsListener(IGemSplashAdsListener listener) {
        if (mCtrl != null) {
            mCtrl.setAdsListener(listener);
        }
    }

    /**
     * 针对开屏广告添加的生命周期方法
     */
    public void onSplashDestroy(Activity activity) {
        // Destroys every splash controller, then empties the shared splash map for all positions.
        AdsController.getInstance().destroySplashControls(activity);
    }

    /**
     * 判断当前广告资源是否可以使用
     */
    public boolean isSupport() {
        // Splash controllers get no other lifecycle calls, because they are never added to the
        // general lifecycle list.
        Map<String, SplashControl> splashCtrlMap = AdsController.getInstance().getSplashControls();
        if (splashCtrlMap != null && splashCtrlMap.size() > 0) {
            mCtrl = AdsController.getInstance().getSplashControls().get("default");
        }
        return mCtrl != null && mCtrl.isReady();
    }

    private GemSplash() {
        LogUtils.d("GemSplash", "Create Splash");
    }

    public static GemSplash getAPI() {
        return GemSplashHolder.SPLASH;
    }

    private static class GemSplashHolder {
        private static final GemSplash SPLASH = new GemSplash();
    }

}
