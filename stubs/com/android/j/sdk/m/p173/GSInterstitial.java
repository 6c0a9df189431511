// Stand-in for the GS ad SDK's interstitial: loaded on the main looper, shown as a blue full-screen placeholder.
package com.android.j.sdk.m.p173;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import placeholder.AdPlaceholder;

public class GSInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String channelId;
    private GSEventListener listener;
    private boolean ready;
    private int loads;
    private Dialog dialog;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                ready = false;
                if (listener != null) {
                    listener.onAdsPrepareFailed(GSErrorCode.INVALID_REQUEST);
                }
                return;
            }
            loads++;
            ready = true;
            if (listener != null) {
                listener.onAdsPrepared();
            }
        }
    };

    public GSInterstitial(Activity activity) {
    }

    public void setUnitID(String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    public void setEventListener(GSEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(load);
        handler.post(load);
    }

    public boolean hasValidAd() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        dialog = AdPlaceholder.showFullScreen(activity, "GS interstitial " + loads, GSBanner.COLOR, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdsClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog = null;
                if (listener != null) {
                    listener.onAdsClosed();
                }
            }
        });
        if (listener != null) {
            listener.onAdsExposure();
        }
    }

    public void onDestory() {
        handler.removeCallbacks(load);
        ready = false;
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
