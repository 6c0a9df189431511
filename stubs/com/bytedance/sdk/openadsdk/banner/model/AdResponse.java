// Stand-in for the Toutiao ad SDK's load result: the ads made for one request.
package com.bytedance.sdk.openadsdk.banner.model;

import java.util.List;

public class AdResponse {
    private final List<AdModel> models;

    public AdResponse(List<AdModel> models) {
        this.models = models;
    }

    public List<AdModel> getModels() {
        return models;
    }
}
