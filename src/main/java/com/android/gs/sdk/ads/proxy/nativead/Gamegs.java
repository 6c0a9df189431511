/*
 * Adapts a loader that returns a single native ad to the IGemNativeProxy contract. initChannelSDK
 * must run first: it keeps the provider entity, builds a GSNative configured with the provider's
 * two keys, and installs one listener for all loads. requestNativeAd stores the caller's listener
 * in mInnerNativeListener and starts a load. The installed listener then either wraps the returned
 * ad in a GSNative2GemAd inside a one-element list or turns the failure into a GemErrorCode. The
 * activity lifecycle hooks do nothing, and the wrapped ad relies on the caller to report
 * impressions and clicks.
 */
package com.android.gs.sdk.ads.proxy.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemNativeAd;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemNativeProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSNative;
import com.android.j.sdk.m.p173.GSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class Gamegs implements IGemNativeProxy {

    private final String TAG = "GSNative Ad";

    /**
     * Set only in initChannelSDK; while it is null the getters return 0 or null, and
     * requestNativeAd fails at once instead of loading.
     */
    private GemProviderEntity mProvider;
    private GSNative gsNative;
    /**
     * Overwritten on every requestNativeAd, so results go to the listener of the latest request;
     * results arriving before any request are dropped by the null checks.
     */
    private IGemNativeProxyListener mInnerNativeListener;

    private GSNative.GSNativeAd gsNativeAd;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        mProvider = provider;
        gsNative = new GSNative(activity);
        gsNative.setUnitID(provider.getKey1(), provider.getKey2());

        gsNative.setNativeListener(new GSNativeListener() {
            @Override
            public void onAdsPrepared(GSNative.GSNativeAd nativeAd) {
                if (mInnerNativeListener != null) {
                    // A success callback with no ad is reported as NATIVE_NO_FILL, the same
                    // outcome as the NO_FILL error below.
                    if (nativeAd != null) {
                        parserGemAds(nativeAd);
                    } else {
                        mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
                    }
                }
            }


            @Override
            public void onAdsPrepareFailed(GSErrorCode errorCode) {
                LogUtils.d(TAG, "GSNative request failed " + errorCode);
                if (mInnerNativeListener != null) {
                    // Only the NO_FILL error code becomes NATIVE_NO_FILL; every other code is
                    // reported as NATIVE_INTERNAL_ERROR.
                    if (errorCode == GSErrorCode.NO_FILL) {
                        mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
                    } else {
                        mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_INTERNAL_ERROR);
                    }
                }
            }
        });
    }

    /**
     * For a non-null ad this always yields a list of exactly one wrapper, because the loader hands
     * back a single ad per load.
     */
    private void parserGemAds(GSNative.GSNativeAd nativeAd) {
        if (nativeAd != null) {
            List<GemNativeAd> gemNativeAds = new ArrayList<>();
            gemNativeAds.add(new GSNative2GemAd(nativeAd));
            if (mInnerNativeListener != null) {
                mInnerNativeListener.onNativePrepared(gemNativeAds);
            }
        }
    }

    @Override
    public int getOutTimes() {
        return mProvider != null ? mProvider.getOutTime() : 0;
    }

    @Override
    public String getProviderName() {
        return mProvider != null ? mProvider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        return mProvider != null ? mProvider.getParamid() : 0;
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

    /**
     * adCount is not passed to the loader, so one request produces at most one ad whatever count
     * is asked for.
     */
    @Override
    public void requestNativeAd(Activity mActivity, int adCount, IGemNativeProxyListener nativeProxyListener) {
        mInnerNativeListener = nativeProxyListener;
        if (mProvider != null) {
            if (gsNative != null) {
                gsNative.loadAd();
            }
        } else {
            // Without initChannelSDK the failure is reported right away with AD_INTERNAL_ERROR
            // rather than one of the NATIVE_ codes.
            mInnerNativeListener.onNativePreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
        }
    }

    /**
     * Read-through wrapper over one loaded ad: title, description, icon, image and download flag
     * are fetched from it on each call. Source and image group are null, and the app score and
     * download figures are 0.
     */
    private static class GSNative2GemAd implements GemNativeAd {

        private final GSNative.GSNativeAd mNative;

        private GSNative2GemAd(GSNative.GSNativeAd mNative) {
            this.mNative = mNative;
        }

        @Override
        public int getRenderType() {
            // Pairs with the empty registerView: shows and clicks reach the loader only through
            // showAdViewManual and clickAdManual.
            return GemNativeAdRenderType.MANUAL_RENDER;
        }

        @Override
        public String getTitle() {
            return mNative.getTitle();
        }

        @Override
        public String getDescription() {
            return mNative.getDesc();
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return mNative.getIconUrl();
        }

        @Override
        public String getImgUrl() {
            return mNative.getImgUrl();
        }

        @Override
        public List<String> getImgGroup() {
            return null;
        }

        @Override
        public int getInteractionType() {
            return mNative.isDownloadApp() ? GemNativeAdInteractionType.TYPE_DOWNLOAD : GemNativeAdInteractionType.TYPE_NORMAL;
        }

        @Override
        public int getImagePatternType() {
            // Always one image, matching getImgUrl as the only image field and the null image
            // group.
            return GemNativeAdImgPatternType.TYPE_1_IMG;
        }

        @Override
        public void registerView(Activity activity, ViewGroup container, View clickViews, View interactionViews) {

        }

        /**
         * call the method when ads show
         * means user saw the ad
         */
        @Override
        public void showAdViewManual(View showView) {
            mNative.onNativeShown(showView);
        }

        /**
         * clicked by user self
         */
        @Override
        public void clickAdManual(View clickView) {
            mNative.onNativeClicked(clickView);
        }

        @Override
        public int getAppScore() {
            return 0;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public long getAppDownloadCount() {
            return 0;
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppDownloadProgress() {
            return 0;
        }
    }

}
