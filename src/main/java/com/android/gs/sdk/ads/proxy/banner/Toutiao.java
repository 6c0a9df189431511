/*
 * Adapts a third banner ad SDK to IGemBannerProxy by wrapping its asynchronously loaded banner in
 * a container this class owns. initChannelSDK configures the SDK's ad manager with the provider's
 * key1 and the app's label, then creates the native ad loader and the empty container.
 * prepareBanner requests one banner for the provider's key2 and returns the container at once,
 * filling it only when the load callback delivers a view. Both methods read provider without a
 * null check, so initChannelSDK must run first with a non-null provider. Lifecycle callbacks do
 * nothing.
 */
package com.android.gs.sdk.ads.proxy.banner;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;

public class Toutiao implements IGemBannerProxy {

    private final String TAG = "TTad banner";
    private GemProviderEntity provider;

    private TTAdNative adNative;
    private FrameLayout bannerContainer;
    private IGemBannerProxyListener innerListener;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        this.provider = provider;
        LogUtils.d(TAG,"AppID " + provider.getKey1());
        TTAdManager adManager = TTAdManagerFactory.getInstance(activity);
        adManager.setAppId(provider.getKey1());
        PackageManager packageManager = activity.getPackageManager();
        // The application label, resolved through the package manager, is passed to the ad manager
        // as the app name.
        String name = activity.getApplicationInfo().loadLabel(packageManager).toString();
        adManager.setName(name);
        adNative = adManager.createAdNative(activity);
        // The container is created once here and reused by every prepareBanner call, so callers
        // get the same view each time.
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getOutTimes() {
        return provider != null ? provider.getOutTime() : 0;
    }

    @Override
    public String getProviderName() {
        return provider != null ? provider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        // Returns 0, not -1, when no provider is stored.
        return provider != null ? provider.getParamid(): 0;
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public View prepareBanner(Activity activity, final IGemBannerProxyListener innerListener) {
        this.innerListener = innerListener;
        LogUtils.d(TAG,"codeId " + provider.getKey2());
        // If initChannelSDK never ran, no request is made and the returned container is null.
        if(adNative != null){
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(provider.getKey2())
                    .setSupportDeepLink(true)  //是否支持DeepLink
                    .setImageAcceptedSize(640, 100)  //期望的广告尺寸
                    .setAdCount(1) //请求的广告数量
                    .build();
            adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {

                @Override
                public void onError(int code, String message) {
                    LogUtils.e(TAG, "banner load failed " + code + " msg " + message);
                    // Error code 20001 becomes AD_NO_FILL; every other code becomes
                    // AD_INTERNAL_ERROR.
                    if(code == 20001){
                        innerListener.onBannerPreparedFailed(GemErrorCode.AD_NO_FILL);
                    }else{
                        innerListener.onBannerPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
                    }
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                    // A missing ad, or an ad without a view, is treated as no fill, and nothing is
                    // added to the container.
                    if (ttBannerAd == null || ttBannerAd.getBannerView() == null) {
                        innerListener.onBannerPreparedFailed(GemErrorCode.AD_NO_FILL);
                        return;
                    }
                    ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            innerListener.onBannerClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            innerListener.onBannerShown();
                        }
                    });
                    // Removing old views first keeps at most one banner in the shared container
                    // when prepareBanner is called again.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(ttBannerAd.getBannerView());
                    // Prepared is reported only after the view is in the container, so the
                    // listener sees it populated.
                    innerListener.onBannerPrepared();
                }
            });
        }
        return bannerContainer;
    }

    @Override
    public void loadBannerAfterAdded() {
    }

}
