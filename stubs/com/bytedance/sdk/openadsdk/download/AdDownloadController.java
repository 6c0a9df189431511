// Stand-in for the Toutiao ad SDK's app download of a download-type ad (nothing is fetched or installed).
package com.bytedance.sdk.openadsdk.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.banner.ClickListener;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;

/**
 * A click starts the download; on the main looper it runs to finished and installed. Later clicks pause,
 * continue and open the app. Banner and feed code use two names for each step, so both are called.
 */
public class AdDownloadController {

    private static final int IDLE = 0;
    private static final int ACTIVE = 1;
    private static final int PAUSED = 2;
    private static final int INSTALLED = 3;
    private static final long TOTAL_BYTES = 4 * 1024 * 1024;
    private static final long STEP_MS = 1000;

    private final AdModel model;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };
    private ClickListener clickListener;
    private TTAppDownloadListener downloadListener;
    private int state = IDLE;
    private long currBytes;
    /** Set while the ad is off screen: the download waits. */
    private boolean halted;

    public AdDownloadController(Context context, AdModel model) {
        this.model = model;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** The activity is not kept: nothing is installed. */
    public void setActivity(Activity activity) {
    }

    /** A click on the ad: starts, pauses or continues the download, or opens the installed app. */
    public void handleClick() {
        switch (state) {
            case IDLE:
                state = ACTIVE;
                if (clickListener != null) {
                    clickListener.onDownloadStart();
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(TOTAL_BYTES, currBytes, fileName(), model.getTitle());
                }
                schedule();
                break;
            case ACTIVE:
                state = PAUSED;
                handler.removeCallbacks(step);
                if (clickListener != null) {
                    clickListener.onDownloadPause();
                    clickListener.onDownloadPaused();
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadPaused(TOTAL_BYTES, currBytes, fileName(), model.getTitle());
                }
                break;
            case PAUSED:
                state = ACTIVE;
                if (clickListener != null) {
                    clickListener.onDownloadContinue();
                    clickListener.onDownloadResumed();
                }
                schedule();
                break;
            case INSTALLED:
                if (clickListener != null) {
                    clickListener.onOpenApp();
                }
                break;
        }
    }

    public void handleDownloadClick() {
        handleClick();
    }

    /** The ad is on screen again: a running download goes on. */
    public void resume() {
        halted = false;
        schedule();
    }

    /** The ad left the screen: a running download waits. */
    public void pause() {
        halted = true;
        handler.removeCallbacks(step);
    }

    public void bind() {
        resume();
    }

    public void unbind() {
        pause();
    }

    private void schedule() {
        handler.removeCallbacks(step);
        if (state == ACTIVE && !halted) {
            handler.postDelayed(step, STEP_MS);
        }
    }

    /** One step: half the file more, then finished and installed. */
    private void advance() {
        currBytes = Math.min(TOTAL_BYTES, currBytes + TOTAL_BYTES / 2);
        if (currBytes < TOTAL_BYTES) {
            if (downloadListener != null) {
                downloadListener.onDownloadActive(TOTAL_BYTES, currBytes, fileName(), model.getTitle());
            }
            schedule();
            return;
        }
        state = INSTALLED;
        if (clickListener != null) {
            clickListener.onDownloadFinish();
            clickListener.onDownloadFinished();
        }
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(TOTAL_BYTES, fileName(), model.getTitle());
        }
        if (clickListener != null) {
            clickListener.onInstallFinish();
            clickListener.onInstalled();
        }
        if (downloadListener != null) {
            downloadListener.onInstalled(fileName(), model.getTitle());
        }
    }

    private String fileName() {
        return "toutiao_ad_app.apk";
    }
}
