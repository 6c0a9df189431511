// Stand-in for the Toutiao ad SDK's banner ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {

    View getBannerView();

    void setBannerInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    int getInteractionType();

    TTAdDislike getDislikeDialog(TTAdDislike.DislikeInteractionCallback callback);

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    interface AdInteractionListener {
        void onAdClicked(View view, int interactionType);

        void onAdShow(View view, int interactionType);
    }
}
