// Stand-in for the GS ad SDK's splash: a blue placeholder in the given container that closes itself after 5 s or on Close.
package com.android.j.sdk.m.p173;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import placeholder.AdPlaceholder;

public class GSSplash {
    private static final long COUNTDOWN_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final GSEventListener listener;
    private FrameLayout splash;

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            if (splash == null) {
                return;
            }
            handler.removeCallbacks(close);
            container.removeView(splash);
            splash = null;
            listener.onAdsClosed();
        }
    };

    public GSSplash(final Activity activity, ViewGroup container, final String appId, final String channelId,
                    GSEventListener listener) {
        this.container = container;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                    GSSplash.this.listener.onAdsPrepareFailed(GSErrorCode.INVALID_REQUEST);
                } else {
                    show(activity);
                }
            }
        });
    }

    private void show(Activity activity) {
        splash = new FrameLayout(activity);
        View ad = AdPlaceholder.view(activity, "GS splash", GSBanner.COLOR);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdsClicked();
            }
        });
        splash.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button skip = new Button(activity);
        skip.setText(AdPlaceholder.CLOSE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        splash.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdsPrepared();
        listener.onAdsExposure();
        handler.postDelayed(close, COUNTDOWN_MS);
    }
}
