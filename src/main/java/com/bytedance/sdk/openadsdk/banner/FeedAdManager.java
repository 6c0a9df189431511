/*
 * Binds a feed ad to an app's views and turns taps, visibility changes and download progress into
 * logged events and listener callbacks. bindInteractionViews attaches a ShowCheckView to the
 * container and gives it two handlers: one for plain click views, which opens the ad through
 * AdRouter, and one for creative views, which branches on the ad model's interaction type. For
 * download ads the AdDownloadController is bound and unbound with visibility and reports progress
 * to DownloadListenerDispatcher, which forwards it to each still-live registered
 * TTAppDownloadListener. Listeners passed in are held through weak references, so callers must
 * keep their own strong references.
 */
package com.bytedance.sdk.openadsdk.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.download.AdDownloadController;
import com.bytedance.sdk.openadsdk.event.AdEventLogger;
import com.bytedance.sdk.openadsdk.handler.AdUrlUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Feed Ad Interface Manager
 */
class FeedAdManager {
    /**
     * The app-facing ad object handed back in AdInteractionListener callbacks; adModel supplies
     * the data that drives logging, routing and the interaction type.
     */
    private TTFeedAd ad;
    private AdDownloadController downloadController;
    private DownloadListenerDispatcher downloadDispatcher;
    protected Context context;
    private AdModel adModel;

    /**
     * The download controller and dispatcher exist only for interaction type 4, the type that
     * handleClick routes to handleDownloadClick. For every other type downloadController stays null
     * and all download-related methods do nothing.
     */
    FeedAdManager(Context context, TTFeedAd ad, AdModel adModel) {
        this.ad = ad;
        this.adModel = adModel;
        this.context = context;
        if (this.adModel.getInteractionType() == 4) {
            downloadDispatcher = new DownloadListenerDispatcher();
            downloadController = new AdDownloadController(this.context, this.adModel);
            downloadController.setDownloadListener(downloadDispatcher);
        }
    }

    /**
     * Has an effect only for download ads; for other interaction types there is no controller and
     * the activity is ignored.
     */
    void setActivity(@NonNull Activity activity) {
        if (downloadController != null)
            downloadController.setActivity(activity);
    }

    AdDownloadController getDownloadController() {
        return downloadController;
    }

    /**
     * May be called again for the same container: an existing ShowCheckView child is reused rather
     * than a second one added. clickViews get AdClickHandler and creativeViews get
     * ClickInteractionHandler, both sharing listener.
     */
    void bindInteractionViews(@NonNull ViewGroup container, List<View> clickViews,
                              @Nullable List<View> creativeViews, final TTFeedAd.AdInteractionListener listener) {
        // Binds a download ad as soon as its views are bound, before the first visibility callback
        // from ShowCheckView.
        if (downloadController != null)
            downloadController.bind();
        AdEventLogger.recordBind(adModel);
        ShowCheckView showCheckView = findShowCheckView(container);
        // Adds the visibility checker as a child only when the container has none yet, so repeated
        // binds do not stack several checkers.
        if (showCheckView == null) {
            showCheckView = new ShowCheckView(context, container);
            container.addView(showCheckView);
        }
        // Runs for both new and reused checkers, before the new view lists and handlers are
        // attached.
        showCheckView.reset();
        showCheckView.setRefClickViews(clickViews);
        showCheckView.setRefCreativeViews(creativeViews);
        // The handler for clickViews ignores download callbacks and opens the ad, while the one
        // for creativeViews branches on interaction type and logs download events.
        final AdClickHandler clickHandler = new AdClickHandler(listener);
        final ClickInteractionHandler creativeHandler = new ClickInteractionHandler(listener);
        showCheckView.bindClickViews(clickViews, clickHandler);
        showCheckView.bindClickViews(creativeViews, creativeHandler);
        showCheckView.setCallback(new ShowCheckView.ShowCheckCallback() {
            @Override
            public void onViewChanged(boolean visible) {
                // The controller is bound while visible is true and unbound when it is false.
                if (downloadController != null) {
                    if (visible)
                        downloadController.bind();
                    else
                        downloadController.unbind();
                }
            }

            @Override
            public void onAttached() {
                // From attachment on, the controller's click handler is creativeHandler, whose
                // download callbacks log the start, pause, continue, finish, install and open
                // events.
                if (downloadController != null)
                    downloadController.setClickListener(creativeHandler);

            }

            @Override
            public void onDetached() {

            }

            @Override
            public void onShow() {
                // The impression is logged under the feed tag before the app listener, which may
                // be null, is notified.
                AdEventLogger.logShow(context, adModel, "embeded_ad");
                if (listener != null)
                    listener.onAdShow(ad);
            }
        });

        // Show checking is requested only while AdEventLogger reports no recorded show for this
        // model, so rebinding after the impression was counted does not request another show
        // check.
        showCheckView.setNeedCheckingShow(!AdEventLogger.isShowRecorded(adModel));
    }

