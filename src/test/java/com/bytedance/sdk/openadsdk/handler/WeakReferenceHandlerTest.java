package com.bytedance.sdk.openadsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakReferenceHandlerTest {

    // T4: messages reach the listener.
    @Test
    public void t4_handsMessagesToTheListener() {
        final List<Integer> heard = new ArrayList<>();
        WeakReferenceHandler.MessageListener listener = new WeakReferenceHandler.MessageListener() {
            @Override
            public void onMessage(Message message) {
                heard.add(message.what);
            }
        };
        WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), listener);
        handler.sendEmptyMessage(1);
        // The handler only queues the message on the paused main looper. Idling runs it, and
        // without this step the list would still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", heard.toString());
    }
}
