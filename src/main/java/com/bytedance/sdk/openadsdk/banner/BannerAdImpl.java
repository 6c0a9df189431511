/*
 * Turns an ad model into a banner view that reports when it is shown, what was clicked and how an
 * app download progresses. render builds the container and adds a visibility-checking child to it.
 * It installs one listener, used for both clicks and touches, that acts according to the ad's
 * interaction type. For type 4 it also creates a download controller, gives it the same listener,
 * and pauses or resumes it as the banner's visibility changes. The interface methods later attach
 * the caller's listeners and the dislike dialog to the same container, model and controller
 * fields, so render must run before getBannerView, setDownloadListener or setShowDislikeIcon.
 */
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.R;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.BannerImageInfo;
import com.bytedance.sdk.openadsdk.dislike.BannerDislikeDialog;
import com.bytedance.sdk.openadsdk.download.AdDownloadController;
import com.bytedance.sdk.openadsdk.event.AdEventLogger;
import com.bytedance.sdk.openadsdk.handler.AdUrlUtils;
import com.bytedance.sdk.openadsdk.handler.DimensionUtils;

/**
 * 横幅广告
 */
class BannerAdImpl implements TTBannerAd {

    private Context context;
    private AdModel adInfo;
    /**
     * Null until render creates it; every view operation below depends on that.
     */
    private BannerContainer adContainer;
    /**
     * Created lazily and shared between getDislikeDialog and the dislike icon, so both use one
     * dialog instance.
     */
    private TTAdDislike dislikeDialog;
    private TTBannerAd.AdInteractionListener interactionListener;

    /**
     * Exists only for interaction type 4 and stays null otherwise, which is why every use of it is
     * null-checked.
     */
    private AdDownloadController downloadController;

    /**
     * Only stores its arguments; no view exists until render is called.
     */
    BannerAdImpl(Context context, AdModel info) {
        this.context = context;
        this.adInfo = info;
    }

