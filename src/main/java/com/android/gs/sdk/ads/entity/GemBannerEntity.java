package com.android.gs.sdk.ads.entity;

import java.util.List;

/**
 * banner settings of one position: roundTime in seconds and the providers in rotation order.
 */
public class GemBannerEntity {

    private int roundTime;
    /**
     * Null until set; callers must check it is non-null and non-empty before building a factory.
     */
    private List<GemProviderEntity> providers;

    public int getRoundTime() {
        return roundTime;
    }

    public List<GemProviderEntity> getProviders() {
        return providers;
    }
}
