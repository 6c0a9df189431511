// Stand-in for the GDT ad SDK's interstitial: loaded on the main looper, shown as a green full-screen placeholder.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import placeholder.AdPlaceholder;

public class InterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private InterstitialADListener listener;
    private boolean ready;
    private int loads;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    ready = false;
                    if (listener != null) {
                        listener.onNoAD(new AdError(400, "invalid request: empty app id or position id"));
                    }
                    return;
                }
                loads++;
                ready = true;
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        AdPlaceholder.showFullScreen(activity, "GDT interstitial " + loads, Color.rgb(30, 130, 60), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
                listener.onADLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
    }
}
