/*
 * Adapts a second banner ad SDK to IGemBannerProxy. initChannelSDK stores the provider and builds
 * the SDK listener that routes load, exposure and click events to the inner listener.
 * prepareBanner stores that inner listener, then creates, configures and loads a fresh banner view
 * with the stored listener. The listener is built in initChannelSDK but reads mInnerListener,
 * which is set later, so initChannelSDK must run before prepareBanner. The created view is not
 * kept in a field, so the lifecycle methods have nothing to forward to.
 */
package com.android.gs.sdk.ads.proxy.banner;

import android.app.Activity;
import android.view.View;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class Gdtmob implements IGemBannerProxy {

    private final String TAG = "Gdtmob Banner";
    private GemProviderEntity provider;

    private IGemBannerProxyListener mInnerListener;


    /**
     * Prepare your banner SDK in this method,
     * such as create your banner view object。
     */
    @Override
    public View prepareBanner(Activity activity, IGemBannerProxyListener innerListener) {
        this.mInnerListener = innerListener;
        LogUtils.d(TAG,"prepare gdt banner ");
        // Stays null, and is returned as null, when no provider has been stored.
        BannerView bannerView = null;
        if(provider != null){
            LogUtils.d(TAG,"GDT banner APPID " + provider.getKey1());
            LogUtils.d(TAG,"GDT banner POSID " + provider.getKey2());
            // The provider's key1 and key2 are passed as the application and placement identifiers
            // of the view.
            bannerView = new BannerView(activity, ADSize.BANNER, provider.getKey1(), provider.getKey2());
            bannerView.setRefresh(0);
            bannerView.setADListener(bannerListener);
            bannerView.loadAD();
        }
        return bannerView;
    }

    @Override
    public void loadBannerAfterAdded() {
    }

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        LogUtils.d(TAG,"init gdt banner sdk");
        this.provider = provider;
        bannerListener = new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.d(TAG,"GDT banner prepared failed with error " + adError.getErrorCode() + " msg " + adError.getErrorMsg());
                // Error code 501 is reported as AD_NO_FILL; every other error code becomes
                // AD_INTERNAL_ERROR.
                if(adError.getErrorCode()== 501){//no fill
                    mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_NO_FILL);
                }else{
                    mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
                }
            }

            // A received ad marks the banner as prepared.
            @Override
            public void onADReceiv() {
                mInnerListener.onBannerPrepared();
            }

            @Override
            public void onADExposure() {
                mInnerListener.onBannerShown();
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            // Clicks are reported when the ad leaves the application, not from onADClicked, which
            // is left empty.
            @Override
            public void onADLeftApplication() {
                mInnerListener.onBannerClicked();
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        };
    }

    @Override
    public int getOutTimes() {
        // Returns 0 when no provider is stored.
        return provider != null ? provider.getOutTime() : 0;
    }

    @Override
    public String getProviderName() {
        return provider != null ? provider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        // Returns -1 when no provider is stored.
        return provider != null ? provider.getParamid() : -1;
    }

    /**
     * Activity onResume method
     */
    @Override
    public void onActivityResume(Activity activity) {
    }

    /**
     * Activity onPause method.
     */
    @Override
    public void onActivityPause(Activity activity) {

    }

    /**
     * Activity onStop method.
     */
    @Override
    public void onActivityStop(Activity activity) {

    }

    /**
     * Activity onRestart method.
     */
    @Override
    public void onActivityRestart(Activity activity) {
    }

    /**
     * Activity onDestroy method.
     */
    @Override
    public void onActivityDestroy(Activity activity) {

    }

    /**
     * Built in initChannelSDK; until then it is null, and prepareBanner would pass null to
     * setADListener.
     */
    private BannerADListener bannerListener;
}
