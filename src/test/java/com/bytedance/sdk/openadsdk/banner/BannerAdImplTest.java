package com.bytedance.sdk.openadsdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.BannerImageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdImplTest {

    /**
     * Interaction and download callbacks share this list, so the order between them is checked
     * too.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Renders the banner, attaches it as content and idles 100 ms so the show is reported before
     * returning.
     */
    private BannerAdImpl show(int type, List<BannerImageInfo> images) {
        BannerAdImpl ad = new BannerAdImpl(activity, new AdModel(type, "title", "text",
                "https://landing.example/x", "555", images));
        ad.render(new BannerTemplate());
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int interactionType) {
                heard.add("clicked " + interactionType);
            }

            @Override
            public void onAdShow(View view, int interactionType) {
                heard.add("shown " + interactionType);
            }
        });
        activity.setContentView(ad.getBannerView());
        idle(Duration.ofMillis(100));
        return ad;
    }

    @Test
    public void adOfAnUnknownTypeWithoutImageShowsNoPictureAndClicksAsMinusOne() {
        BannerAdImpl ad = show(1, null);
        ViewGroup banner = (ViewGroup) ad.getBannerView();
        // Without images no picture is added.
        assertEquals(1, banner.getChildCount()); // the show checker only
        banner.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The show reports type 1, but the click reports -1 and starts no activity.
        assertEquals("[shown 1, clicked -1]", heard.toString());
    }

    @Test
    public void downloadRunsWhileTheBannerIsVisible() {
        BannerAdImpl ad = show(4, Collections.singletonList(new BannerImageInfo(640, 100, "https://img.example/a.png")));
        ad.setDownloadListener(recorder(heard));
        View banner = ad.getBannerView();
        // The click starts the download; "active 0" is heard before the click itself.
        banner.performClick();
        banner.setVisibility(View.GONE);
        // While the banner is GONE, three seconds bring no progress.
        idle(Duration.ofSeconds(3));
        banner.setVisibility(View.VISIBLE);
        idle(Duration.ofSeconds(1));
        // Progress resumes only once the banner is visible again.
        assertEquals("[shown 4, active 0, clicked 4, active 50]", heard.toString());
    }

    /**
     * Package-private so FeedAdManagerTest can reuse it.
     */
    static TTAppDownloadListener recorder(final List<String> heard) {
        return new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                heard.add("idle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Multiplying before dividing keeps the integer percentage: 512 of 1024 bytes
                // gives 50.
                heard.add("active " + currBytes * 100 / totalBytes);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                heard.add("paused " + currBytes * 100 / totalBytes);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                heard.add("failed");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                heard.add("finished");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                heard.add("installed");
            }
        };
    }

    /**
     * Advances the main looper's clock by duration and runs every task due in that time.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
