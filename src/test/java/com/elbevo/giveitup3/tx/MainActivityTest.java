package com.elbevo.giveitup3.tx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.xlw.singledata.sdk.util.Logger;
import com.elbevo.giveitup3.tx.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the permissions MainActivity asks for. Granting all of them before launch skips
     * its dialog.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    private final Host host = new Host(false);
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * StubServers records are not cleared here, so this counts requests from all tests. Callers
     * only compare before against after.
     */
    private static long plans() {
        return StubServers.records().stream().filter(r -> r.get("_path").endsWith("/signGetPlan.php")).count();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Counts every matching host line, so a repeated event counts each time.
     */
    private long count(String part) {
        return host.lines.stream().filter(l -> l.contains(part)).count();
    }

    /**
     * Waits for a new plan request, then requires exactly one callInit and a SplashActivity start.
     * A second callInit would mean init ran twice.
     */
    private void assertStarted(long plansBefore) {
        host.until("the plan request", () -> plans() > plansBefore);
        host.settle();
        assertEquals(1, logs("MyPluginClass").stream().filter("callInit()"::equals).count());
        assertTrue(host.saw("activity started: .SplashActivity"));
    }

    /**
     * Checked without waiting, so it holds only for what has happened by the last settle.
     */
    private void assertNothingStarted(long plansBefore) {
        assertFalse(logs("MyPluginClass").contains("callInit()"));
        assertFalse(host.saw("SplashActivity"));
        assertEquals(plansBefore, plans());
    }

    /** Launches with every permission already granted; GemAds' plan request is then waited for. */
    private void launchGranted() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        shadowOf(app).grantPermissions(LOCATION);
        long before = plans();
        host.launch();
        assertStarted(before);
    }

    // A1
    @Test
    public void launchWithPermissionsGrantedStartsPluginAdsAndSplash() throws Exception {
        // Set to true first so the assertion shows that onCreate switches it off.
        Logger.isDebug = true;
        app.onCreate(); // PayDemoApplication, as Android creates it before any activity
        assertFalse(Logger.isDebug);
        launchGranted();
        assertFalse(host.saw("permission dialog"));
    }

    // A2
    @Test
    public void refusedPermissionIsExplainedAndAskedAgainBeforeAnythingStarts() throws Exception {
        long before = plans();
        host.launch();
        host.step("deny"); // the system's dialog
        host.settle();
        assertTrue(host.saw("window shown", "需要权限", "重新申请", "去设置"));
        host.step("deny"); // the explanation: to the settings page
        host.settle();
        host.step("deny"); // back from settings, still refused: asked again
        host.settle();
        // Two system dialogs: one at launch, one after returning from settings still refused.
        assertEquals(2, count("permission dialog"));
        host.step("deny");
        host.settle();
        // The explanation was shown twice, once per refusal of the system dialog.
        assertEquals(2, count("window shown: com.elbevo.giveitup3.tx/com.elbevo.giveitup3.tx.MainActivity [需要权限"));
        assertNothingStarted(before);
        host.step("grant"); // the explanation: ask again, and allow
        assertStarted(before);
    }

    @Test
    public void onlyRefusedPermissionsAreAskedAndGrantingInSettingsStartsTheApp() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        long before = plans();
        host.launch();
        // The phone permission is already granted, so only the location pair is asked for.
        assertTrue(host.saw("permission dialog: " + asList(LOCATION)));
        host.step("deny");
        host.settle();
        host.step("deny"); // to the settings page
        host.settle();
        assertNothingStarted(before);
        host.step("grant"); // allowed there, then back
        assertStarted(before);
        // Granting on the settings page starts the app without asking again.
        assertEquals(1, count("permission dialog"));
    }

    @Test
    public void recreatedWhileTheRequestIsPendingWaitsForItsAnswer() throws Exception {
        long before = plans();
        host.launch();
        // Recreating must not send a second request. The answer to the pending one still starts
        // the app.
        host.main().recreate(); // e.g. rotated while the system's dialog shows
        host.settle();
        assertEquals(1, count("permission dialog"));
        assertNothingStarted(before);
        host.step("grant");
        assertStarted(before);
    }

    @Test
    public void anotherActivityResultGoesToThePluginOnly() throws Exception {
        launchGranted();
        // Request code 7 is not the permission request. It goes to the plugin and starts neither a
        // dialog nor a second init.
        host.main().get().onActivityResult(7, Activity.RESULT_OK, null);
        host.settle();
        assertTrue(logs("MyPluginClass").contains("onActivityResults(7, -1, null)"));
        // With 0, any plan request passes. The point is the exactly-one callInit check.
        assertStarted(0); // callInit still once
        assertFalse(host.saw("permission dialog"));
    }

    // A11
    @Test
    public void pluginCallsReachThePluginWithTheirArgumentsInOrder() throws Exception {
        host.launch();
        // The launch has already logged plugin lines. Only the calls made below are compared.
        int from = logs("MyPluginClass").size();
        MainActivity.callPay(1, 600L, "order-1", "60 gems", "gems", "ext", 10, "gem", "Give It Up", 7L, "Ann",
                1600000000L, "f", 3L, "zone 3", 12, 900L, 50L, 2, 800, 9L, "guild", 4, 8L, 5L, "mage", 6L, "party");
        MainActivity.callOrderID();
        MainActivity.callrePortRoleInfo("Give It Up", 7L, "Ann", 1600000000L, "f", 3L, "zone 3", 12, 900L, 50L, 2,
                800, 9L, "guild", 4, 8L, 5L, "mage", 6L, "party", "hero");
        MainActivity.onstop();
        MainActivity._callExit();
        host.settle();
        // These are the next five plugin lines, in call order. callPay's result is logged after
        // the arrow.
        assertEquals(asList(
                "callPay(1, 600, order-1, 60 gems, gems, ext, 10, gem, Give It Up, 7, Ann, 1600000000, f, 3, zone 3, "
                        + "12, 900, 50, 2, 800, 9, guild, 4, 8, 5, mage, 6, party) -> unpaid",
                "getOrderId()",
                "callrePortRoleInfo(Give It Up, 7, Ann, 1600000000, f, 3, zone 3, 12, 900, 50, 2, 800, 9, guild, 4, 8, "
                        + "5, mage, 6, party, hero)",
                "stop()",
                "exit()"), logs("MyPluginClass").subList(from, from + 5));
        // _callExit finishes the activity.
        assertTrue(host.main().get().isFinishing());
    }

    // Lifecycle: GemAds (seen by its destroy) before the plugin, which starts first on onStart
    @Test
    public void lifecycleReachesGemAdsAndThePluginInMainActivitysOrder() throws Exception {
        launchGranted();
        int from = ShadowLog.getLogs().size();
        host.step("pause");
        host.step("resume");
        host.main().newIntent(new Intent("again"));
        host.step("finish");
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(from, ShadowLog.getLogs().size())) {
            if (item.tag.equals("MyPluginClass")) {
                seen.add(item.msg);
            } else if (item.tag.equals("GemADSDK") && item.msg.contains("destory all")) {
                seen.add("GemAds destroy");
            }
        }
        // Launch order: constructor, base context, callInit, then onStart and onResume.
        assertEquals(asList("MyPluginClass(MainActivity)", "attachBaseContexts(ContextImpl)", "callInit()",
                "onStars()", "onResumes()"), logs("MyPluginClass").subList(0, 5));
        // GemAds' destroy log must come before the plugin's onDestroys.
        assertEquals(asList("onPauses()", "onStops()", "onRestarts()", "onStars()", "onResumes()",
                "onNewIntents(Intent { act=again })", "onPauses()", "onStops()", "GemAds destroy", "onDestroys()"), seen);
    }

    // A12
    @Test
    public void gameConfigAssetReachesUnityAndAMissingOneSendsEmptyText() throws Exception {
        host.launch();
        // Read as UTF-8 so the exact asset text can be compared with what Unity got.
        String asset = new String(app.getAssets().open("gameconfig").readAllBytes(), StandardCharsets.UTF_8);
        MainActivity.getCongfigs();
        // A missing asset sends an empty argument rather than failing.
        MainActivity.inst.getconfig(MainActivity.inst, "no-such-config");
        List<String> unity = logs("Unity");
        unity.removeIf(l -> !l.contains("getGameConfig"));
        assertEquals(asList("UnitySendMessage XPlugin.getGameConfig(" + asset + ")",
                "UnitySendMessage XPlugin.getGameConfig()"), unity);
    }

    // A13
    @Test
    public void announcementShowsAndTheGiftKeyIsRefusedWithoutToast() throws Exception {
        host.launch();
        MainActivity.callshowGB();
        host.settle();
        assertTrue(host.saw("window shown", "Announcement"));
        MainActivity.inst.myPluginClassGB.showGB();
        host.settle();
        // The refusal is logged under ConvApi, and no toast appears.
        assertEquals(asList("cdKey 456 -> refused"), logs("ConvApi"));
        assertFalse(host.saw("toast"));
    }

    // A14
    @Test
    public void restartStartsTheLauncherIntentClearingTop() throws Exception {
        host.launch();
        MainActivity.callrestartAPP();
        host.settle();
        assertTrue(host.saw("activity started: .MainActivity (clear top)"));
    }
}
