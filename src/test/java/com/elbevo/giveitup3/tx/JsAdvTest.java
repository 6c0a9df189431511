package com.elbevo.giveitup3.tx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbevo.giveitup3.tx.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** JsAdv as the engine creates it; the permission request is left pending, so GemAds stays idle. */
@RunWith(RobolectricTestRunner.class)
public class JsAdvTest {
    private final Host host = new Host(false);

    /** What Unity received since the launch, e.g. "video_State(suc)". */
    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg.replace("UnitySendMessage XPlugin.", ""));
        }
        return out;
    }

    // A15
    @Test
    public void interstitialLoadsShowsClosesAndLoadsTheNext() throws Exception {
        host.launch();
        // Nothing may reach the engine before init. The list at the end holds only the init's
        // video_State.
        host.step("JsAdv.ShowInterstit"); // before init
        host.step("JsAdv.jsAdvInit");
        host.step("JsAdv.ShowInterstit"); // not loaded yet
        host.settle();
        // One video_State from the load. Neither earlier ShowInterstit sent anything.
        assertEquals(asList("video_State(suc)"), unity());
        assertFalse(host.saw("GS interstitial"));
        // The third call comes after the load, so it shows the ad.
        host.step("JsAdv.ShowInterstit");
        host.settle();
        assertTrue(host.saw("window shown", "GS interstitial 1"));
        host.step("close-ad");
        host.settle();
        assertTrue(host.saw("window removed", "GS interstitial 1"));
        // After the close, the next load sends a fresh video_State.
        assertEquals(asList("video_State(suc)", "video_Show(suc)", "video_Close(suc)", "video_State(suc)"), unity());
    }

    // Banner and splash: closing no banner is harmless; the banner window comes and goes; the splash's
    // window goes when its countdown ends
    @Test
    public void bannerAndSplashWindowsComeAndGo() throws Exception {
        host.launch();
        // No banner is shown yet, so this must neither fail nor touch a window.
        host.step("JsAdv.closeBanner");
        host.step("JsAdv.showBanner");
        host.settle();
        assertTrue(host.saw("window shown", "GS banner 1"));
        host.step("JsAdv.closeBanner");
        host.settle();
        assertTrue(host.saw("window removed", "GS banner 1"));
        host.step("JsAdv.useSplash");
        host.settle();
        assertTrue(host.saw("window shown", "GS splash"));
        // The splash window is removed, never merely hidden.
        assertFalse(host.saw("window hidden"));
        host.step("wait 5"); // the splash's countdown
        host.settle();
        assertFalse(host.windows().stream().anyMatch(w -> w.startsWith("AtchDlg")));
    }
}
