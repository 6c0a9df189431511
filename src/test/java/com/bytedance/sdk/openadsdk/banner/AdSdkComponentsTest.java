package com.bytedance.sdk.openadsdk.banner;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkComponentsTest {

    // T3: the SDK, set up from an activity, keeps the application context.
    @Test
    public void t3_keepsTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is set up from an activity.
        TTAdManagerFactory.getInstance(activity);
        // assertSame checks identity: the stored context is the application object, not the
        // activity.
        assertSame(RuntimeEnvironment.getApplication(), AdSdkComponents.getAppContext());
    }
}
