/*
 * Adapts a banner ad SDK to the IGemBannerProxy contract. initChannelSDK stores the provider and
 * builds an event listener that turns SDK events into calls on the inner listener. prepareBanner
 * then stores that inner listener, creates and loads the banner, and returns it as the view. The
 * event listener reaches the inner listener only through the field set in prepareBanner, so
 * initChannelSDK must come first and SDK events must arrive after prepareBanner. Resume, pause and
 * destroy are forwarded to the banner.
 */
package com.android.gs.sdk.ads.proxy.banner;

import android.app.Activity;
import android.view.View;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.android.j.sdk.m.p173.GSAdSize;
import com.android.j.sdk.m.p173.GSBanner;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSEventListener;

/**
 * implementation of banner type of ads
 */
public class Gamegs implements IGemBannerProxy {

    private final String TAG = "gsmob banner";

    private GSBanner banner;
    private GSEventListener listener;
    private GemProviderEntity provider;

    @Override
    public void initChannelSDK(final Activity activity, GemProviderEntity provider) {
        this.provider = provider;
        listener = new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                LogUtils.d(TAG,"gsmob banner prepared");
                Gamegs.this.mInnerListener.onBannerPrepared();
            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode gsErrorCode) {
                LogUtils.d(TAG,"gsmob banner prepared failed " + gsErrorCode);
                // Maps the SDK's NO_FILL, INTERNAL_ERROR and INVALID_REQUEST codes to the matching
                // GemErrorCode values; any other code is reported as AD_INTERNAL_ERROR.
                if(gsErrorCode.equals(GSErrorCode.NO_FILL)){
                    Gamegs.this.mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_NO_FILL);
                }else if(gsErrorCode.equals(GSErrorCode.INTERNAL_ERROR)){
                    Gamegs.this.mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
                }else if(gsErrorCode.equals(GSErrorCode.INVALID_REQUEST)){
                    Gamegs.this.mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_INVALID_REQUEST);
                }else{
                    Gamegs.this.mInnerListener.onBannerPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
                }
            }

            // Exposure counts as the banner being shown.
            @Override
            public void onAdsExposure() {
                Gamegs.this.mInnerListener.onBannerShown();
            }

            @Override
            public void onAdsClicked() {
                Gamegs.this.mInnerListener.onBannerClicked();
            }

            // Close events are not forwarded to the inner listener.
            @Override
            public void onAdsClosed() {

            }
        };
    }

    @Override
    public int getOutTimes() {
        return provider != null ? provider.getOutTime() :  0;
    }

    @Override
    public String getProviderName() {
        return provider != null ? provider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        // Falls back to -1 when initChannelSDK has not stored a provider.
        return provider != null ? provider.getParamid() : -1;
    }

    @Override
    public void onActivityResume(Activity activity) {
        // The banner field is only set in prepareBanner, so these lifecycle calls do nothing
        // before a banner is prepared.
        if(banner!=null){
            banner.onResume();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if(banner != null){
            banner.onPause();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        if(banner != null){
            banner.onDestroy();
        }
    }


    private IGemBannerProxyListener mInnerListener;


    @Override
    public View prepareBanner(Activity activity, IGemBannerProxyListener innerListener) {
        this.mInnerListener = innerListener;
        LogUtils.d(TAG,"gsmob banner prepare");
        // Without a provider no banner is created, and the method returns whatever the banner
        // field already holds, which is null if none was prepared before.
        if(provider != null){
            LogUtils.d(TAG,"gsmob key " + provider.getKey1());
            LogUtils.d(TAG,"gsmob channel " + provider.getKey2());
            banner = new GSBanner(activity,GSAdSize.BANNER);
            // The provider's key1 and key2 are passed as the two unit identifiers.
            banner.setUnitID(provider.getKey1(), provider.getKey2());
            banner.setRefresh(0);
            banner.setEventListener(listener);
            banner.loadAd();
        }
        return banner;
    }

    @Override
    public void loadBannerAfterAdded() {
    }
}