    public void render(@NonNull BannerTemplate template) {

        adContainer = new BannerContainer(context);
        adContainer.setTemplate(template);

        //如果扩量栏是应用下载，则需要创建 AdDownloadController 来处理下载开始、暂停、安装的流程
        if (adInfo.getInteractionType() == 4) {
            downloadController = new AdDownloadController(context, adInfo);
        }
        AdEventLogger.prepare(adInfo);

        //检测广告是否可见
        ShowCheckView showCheckView = new ShowCheckView(context, adContainer);
        // Added as a child so it tracks the container's own attachment and visibility.
        adContainer.addView(showCheckView);
        showCheckView.setCallback(new ShowCheckView.ShowCheckCallback() {
            @Override
            public void onAttach() {

            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // A hidden banner pauses its download and a visible one resumes it; for ads that
                // are not downloads this does nothing.
                if (downloadController != null) {
                    if (visible) {
                        downloadController.resume();
                    } else {
                        downloadController.pause();
                    }
                }
            }

            @Override
            public void onDetach() {

            }

            @Override
            public void onShow() {

                AdEventLogger.logShow(context, adInfo, "banner_ad");

                //广告展示回调
                if (interactionListener != null) {
                    interactionListener.onAdShow(adContainer, adInfo.getInteractionType());
                }
            }
        });
        // Turned on after the callback is set, so the first detected show reaches onShow.
        showCheckView.setNeedCheckingShow(true);

        //cell内部的点击处理
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onAdClick(View view, int downXInPx, int downYInPx, int upXInPx, int upYInPx) {
                int interactionType = adInfo.getInteractionType();
                // Type 2 or 3 logs a click and opens the ad. Type 4 hands the click to the
                // download controller without logging here, because the download callbacks below
                // do that logging. Type 5 logs two click events and starts a dial to the ad's
                // phone number.
                switch (interactionType) {
                    case 2:
                    case 3: {
                        //点击广告主体
                        AdEventLogger.logClick(context, "click", adInfo,
                                downXInPx, downYInPx, upXInPx, upYInPx, "banner_ad");
                        AdRouter.openAd(context, adInfo, 2);
                    }
                    break;
                    case 4: {
                        if (downloadController != null) {
                            downloadController.handleClick();
                        }
                    }
                    break;
                    case 5: {
                        AdEventLogger.logClick(context, "click", adInfo,
                                downXInPx, downYInPx, upXInPx, upYInPx, "banner_ad");
                        AdEventLogger.logClick(context, "click_call", adInfo,
                                downXInPx, downYInPx, upXInPx, upYInPx, "banner_call");
                        AdUrlUtils.startDial(view.getContext(), adInfo.getPhoneNumber());
                    }
                    break;
                    default:
                        // Any other type takes no action and is reported to the listener as -1;
                        // for example, type 7 arrives as -1, not 7.
                        interactionType = -1;
                        break;
                }
                // Runs after the type-specific action for every click, including unknown types.
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, interactionType);
                }
            }

            @Override
            public void onDownloadStart() {

                //点击开始下载
                AdEventLogger.logClick(context, "click", adInfo, downX, downY,
                        upX, upY, "banner_ad");

                // A download start records a generic click followed by the more specific
                // click_start event.
                AdEventLogger.logClick(context, "click_start", adInfo, downX, downY,
                        upX, upY, "banner_ad");
            }

            @Override
            public void onDownloadPause() {

                //点击暂停按钮
                AdEventLogger.logDownloadPause(context, adInfo, "banner_ad", "click_pause");
            }

            @Override
            public void onDownloadContinue() {

                //点击继续按钮
                AdEventLogger.logDownloadContinue(context, adInfo, "banner_ad", "click_continue");
            }

            @Override
            public void onDownloadFinish() {
                //下载完成时的回调
                AdEventLogger.logDownloadFinish(context, adInfo, "banner_ad", "download_finish");
            }

            @Override
            public void onInstallFinish() {
                //安装完成时的回调
                AdEventLogger.logInstallFinish(context, adInfo, "banner_ad", "install_finish");
            }

            @Override
            public void onOpenApp() {

                //点击打开
                AdEventLogger.logClick(context, "click", adInfo, downX, downY,
                        upX, upY, "banner_ad");

                // Opening the installed app likewise records a generic click before the open
                // event.
                AdEventLogger.logOpen(context, adInfo, "banner_ad", "click_open");
            }
        };
        // One object serves as both the click listener and the touch listener, as ClickListener
        // implements both interfaces.
        adContainer.setAdClickListener(clickListener);
        adContainer.setAdTouchListener(clickListener);
        if (downloadController != null) {
            // The controller receives the same object, whose download callbacks only log events.
            downloadController.setClickListener(clickListener);
        }

        // Sizing runs last, after the listeners and the visibility check are in place.
        applyMaterialSize();
    }

    private void applyMaterialSize() {

        // With no images, the container keeps its default layout parameters and no image is
        // loaded.
        if (adInfo.getImageList() == null || adInfo.getImageList().isEmpty()) {
            return;
        }

        // Only the first image counts; with three images, only index 0 sets the size and the URL.
        BannerImageInfo imageInfo = adInfo.getImageList().get(0);

        adContainer.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());

        // The container fills its parent in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(layoutParams);

        adContainer.loadImage(imageInfo.getImageUrl());
    }

    @Override
    public View getBannerView() {
        // Returns null if render has not been called yet.
        return adContainer;
    }

    @Override
    public void setBannerInteractionListener(AdInteractionListener interactionListener) {
        // Read only when an event fires, so it can be set before or after render without losing
        // later events.
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        // For non-download ads, or before render, the listener is dropped without notice.
        if (downloadController != null) {
            downloadController.setDownloadListener(listener);
        }
    }

    @Override
    public int getInteractionType() {
        // Reports -1 when there is no model, matching the value used for unknown click types.
        return adInfo == null ? -1 :adInfo.getInteractionType();
    }

    @Override
    public TTAdDislike getDislikeDialog(TTAdDislike.DislikeInteractionCallback callback) {
        // A null callback returns null and does not create the dialog.
        if (callback == null) {
            return null;
        }

        initDislikeDialog(callback);
        return dislikeDialog;
    }

    @Override
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        // Each call with a non-null callback adds another icon to the container.
        if (callback != null) {
            addDislikeIcon(callback);
        }
    }

    private void addDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {

        // Reuses the dialog that getDislikeDialog returns, and the newest callback replaces any
        // earlier one for both.
        initDislikeDialog(callback);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.tt_dislike_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislikeDialog.showDislikeDialog();
            }
        });

        int widthAndHeightInDp = 15;
        int margin = 10;

        // On a screen where one dp is two pixels, this gives a 30px square with 20px margins at
        // the top-right corner.
        int widthAndHeightInPx = (int) DimensionUtils.dpToPx(context, widthAndHeightInDp);
        int marginInPx = (int) DimensionUtils.dpToPx(context, margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthAndHeightInPx, widthAndHeightInPx);

        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.topMargin = marginInPx;
        layoutParams.rightMargin = marginInPx;
        adContainer.addView(imageView, layoutParams);

        // Enlarges the tappable area by 20 on each side, beyond the small 15dp icon.
        DimensionUtils.expandTouchArea(imageView, 20, 20, 20, 20);
    }

    private void initDislikeDialog(TTAdDislike.DislikeInteractionCallback callback) {
        // The dialog is built once; later calls only swap the callback.
        if (dislikeDialog == null) {
            dislikeDialog = new BannerDislikeDialog(context, adInfo);
        }
        dislikeDialog.setDislikeInteractionCallback(callback);
    }
}
