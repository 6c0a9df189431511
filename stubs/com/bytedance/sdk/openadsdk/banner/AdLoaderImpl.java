// Stand-in for the Toutiao ad SDK's ad loader: makes plain ads from the slot, with no network.
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.AdResponse;
import com.bytedance.sdk.openadsdk.banner.model.BannerImageInfo;
import com.bytedance.sdk.openadsdk.event.AdEvent;
import com.bytedance.sdk.openadsdk.event.EventResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AdLoaderImpl implements AdLoader<AdEvent> {

    /** The request lacks its code id or app id. */
    static final int ERROR_INVALID_REQUEST = 40001;
    /** The request asks for no ad. */
    static final int ERROR_NO_AD = 20001;

    private static final int[] INTERACTION_TYPES = {2, 3, 4, 5};

    /** Each ad made takes the next interaction type in turn: 2, 3, 4, 5, 2, ... */
    private int made;

    AdLoaderImpl(Context context) {
    }

    @Override
    public void loadAd(AdSlot adSlot, int refId, LoadCallback callback) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            callback.onError(ERROR_INVALID_REQUEST, "invalid request: empty code id");
            return;
        }
        if (adSlot.getAdCount() < 1) {
            callback.onError(ERROR_NO_AD, "no ad");
            return;
        }
        List<AdModel> models = new ArrayList<>();
        for (int i = 0; i < adSlot.getAdCount(); i++) {
            int type = INTERACTION_TYPES[made++ % INTERACTION_TYPES.length];
            String url = "https://img.example/toutiao/" + adSlot.getCodeId() + "/" + i + ".png";
            BannerImageInfo image = new BannerImageInfo(adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight(), url);
            models.add(new AdModel(type, "Toutiao ad " + (i + 1), "Sample ad for slot " + adSlot.getCodeId(),
                    "https://landing.example/toutiao/" + adSlot.getCodeId(), "12345678",
                    Collections.singletonList(image)));
        }
        callback.onSuccess(new AdResponse(models));
    }

    @Override
    public void preload(AdModel model) {
        // The images are placeholders drawn on the spot: nothing to fetch ahead.
    }

    @Override
    public EventResponse toAdResponse(List<AdEvent> data) {
        return new EventResponse();
    }
}
