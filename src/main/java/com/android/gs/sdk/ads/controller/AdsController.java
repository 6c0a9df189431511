package com.android.gs.sdk.ads.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.IGemInitListener;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.utils.AppUtils2;
import com.android.gs.sdk.ads.utils.DeviceInfoHelper;
import com.android.gs.sdk.ads.utils.JsonUtils2;
import com.android.gs.sdk.ads.utils.NetworkTypeHelper;
import com.android.gs.sdk.ads.utils.ResponseDecoder;
import com.android.gs.sdk.ads.utils.StringUtils;
import com.android.gs.sdk.ads.entity.GemBannerEntity;
import com.android.gs.sdk.ads.entity.GemConfigEntity;
import com.android.gs.sdk.ads.entity.GemInterstitialEntity;
import com.android.gs.sdk.ads.entity.GemNativeEntity;
import com.android.gs.sdk.ads.entity.GemSplashEntity;
import com.android.gs.sdk.ads.entity.GemVideoEntity;
import com.android.gs.sdk.ads.http.HttpAsyncTask;
import com.android.gs.sdk.ads.http.HttpRequest2;
import com.android.gs.sdk.ads.http.HttpResponse;
import com.android.gs.sdk.ads.service.AnalysisServiceLauncher;
import com.android.gs.sdk.ads.service.GemAnalysisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide owner of all ad controllers, keyed by the position names from the server config.
 */
public class AdsController {

    private final String tag = "GemAdsControl";

    /**
     * 基础广告控制
     */
    private final ArrayList<BaseAdController> formControls;

    /*
        开屏广告具体控制
     */
    private Map<String, SplashControl> splashControls;

    /**
     * 横幅广告具体控制
     */
    private Map<String, BannerController> bannerControls;

    /**
     * 插屏广告广告具体控制
     */
    private Map<String, InterstitialController> interstitialControls;

    /*
        视频广告具体控制
     */
    private Map<String, VideoControl> videoControls;

    /**
     * 原生广告 广告具体控制
     */
    private Map<String, NativeController> nativeControls;

    /**
     * The init activity is retained for building controllers, posting callbacks and binding the
     * service.
     */
    private Activity activity;
    private String gemKey;
    private String channelId;
    private IGemInitListener initListener;
    private ServiceConnection serviceConnection;

    private AdsController() {
        formControls = new ArrayList<>();
    }

    /**
     * Each call overwrites the stored key, channel, activity and listener. The maps stay null
     * until a valid response is parsed.
     */
    public void init(Activity activity, String gemKey, String channelID, IGemInitListener listener) {
        this.gemKey = gemKey;
        this.channelId = channelID;
        this.activity = activity;
        this.initListener = listener;
        if (NetworkTypeHelper.isNetworkAvailable(activity)) {
            Map<String, Object> params = new HashMap<>();
            params.put("gamegsId", gemKey);
            params.put("version", AppUtils2.getVersion(activity));
            params.put("channelId", channelID);
            // devicekey and imei are both filled from the same device id call.
            params.put("devicekey", DeviceInfoHelper.getDeviceId(activity.getApplicationContext()));
            params.put("os", "android");
            params.put("language", Locale.getDefault().toString());
            params.put("sdkver", 152);
            params.put("plmn", DeviceInfoHelper.getPlmn(activity.getApplicationContext()));
            params.put("imei", DeviceInfoHelper.getDeviceId(activity.getApplicationContext()));
            params.put("model", Build.MODEL);
            HttpRequest2 request = new HttpRequest2("https://config.adserver.example/signGetPlan.php", params);
            HttpAsyncTask task = new HttpAsyncTask(true, new HttpAsyncTask.HttpResponseCallback() {

                @Override
                public void onResponse(HttpResponse response) {
                    // Only a 200 with a non-empty body counts as a response. Everything else
                    // reports INIT_CONFIG_ERROR.
                    if (response == null || response.getCode() != 200
                            || !StringUtils.isNotEmpty(response.getBody())) {
                        notifyInitResult(GemErrorCode.INIT_CONFIG_ERROR);
                        return;
                    }
                    // The body is decoded before JSON parsing. A null entity means decoding or
                    // parsing failed.
                    GemConfigEntity gemConfigEntity = JsonUtils2.fromJson(GemConfigEntity.class,
                            ResponseDecoder.decode(activity.getApplicationContext(), response.getBody())
                    );
                    if (gemConfigEntity == null) {
                        notifyInitResult(GemErrorCode.INIT_CONFIG_ERROR);
                        return;
                    }
                    // Controllers from an earlier response are released first, so lifecycle calls
                    // reach only the ones built below.
                    destroyControls(activity);
                    // All maps are filled before INIT_CONFIG_DONE is posted, so isSupport() calls
                    // made from onInitDone see them. A kind absent from the config leaves its map
                    // null or empty.
                    initSplashControls(gemConfigEntity);
                    initBannerControls(gemConfigEntity);
                    initInterstitialControls(gemConfigEntity);
                    initVideoControls(gemConfigEntity);
                    initNativeControls(gemConfigEntity);
                    notifyInitResult(GemErrorCode.INIT_CONFIG_DONE);
                }
            });
            task.startRequest(request);
        } else {
            notifyInitResult(GemErrorCode.INVALID_NETWORK);
        }
        // Runs right after starting the request, whatever the network state, so it does not wait
        // for the config.
        bindAnalysisService();
    }

