// Stand-in for the Toutiao ad SDK's ad data: how a click acts, its texts, target and images.
package com.bytedance.sdk.openadsdk.banner.model;

import java.util.List;

public class AdModel {
    private final int interactionType;
    private final String title;
    private final String description;
    private final String landingUrl;
    private final String phoneNumber;
    private final List<BannerImageInfo> imageList;

    public AdModel(int interactionType, String title, String description, String landingUrl,
                   String phoneNumber, List<BannerImageInfo> imageList) {
        this.interactionType = interactionType;
        this.title = title;
        this.description = description;
        this.landingUrl = landingUrl;
        this.phoneNumber = phoneNumber;
        this.imageList = imageList;
    }

    /** 2 and 3 open the landing page, 4 downloads an app, 5 dials the phone number. */
    public int getInteractionType() {
        return interactionType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<BannerImageInfo> getImageList() {
        return imageList;
    }
}
