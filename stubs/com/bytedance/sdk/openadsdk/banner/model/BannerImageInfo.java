// Stand-in for the Toutiao ad SDK's ad image: its size and address (nothing is fetched).
package com.bytedance.sdk.openadsdk.banner.model;

public class BannerImageInfo {
    private final int width;
    private final int height;
    private final String imageUrl;

    public BannerImageInfo(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
