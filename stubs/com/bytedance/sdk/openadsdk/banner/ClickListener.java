// Stand-in for the Toutiao ad SDK's ad click handler.
package com.bytedance.sdk.openadsdk.banner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the touch position and hands clicks and download steps on. Banner and feed code use two names for each
 * event, so both are called and each subclass hears its own.
 */
public abstract class ClickListener implements View.OnClickListener, View.OnTouchListener {

    protected int downX;
    protected int downY;
    protected int upX;
    protected int upY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        onAdClick(view, downX, downY, upX, upY);
        handleClick(view, downX, downY, upX, upY);
    }

    public void onAdClick(View view, int downX, int downY, int upX, int upY) {
    }

    public void handleClick(View view, int downX, int downY, int upX, int upY) {
    }

    public abstract void onDownloadStart();

    public void onDownloadPause() {
    }

    public void onDownloadPaused() {
    }

    public void onDownloadContinue() {
    }

    public void onDownloadResumed() {
    }

    public void onDownloadFinish() {
    }

    public void onDownloadFinished() {
    }

    public void onInstallFinish() {
    }

    public void onInstalled() {
    }

    public abstract void onOpenApp();
}
