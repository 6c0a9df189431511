package com.android.gs.sdk.ads.proxy.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemNativeAd;
import com.android.gs.sdk.ads.proxy.IGemNativeProxy;
import com.android.gs.sdk.ads.proxy.banner.ToutiaoBannerTest;
import com.android.gs.sdk.ads.proxy.listener.IGemNativeProxyListener;
import com.bytedance.sdk.openadsdk.banner.AdSdkComponents;
import com.bytedance.sdk.openadsdk.event.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoFeedTest {

    /**
     * Holds the list from the latest onNativePrepared; each request replaces it.
     */
    private List<GemNativeAd> prepared;

    // T2: feed ads come through the adapter as GemNativeAds; registerView binds each container once,
    // the show is reported once and clicks act by interaction type.
    @Test
    public void t2_feedAdsBindShowAndClickByInteractionType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        IGemNativeProxy proxy = new Toutiao();
        proxy.initChannelSDK(activity, ToutiaoBannerTest.provider("protogenesis", "default"));

        // Gem types: 1 download, 2 page, 3 dial
        TreeMap<Integer, GemNativeAd> byType = new TreeMap<>();
        // Interaction types vary per ad, so up to four requests are made, stopping once all three
        // types have been seen.
        for (int i = 0; i < 4 && byType.size() < 3; i++) {
            proxy.requestNativeAd(activity, 5, listener());
            idle(Duration.ofMillis(100));
            // Every request must prepare exactly three ads.
            assertEquals(3, prepared.size());
            for (GemNativeAd ad : prepared) {
                // putIfAbsent keeps the first ad seen of each type, so later requests never
                // replace a chosen ad.
                byType.putIfAbsent(ad.getInteractionType(), ad);
            }
        }
        // TreeMap keeps its keys sorted, so this string does not depend on the order the ads
        // arrived in.
        assertEquals("[1, 2, 3]", byType.keySet().toString());

        // The event store may already hold show events, so the check below is relative to this
        // count.
        int shows = count("embeded_ad show");
        List<View> creatives = new ArrayList<>();
        for (GemNativeAd ad : byType.values()) {
            FrameLayout container = new FrameLayout(activity);
            View title = new View(activity);
            View creative = new View(activity);
            container.addView(title);
            container.addView(creative);
            content.addView(container);
            ad.registerView(activity, container, title, creative);
            // The second registerView must not bind again: each container ends with title,
            // creative and one added view.
            ad.registerView(activity, container, title, creative);
            assertEquals(3, container.getChildCount());
            creatives.add(creative);
        }
        // Shows are reported only after the main looper runs.
        idle(Duration.ofMillis(100));
        assertEquals(shows + 3, count("embeded_ad show"));

        // creatives follows byType order: 0 download, 1 page, 2 dial.
        creatives.get(1).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        creatives.get(2).performClick();
        assertEquals("tel:12345678", nextStarted().getDataString());
        creatives.get(0).performClick();
        // A download click starts no activity.
        assertNull(nextStarted());
    }

    private IGemNativeProxyListener listener() {
        return new IGemNativeProxyListener() {
            @Override
            public void onNativePrepared(List<GemNativeAd> nativeAds) {
                prepared = nativeAds;
            }

            @Override
            public void onNativePreparedFailed(GemErrorCode errorCode) {
                throw new AssertionError("failed " + errorCode);
            }

            @Override
            public void onNativeAnalysisError() {
                throw new AssertionError("analysis error");
            }
        };
    }

    /**
     * Matches events by their toString text, counting each occurrence.
     */
    private static int count(String event) {
        int n = 0;
        for (AdEvent e : AdSdkComponents.getAdManager().getEventStore().getEvents()) {
            n += event.equals(e.toString()) ? 1 : 0;
        }
        return n;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