    private void bindAnalysisService() {
        // A binding left by an earlier init is kept, so onDestroy releases the only one there is.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.e("BASE", "connected ");
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            // Uses the application context so the binding is not tied to the activity's window
            // lifetime.
            Intent service = new Intent(activity.getApplicationContext(), GemAnalysisService.class);
            activity.getApplicationContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        AnalysisServiceLauncher.startRegister(activity.getApplicationContext(), gemKey, channelId);
    }

    private void unbindAnalysisService() {
        LogUtils.d("BASE", "unbind");
        // The connection is nulled so a repeated onDestroy does not unbind twice. unbindService
        // throws IllegalArgumentException for an unbound connection.
        if (serviceConnection != null) {
            activity.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
        }

    }

    private void initSplashControls(GemConfigEntity gemConfigEntity) {
        Map<String, GemSplashEntity> splash = gemConfigEntity.getSplash();
        if (splash != null && splash.size() > 0) {
            Set<Map.Entry<String, GemSplashEntity>> entries = splash.entrySet();
            // A new map replaces the old one on each successful response. Entries are keyed by
            // position name.
            splashControls = new HashMap<>();
            for (Map.Entry<String, GemSplashEntity> entity : entries) {
                SplashControl ctrl = new SplashControl(entity.getKey());
                ctrl.initialize(activity, entity.getValue());
                splashControls.put(entity.getKey(), ctrl);
            }
        }
    }

    private void initBannerControls(GemConfigEntity gemConfigEntity) {
        Map<String, GemBannerEntity> banner = gemConfigEntity.getBanner();
        if (banner != null && banner.size() > 0) {
            Set<Map.Entry<String, GemBannerEntity>> entries = banner.entrySet();
            bannerControls = new HashMap<>();
            for (Map.Entry<String, GemBannerEntity> entity : entries) {
                BannerController ctrl = new BannerController(entity.getKey());
                ctrl.initialize(activity, entity.getValue());
                // Added before the map put, so lifecycle calls reach it even when looked up by
                // position later.
                formControls.add(ctrl);
                bannerControls.put(entity.getKey(), ctrl);
            }
        }
    }

    private void initInterstitialControls(GemConfigEntity gemConfigEntity) {
        Map<String, GemInterstitialEntity> interstitial = gemConfigEntity.getInterstitial();
        if (interstitial != null && interstitial.size() > 0) {
            Set<Map.Entry<String, GemInterstitialEntity>> entries = interstitial.entrySet();
            interstitialControls = new HashMap<>();
            for (Map.Entry<String, GemInterstitialEntity> entity : entries) {
                InterstitialController ctrl = new InterstitialController(entity.getKey());
                ctrl.initialize(activity, entity.getValue());
                formControls.add(ctrl);
                interstitialControls.put(entity.getKey(), ctrl);
            }
        }
    }

    private void initNativeControls(GemConfigEntity gemConfigEntity) {
        Map<String, GemNativeEntity> nativeEntity = gemConfigEntity.getNativeAds();
        if (nativeEntity != null && nativeEntity.size() > 0) {
            Set<Map.Entry<String, GemNativeEntity>> entries = nativeEntity.entrySet();
            nativeControls = new HashMap<>();
            for (Map.Entry<String, GemNativeEntity> entity : entries) {
                // Native controllers, like splash ones, are not added to formControls and receive
                // no lifecycle calls from this class.
                NativeController ctrl = new NativeController(entity.getKey());
                ctrl.initialize(activity, entity.getValue());
                nativeControls.put(entity.getKey(), ctrl);
            }
        }
    }