    /**
     * Scans only the direct children of container and returns the first ShowCheckView, or null if
     * there is none; checkers nested deeper are not found.
     */
    private ShowCheckView findShowCheckView(ViewGroup container) {
        ShowCheckView showCheckView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ShowCheckView) {
                showCheckView = (ShowCheckView) container.getChildAt(i);
                break;
            }
        }
        return showCheckView;
    }

    /**
     * Does nothing for ads without a download controller. The listener is stored weakly, so it
     * stops receiving progress once the caller drops its last strong reference; adding the same
     * listener twice makes it receive each callback twice.
     */
    void addDownloadListener(TTAppDownloadListener listener) {
        if (downloadController != null) {
            if (downloadDispatcher == null)
                downloadDispatcher = new DownloadListenerDispatcher();
            downloadDispatcher.addListener(listener);
        }
    }

    /**
     * Handler for plain click views: its download callbacks are empty, and a tap logs a click,
     * notifies onAdClicked and opens the ad through AdRouter whatever the interaction type.
     */
    private class AdClickHandler extends ClickListener {
        /**
         * Weak, so the handler does not keep the app's listener alive; once it is collected,
         * clicks are still logged and routed but no callback fires.
         */
        private WeakReference<TTFeedAd.AdInteractionListener> listenerRef;

        private AdClickHandler(TTFeedAd.AdInteractionListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDownloadStart() {

        }

        @Override
        public void onDownloadPaused() {

        }

        @Override
        public void onDownloadResumed() {

        }

        @Override
        public void onDownloadFinished() {

        }

        @Override
        public void onInstalled() {

        }

        @Override
        public void onOpenApp() {

        }

        @Override
        public void handleClick(View view, int downX, int downY, int upX, int upY) {
            //embed_ad 标识来源于信息流
            AdEventLogger.logClick(context, "click", adModel, downX, downY, upX, upY, "embeded_ad");
            TTFeedAd.AdInteractionListener listener = listenerRef == null ? null : listenerRef.get();
            if (listener != null) {
                listener.onAdClicked(view, ad);
            }
            // Routing comes after the listener callback, so the app is notified before AdRouter
            // opens the ad.
            AdRouter.open(context, adModel, 1);
        }
    }

    /**
     * Handler for creative views. Once the view is attached it is also the controller's click
     * listener, so the download callbacks below fire from download progress and log the matching
     * events.
     */
    private class ClickInteractionHandler extends ClickListener {
        private WeakReference<TTFeedAd.AdInteractionListener> listenerRef;

        private ClickInteractionHandler(TTFeedAd.AdInteractionListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDownloadStart() {
            // downX, downY, upX, upY are the click position kept by ClickListener
            AdEventLogger.logClick(context, "click", adModel, downX, downY, upX, upY, "embeded_ad");
            // Both a generic click and click_start are logged here because handleClick logs
            // nothing itself for download ads and leaves the click event to this callback.
            AdEventLogger.logClick(context, "click_start", adModel, downX, downY, upX, upY, "embeded_ad");
        }

        @Override
        public void onDownloadPaused() {
            AdEventLogger.logPause(context, adModel, "embeded_ad", "click_pause");
        }

        @Override
        public void onDownloadResumed() {
            AdEventLogger.logContinue(context, adModel, "embeded_ad", "click_continue");
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void onDownloadFinished() {
            AdEventLogger.logDownloadFinish(context, adModel, "embeded_ad", "download_finish");
        }

        @Override
        public void onInstalled() {
            AdEventLogger.logInstallFinish(context, adModel, "embeded_ad", "install_finish");
        }

        @Override
        public void onOpenApp() {
            // As in onDownloadStart, the click event is recorded together with the open, using the
            // stored click position.
            AdEventLogger.logClick(context, "click", adModel, downX, downY, upX, upY, "embeded_ad");
            AdEventLogger.logOpen(context, adModel, "embeded_ad", "click_open");
        }

        /**
         * Branches on the model's interaction type: 2 and 3 log a click and open the ad, 4 passes
         * the tap to the download controller, and 5 logs a click and a call click and then dials
         * the model's phone number. Any other type does nothing here, but in every case
         * onAdCreativeClick still fires while the listener is alive.
         */
        @Override
        public void handleClick(View view, int downX, int downY, int upX, int upY) {
            switch (adModel.getInteractionType()) {
                case 2:
                case 3:
                    //embed_ad 标识来源于信息流
                    AdEventLogger.logClick(context, "click", adModel, downX, downY, upX, upY, "embeded_ad");
                    AdRouter.open(context, adModel, 1);
                    break;
                case 4:
                    // Without a controller the tap is ignored, apart from the listener callback
                    // below.
                    if (downloadController != null)
                        downloadController.handleDownloadClick();

                    break;
                case 5:
                    //embed_ad 标识来源于信息流
                    AdEventLogger.logClick(context, "click", adModel, downX, downY, upX, upY, "embeded_ad");
                    // Logged under the feed_call tag, unlike the embeded_ad tag of the generic
                    // click just above.
                    AdEventLogger.logClick(context, "click_call", adModel, downX, downY, upX, upY, "feed_call");
                    // Dials with the tapped view's own context rather than the manager's stored
                    // context.
                    AdUrlUtils.dial(view.getContext(), adModel.getPhoneNumber());
                    break;
            }
            TTFeedAd.AdInteractionListener listener = listenerRef == null ? null : listenerRef.get();
            if (listener != null) {
                listener.onAdCreativeClick(view, ad);
            }
        }
    }

    /**
     * Fans each download callback out to every registered listener in insertion order. Entries
     * whose listener has been collected are pruned during that same pass, so the list shrinks
     * lazily; with no listeners a callback does nothing.
     */
    private class DownloadListenerDispatcher implements TTAppDownloadListener {
        private List<WeakReference<TTAppDownloadListener>> listeners;

        private DownloadListenerDispatcher() {
            // A LinkedList keeps the in-loop removals cheap.
            listeners = new LinkedList<>();
        }

        void addListener(TTAppDownloadListener listener) {
            listeners.add(new WeakReference<>(listener));
        }

        @Override
        public void onIdle() {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Removal goes through the iterator, which allows dropping entries mid-loop without a
            // ConcurrentModificationException.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onIdle();
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Same prune-and-forward loop as onIdle, passing the byte counts and names through
            // unchanged.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Same loop; a paused download reports its total and current byte counts to each live
            // listener.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Same loop for failures; nothing is retried here, the failure is only forwarded.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Same loop, forwarding only the file and app names, since an install carries no byte
            // counts.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onInstalled(fileName, appName);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            WeakReference<TTAppDownloadListener> ref;
            TTAppDownloadListener listener;
            // Same loop; a finished download reports only its total size, with no current byte
            // count.
            for (Iterator<WeakReference<TTAppDownloadListener>> iter = listeners.iterator(); iter.hasNext(); ) {
                ref = iter.next();
                listener = ref.get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }
    }

}
