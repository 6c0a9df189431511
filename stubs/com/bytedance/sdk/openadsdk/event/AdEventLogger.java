// Stand-in for the Toutiao ad SDK's event logging: each event is logged and kept in the AdEventStore.
package com.bytedance.sdk.openadsdk.event;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.banner.AdSdkComponents;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Banner and feed code name the pause and continue events differently; both names log the same. */
public class AdEventLogger {

    private static final String TAG = "AdEventLogger";
    private static final Set<AdModel> shown = Collections.newSetFromMap(new WeakHashMap<AdModel, Boolean>());

    public static void prepare(AdModel model) {
        log(null, "prepare");
    }

    public static void recordBind(AdModel model) {
        log(null, "bind");
    }

    public static boolean isShowRecorded(AdModel model) {
        return shown.contains(model);
    }

    public static void logShow(Context context, AdModel model, String tag) {
        shown.add(model);
        log(tag, "show");
    }

    public static void logClick(Context context, String label, AdModel model, int downX, int downY, int upX, int upY,
                                String tag) {
        log(tag, label);
    }

    public static void logDownloadPause(Context context, AdModel model, String tag, String label) {
        log(tag, label);
    }

    public static void logPause(Context context, AdModel model, String tag, String label) {
        logDownloadPause(context, model, tag, label);
    }

    public static void logDownloadContinue(Context context, AdModel model, String tag, String label) {
        log(tag, label);
    }

    public static void logContinue(Context context, AdModel model, String tag, String label) {
        logDownloadContinue(context, model, tag, label);
    }

    public static void logDownloadFinish(Context context, AdModel model, String tag, String label) {
        log(tag, label);
    }

    public static void logInstallFinish(Context context, AdModel model, String tag, String label) {
        log(tag, label);
    }

    public static void logOpen(Context context, AdModel model, String tag, String label) {
        log(tag, label);
    }

    private static void log(String tag, String label) {
        AdEvent event = new AdEvent(tag, label);
        Log.d(TAG, event.toString());
        AdSdkComponents.getAdManager().getEventStore().add(event);
    }
}
