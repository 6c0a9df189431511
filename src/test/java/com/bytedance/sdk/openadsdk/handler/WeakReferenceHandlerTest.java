package com.bytedance.sdk.openadsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakReferenceHandlerTest {

    // T4: messages reach the listener while it lives and are dropped once it has been collected.
    @Test
    public void t4_handsMessagesToALiveListenerOnly() throws Exception {
        final List<Integer> heard = new ArrayList<>();
        WeakReferenceHandler.MessageListener listener = new WeakReferenceHandler.MessageListener() {
            @Override
            public void onMessage(Message message) {
                heard.add(message.what);
            }
        };
        WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), listener);
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        handler.handleMessage(null);
        assertEquals("[1]", heard.toString());

        WeakReference<Object> ref = new WeakReference<Object>(listener);
        listener = null;
        for (int i = 0; i < 100 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
        handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", heard.toString());
    }
}
