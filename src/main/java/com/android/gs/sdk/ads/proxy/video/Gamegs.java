package com.android.gs.sdk.ads.proxy.video;

import android.app.Activity;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemVideoProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemVideoProxyListener;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSEventListener;
import com.android.j.sdk.m.p173.GSInterstitial;

/**
 * Rewarded video adapter for the GS SDK, on its full-screen ad. A shown ad that closes earns the
 * incentive.
 */
public class Gamegs implements IGemVideoProxy {

    private final String TAG = "gsmob video";

    private GemProviderEntity provider;
    private IGemVideoProxyListener mInnerListener;
    private GSEventListener listener;
    private GSInterstitial video;
    private boolean shown;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        this.provider = provider;
        // One listener serves every load; it reads mInnerListener and shown when called, so each
        // prepareVideo's listener gets the events.
        listener = new GSEventListener() {
            @Override
            public void onAdsPrepared() {
                LogUtils.d(TAG, "gsmob video prepared");
                mInnerListener.onVideoPrepared();
            }

            @Override
            public void onAdsPrepareFailed(GSErrorCode error) {
                LogUtils.d(TAG, "gsmob video prepared failed " + error);
                if (error == GSErrorCode.NO_FILL) {
                    mInnerListener.onVideoPreparedFailed(GemErrorCode.AD_NO_FILL);
                } else if (error == GSErrorCode.INVALID_REQUEST) {
                    mInnerListener.onVideoPreparedFailed(GemErrorCode.AD_INVALID_REQUEST);
                } else {
                    mInnerListener.onVideoPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
                }
            }

            @Override
            public void onAdsExposure() {
                // Marks a real exposure; onAdsClosed pays the incentive only after one.
                shown = true;
                mInnerListener.onVideoShown();
            }

            @Override
            public void onAdsClicked() {
                mInnerListener.onVideoClicked();
            }

            @Override
            public void onAdsClosed() {
                // Incentive comes once per shown ad, before closed: exposure then close gives
                // incentive and closed, a close without exposure gives closed only.
                if (shown) {
                    shown = false;
                    mInnerListener.onVideoIncentive();
                }
                mInnerListener.onVideoClosed();
            }
        };
    }

    @Override
    public void prepareVideo(Activity activity, IGemVideoProxyListener innerListener) {
        this.mInnerListener = innerListener;
        // Without a provider nothing loads and no callback comes, so VideoControl's timeout
        // reports the failure.
        if (provider != null) {
            LogUtils.d(TAG, "gsmob video key " + provider.getKey1() + " channel " + provider.getKey2());
            // Reset per load so that an exposure of the previous ad cannot reward this one.
            shown = false;
            // A fresh GSInterstitial for each load; isPrepared and showVideo act on the newest
            // one.
            video = new GSInterstitial(activity);
            video.setUnitID(provider.getKey1(), provider.getKey2());
            video.setEventListener(listener);
            video.loadAd();
        }
    }

    @Override
    public boolean isPrepared() {
        // False before the first load.
        return video != null && video.hasValidAd();
    }

    @Override
    public void showVideo(Activity activity) {
        if (video != null) {
            video.showAd(activity);
        }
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
        return provider != null ? provider.getParamid() : -1;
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
        if (video != null) {
            video.onDestory();
        }
    }
}
