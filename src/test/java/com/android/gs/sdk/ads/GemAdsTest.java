package com.android.gs.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.gs.sdk.ads.proxy.banner.Probe;
import com.android.gs.sdk.ads.proxy.listener.IGemBannerProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.android.gs.sdk.ads.proxy.listener.IGemVideoProxyListener;
import com.elbevo.giveitup3.tx.JhAdv;
import com.elbevo.giveitup3.tx.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The GemAds SDK's public API: lifecycle (G1), native ads (G6) and the rules under them (init errors, timeouts). */
@RunWith(RobolectricTestRunner.class)
public class GemAdsTest {
    /**
     * JUnit makes a new test instance, and so a new Host, for each test method.
     */
    private final Host host = new Host(false);

    @After
    public void restore() {
        // Without this, the next test would still read the last test's plan file.
        System.clearProperty("stub.adserver.plan");
    }

    /** Makes the ad server answer with this plan (' for "). */
    private static void plan(String text) throws Exception {
        Path file = Files.createTempFile("plan", ".json");
        // Every ' becomes ", so a plan written this way cannot hold a literal single quote.
        Files.writeString(file, text.replace('\'', '"'));
        System.setProperty("stub.adserver.plan", file.toString());
    }

    /** Launches the app, grants its permissions and waits for its ad init. */
    private Activity start() throws Exception {
        // The flag is static and may still be true from a previous test, which would end the wait
        // at once.
        JhAdv.initsuc = false;
        Activity activity = host.launch();
        host.step("grant");
        host.until("the ad init", () -> JhAdv.initsuc);
        return activity;
    }

    // Init errors: a plan that does not parse gives INIT_CONFIG_ERROR; without a network INVALID_NETWORK
    @Test
    public void initErrorsReachTheListener() throws Exception {
        Activity activity = host.launch(); // permissions left pending: the app's own init waits
        List<GemErrorCode> codes = new ArrayList<>();
        IGemInitListener listener = codes::add;
        plan("not a plan");
        GemAds.initAPI(activity, "gamegsapp054", "gamegsappch009", listener);
        // Each code is awaited before the next call, so the list's order follows the calls.
        host.until("a bad plan", () -> codes.size() == 1);
        // With no active network, the second init reports INVALID_NETWORK.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GemAds.initAPI(activity, "gamegsapp054", "gamegsappch009", listener);
        host.until("no network", () -> codes.size() == 2);
        assertEquals(List.of(GemErrorCode.INIT_CONFIG_ERROR, GemErrorCode.INVALID_NETWORK), codes);
    }

    // G6: requestNativeAd goes round Gamegs, Gdtmob and Toutiao with their mappings; failed loads give a code
    @Test
    public void nativeAdsFromEachNetwork() throws Exception {
        Activity activity = start();
        List<List<GemNativeAd>> ads = new ArrayList<>();
        List<GemErrorCode> failed = new ArrayList<>();
        assertTrue(GemNative.getAPI().isSupport());
        GemNative.getAPI().setNativeAdsListener(new IGemNativeAdsListener() {
            @Override
            public void onNativeAdPrepared(List<GemNativeAd> list) {
                ads.add(list);
            }

            @Override
            public void onNativeAdPrepareFailed(GemErrorCode code) {
                failed.add(code);
            }
        });
        // Each request is awaited before the next one, so answers one to three arrive in turn, one
        // per network.
        for (int i = 1; i <= 3; i++) {
            int n = i;
            // 5 ads are asked for each time. Gamegs gives 1, Gdtmob gives 5, and Toutiao gives 3
            // because of its cap.
            GemNative.getAPI().requestNativeAd(activity, 5);
            host.until("native ads", () -> ads.size() + failed.size() == n);
        }
        GemNativeAd gs = ads.get(0).get(0);
        assertEquals(1, ads.get(0).size());
        assertEquals(List.of("GS native 1", "GS native 1 for gamegsapp054/gamegsappch009", "placeholder://GS-native-1/icon",
                "placeholder://GS-native-1/image"), List.of(gs.getTitle(), gs.getDescription(), gs.getIconUrl(), gs.getImgUrl()));
        assertEquals(List.of(2, 2, 1), List.of(gs.getRenderType(), gs.getInteractionType(), gs.getImagePatternType()));
        GemNativeAd gdt = ads.get(1).get(4);
        assertEquals(5, ads.get(1).size());
        assertEquals(List.of("GDT native 5", "GDT native 5 for gdt-native"), List.of(gdt.getTitle(), gdt.getDescription()));
        assertEquals(List.of(gdt.getImgUrl()), gdt.getImgGroup());
        assertEquals(List.of(2, 2, 2), List.of(gdt.getRenderType(), gdt.getInteractionType(), gdt.getImagePatternType()));
        List<GemNativeAd> tt = ads.get(2);
        assertEquals(3, tt.size()); // capped at 3
        assertEquals(List.of("Toutiao ad 2", "Toutiao", "https://img.example/toutiao/tt-native/1.png"),
                List.of(tt.get(1).getTitle(), tt.get(1).getSource(), tt.get(1).getImgUrl()));
        assertEquals(List.of(1, 1), List.of(tt.get(0).getRenderType(), tt.get(0).getImagePatternType()));
        // Toutiao's interaction types come round 2, 3, 4, 5 (from any point): mapped to 2, 2, 1, 3
        List<Integer> types = new ArrayList<>();
        for (GemNativeAd ad : tt) {
            types.add(ad.getInteractionType());
        }
        // The four lists are every run of three in the 2, 3, 4, 5 cycle. types.toString() is the
        // failure message.
        assertTrue(types.toString(), List.of(List.of(2, 2, 1), List.of(2, 1, 3), List.of(1, 3, 2), List.of(3, 2, 2)).contains(types));
        // Answers four to six come from requests with count 0. Only two are failures, so one
        // network still delivers a list.
        for (int i = 4; i <= 6; i++) {
            int n = i;
            GemNative.getAPI().requestNativeAd(activity, 0);
            host.until("native ads", () -> ads.size() + failed.size() == n);
        }
        assertEquals(List.of(GemErrorCode.NATIVE_INTERNAL_ERROR, GemErrorCode.NATIVE_NO_FILL), failed);
    }

