// Stand-in for the GS ad SDK's banner: a blue placeholder, loaded on the main looper, reloaded every refresh seconds.
package com.android.j.sdk.m.p173;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import placeholder.AdPlaceholder;

public class GSBanner extends FrameLayout {
    static final int COLOR = Color.rgb(25, 90, 200);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String channelId;
    private int refresh;
    private GSEventListener listener;
    private int loads;
    private boolean loaded;
    private boolean exposed;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                if (listener != null) {
                    listener.onAdsPrepareFailed(GSErrorCode.INVALID_REQUEST);
                }
                return;
            }
            loads++;
            removeAllViews();
            View ad = AdPlaceholder.view(getContext(), "GS banner " + loads, COLOR);
            ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdsClicked();
                    }
                }
            });
            addView(ad);
            loaded = true;
            exposed = false;
            if (listener != null) {
                listener.onAdsPrepared();
            }
            if (isAttachedToWindow()) {
                expose();
            }
            scheduleRefresh();
        }
    };

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load.run();
        }
    };

    public GSBanner(Activity activity, GSAdSize size) {
        super(activity);
    }

    public void setUnitID(String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    /** Seconds between reloads; 0 keeps one ad. */
    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void setEventListener(GSEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(load);
        handler.post(load);
    }

    public void hideBanner() {
        handler.removeCallbacks(load);
        handler.removeCallbacks(reload);
        setVisibility(GONE);
        if (loaded && listener != null) {
            listener.onAdsClosed();
        }
        loaded = false;
    }

    public void onResume() {
        scheduleRefresh();
    }

    public void onPause() {
        handler.removeCallbacks(reload);
    }

    public void onDestroy() {
        handler.removeCallbacks(load);
        handler.removeCallbacks(reload);
        removeAllViews();
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (loaded && !exposed && listener != null) {
            exposed = true;
            listener.onAdsExposure();
        }
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(reload);
        if (loaded && refresh > 0) {
            handler.postDelayed(reload, refresh * 1000L);
        }
    }
}
