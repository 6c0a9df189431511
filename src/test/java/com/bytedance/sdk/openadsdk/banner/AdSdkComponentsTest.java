package com.bytedance.sdk.openadsdk.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSdkComponentsTest {

    // T3: the SDK, set up from an activity, keeps the application context and gives one AdManager,
    // AdLoader, VideoCache and ComponentHolder to every caller, however many ask at once.
    @Test
    public void t3_oneOfEachComponentOnTheApplicationContext() throws Exception {
        // Fresh components (statics outlive a test), so the callers below race to create them.
        for (String name : new String[]{"adManager", "adLoader", "videoCache", "componentHolder"}) {
            Field field = AdSdkComponents.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTAdManagerFactory.getInstance(activity);
        assertSame(RuntimeEnvironment.getApplication(), AdSdkComponents.getAppContext());

        final CountDownLatch start = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Object[]>> results = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            results.add(pool.submit(() -> {
                start.await();
                return new Object[]{AdSdkComponents.getAdManager(), AdSdkComponents.getAdLoader(),
                        AdSdkComponents.getVideoCache(), AdSdkComponents.getComponentHolder()};
            }));
        }
        start.countDown();
        Object[] first = results.get(0).get(10, TimeUnit.SECONDS);
        for (Future<Object[]> result : results) {
            assertArrayEquals(first, result.get(10, TimeUnit.SECONDS));
        }
        pool.shutdown();
        assertFalse(Arrays.asList(first).contains(null));
        assertArrayEquals(first, new Object[]{AdSdkComponents.getAdManager(), AdSdkComponents.getAdLoader(),
                AdSdkComponents.getVideoCache(), AdSdkComponents.getComponentHolder()});
    }
}
