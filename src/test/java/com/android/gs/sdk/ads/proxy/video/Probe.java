package com.android.gs.sdk.ads.proxy.video;

/** The test network "Probe" as a video network (see the banner one). */
public class Probe extends com.android.gs.sdk.ads.proxy.banner.Probe {
}
