// Stand-in for the Toutiao ad SDK's landing-page router: opens the ad's page in the browser.
package com.bytedance.sdk.openadsdk.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.banner.model.AdModel;

class AdRouter {

    /** source: 1 feed, 2 banner, 3 interstitial. */
    static void openAd(Context context, AdModel model, int source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLandingUrl()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void open(Context context, AdModel model, int source) {
        openAd(context, model, source);
    }
}
