/*
 * Adapts a feed-ad loader to the IGemNativeProxy contract. initChannelSDK gives the TTAdManager
 * the provider's first key as app id and the app's label as name, creates the TTAdNative, and
 * builds one FeedAdListener that every later load reuses. requestNativeAd stores the caller's
 * listener and loads a feed, using the provider's second key as code id and asking for a capped
 * number of ads. Results are wrapped in TTFeedAd2GemAd or mapped to a GemErrorCode. The wrappers
 * register the caller's views with the SDK ad in registerView, which is also where download ads
 * start updating their status and progress.
 */
package com.android.gs.sdk.ads.proxy.nativead;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemNativeAd;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemNativeProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;

public class Toutiao implements IGemNativeProxy {

    private final String TAG = "Toutiao Feed";

    private GemProviderEntity mProvider;

    /**
     * Set by each requestNativeAd and called directly by the feed callbacks, so a request must
     * precede any callback.
     */
    private IGemNativeProxyListener mInnerNativeListener;

    private TTAdNative adNative;
    /**
     * Built once and passed to every loadFeedAd, so all loads report through it to whatever
     * mInnerNativeListener holds at that moment.
     */
    private TTAdNative.FeedAdListener feedAdListener;

    @Override
    public void initChannelSDK(Activity activity, GemProviderEntity provider) {
        mProvider = provider;
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
        ttAdManager.setAppId(provider.getKey1());
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo info = activity.getApplicationInfo();
        // loadLabel returns the manifest label, or the package name when none is set, so a name is
        // always passed to the manager.
        String appName = info.loadLabel(pm).toString();
        ttAdManager.setName(appName);
        // Created once here and reused by every requestNativeAd.
        adNative = ttAdManager.createAdNative(activity);

        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d(TAG, "error code " + code + " " + message);
                // Only code 20001 is reported as NATIVE_NO_FILL; every other code becomes
                // NATIVE_INTERNAL_ERROR.
                if (code != 20001) {
                    mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_INTERNAL_ERROR);
                } else {
                    mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                parserGemAds(list);
            }
        };
    }

    /**
     * Null or empty input gives NATIVE_NO_FILL. Null entries are skipped: a list of two ads and a
     * null yields two wrappers, and a list of only nulls yields an empty prepared list.
     */
    private void parserGemAds(List<TTFeedAd> nativeAds) {
        if (nativeAds != null && nativeAds.size() > 0) {
            List<GemNativeAd> gemNativeAds = new ArrayList<>();
            for (TTFeedAd nativeAD : nativeAds) {
                if (nativeAD != null) {
                    gemNativeAds.add(new TTFeedAd2GemAd(nativeAD));
                }
            }
            mInnerNativeListener.onNativePrepared(gemNativeAds);
        } else {
            mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_NO_FILL);
        }
    }

    @Override
    public int getOutTimes() {
        return mProvider != null ? mProvider.getOutTime() : 0;
    }

    @Override
    public String getProviderName() {
        return mProvider != null ? mProvider.getProviderName() : null;
    }

    @Override
    public int getParamid() {
        return mProvider != null ? mProvider.getParamid() : 0;
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void requestNativeAd(Activity mActivity, int count, IGemNativeProxyListener nativeProxyListener) {
        mInnerNativeListener = nativeProxyListener;
        LogUtils.d(TAG, "toutiao request new native ad");
        if (mProvider != null) {
            LogUtils.d(TAG, "code id " + mProvider.getKey2());
            // The slot asks for images of 640 by 320. The count is clamped from above only: a
            // count of 5 requests 3 ads, 2 requests 2, and 0 or a negative value is passed on
            // unchanged.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(mProvider.getKey2()) //广告位id
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(count > 3 ? 3 : count) //最多请求3条广告
                    .build();
            adNative.loadFeedAd(slot, feedAdListener);
        }else{
            // Without initChannelSDK the failure is reported at once as NATIVE_INTERNAL_ERROR.
            mInnerNativeListener.onNativePreparedFailed(GemErrorCode.NATIVE_INTERNAL_ERROR);
        }
    }

    /**
     * Wrapper over one feed ad using register rendering. Text and images are read from the ad on
     * each call. App status and progress come from the two fields below, which the download
     * listener set in registerView keeps current.
     */
    private static class TTFeedAd2GemAd implements GemNativeAd {

        private final TTFeedAd tt;

        /**
         * Both start at 0 and change only after registerView has been called on a download ad;
         * other ads keep 0.
         */
        private int downloadStatus = 0;
        private int progress = 0;

        private TTFeedAd2GemAd(TTFeedAd fd) {
            tt = fd;
        }

        @Override
        public int getRenderType() {
            // Pairs with registerView, which hands the views to the SDK ad; showAdViewManual and
            // clickAdManual do nothing for these ads.
            return GemNativeAdRenderType.REGISTER_RENDER;
        }

        @Override
        public String getTitle() {
            return tt.getTitle();
        }

        @Override
        public String getDescription() {
            return tt.getDescription();
        }

        @Override
        public String getSource() {
            return tt.getSource();
        }

        @Override
        public String getIconUrl() {
            return tt.getIcon().getImageUrl();
        }

        @Override
        public String getImgUrl() {
            // The first entry of the image list serves as the main image.
            return tt.getImageList().get(0).getImageUrl();
        }

        @Override
        public List<String> getImgGroup() {
            // Builds a new list of the image URLs in the order the ad returns them; getImgUrl is
            // its first entry.
            List<String> groups = new ArrayList<>();
            List<TTImage> imgs = tt.getImageList();
            for (TTImage img : imgs) {
                groups.add(img.getImageUrl());
            }
            return groups;
        }

        @Override
        public int getInteractionType() {
            // map Toutiao interaction type to Gem interaction type
            int ttAction = tt.getInteractionType();
            // Codes 2 and 3 both map to TYPE_NORMAL, 4 to TYPE_DOWNLOAD and 5 to TYPE_DIAL;
            // anything else, such as 1, stays TYPE_UNKNOWN.
            int gemAction = GemNativeAdInteractionType.TYPE_UNKNOWN;
            switch (ttAction) {
                case 2:
                case 3:
                    gemAction = GemNativeAdInteractionType.TYPE_NORMAL;
                    break;
                case 4:
                    gemAction = GemNativeAdInteractionType.TYPE_DOWNLOAD;
                    break;
                case 5:
                    gemAction = GemNativeAdInteractionType.TYPE_DIAL;
                    break;
            }
            return gemAction;
        }

        @Override
        public int getImagePatternType() {
            // map Toutiao image mode to Gem image pattern type
            int model = tt.getImageMode();
            // The mode number is not the image count: mode 2 gives TYPE_2_IMG, 3 gives TYPE_1_IMG
            // and 4 gives TYPE_3_IMG, and other modes stay TYPE_UNKONWN.
            int gemModel = GemNativeAdImgPatternType.TYPE_UNKONWN;
            switch (model) {
                case 2:
                    gemModel = GemNativeAdImgPatternType.TYPE_2_IMG;
                    break;

                case 3:
                    gemModel = GemNativeAdImgPatternType.TYPE_1_IMG;
                    break;

                case 4:
                    gemModel = GemNativeAdImgPatternType.TYPE_3_IMG;
                    break;
            }
            return gemModel;
        }

        @Override
        public void registerView(Activity activity, ViewGroup container, View clickView, View interactionView) {
            // The SDK call takes lists, so each single view passed in becomes a one-element list.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            List<View> interactionViews = new ArrayList<>();
            interactionViews.add(interactionView);
            // The interaction callbacks are empty, so shows and clicks are not reported to the Gem
            // listener from here.
            tt.registerViewForInteraction(container, clickViews, interactionViews, new TTFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTFeedAd ttFeedAd) {

                }

                @Override
                public void onAdCreativeClick(View view, TTFeedAd ttFeedAd) {

                }

                @Override
                public void onAdShow(TTFeedAd ttFeedAd) {

                }
            });
            // 4 is the code getInteractionType maps to TYPE_DOWNLOAD; only such ads get the
            // activity and the download listener.
            if (tt.getInteractionType() == 4) {
                tt.setActivityForDownloadApp(activity);
                // Each callback overwrites downloadStatus with the latest state. onDownloadPaused
                // changes nothing, so a paused download still reads APP_DOWNLOADING with its last
                // progress.
                tt.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadStatus = GemNativeAppStatus.APP_NOT_DOWNLOAD;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        downloadStatus = GemNativeAppStatus.APP_DOWNLOADING;
                        // The percentage is computed in long before the cast. With totalBytes = 2000
                        // and currBytes = 500, progress is 25. A totalBytes of 0 gives 0 instead of
                        // dividing by zero.
                        progress = totalBytes == 0 ? 0 : (int)(currBytes*100/totalBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        downloadStatus = GemNativeAppStatus.APP_DOWNLOAD_FAILED;
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        downloadStatus = GemNativeAppStatus.APP_DOWNLOAD_DONE;
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        downloadStatus = GemNativeAppStatus.APP_INSTALLED;
                    }
                });
            }
        }

        @Override
        public void showAdViewManual(View showView) {

        }

        @Override
        public void clickAdManual(View clickView) {

        }

        @Override
        public int getAppScore() {
            return 0;
        }

        @Override
        public int getAppStatus() {
            // Returns the status last written by the download listener, or 0 before any event.
            return downloadStatus;
        }

        @Override
        public long getAppDownloadCount() {
            return 0;
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppDownloadProgress() {
            return progress;
        }
    }

}
