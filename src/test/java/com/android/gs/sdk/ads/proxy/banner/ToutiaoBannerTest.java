package com.android.gs.sdk.ads.proxy.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemBannerProxy;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.android.gs.sdk.ads.utils.JsonUtils2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.banner.AdSdkComponents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoBannerTest {

    /**
     * Callback names from the adapter, cleared before each round.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<TTBannerAd> delivered = new ArrayList<>();

    // T1: the adapter, driven as BannerController drives it, shows the banner, hears its show and
    // its clicks, each click acting by the ad's interaction type.
    @Test
    public void t1_bannerShowsAndClicksByInteractionType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // This is the banner Toutiao of this package. The interstitial test names its class in
        // full.
        IGemBannerProxy proxy = new Toutiao();
        proxy.initChannelSDK(activity, provider("banner", "default"));
        // The SDK the adapter holds is wrapped so that each delivered banner is kept.
        watchDeliveries(proxy);

        TreeSet<Integer> types = new TreeSet<>();
        // There are up to 8 loads, stopping once all four types have been seen. The final check
        // fails if eight loads were not enough.
        for (int i = 0; i < 8 && types.size() < 4; i++) {
            heard.clear();
            View container = proxy.prepareBanner(activity, listener());
            // The adapter may return the container it already added, and adding a view that has a
            // parent throws.
            if (container.getParent() == null) {
                content.addView(container);
            }
            // This lets the main looper run the SDK's load and show callbacks.
            idle();
            TTBannerAd ad = delivered.get(delivered.size() - 1);
            View banner = ad.getBannerView();
            assertEquals(Arrays.asList("onBannerPrepared", "onBannerShown"), heard);
            assertEquals(640, banner.getWidth());
            assertEquals(100, banner.getHeight());

            banner.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            int type = ad.getInteractionType();
            types.add(type);
            // Type 4 starts no activity, and its click shows only as recorded events.
            if (type == 4) {
                assertNull(started);
                assertTrue(AdSdkComponents.getAdManager().getEventStore().getEvents().toString()
                        .endsWith("banner_ad click, banner_ad click_start]"));
            } else {
                // Type 5 dials a number, and the other types open the landing page.
                assertEquals(type == 5 ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, started.getAction());
                assertEquals(type == 5 ? "tel:12345678" : "https://landing.example/toutiao/tt-banner",
                        started.getDataString());
            }
            assertEquals(Arrays.asList("onBannerPrepared", "onBannerShown", "onBannerClicked"), heard);
        }
        assertEquals("[2, 3, 4, 5]", types.toString());

        TTBannerAd ad = delivered.get(delivered.size() - 1);
        ViewGroup banner = (ViewGroup) ad.getBannerView();
        int children = banner.getChildCount();
        // A dislike callback adds one child, the icon, at the end, and clicking it shows a dialog.
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
        });
        assertEquals(children + 1, banner.getChildCount());
        banner.getChildAt(children).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // T1: a Toutiao interstitial, once shown and dismissed, is used up until the next prepare.
    @Test
    public void t1_dismissedInterstitialIsNoLongerPrepared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGemInterstitialProxy proxy = new com.android.gs.sdk.ads.proxy.interstitial.Toutiao();
        proxy.initChannelSDK(activity, provider("interstitial", "pause"));
        // This listener ignores every callback, since only isPrepared is checked.
        proxy.prepareInterstitial(activity, (IGemInterstitialProxyListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGemInterstitialProxyListener.class}, (self, method, args) -> null));
        idle();
        assertTrue(proxy.isPrepared());
        proxy.showInterstitial(activity);
        // Closing the shown dialog uses up the ad.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertFalse(proxy.isPrepared());
    }

    /** Hears the adapter as BannerController would: each callback's name. */
    private IGemBannerProxyListener listener() {
        return (IGemBannerProxyListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGemBannerProxyListener.class}, (self, method, args) -> {
                    // Only the first argument is recorded, after a space. A callback with no
                    // arguments is just its name.
                    heard.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
    }

    /** Keeps each banner the SDK hands the adapter, so the test can read its interaction type. */
    private void watchDeliveries(IGemBannerProxy proxy) throws Exception {
        // The private field is read by the name adNative, so renaming it breaks this test.
        Field field = Toutiao.class.getDeclaredField("adNative");
        field.setAccessible(true);
        final TTAdNative sdk = (TTAdNative) field.get(proxy);
        // Every call on the wrapper is taken as loadBannerAd(slot, listener), with args[1] as the
        // adapter's listener.
        field.set(proxy, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TTAdNative.class},
                (self, method, args) -> {
                    final TTAdNative.BannerAdListener adapter = (TTAdNative.BannerAdListener) args[1];
                    sdk.loadBannerAd((AdSlot) args[0], new TTAdNative.BannerAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            adapter.onError(code, message);
                        }

                        @Override
                        public void onBannerAdLoad(TTBannerAd ad) {
                            // The ad is kept before the adapter hears of it, so delivered already
                            // holds it when the callbacks run.
                            delivered.add(ad);
                            adapter.onBannerAdLoad(ad);
                        }
                    });
                    return null;
                }));
    }

    private static void idle() {
        // This runs main-looper tasks due within 100 ms of the looper's simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The Toutiao provider of a position in the stand-in ad server's plan. */
    public static GemProviderEntity provider(String kind, String position) throws Exception {
        // The relative path resolves against the working directory, so tests must run from the
        // folder that holds stubs.
        JSONObject plan = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/plan.json")), "UTF-8"));
        for (Object p : plan.getJSONObject(kind).getJSONObject(position).getJSONArray("providers")) {
            if ("Toutiao".equals(((JSONObject) p).getString("providerName"))) {
                // The first Toutiao entry wins, and having none throws AssertionError.
                return JsonUtils2.fromJson(GemProviderEntity.class, p.toString());
            }
        }
        throw new AssertionError("no Toutiao provider for " + kind);
    }
}
