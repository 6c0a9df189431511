package com.android.gs.sdk.ads.proxy.nativead;

/** The test network "Probe" as a native network (see the banner one). */
public class Probe extends com.android.gs.sdk.ads.proxy.banner.Probe {
}
