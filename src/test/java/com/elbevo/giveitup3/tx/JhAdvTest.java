package com.elbevo.giveitup3.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;

import com.android.gs.sdk.ads.GemAds;
import com.android.gs.sdk.ads.GemBanner;
import com.android.gs.sdk.ads.GemInterstitial;
import com.elbevo.giveitup3.tx.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import servers.StubServers;

/** The app's ad jobs (A3-A7 / G2-G5, G7) as the engine's calls reach JhAdv and GemAds. */
@RunWith(RobolectricTestRunner.class)
public class JhAdvTest {
    /**
     * These are the full log lines seen under the Unity tag. Tests compare whole messages, so the
     * wording must match exactly.
     */
    private static final String STATE_SUC = "UnitySendMessage XPlugin.video_State(suc)";
    private static final String STATE_FAIL = "UnitySendMessage XPlugin.video_State(fail)";
    private final Host host = new Host(false);

    /**
     * Clears the properties that start() and the init-error test set, so the next test's stub ad
     * server uses its defaults again.
     */
    @After
    public void restore() {
        System.clearProperty("stub.adserver.plan");
        System.clearProperty("stub.adserver.status");
    }

    /** Launches the app (with this plan, when given; ' for "), grants its permissions and waits for the ad init. */
    private void start(String plan) throws Exception {
        // The plan is written with ' swapped for " and handed to the stub server as a file path
        // through the property.
        if (plan != null) {
            Path file = Files.createTempFile("plan", ".json");
            Files.writeString(file, plan.replace('\'', '"'));
            System.setProperty("stub.adserver.plan", file.toString());
        }
        // initsuc is static and may still be true from an earlier test. Without this reset,
        // until() would return before this launch's init.
        JhAdv.initsuc = false;
        host.launch();
        host.step("grant");
        host.until("the ad init", () -> JhAdv.initsuc);
    }

