/*
 * Adapts a loader that can return several native ads per request to the IGemNativeProxy contract.
 * initChannelSDK keeps the provider and builds a NativeAD from the provider's first and second
 * keys, with a single listener for all loads. requestNativeAd records the caller's listener and
 * asks for adCount ads. onADLoaded wraps every non-null item in a GdtNative2GemAd and passes the
 * list on, onNoAD maps the failure to a GemErrorCode, and onADError reports a per-ad error. The
 * wrappers use manual rendering, so the caller must report exposures and clicks itself.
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
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class Gdtmob implements IGemNativeProxy {

    private final String TAG = "Gdtmob native";

    /**
     * Set by each requestNativeAd; the loader's callbacks call it directly, so a request must have
     * been made before the loader reports anything.
     */
    private IGemNativeProxyListener mInnerNativeListener;
    private GemProviderEntity mProvider;

    private NativeAD gdtNative;
    private NativeAD.NativeAdListener gdtNativeListener;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        mProvider = provider;
        // provider must be non-null, because its keys are read straight away.
        LogUtils.d(TAG, "gdt native appid " + mProvider.getKey1());
        LogUtils.d(TAG, "gdt native posid " + mProvider.getKey2());
        // The listener has to exist before the NativeAD below, whose constructor takes it.
        gdtNativeListener = new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                LogUtils.e(TAG, "gdt load ad " + list.size());
                parserGemAds(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.d(TAG, "gdt native request failed " + adError.getErrorCode());
                LogUtils.d(TAG, "gdt native request failed " + adError.getErrorMsg());
                // Error code 5004 is reported as NATIVE_NO_FILL; any other code becomes
                // NATIVE_INTERNAL_ERROR.
                if (adError.getErrorCode() == 5004) {
                    mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
                } else {
                    mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_INTERNAL_ERROR);
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            // An error on one delivered item goes to onNativeAnalysisError, a channel separate
            // from the load failures above.
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                LogUtils.d(TAG, "gdt native analysis error " + adError);
                mInnerNativeListener.onNativeAnalysisError();
            }
        };
        gdtNative = new NativeAD(activity, mProvider.getKey1(), mProvider.getKey2(), gdtNativeListener);
    }

    /**
     * Null or empty input gives NATIVE_NO_FILL. Null entries are skipped but the list is still
     * delivered: [a, null, b] yields two wrappers, and an input holding only nulls yields an empty
     * prepared list rather than a failure.
     */
    private void parserGemAds(List<NativeADDataRef> nativeAds) {
        if (nativeAds != null && nativeAds.size() > 0) {
            List<GemNativeAd> gemNativeAds = new ArrayList<>();
            for (NativeADDataRef nativeAD : nativeAds) {
                if (nativeAD != null) {
                    gemNativeAds.add(new GdtNative2GemAd(nativeAD));
                }
            }
            mInnerNativeListener.onNativePrepared(gemNativeAds);
        } else {
            mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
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
     * adCount reaches the loader unchanged, with no upper bound applied here.
     */
    @Override
    public void requestNativeAd(Activity mActivity, int adCount, IGemNativeProxyListener nativeProxyListener) {
        LogUtils.d(TAG, "gdt native ad request");
        mInnerNativeListener = nativeProxyListener;
        if (mProvider != null && gdtNative != null) {
            gdtNative.loadAD(adCount);
        } else {
            // Missing initialization is reported as NATIVE_INTERNAL_ERROR.
            mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_INTERNAL_ERROR);
        }
    }

    /**
     * Read-through wrapper over one loaded item: every getter asks the item again, so app status,
     * score, price, download count and progress reflect its state at call time. Image pattern and
     * app status are translated from the item's numeric codes to Gem constants.
     */
    private static class GdtNative2GemAd implements GemNativeAd {

        private final NativeADDataRef gdt;
        private final String TAG = "GDT2Gem";

        /**
         * Logs each field once at construction; the getters below log the same values again on
         * every read.
         */
        private GdtNative2GemAd(NativeADDataRef mNative) {
            this.gdt = mNative;
            LogUtils.e(TAG, "title " + gdt.getTitle());
            LogUtils.e(TAG, "desc " + gdt.getDesc());
            LogUtils.e(TAG, "icon " + gdt.getIconUrl());
            LogUtils.e(TAG, "img " + gdt.getImgUrl());
            LogUtils.e(TAG, "size " + gdt.getImgList().size());
        }

        @Override
        public int getRenderType() {
            return GemNativeAdRenderType.MANUAL_RENDER;
        }

        @Override
        public String getTitle() {
            LogUtils.e(TAG, "title " + gdt.getTitle());
            return gdt.getTitle();
        }

        @Override
        public String getDescription() {
            LogUtils.e(TAG, "desc " + gdt.getDesc());
            return gdt.getDesc();
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public String getIconUrl() {
            LogUtils.e(TAG, "icon " + gdt.getIconUrl());
            return gdt.getIconUrl();
        }

        @Override
        public String getImgUrl() {
            LogUtils.e(TAG, "img " + gdt.getImgUrl());
            return gdt.getImgUrl();
        }

        @Override
        public List<String> getImgGroup() {
            LogUtils.e(TAG, "size " + gdt.getImgList().size());
            return gdt.getImgList();
        }

        @Override
        public int getInteractionType() {
            // App items report TYPE_DOWNLOAD, all others TYPE_NORMAL.
            return gdt.isAPP() ? GemNativeAdInteractionType.TYPE_DOWNLOAD : GemNativeAdInteractionType.TYPE_NORMAL;
        }

        @Override
        public int getImagePatternType() {
            // map GDT pattern type to Gem image pattern type
            int gdtType = gdt.getAdPatternType();
            // Pattern 1 maps to TYPE_2_IMG and 3 to TYPE_3_IMG; any other value, such as 2 or 4,
            // keeps this TYPE_1_IMG default.
            int gemType = GemNativeAdImgPatternType.TYPE_1_IMG;
            switch (gdtType) {
                case 1:
                    gemType = GemNativeAdImgPatternType.TYPE_2_IMG;
                    break;
                case 3:
                    gemType = GemNativeAdImgPatternType.TYPE_3_IMG;
                    break;
            }
            return gemType;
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
            LogUtils.e(TAG, "gdt inovke onShow");
            // Hands the displayed view to the item's exposure report.
            this.gdt.onExposured(showView);
        }

        /**
         * clicked by user self
         */
        @Override
        public void clickAdManual(View clickView) {
            LogUtils.e(TAG, "gdt inovke onclick");
            // Hands the clicked view to the item's click report.
            this.gdt.onClicked(clickView);
        }

        @Override
        public int getAppScore() {
            // Score, download count, price and progress are passed through from the item
            // unchanged.
            return gdt.getAPPScore();
        }

        @Override
        public int getAppStatus() {

            // map GDT app status flags to Gem app status
            int gdtStatus = gdt.getAPPStatus();
            // Only the exact values 1, 2, 4, 8 and 16 are matched; any other value, such as 0 or a
            // sum like 5, leaves APP_NOT_DOWNLOAD.
            int status = GemNativeAppStatus.APP_NOT_DOWNLOAD;
            switch (gdtStatus) {
                case 1:
                    status = GemNativeAppStatus.APP_INSTALLED;
                    break;
                case 2:
                    status = GemNativeAppStatus.APP_NEED_UPDATED;
                    break;
                case 4:
                    status = GemNativeAppStatus.APP_DOWNLOADING;
                    break;
                case 8:
                    status = GemNativeAppStatus.APP_DOWNLOAD_DONE;
                    break;
                case 16:
                    status = GemNativeAppStatus.APP_DOWNLOAD_FAILED;
                    break;
            }
            return status;
        }

        @Override
        public long getAppDownloadCount() {
            return gdt.getDownloadCount();
        }

        @Override
        public double getAppPrice() {
            return gdt.getAPPPrice();
        }

        @Override
        public int getAppDownloadProgress() {
            return gdt.getProgress();
        }
    }

}
