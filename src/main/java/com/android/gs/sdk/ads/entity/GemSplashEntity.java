package com.android.gs.sdk.ads.entity;

import java.util.List;

/**
 * Splash settings of one position: the providers in order.
 */
public class GemSplashEntity {

    /**
     * When this is null or empty, SplashControl builds no factory and no splash shows.
     */
    private List<GemProviderEntity> providers;

    public List<GemProviderEntity> getProviders() {
        return providers;
    }
}
