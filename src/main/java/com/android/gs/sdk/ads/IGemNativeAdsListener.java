package com.android.gs.sdk.ads;

import java.util.List;

/**
 * Callbacks for GemNative.requestNativeAd: a list on success, an error code otherwise.
 */
public interface IGemNativeAdsListener {

    /**
     * 原生广告调用接口后的回调
     *
     * @param nativeAds 当前广告的广告内容
     */
    void onNativeAdPrepared(List<GemNativeAd> nativeAds);

    /**
     * 当前原生广告准备失败
     *
     * @param code 准备失败错误码
     */
    void onNativeAdPrepareFailed(GemErrorCode code);
}
