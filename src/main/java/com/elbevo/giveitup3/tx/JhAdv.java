/*
 * Shows ads through the GemAds SDK in windows laid over MainActivity.inst and reports interstitial
 * and video ad events to Unity. advInit starts SDK initialization and then opens SplashActivity; a
 * successful init callback sets initsuc and registers the "pause" interstitial and video
 * listeners. loadInterstitl and loadSplsh do nothing until initsuc is true. Banner and splash each
 * get their own container window added through the WindowManager. The banner's container,
 * WindowManager and flag are kept in fields so closeBanner can take it down later. Ad events reach
 * the Unity GameObject "XPlugin" as video_State, video_Show or video_Close messages through
 * callSendMessage.
 */
package com.elbevo.giveitup3.tx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.GemAds;
import com.android.gs.sdk.ads.GemBanner;
import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemInterstitial;
import com.android.gs.sdk.ads.GemSplash;
import com.android.gs.sdk.ads.GemVideo;
import com.android.gs.sdk.ads.IGemBannerAdsListener;
import com.android.gs.sdk.ads.IGemInitListener;
import com.android.gs.sdk.ads.IGemInterstitialAdsListener;
import com.android.gs.sdk.ads.IGemSplashAdsListener;
import com.android.gs.sdk.ads.IGemVideoAdsListener;
import com.unity3d.player.UnityPlayer;

public  class JhAdv {
    private static final String TAG = "聚合广告日志提醒";
    /**
     * Banner container created anew by each showBanner; closeBanner removes whichever container
     * this field holds at that moment.
     */
    private FrameLayout container;

    //聚合广告SDK初始化结果
    public static boolean initsuc = false ;
    /**
     * Set by showBanner and read by closeBanner; it stays null until the first showBanner, and
     * closeBanner checks for that.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams ;
    /**
     * True once the current splash has reported onSplashShown; the splash failure handler reads it
     * to decide whether to remove the container.
     */
    public boolean openshowSlsh = false ;

    /**
     * MainActivity.inst must already be set, since both the SDK init and the activity launch use
     * it as their Context.
     */
    public void advInit() {

        GemAds.runOnDebug();
        GemAds.initAPI(MainActivity.inst, "gamegsapp054", "gamegsappch009", new IGemInitListener() {
            @Override
            public void onInitDone(GemErrorCode errorCode) {
                Log.e(TAG,"初始化结果");
                // Only INIT_CONFIG_DONE counts as success; any other code leaves initsuc false, so
                // loadInterstitl and loadSplsh stay no-ops.
                if (errorCode == GemErrorCode.INIT_CONFIG_DONE) {
                    Log.e(TAG,"初始化成功");
                    initsuc = true ;
                    // Runs after initsuc is set to true, so the guard at the top of loadInterstitl
                    // lets it through.
                    loadInterstitl();
                    // The video listener is registered only when the SDK reports support for the
                    // "pause" position, so unsupported devices never send video messages.
                    if (GemVideo.getAPI().isSupport("pause")) {
                        buildVideoAds();
                    }
                }
            }
        });
        // The splash activity is started outside onInitDone, so it opens whether or not
        // initialization succeeds or has finished.
        Intent Splshintent = new Intent(MainActivity.inst, SplashActivity.class);
        MainActivity.inst.startActivity(Splshintent);
    }

    /**
     * create the splash ads in contaniner.
     */

