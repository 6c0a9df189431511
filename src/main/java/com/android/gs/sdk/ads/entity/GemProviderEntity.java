package com.android.gs.sdk.ads.entity;

/**
 * One ad network of a position in the plan. providerName is the proxy's class name
 * (Gamegs, Gdtmob, Toutiao); key1 is the network's app id, key2 its unit/position id;
 * outTime is the load timeout in seconds.
 */
public class GemProviderEntity {

    private String providerName;
    private String key1;
    private String key2;
    /**
     * Seconds; proxies return it from getOutTimes, and controllers read 0 or less as 15 s.
     */
    private int outTime;
    /**
     * Proxies return it from getParamid, or -1 before initChannelSDK.
     */
    private int paramid;

    public String getProviderName() {
        return providerName;
    }

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public int getOutTime() {
        return outTime;
    }

    public int getParamid() {
        return paramid;
    }
}