    /**
     * For example, provider("Gamegs", "", 8) gives
     * {'providerName':'Gamegs','key1':'gamegsapp054','key2':'','outTime':8}. key1 matches the
     * gamegsId asserted on the plan request.
     */
    private static String provider(String name, String key2, int outTime) {
        return "{'providerName':'" + name + "','key1':'gamegsapp054','key2':'" + key2 + "','outTime':" + outTime + "}";
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** True when one of JhAdv's windows (banner, splash) shows this text. */
    private boolean attached(String text) {
        return host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg") && w.contains(text));
    }

    /**
     * Returns the first recorded request on this path. A null field matches any such record.
     * Returns null when there is none, which until() lambdas rely on.
     */
    private static Map<String, String> record(String path, String field, String value) {
        for (Map<String, String> r : StubServers.records()) {
            if (r.get("_path").equals(path) && (field == null || value.equals(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    // A3/G7: the plan request carries its fields, INIT_CONFIG_DONE reaches JhAdv, register and report reach the ad server
    @Test
    public void initReachesJhAdvAndAnalysisReachesServer() throws Exception {
        // Starting from empty makes record() find this launch's requests, not an earlier test's.
        StubServers.records().clear();
        start(null);
        Map<String, String> plan = record("/signGetPlan.php", null, null);
        assertEquals("gamegsapp054", plan.get("gamegsId"));
        assertEquals("gamegsappch009", plan.get("channelId"));
        assertEquals("1.0", plan.get("version"));
        assertEquals("android", plan.get("os"));
        assertEquals(Locale.getDefault().toString(), plan.get("language"));
        assertEquals("152", plan.get("sdkver"));
        assertEquals(Build.MODEL, plan.get("model"));
        assertTrue(plan.keySet().containsAll(List.of("devicekey", "plmn", "imei")));
        host.until("register and report", () -> record("/register.php", "action", "register") != null
                && record("/report.php", "event", "requestSuccess") != null);
        assertEquals("gamegsappch009", record("/register.php", null, null).get("channelId"));
        Map<String, String> report = record("/report.php", "event", "requestSuccess");
        // The five values are compared as one list, in this order.
        assertEquals(List.of("gamegsapp054", "pause", "2", "Gamegs", "301"), List.of(report.get("gamegsId"),
                report.get("position"), report.get("adType"), report.get("providerName"), report.get("paramId")));
    }

    // Init error: with the ad server answering an error, JhAdv stays not initialised, Unity hears no
    // video_State and _ShowInterstit shows nothing
    @Test
    public void initErrorLeavesJhAdvWithoutAds() throws Exception {
        // Set before the launch so the init request already gets the error status.
        System.setProperty("stub.adserver.status", "500");
        JhAdv.initsuc = false;
        host.launch();
        GemAds.onActivityDestroy(MainActivity.inst); // an earlier test's ad controllers go (statics outlive a test)
        host.step("grant");
        // Waits on the init result log rather than initsuc, which never turns true here.
        host.until("the init result", () -> logs("聚合广告日志提醒").contains("初始化结果"));
        // Settling first gives late callbacks the chance to log before their absence is asserted.
        host.settle();
        assertFalse(JhAdv.initsuc);
        assertFalse(logs("Unity").stream().anyMatch(m -> m.contains("video_State")));
        host.step("MainActivity._ShowInterstit");
        host.settle();
        assertFalse(logs("Unity").contains("UnitySendMessage XPlugin.video_Show(suc)"));
        assertFalse(host.saw("window shown", "interstitial"));
    }

    // G2/A4: the banner shows in JhAdv's window, moves on every roundTime in plan order, hides/resumes, closes
    @Test
    public void bannerRotatesHidesResumesAndCloses() throws Exception {
        start(null);
        host.step("MainActivity._ShowBanner");
        host.until("the GS banner", () -> attached("GS banner 1"));
        // One "wait 20" moves the banner to the next network in plan order.
        host.step("wait 20");
        assertTrue(attached("GDT banner 1"));
        GemBanner.getAPI().hiddenBannerView();
        // While hidden, the window is hidden and the banner does not move on, despite another
        // wait.
        host.step("wait 20");
        host.settle();
        assertTrue(host.saw("window hidden: AtchDlg"));
        assertTrue(attached("GDT banner 1"));
        GemBanner.getAPI().resumeBannerView();
        // Resuming restarts the rotation, so the next network comes up.
        host.until("the Toutiao banner", () -> attached("Toutiao"));
        assertTrue(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg")));
        host.step("MainActivity._CloseBanner");
        host.settle();
        assertTrue(host.saw("window removed: AtchDlg"));
        assertFalse(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg")));
        // shown again, it rotates again
        host.step("MainActivity._ShowBanner");
        // Shown again, the banner comes back at the network it was closed on, not the first in the
        // plan.
        host.until("the banner back", () -> attached("Toutiao"));
        host.step("wait 20");
        host.until("the next banner", () -> attached("GS banner"));
    }

    // G3/A5: video_State suc, _ShowInterstit shows it (video_Show), close sends video_Close and the next network loads
    @Test
    public void interstitialShowsClosesAndLoadsNext() throws Exception {
        start(null);
        host.until("video_State", () -> logs("Unity").contains(STATE_SUC));
        host.step("MainActivity._ShowInterstit");
        host.until("the interstitial", () -> host.windows().stream().anyMatch(w -> w.contains("GS interstitial")));
        assertTrue(logs("Unity").contains("UnitySendMessage XPlugin.video_Show(suc)"));
        // Counted before closing. Closing loads the next network, which must add exactly one more
        // video_State(suc).
        long states = logs("Unity").stream().filter(STATE_SUC::equals).count();
        host.step("close-ad");
        host.until("video_Close", () -> logs("Unity").contains("UnitySendMessage XPlugin.video_Close(suc)"));
        host.step("wait 1");
        assertEquals(states + 1, logs("Unity").stream().filter(STATE_SUC::equals).count());
    }

    // Empty ids: a network with empty ids fails: video_State fail, and no ad to show
    @Test
    public void interstitialWithEmptyIdsFails() throws Exception {
        // The only provider has an empty key2. The same plan serves both interstitial and media,
        // so neither can load.
        String pause = "{'pause':{'roundTime':30,'providers':[" + provider("Gamegs", "", 10) + "]}}";
        start("{'interstitial':" + pause + ",'media':" + pause + "}");
        host.until("video_State", () -> logs("Unity").contains(STATE_FAIL));
        // Checked at the SDK directly as well as through the engine call below.
        assertFalse(GemInterstitial.getAPI().showInterstitial(MainActivity.inst, "pause"));
        host.step("MainActivity._ShowInterstit");
        host.settle();
        assertFalse(logs("Unity").contains(STATE_SUC));
        assertFalse(logs("Unity").contains("UnitySendMessage XPlugin.video_Show(suc)"));
    }

    // G4/A6: _ShowVideo shows the video; video_State, video_Show, video_Close and the incentive
    @Test
    public void videoShowsClosesAndRewards() throws Exception {
        start(null);
        // The trailing space is part of the logged message.
        host.until("the video", () -> logs("adtester").contains("pause video prepared "));
        assertTrue(logs("Unity").contains(STATE_SUC));
        host.step("MainActivity._ShowVideo");
        host.until("the video ad", () -> host.windows().stream().anyMatch(w -> w.contains("GS interstitial")));
        assertTrue(logs("Unity").contains("UnitySendMessage XPlugin.video_Show(suc)"));
        host.step("close-ad");
        host.until("video_Close", () -> logs("Unity").contains("UnitySendMessage XPlugin.video_Close(suc)"));
        assertTrue(logs("adtester").containsAll(List.of("pause video shown", "pause video get incentive")));
    }

    // G5/A7: _ShowSplsh shows the splash in JhAdv's window, removed when it closes; SplashActivity shows a ready one
    @Test
    public void splashShowsAndGoesWhenClosed() throws Exception {
        start(null);
        host.step("MainActivity._ShowSplsh");
        host.until("the splash", () -> attached("GS splash"));
        host.step("wait 5");
        host.settle();
        assertTrue(host.saw("window removed: AtchDlg"));
        // Built after JhAdv's splash window has gone. It must find a ready splash and show it in
        // its own window, then finish after another wait 5.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.settle();
        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, "GS splash", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertFalse(splash.isFinishing());
        host.step("wait 5");
        assertTrue(splash.isFinishing());
    }

    // Splash failure: a splash that fails removes JhAdv's window, and SplashActivity finishes
    @Test
    public void failedSplashGoes() throws Exception {
        // An empty key2 makes the only splash provider fail.
        start("{'openscreen':{'default':{'providers':[" + provider("Gamegs", "", 8) + "]}}}");
        host.step("MainActivity._ShowSplsh");
        host.settle();
        assertTrue(logs("聚合广告日志提醒").contains("开屏显示失败"));
        assertFalse(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.settle();
        assertTrue(splash.isFinishing());
    }

    // Second splash: one that fails after an earlier splash was shown leaves no window over the game either
    @Test
    public void failedSplashAfterAShownOneGoes() throws Exception {
        // The first provider has its ids and shows. The second has an empty key2, so the second
        // _ShowSplsh fails.
        start("{'openscreen':{'default':{'providers':[" + provider("Gamegs", "gamegsappch009", 8) + ","
                + provider("Gamegs", "", 8) + "]}}}");
        host.step("wait 5"); // the launch's SplashActivity goes first (statics outlive a test)
        host.settle();
        host.step("MainActivity._ShowSplsh");
        host.until("the splash", () -> attached("GS splash"));
        host.step("wait 5");
        host.step("MainActivity._ShowSplsh");
        host.settle();
        assertFalse(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg")));
    }

    // No splash network: with no splash network that the SDK knows, SplashActivity finishes at once and _ShowSplsh shows nothing
    @Test
    public void noSplashReadyFinishesAtOnce() throws Exception {
        start("{'openscreen':{'default':{'providers':[" + provider("Toutiao", "tt-splash", 8) + "]}}}");
        // It is finishing right after setup, with no wait.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        host.step("MainActivity._ShowSplsh");
        host.settle();
        assertFalse(host.saw("AtchDlg"));
    }
}
