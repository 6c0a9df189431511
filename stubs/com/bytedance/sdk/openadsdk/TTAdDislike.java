// Stand-in for the Toutiao ad SDK's dislike dialog ("not interested" choice on an ad).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();

    interface DislikeInteractionCallback {
    }
}
