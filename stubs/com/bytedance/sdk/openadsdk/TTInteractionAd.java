// Stand-in for the Toutiao ad SDK's interstitial ("interaction") ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {

    void setAdInteractionListener(AdInteractionListener listener);

    void showInteractionAd(Activity activity);

    interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked();

        void onAdShow();
    }
}