    // G6: a native request goes out for the activity it is given, not the one init had
    @Test
    public void nativeRequestUsesTheGivenActivity() throws Exception {
        // Probe is the only native provider, so the request must reach it and record its activity.
        plan("{'protogenesis':{'default':{'providers':[{'providerName':'Probe'}]}}}");
        Probe.made.clear();
        start();
        // This is a second activity, different from the one start launched.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GemNative.getAPI().isSupport());
        GemNative.getAPI().requestNativeAd(other, 1);
        assertSame(other, Probe.made.get(0).nativeActivity);
    }

    // G1: pause/resume skip banners, stop/restart reach all, destroy releases every controller and unbinds
    @Test
    public void lifecycleReachesControllersAsRouted() throws Exception {
        String probe = "'providers':[{'providerName':'Probe','key1':'a','key2':'b','outTime':0}]";
        // The asserts below rely on the banner's Probe being made first and the interstitial's
        // Probe second.
        plan("{'banner':{'default':{'roundTime':30," + probe + "}},'interstitial':{'pause':{'roundTime':30," + probe + "}}}");
        Probe.made.clear();
        Activity activity = start();
        host.step("MainActivity._ShowBanner");
        Probe banner = Probe.made.get(0);
        Probe interstitial = Probe.made.get(1);
        host.step("pause");
        host.step("resume");
        // The banner hears stop and restart but never pause or resume.
        assertEquals(List.of("stop", "restart"), banner.calls);
        assertEquals(List.of("pause", "stop", "restart", "resume"), interstitial.calls);
        // No service is unbound before finish, and exactly one is unbound after it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        host.step("finish");
        assertEquals(List.of("stop", "restart", "stop", "destroy"), banner.calls);
        assertEquals("destroy", interstitial.calls.get(interstitial.calls.size() - 1));
        assertFalse(GemBanner.getAPI().isSupport());
        assertFalse(GemInterstitial.getAPI().isSupport("pause"));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // a new init after destroy, then a second one, leave the lifecycle only to the newest controllers
        List<GemErrorCode> codes = new ArrayList<>();
        // Each init is awaited in turn. made.get(3) comes from the first one, and made.get(5) from
        // the second.
        for (int i = 1; i <= 2; i++) {
            int n = i;
            GemAds.initAPI(activity, "gamegsapp054", "gamegsappch009", codes::add);
            host.until("init " + n, () -> codes.size() == n);
        }
        GemAds.onActivityStop(activity);
        // The old interstitial hears nothing after its destroy.
        assertEquals("destroy", interstitial.calls.get(interstitial.calls.size() - 1));
        assertEquals(List.of("destroy"), Probe.made.get(3).calls);
        assertEquals(List.of("stop"), Probe.made.get(5).calls);
    }

