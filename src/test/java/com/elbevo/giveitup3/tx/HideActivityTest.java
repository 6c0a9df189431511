package com.elbevo.giveitup3.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideActivityTest {

    // A16
    @Test
    public void surfaceViewIsKeptBehindAndRecordedOtherViewsKeepTheDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HideActivity player = new HideActivity(activity);
        player.addView(new View(activity));
        // Until a SurfaceView is added, the fields keep their defaults "d" and "u". A plain View
        // leaves them as they are.
        assertEquals("d", player.surfacePackage);
        assertEquals("u", player.surfaceId);
        SurfaceView surface = new SurfaceView(activity);
        surface.setId(42);
        surface.setZOrderOnTop(true);
        player.addView(surface);
        // addView undoes the on-top z-order set above, so the surface stays behind the other
        // views.
        assertFalse(surface.isZOrderedOnTop());
        assertEquals("android.view", player.surfacePackage);
        // The surface's id 42 is recorded as its decimal text, and its package as the class's
        // package.
        assertEquals("42", player.surfaceId);
        assertEquals(2, player.getChildCount());
    }
}
