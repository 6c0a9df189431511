package com.android.gs.sdk.ads.proxy.interstitial;

/** The test network "Probe" as an interstitial network (see the banner one). */
public class Probe extends com.android.gs.sdk.ads.proxy.banner.Probe {
}
