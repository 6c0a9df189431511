// Stand-in for the Toutiao ad SDK's TTAdNative.
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.AdResponse;
import com.bytedance.sdk.openadsdk.handler.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/** Gets ads from the AdLoader and hands them over later on the main looper, through a WeakReferenceHandler. */
public class TTAdNativeImpl implements TTAdNative, WeakReferenceHandler.MessageListener {

    private static final int BANNER = 1;
    private static final int FEED = 2;
    private static final int INTERACTION = 3;

    private final Context context;
    private final String appId;
    private final WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), this);

    public TTAdNativeImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
        load(adSlot, BANNER, listener);
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        load(adSlot, FEED, listener);
    }

    @Override
    public void loadInteractionAd(AdSlot adSlot, InteractionAdListener listener) {
        load(adSlot, INTERACTION, listener);
    }

    private void load(AdSlot adSlot, final int kind, final Object listener) {
        if (TextUtils.isEmpty(appId)) {
            deliver(kind, listener, null, AdLoaderImpl.ERROR_INVALID_REQUEST, "invalid request: empty app id");
            return;
        }
        AdSdkComponents.getAdLoader().loadAd(adSlot, kind, new AdLoader.LoadCallback() {
            @Override
            public void onSuccess(AdResponse adResponse) {
                deliver(kind, listener, adResponse.getModels(), 0, null);
            }

            @Override
            public void onError(int code, String msg) {
                deliver(kind, listener, null, code, msg);
            }
        });
    }

    private void deliver(int kind, Object listener, List<AdModel> models, int code, String msg) {
        handler.obtainMessage(kind, new Object[]{listener, models, code, msg}).sendToTarget();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message message) {
        Object[] result = (Object[]) message.obj;
        List<AdModel> models = (List<AdModel>) result[1];
        int code = (Integer) result[2];
        String msg = (String) result[3];
        switch (message.what) {
            case BANNER: {
                BannerAdListener listener = (BannerAdListener) result[0];
                if (models == null) {
                    listener.onError(code, msg);
                } else {
                    BannerAdImpl ad = new BannerAdImpl(context, models.get(0));
                    ad.render(new BannerTemplate());
                    listener.onBannerAdLoad(ad);
                }
                break;
            }
            case FEED: {
                FeedAdListener listener = (FeedAdListener) result[0];
                if (models == null) {
                    listener.onError(code, msg);
                } else {
                    List<TTFeedAd> ads = new ArrayList<>();
                    for (AdModel model : models) {
                        ads.add(new FeedAdImpl(context, model));
                    }
                    listener.onFeedAdLoad(ads);
                }
                break;
            }
            case INTERACTION: {
                InteractionAdListener listener = (InteractionAdListener) result[0];
                if (models == null) {
                    listener.onError(code, msg);
                } else {
                    listener.onInteractionAdLoad(new InteractionAdImpl(models.get(0)));
                }
                break;
            }
        }
    }
}
