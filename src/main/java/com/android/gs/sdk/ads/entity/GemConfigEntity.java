/*
 * Holds an ad configuration: a result code, a request IP and one string-keyed map per ad format.
 * No code here assigns the fields, so every getter returns whatever was set from outside, or null.
 */
package com.android.gs.sdk.ads.entity;

import java.util.Map;

public class GemConfigEntity {

    private int result;
    private String reqIp;
    private Map<String,GemSplashEntity> openscreen;
    private Map<String,GemBannerEntity> banner;
    private Map<String,GemInterstitialEntity> interstitial;
    private Map<String,GemNativeEntity> protogenesis;
    private Map<String,GemVideoEntity> media;

    public Map<String, GemSplashEntity> getSplash() {
        return openscreen;
    }

    public Map<String, GemBannerEntity> getBanner() {
        return banner;
    }

    public int getResult() {
        return result;
    }

    public String getReqIp() {
        return reqIp;
    }

    public Map<String, GemInterstitialEntity> getInterstitial() {
        return interstitial;
    }

    public Map<String, GemVideoEntity> getMedia() {
        return media;
    }

    /**
     * Reads the protogenesis field, just as getSplash reads openscreen.
     */
    public Map<String, GemNativeEntity> getNativeAds() {
        return protogenesis;
    }
}
