// Stand-in for the Toutiao ad SDK's interstitial ad: a full-screen placeholder with a Close button.
package com.bytedance.sdk.openadsdk.banner;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;

import placeholder.AdPlaceholder;

class InteractionAdImpl implements TTInteractionAd {

    private final AdModel model;
    private AdInteractionListener listener;

    InteractionAdImpl(AdModel model) {
        this.model = model;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showInteractionAd(final Activity activity) {
        AdPlaceholder.showFullScreen(activity, "Toutiao", BannerContainer.COLOR, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdRouter.openAd(activity, model, 3);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