    private void buildSplash() {
        Log.e(TAG,"展示开屏广告啦啦1");
        // A fresh full-screen container for each splash; it is held only in this local variable,
        // so only the listener below can remove it.
        final ViewGroup SplshContainer = new FrameLayout(MainActivity.inst);
        SplshContainer.setBackgroundColor(Color.alpha(1));
        WindowManager windowmanager = (WindowManager)MainActivity.inst.getSystemService(Context.WINDOW_SERVICE) ;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window takes no key focus, and touches outside its bounds go to the windows behind
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT ;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.alpha = 1.0f ;
        layoutParams.format = PixelFormat.RGBA_8888;
        windowmanager.addView(SplshContainer,layoutParams);
        // Cleared before the listener is registered, so an onSplashShown from an earlier container
        // does not carry over to this one.
        openshowSlsh = false ;

        // Container and listener are set on the SDK's shared splash object, so a later buildSplash
        // replaces both.
        GemSplash.getAPI().setSplashContainer(SplshContainer);
        GemSplash.getAPI().setSplashAdsListener(new IGemSplashAdsListener() {
            //the splash ads shown in sceen.
            //开屏广告展示成功。
            @Override
            public void onSplashShown() {
                Log.e(TAG,"开屏展示成功");
                // Reset for each new container, so only a failure after this splash was shown
                // leaves the container as it is.
                openshowSlsh = true ;
            }
            //the splash ads was closed.关闭了开屏广告
            @Override
            public void onSplashClosed() {
                Log.e(TAG,"关闭了开屏广告");
                // The container's window is removed from the window manager.
                windowmanager.removeView(SplshContainer);
            }
            //the splash ads was clicked.开屏广告被点击
            @Override
            public void onSplashClicked() {
                Log.e(TAG, "开屏点击");
            }
            //some ads request failed.所有广告加载失败:
            @Override
            public void onSplashPreparedFailed(GemErrorCode errorCode) {
                Log.d("adtester", "Splash failed " + errorCode);
                Log.e(TAG,"开屏显示失败");
                if (!openshowSlsh) windowmanager.removeView(SplshContainer);
            }
        });
    }
    /**
     * True between addView in showBanner and removeView in closeBanner, so removeView runs at most
     * once for each container.
     */
    boolean bannerAttached = false ;

    //设置广告容器，显示广告幅面。
    public void showBanner () {
        // A container still attached is closed first, since the fields hold only the latest one.
        if (bannerAttached) closeBanner();
        // The yellow background stays visible wherever the ad view does not cover the container,
        // including when no banner is supported.
        container = new FrameLayout(MainActivity.inst);
        container.setBackgroundColor(Color.YELLOW);
        windowManager= (WindowManager)MainActivity.inst.getSystemService(Context.WINDOW_SERVICE) ;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Wrap-content size with bottom-center gravity sizes the window to the banner and keeps it
        // at the bottom edge of the screen.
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
       //将创建一个广告容器添加到window上....
        windowManager.addView(container,layoutParams);
        // Set straight after addView, before the support check, so closeBanner removes the window
        // even when no banner is ever placed in it.
        bannerAttached = true ;
        Log.e(TAG, "进入Banner");
            if (GemBanner.getAPI().isSupport()) {
                GemBanner.getAPI().setBannerContainer(container,layoutParams);
                // closeBanner paused the rotation; a banner shown again rotates again
                GemBanner.getAPI().resumeBannerView();
                // The banner listener only logs; no banner event is sent to Unity.
                GemBanner.getAPI().setBannerAdsListener(new IGemBannerAdsListener() {
                    @Override
                    public void onBannerPrepared() {
                        Log.e(TAG, "onBannerPrepared");
                    }

                    @Override
                    public void onBannerPreparedFailed(GemErrorCode errorCode) {
                        Log.e(TAG, "onBannerPreparedFailed");
                    }

                    @Override
                    public void onBannerShown() {
                        Log.e(TAG, "onBannerShown");
                    }

                    @Override
                    public void onBannerClicked() {
                        Log.e(TAG, "onBannerClicked");
                    }
                });
            }
    }
    /**
     * hiddenBannerView is called on every call, attached or not; the window is removed only if
     * showBanner has run and the banner is still attached.
     */
    public void closeBanner() {
        GemBanner.getAPI().hiddenBannerView();
        if (windowManager != null && bannerAttached) {
            Log.e(TAG, "删除了BannerViwe");
            windowManager.removeView(container);
            bannerAttached = false ;
        }
    }

    /**
     * Returns without effect before a successful init; otherwise it registers the interstitial
     * listener for "pause" when that position is supported.
     */
    public void loadInterstitl() {
        if(!initsuc)return;
        if(GemInterstitial.getAPI().isSupport("pause")){
            interstital();
        }
    }

