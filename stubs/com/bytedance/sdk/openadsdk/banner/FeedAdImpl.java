// Stand-in for the Toutiao ad SDK's feed ad.
package com.bytedance.sdk.openadsdk.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.BannerImageInfo;

import java.util.ArrayList;
import java.util.List;

/** Texts and images come from the AdModel, binding and download go to FeedAdManager. */
class FeedAdImpl implements TTFeedAd {

    /** Large single image. */
    private static final int IMAGE_MODE_LARGE = 3;

    private final AdModel model;
    private final FeedAdManager manager;
    /** FeedAdManager holds download listeners weakly; the ad keeps the one it was given. */
    private TTAppDownloadListener downloadListener;

    FeedAdImpl(Context context, AdModel model) {
        this.model = model;
        this.manager = new FeedAdManager(context, this, model);
    }

    @Override
    public String getTitle() {
        return model.getTitle();
    }

    @Override
    public String getDescription() {
        return model.getDescription();
    }

    @Override
    public String getSource() {
        return "Toutiao";
    }

    /**
     * Here the icon is the first list image, while the SDK gives a separate icon.
     */
    @Override
    public TTImage getIcon() {
        return getImageList().get(0);
    }

    @Override
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        for (BannerImageInfo info : model.getImageList()) {
            images.add(new TTImage(info.getImageUrl()));
        }
        return images;
    }

    /**
     * This is fixed here, while the SDK's mode varies by ad.
     */
    @Override
    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    @Override
    public int getInteractionType() {
        return model.getInteractionType();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        manager.bindInteractionViews(container, clickViews, creativeViews, listener);
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        manager.setActivity(activity);
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        manager.addDownloadListener(listener);
    }
}
