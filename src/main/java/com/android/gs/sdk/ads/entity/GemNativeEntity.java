/*
 * Holds a native ad entry's valid time and its list of provider entities, read through two
 * getters.
 */
package com.android.gs.sdk.ads.entity;

import java.util.List;

public class GemNativeEntity {

    private int validTime;
    private List<GemProviderEntity> providers;

    public int getValidTime() {
        return validTime;
    }

    public List<GemProviderEntity> getProviders() {
        return providers;
    }
}