    // Timeouts: a failure heard after its timeout queues no second banner refresh, interstitial or video retry
    @Test
    public void lateFailureAfterTimeoutAddsNoLoad() throws Exception {
        // Each Probe times out after 2 s, so a failure sent after waiting 3 s arrives after its
        // timeout.
        String probe = "{'roundTime':5,'providers':[{'providerName':'Probe','outTime':2}]}";
        plan("{'banner':{'default':" + probe + "},'interstitial':{'pause':" + probe + "},'media':{'pause':" + probe + "}}");
        Probe.made.clear();
        start();
        host.step("MainActivity._ShowBanner");
        host.step("wait 3");
        for (Probe p : Probe.made) {
            if (p.listener instanceof IGemBannerProxyListener) {
                ((IGemBannerProxyListener) p.listener).onBannerPreparedFailed(GemErrorCode.AD_NO_FILL);
            } else if (p.listener instanceof IGemInterstitialProxyListener) {
                ((IGemInterstitialProxyListener) p.listener).onInterstitialPreparedFailed(GemErrorCode.AD_NO_FILL);
            } else {
                ((IGemVideoProxyListener) p.listener).onVideoPreparedFailed(GemErrorCode.AD_NO_FILL);
            }
        }
        host.step("wait 5.5");
        // There is still one Probe per controller and two loads each. The late failures added no
        // third load.
        assertEquals(3, Probe.made.size());
        for (Probe p : Probe.made) {
            assertEquals(2, p.loads);
        }
    }

    // A banner the app hid stays paused through the activity's pause and resume, and loads again when shown
    @Test
    public void hiddenBannerStaysPausedOverResume() throws Exception {
        plan("{'banner':{'default':{'roundTime':5,'providers':[{'providerName':'Probe','outTime':0}]}}}");
        Probe.made.clear();
        Activity activity = start();
        host.step("MainActivity._ShowBanner");
        Probe banner = Probe.made.get(0);
        ((IGemBannerProxyListener) banner.listener).onBannerPrepared();
        host.step("MainActivity._CloseBanner");
        // This waits past roundTime 5, when a shown banner would have loaded again.
        host.step("wait 6");
        GemBanner.getAPI().onBannerPause(activity);
        GemBanner.getAPI().onBannerResume(activity);
        // Still one load, so pause and resume did not restart the hidden banner.
        assertEquals(1, banner.loads);
        GemBanner.getAPI().resumeBannerView();
        assertEquals(2, banner.loads);
    }

    // Timeouts: a failed and then a silent banner network each give way after roundTime; a silent interstitial fails and retries
    @Test
    public void failedAndSilentNetworksGiveWay() throws Exception {
        // Gamegs with an empty key2 fails with AD_INVALID_REQUEST, Probe never answers, and Gdtmob
        // is the last to show. The interstitial tries the silent Probe and then Gamegs.
        plan("{'banner':{'default':{'roundTime':5,'providers':[{'providerName':'Gamegs','key1':'a','key2':'','outTime':2},"
                + "{'providerName':'Probe','outTime':2},{'providerName':'Gdtmob','key1':'a','key2':'b','outTime':2}]}},"
                + "'interstitial':{'pause':{'roundTime':5,'providers':[{'providerName':'Probe','outTime':2},"
                + "{'providerName':'Gamegs','key1':'a','key2':'b','outTime':2}]}}}");
        start();
        List<GemErrorCode> codes = new ArrayList<>();
        host.step("MainActivity._ShowBanner");
        // The listener is set before the looper runs, so the first failure still reaches it.
        GemBanner.getAPI().setBannerAdsListener(new IGemBannerAdsListener() {
            @Override
            public void onBannerPrepared() {
            }

            @Override
            public void onBannerPreparedFailed(GemErrorCode errorCode) {
                codes.add(errorCode);
            }

            @Override
            public void onBannerShown() {
            }

            @Override
            public void onBannerClicked() {
            }
        });
        host.settle();
        assertEquals(List.of(GemErrorCode.AD_INVALID_REQUEST), codes);
        host.step("wait 2");
        // At 2 s the silent interstitial Probe has timed out, so the Unity side has heard fail but
        // not yet suc.
        assertTrue(unity().contains("UnitySendMessage XPlugin.video_State(fail)"));
        assertFalse(unity().contains("UnitySendMessage XPlugin.video_State(suc)"));
        host.step("wait 5");
        // After roundTime the silent banner Probe gives AD_NO_RESPONSE, and the interstitial retry
        // on Gamegs has succeeded.
        assertEquals(List.of(GemErrorCode.AD_INVALID_REQUEST, GemErrorCode.AD_NO_RESPONSE), codes);
        assertTrue(unity().contains("UnitySendMessage XPlugin.video_State(suc)"));
        host.step("wait 5");
        // The third banner provider, Gdtmob, ends up in a window named AtchDlg.
        assertTrue(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg") && w.contains("GDT banner 1")));
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        // Messages to Unity appear as log lines under the tag "Unity".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }
}
