package com.android.gs.sdk.ads;

import android.app.Activity;

import com.android.gs.sdk.ads.controller.AdsController;
import com.android.gs.sdk.ads.controller.VideoControl;

import java.util.Map;

public class GemVideo {
    /**
     * Shared with AdsController and refreshed only by isSupport(position).
     */
    private Map<String, VideoControl> mCtrl;


    private GemVideo() {
    }

    public static GemVideo getAPI() {
        return GemVideoHolder.VIDEO;
    }


    /**
     * Ignored for unknown positions or before isSupport() has run.
     */
    public void setVideoAdsListener(String position, IGemVideoAdsListener listener) {
        if (mCtrl != null && mCtrl.get(position) != null) {
            mCtrl.get(position).setAdsListener(listener);
        }
    }

    /**
     * 展示激励视频广告，进入游戏，切换场景，进入菜单页后调用
     *
     * @param activity 激励视频广告展示的上下文
     */
    public void showVideo(Activity activity, String position) {
        // Unlike showInterstitial, this reports nothing when the position is missing.
        if (mCtrl != null && mCtrl.get(position) != null) {
            mCtrl.get(position).show(activity);
        }
    }

    /**
     * 判断当前广告资源是否可以使用
     *
     * @return 如果提前加载好了激励视频广告，则可以展示，返回true，否则返回false
     */
    public boolean isSupport(String position) {
        mCtrl = AdsController.getInstance().getVideoControls();
        return mCtrl != null && mCtrl.get(position) != null ? mCtrl.get(position).isReady() : false;
    }

    private static class GemVideoHolder {
        private static final GemVideo VIDEO = new GemVideo();
    }
}