    private void initVideoControls(GemConfigEntity gemConfigEntity) {

        Map<String, GemVideoEntity> media = gemConfigEntity.getMedia();
        if (media != null && media.size() > 0) {
            Set<Map.Entry<String, GemVideoEntity>> entries = media.entrySet();
            videoControls = new HashMap<>();
            for (Map.Entry<String, GemVideoEntity> entity : entries) {
                VideoControl ctrl = new VideoControl(entity.getKey());
                ctrl.initialize(activity, entity.getValue());
                formControls.add(ctrl);
                videoControls.put(entity.getKey(), ctrl);
            }
        }

    }

    /**
     * Posted to the UI thread because onResponse and init may run off it. A null listener drops
     * the result.
     */
    private void notifyInitResult(final GemErrorCode errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onInitDone(errorCode);
                }
            }
        });
    }


    public static AdsController getInstance() {
        // The enum constant is created once by JVM class initialization, which makes this lazy and
        // thread-safe.
        return (AdsController) ControlHolder.API.getControl();
    }


    public void onResume(Activity activity) {
        for (BaseAdController formCtrl : formControls) {
            // Banners are skipped because they are resumed through GemBanner.onBannerResume
            // instead.
            if (!(formCtrl instanceof BannerController)) {
                formCtrl.onActivityResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        for (BaseAdController formCtrl : formControls) {
            // Banners are skipped because they are paused through GemBanner.onBannerPause instead.
            if (!(formCtrl instanceof BannerController)) {
                formCtrl.onActivityPause(activity);
            }
        }
    }

    /**
     * Stop and restart, unlike resume and pause, reach banners too.
     */
    public void onStop(Activity activity) {
        for (BaseAdController formCtrl : formControls) {
            formCtrl.onActivityStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (BaseAdController formCtrl : formControls) {
            formCtrl.onActivityRestart(activity);
        }
    }

    public void onDestroy(Activity activity) {
        LogUtils.d(tag, "destory all ");
        // Unbinding comes first, then every controller is destroyed before the maps are emptied,
        // so each controller still sees its destroy call.
        unbindAnalysisService();
        destroyControls(activity);
    }

    private void destroyControls(Activity activity) {
        for (BaseAdController formCtrl : formControls) {
            formCtrl.onActivityDestroy(activity);
        }
        clearControls();
    }

    public void destroySplashControls(Activity activity) {
        if (splashControls != null) {
            for (SplashControl ctrl : splashControls.values()) {
                ctrl.onActivityDestroy(activity);
            }
            if (splashControls != null) {
                splashControls.clear();
            }
        }
    }

    public void resumeBannerControls(Activity activity) {
        if (bannerControls != null) {
            for (BannerController ctrl : bannerControls.values()) {
                ctrl.onActivityResume(activity);
            }
        }
    }

    public void pauseBannerControls(Activity activity) {
        if (bannerControls != null) {
            for (BannerController ctrl : bannerControls.values()) {
                ctrl.onActivityPause(activity);
            }
        }
    }

    /**
     * 清理Map的值
     */
    private void clearControls() {
        formControls.clear();
        if (bannerControls != null) {
            bannerControls.clear();
        }
        if (interstitialControls != null) {
            interstitialControls.clear();
        }
        if (videoControls != null) {
            videoControls.clear();
        }
    }

    /**
     * Enum-based holder. The single AdsController instance lives in API.
     */
    private enum ControlHolder {
        API(new AdsController());

        private Object control;

        ControlHolder(Object control) {
            this.control = control;
        }

        private Object getControl() {
            return control;
        }
    }

    /**
     * May be null before a successful init. The returned map is the live instance, not a copy.
     */
    public Map<String, SplashControl> getSplashControls() {
        return splashControls;
    }

    public Map<String, BannerController> getBannerControls() {
        return bannerControls;
    }


    public Map<String, InterstitialController> getInterstitialControls() {
        return interstitialControls;
    }

    public Map<String, VideoControl> getVideoControls() {
        return videoControls;
    }

    public Map<String, NativeController> getNativeControls() {
        return nativeControls;
    }
}
