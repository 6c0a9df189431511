// Stand-in for the GS ad SDK's native ads: each load delivers one ad whose fields are made from the request.
package com.android.j.sdk.m.p173;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class GSNative {
    private static final String TAG = "GSNative";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String channelId;
    private GSNativeListener listener;
    private int loads;

    public GSNative(Activity activity) {
    }

    public void setUnitID(String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    public void setNativeListener(GSNativeListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                    listener.onAdsPrepareFailed(GSErrorCode.INVALID_REQUEST);
                    return;
                }
                loads++;
                listener.onAdsPrepared(new GSNativeAd("GS native " + loads, appId + "/" + channelId));
            }
        });
    }

    public static class GSNativeAd {
        private final String title;
        private final String unit;

        GSNativeAd(String title, String unit) {
            this.title = title;
            this.unit = unit;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return title + " for " + unit;
        }

        public String getIconUrl() {
            return "placeholder://" + title.replace(' ', '-') + "/icon";
        }

        public String getImgUrl() {
            return "placeholder://" + title.replace(' ', '-') + "/image";
        }

        public boolean isDownloadApp() {
            return false;
        }

        public void onNativeShown(View view) {
            Log.i(TAG, "shown " + title);
        }

        public void onNativeClicked(View view) {
            Log.i(TAG, "clicked " + title);
        }
    }
}
