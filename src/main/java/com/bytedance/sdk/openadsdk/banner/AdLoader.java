/*
 * Contract for loading ads of type T for a slot, preloading one ad model and turning a list of T
 * into an EventResponse; load results arrive through LoadCallback.
 */
package com.bytedance.sdk.openadsdk.banner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.AdResponse;
import com.bytedance.sdk.openadsdk.event.EventResponse;

import java.util.List;

public interface AdLoader<T> {

    void loadAd(AdSlot adSlot,  int refId, LoadCallback callback);
    void preload(AdModel model);
    EventResponse toAdResponse(List<T> data);

    /**
     * A load ends in onSuccess with the response or in onError with a code and message.
     */
    interface LoadCallback {
        void onSuccess(AdResponse adResponse);
        void onError(int code, String msg);
    }
}
