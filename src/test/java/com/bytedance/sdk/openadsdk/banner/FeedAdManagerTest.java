package com.bytedance.sdk.openadsdk.banner;

import static com.bytedance.sdk.openadsdk.banner.BannerAdImplTest.idle;
import static com.bytedance.sdk.openadsdk.banner.BannerAdImplTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;
import com.bytedance.sdk.openadsdk.banner.model.BannerImageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdManagerTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Records only which callback fired, so tests compare call order.
     */
    private final TTFeedAd.AdInteractionListener listener = new TTFeedAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTFeedAd ad) {
            heard.add("clicked");
        }

        @Override
        public void onAdCreativeClick(View view, TTFeedAd ad) {
            heard.add("creative");
        }

        @Override
        public void onAdShow(TTFeedAd ad) {
            heard.add("shown");
        }
    };
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    /**
     * Only the interaction type varies; each ad has one landing URL and one image.
     */
    private TTFeedAd feed(int type) {
        return new FeedAdImpl(activity, new AdModel(type, "title", "text", "https://landing.example/x", "555",
                Collections.singletonList(new BannerImageInfo(640, 320, "https://img.example/a.png"))));
    }

    /** Binds a new container holding a title (click view) and a picture (creative view): {container, title, picture}. */
    private View[] bind(TTFeedAd ad) {
        FrameLayout container = new FrameLayout(activity);
        View title = new View(activity);
        View picture = new View(activity);
        container.addView(title);
        container.addView(picture);
        content.addView(container);
        ad.registerViewForInteraction(container, Collections.singletonList(title),
                Collections.singletonList(picture), listener);
        // Lets the show be reported before the views are used.
        idle(Duration.ofMillis(100));
        return new View[]{container, title, picture};
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void clickViewsOpenThePageWhileCreativeViewsActByType() {
        View[] views = bind(feed(1));
        // On type 1 a creative click is reported but starts no activity.
        views[2].performClick();
        assertNull(nextStarted());
        views[1].performClick();
        // A click-view click opens the landing URL.
        assertEquals("https://landing.example/x", nextStarted().getDataString());
        // One show for the single registration.
        assertEquals("[shown, creative, clicked]", heard.toString());
    }

    @Test
    public void rebindingMovesTheClicksToTheNewViewsWithoutASecondShow() {
        TTFeedAd ad = feed(2);
        View[] first = bind(ad);
        FrameLayout container = (FrameLayout) first[0];
        View title = new View(activity);
        container.addView(title);
        // Rebinding the same container to a new title and no creative views.
        ad.registerViewForInteraction(container, Collections.singletonList(title), null, listener);
        View[] other = bind(ad);
        // The first title and picture no longer act after rebinding.
        first[1].performClick();
        first[2].performClick();
        // Only the old views' clicks are checked for started activities.
        assertNull(nextStarted());
        title.performClick();
        other[1].performClick();
        // Three registrations still give only one show.
        assertEquals("[shown, clicked, clicked]", heard.toString());
    }

    @Test
    public void downloadRunsWhileTheAdIsVisibleAndEveryListenerHearsIt() {
        TTFeedAd ad = feed(4);
        List<String> second = new ArrayList<>();
        // the manager holds download listeners weakly: the test keeps both
        TTAppDownloadListener[] listeners = {recorder(heard), recorder(second)};
        // The activity used for the download.
        ad.setActivityForDownloadApp(activity);
        ad.setDownloadListener(listeners[0]);
        ad.setDownloadListener(listeners[1]);
        View[] views = bind(ad);
        // On type 4 a creative click starts the download; "active 0" is heard before "creative".
        views[2].performClick();
        views[0].setVisibility(View.GONE);
        // While the ad is GONE, three seconds bring no progress.
        idle(Duration.ofSeconds(3));
        assertEquals("[shown, active 0, creative]", heard.toString());
        views[0].setVisibility(View.VISIBLE);
        // Once visible, progress resumes and runs through to finished and installed.
        idle(Duration.ofSeconds(2));
        assertEquals("[shown, active 0, creative, active 50, finished, installed]", heard.toString());
        // The second listener hears every download event but no interaction events.
        assertEquals("[active 0, active 50, finished, installed]", second.toString());
        // Keeps both listeners strongly reachable up to here, so the weakly held references cannot
        // be cleared during the test.
        Reference.reachabilityFence(listeners);
    }
}
