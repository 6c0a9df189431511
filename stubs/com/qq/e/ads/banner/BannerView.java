// Stand-in for the GDT ad SDK's banner: a green placeholder, loaded on the main looper; each loadAD shows one ad, never refreshed.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import placeholder.AdPlaceholder;

public class BannerView extends FrameLayout {
    private static final int COLOR = Color.rgb(30, 130, 60);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private BannerADListener listener;
    private int loads;
    private boolean loaded;
    private boolean exposed;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                if (listener != null) {
                    listener.onNoAD(new AdError(400, "invalid request: empty app id or position id"));
                }
                return;
            }
            loads++;
            removeAllViews();
            View ad = AdPlaceholder.view(getContext(), "GDT banner " + loads, COLOR);
            ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onADClicked();
                        listener.onADLeftApplication();
                    }
                }
            });
            addView(ad);
            loaded = true;
            exposed = false;
            if (listener != null) {
                listener.onADReceiv();
            }
            if (isAttachedToWindow()) {
                expose();
            }
        }
    };

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /** Not kept: the stand-in never refreshes; its one caller asks for 0. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.removeCallbacks(load);
        handler.post(load);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (loaded && !exposed && listener != null) {
            exposed = true;
            listener.onADExposure();
        }
    }
}
