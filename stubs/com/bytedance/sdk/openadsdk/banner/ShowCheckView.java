// Stand-in for the Toutiao ad SDK's show checker: an empty view inside the ad container.
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Reports attach, detach, visibility and the first show (attached, it and its parents visible). Banner and feed
 * code use two names for each event, so both are called.
 */
class ShowCheckView extends View {

    private final ViewGroup container;
    private ShowCheckCallback callback;
    private boolean needCheckingShow;
    private List<View> refClickViews;
    private List<View> refCreativeViews;
    /** The show is checked on the next turn of the main looper, after the code that placed the ad. */
    private final Runnable showCheck = new Runnable() {
        @Override
        public void run() {
            checkShow();
        }
    };

    ShowCheckView(Context context, ViewGroup container) {
        super(context);
        this.container = container;
    }

    void setCallback(ShowCheckCallback callback) {
        this.callback = callback;
        // A container bound while already on screen hears its attach at once.
        if (callback != null && isAttachedToWindow()) {
            callback.onAttach();
            callback.onAttached();
        }
    }

    void setNeedCheckingShow(boolean need) {
        needCheckingShow = need;
        scheduleShowCheck();
    }

    void setRefClickViews(List<View> views) {
        refClickViews = views;
    }

    void setRefCreativeViews(List<View> views) {
        refCreativeViews = views;
    }

    void bindClickViews(List<View> views, ClickListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
                view.setOnTouchListener(listener);
            }
        }
    }

    /** Forgets the earlier binding: its views lose their click handlers, its callback is dropped. */
    void reset() {
        bindClickViews(refClickViews, null);
        bindClickViews(refCreativeViews, null);
        refClickViews = null;
        refCreativeViews = null;
        callback = null;
        needCheckingShow = false;
    }

    private void checkShow() {
        if (needCheckingShow && callback != null && isAttachedToWindow() && container.isShown()) {
            needCheckingShow = false;
            callback.onShow();
        }
    }

    private void reportVisibility() {
        if (callback != null) {
            boolean visible = container.isShown();
            callback.onVisibilityChanged(visible);
            callback.onViewChanged(visible);
        }
        scheduleShowCheck();
    }

    private void scheduleShowCheck() {
        removeCallbacks(showCheck);
        post(showCheck);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttach();
            callback.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onDetach();
            callback.onDetached();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        reportVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isAttachedToWindow()) {
            reportVisibility();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    static abstract class ShowCheckCallback {
        public void onAttach() {
        }

        public void onAttached() {
        }

        public void onDetach() {
        }

        public void onDetached() {
        }

        public void onVisibilityChanged(boolean visible) {
        }

        public void onViewChanged(boolean visible) {
        }

        public abstract void onShow();
    }
}
