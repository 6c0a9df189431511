/*
 * Drives a second ad SDK (the GS classes), using the same ID strings as the GemAds code, for
 * interstitial, banner and splash ads. jsAdvInit creates the interstitial and starts loading it;
 * each close starts a new load, so ShowInterstit shows an ad only once one is ready. Interstitial
 * events are sent to Unity's "XPlugin" object with the same video_State, video_Show and
 * video_Close messages that JhAdv uses. The banner is itself the view added as a bottom-center
 * window, and its view and WindowManager are kept in fields for closeBanner. Each splash gets its
 * own full-screen container window, which its listener removes.
 */
package com.elbevo.giveitup3.tx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.j.sdk.m.p173.GSAdSize;
import com.android.j.sdk.m.p173.GSBanner;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSEventListener;
import com.android.j.sdk.m.p173.GSInterstitial;
import com.android.j.sdk.m.p173.GSSplash;
import com.unity3d.player.UnityPlayer;

public class JsAdv {
    private static final String TAG = "晶石广告日志提醒";
    /**
     * Null until jsAdvInit runs; ShowInterstit checks for that.
     */
    GSInterstitial interstitial;
    GSBanner banner;
    WindowManager windowManager ;
    boolean bannerAttached = false ;
   public void  jsAdvInit(){
       InterstitEventList("gamegsapp054","gamegsappch009");
   }

    void InterstitEventList(String ID ,String ChnneID){
        interstitial = new GSInterstitial(MainActivity.inst);
        interstitial.setUnitID(ID,ChnneID);
        // Logged before any loadAd, so this reflects the freshly created object, not a loaded ad.
        Log.e(TAG, "Interstit ok77" + interstitial.hasValidAd());
        interstitial.setEventListener(new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                Log.e(TAG, "插屏广告准备完成" + interstitial.hasValidAd());
                callSendMessage("XPlugin","video_State","suc");
            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode gsErrorCode) {
                Log.e(TAG, "插屏广广告加载失败" + interstitial.hasValidAd());
                callSendMessage("XPlugin","video_State","fail");
            }

            @Override
            public void onAdsExposure() {
                Log.e(TAG, "插屏广告展示" + interstitial.hasValidAd());
                callSendMessage("XPlugin","video_Show","suc");
            }

            @Override
            public void onAdsClicked() {
                Log.e(TAG, "插屏广告点击" + interstitial.hasValidAd());

            }

            @Override
            public void onAdsClosed() {
                Log.e(TAG, "插屏关闭");
                // Starts the next load as soon as one ad closes, so a later ShowInterstit can find
                // a valid ad; the close message is sent after the load has begun.
                interstitial.loadAd();
                callSendMessage("XPlugin","video_Close","suc");
            }
        });
        // The load starts only after the listener is attached, so the prepared or failed callback
        // has somewhere to go.
        interstitial.loadAd();
    }

    void showBanner() {
        // A banner still attached is closed first, since the field holds only the latest one.
        // Before the first call, banner is null.
        if (bannerAttached) closeBanner();
        // The GSBanner is the view added to the window below, so closeBanner removes the banner
        // object itself.
        banner = new GSBanner(MainActivity.inst,GSAdSize.BANNER);
        windowManager = (WindowManager)MainActivity.inst.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT ;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT ;
        //type set the params.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        //setting the tranprent.
        layoutParams.alpha = 1.0f ;
        //set the pixel form.
        layoutParams.format = PixelFormat.RGBA_8888;
        //将 gravity 属性设置为底部居中
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        windowManager.addView(banner,layoutParams);
        //加载广告ID
        banner.setUnitID("gamegsapp054","gamegsappch009");
        banner.setRefresh(30);
        banner.setEventListener(new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                Log.e(TAG, "广告准备完成");
            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode errorCode) {
                Log.e(TAG, "广告加载失败");
            }

            @Override
            public void onAdsExposure() {
                Log.e(TAG, "广告展示");
            }

            @Override
            public void onAdsClicked() {
                Log.e(TAG, "广告点击");
            }

            @Override
            public void onAdsClosed() {
                Log.e(TAG, "广告关闭");
            }
        });
        banner.loadAd();
        Log.e(TAG, "Banner ok");
        // Set only after addView and loadAd return, so if either throws, closeBanner will not try
        // to remove the view.
        bannerAttached = true;
    }
    public void closeBanner() {
        // hideBanner runs whenever a banner has been created, even if it is already detached from
        // the window.
        if (banner != null) banner.hideBanner();
        if (windowManager != null && bannerAttached) {
            Log.e(TAG, "删除了BannerViwe");
            windowManager.removeView(banner);

            bannerAttached = false ;
        }
    }
    public void callSendMessage(final String gameObject, final String methodName, final String params) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, params);
    }
        public void ShowInterstit() {
            // With no ready ad this does nothing and sends no message to Unity.
            if (interstitial != null && interstitial.hasValidAd()) {
                interstitial.showAd(MainActivity.inst);
            }
        }

    /**
     * Each call builds a new container and a new GSSplash held only in locals; apart from the
     * constructor, no load or show call is made here.
     */
    public void useSplash(){
        final ViewGroup SplshContainer = new FrameLayout(MainActivity.inst);
        SplshContainer.setBackgroundColor(Color.alpha(1));
        WindowManager Slsh_windowmanager = (WindowManager)MainActivity.inst.getSystemService(Context.WINDOW_SERVICE) ;
        WindowManager.LayoutParams Slsh_layoutParams = new WindowManager.LayoutParams();
        Slsh_layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Slsh_layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ;
        Slsh_layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT ;
        Slsh_layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        Slsh_layoutParams.alpha = 1.0f ;
        Slsh_layoutParams.format = PixelFormat.RGBA_8888;
        Slsh_layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Slsh_windowmanager.addView(SplshContainer,Slsh_layoutParams);
        // The listener's close and failure handlers are the only places the container window is
        // removed.
        GSSplash splash = new GSSplash(MainActivity.inst, SplshContainer, "gamegsapp054", "gamegsappch009", new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                Log.e(TAG, "useSplash 1");

            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode errorCode) {
                // On failure or close the container's window is removed from the window manager.
                Slsh_windowmanager.removeView(SplshContainer);
                Log.e(TAG, "useSplash 5");
            }

            @Override
            public void onAdsExposure() {
                Log.e(TAG, "useSplash 2");
            }

            @Override
            public void onAdsClicked() {
                Log.e(TAG, "useSplash 3");
            }

            @Override
            public void onAdsClosed() {
                Slsh_windowmanager.removeView(SplshContainer);
                Log.e(TAG, "useSplash 4");
            }

        });
    }
}