    public void loadSplsh() {
        // A call made before onInitDone reports success shows nothing, and nothing retries it
        // later.
        if (!initsuc)return;
        Log.e(TAG,"展示开屏广告啦啦");
        if (GemSplash.getAPI().isSupport()){
            buildSplash();
        }
    }

    /**
     * The init state is not checked here; what happens before init or before an ad is prepared is
     * left to the SDK.
     */
    public void showInterstital() {
        Log.e(TAG,"展示插屏广告");
        GemInterstitial.getAPI().showInterstitial(MainActivity.inst, "pause");

    }

    public void showVideo() {
        Log.e(TAG,"展示视频广告");
        GemVideo.getAPI().showVideo(MainActivity.inst, "pause");
    }


    /**
     * Prepared maps to video_State "suc", failed to video_State "fail", shown to video_Show,
     * closed to video_Close, and clicks are only logged. These are the same messages the video
     * listener sends, so Unity cannot tell the two ad kinds apart.
     */
    public void interstital() {
        Log.e(TAG,"oppo interstital" + GemInterstitial.getAPI().isSupport("pause"));
        GemInterstitial.getAPI().setInterstitialAdsListener("pause", new IGemInterstitialAdsListener() {
            @Override
            public void onInterstitialPrepared(String position) {
                Log.e(TAG,"插页式广告加载完成");
                callSendMessage("XPlugin","video_State","suc");
            }

            @Override
            public void onInterstitialPreparedFailed(String position, GemErrorCode errorCode) {
                Log.e("adtester", " video prepared failed " + errorCode);
                Log.e(TAG,"插页式广告加载失败" + errorCode);
                callSendMessage("XPlugin","video_State","fail");
            }

            @Override
            public void onInterstitialShown(String position) {
                Log.e(TAG,"插页式广告展示");
                callSendMessage("XPlugin","video_Show","suc");
            }

            @Override
            public void onInterstitialClosed(String position) {
                Log.e(TAG,"插页式广告关闭");
                callSendMessage("XPlugin","video_Close","suc");
            }

            @Override
            public void onInterstitialClicked(String position) {
                Log.e(TAG,"插页式广告被点击");
            }
        });
    }


    /**
     * send open interstital.
     * args gameObject, string function name, string params.
     */
    public void callSendMessage(final String gameObject, final String methodName, final String params) {
        // Calls the method named methodName on the Unity GameObject gameObject, with params
        // as its single string argument.
        UnityPlayer.UnitySendMessage(gameObject, methodName, params);
    }

    /**
     * Uses the same message mapping as the interstitial listener. onVideoIncentive only logs, so
     * Unity receives no separate reward message, only video_Close.
     */
    private void buildVideoAds() {
        GemVideo.getAPI().setVideoAdsListener("pause", new IGemVideoAdsListener() {
            @Override
            public void onVideoPrepared(String position) {
                Log.e("adtester", position + " video prepared ");
                Log.e(TAG,"视频广告加载完成");
                callSendMessage("XPlugin","video_State","suc");
            }

            @Override
            public void onVideoPreparedFailed(String position, GemErrorCode errorCode) {
                Log.e("adtester", position + " video prepared failed " + errorCode);
                Log.e(TAG,"视频失败");
                callSendMessage("XPlugin","video_State","fail");
            }

            @Override
            public void onVideoShown(String position) {
                Log.e(TAG,"视频展示");
                Log.e("adtester", position + " video shown");
                callSendMessage("XPlugin","video_Show","suc");
            }

            @Override
            public void onVideoClosed(String position) {
                Log.e(TAG,"视频关闭");
                Log.e("adtester", position + " video closed " );
                callSendMessage("XPlugin","video_Close","suc");
            }

            @Override
            public void onVideoClicked(String position) {
                Log.e(TAG,"视频点击");
                Log.e("adtester", position + " video clicked ");
            }

            @Override
            public void onVideoIncentive(String position) {
                Log.e(TAG,"视频奖励");
                Log.e("adtester", position + " video get incentive");
            }
        });
    }


}
