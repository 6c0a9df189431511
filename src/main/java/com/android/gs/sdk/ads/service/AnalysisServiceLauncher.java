package com.android.gs.sdk.ads.service;

import android.content.Context;
import android.content.Intent;

/**
 * Hands each register/report record to GemAnalysisService (startService), which posts it to the
 * ad server.
 */
public final class AnalysisServiceLauncher {

    static final String ACTION = "action";

    //startRegister记住的key和渠道，随每条上报一起发送
    private static String gemKey;
    private static String channelId;

    private AnalysisServiceLauncher() {
    }

    public static void startRegister(Context context, String gemKey, String channelId) {
        AnalysisServiceLauncher.gemKey = gemKey;
        AnalysisServiceLauncher.channelId = channelId;
        // Key and channel are stored first, so this intent and every later one carry them.
        context.startService(newIntent(context, "register"));
    }

    /**
     * @param adType "1" banner, "2" interstitial
     * @param event  requestSuccess, fail, showSuccess, click or close
     */
    public static void startReport(Context context, String position, String adType, String event,
                                   String providerName, String paramId) {
        // The service reads these extras as strings under exactly these names.
        Intent intent = newIntent(context, "report");
        intent.putExtra("position", position);
        intent.putExtra("adType", adType);
        intent.putExtra("event", event);
        intent.putExtra("providerName", providerName);
        intent.putExtra("paramId", paramId);
        context.startService(intent);
    }

    private static Intent newIntent(Context context, String action) {
        Intent intent = new Intent(context, GemAnalysisService.class);
        intent.putExtra(ACTION, action);
        // These are static fields, so reports sent before startRegister carry a null key and
        // channel.
        intent.putExtra("gamegsId", gemKey);
        intent.putExtra("channelId", channelId);
        return intent;
    }
}
