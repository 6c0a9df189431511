/*
 * Delivers messages that arrive on the given looper to a listener held through a weak reference,
 * so a pending message does not keep the listener alive.
 */
package com.bytedance.sdk.openadsdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 自定义handler
 */
public class WeakReferenceHandler extends Handler {
    WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }

    public WeakReferenceHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message message) {
        MessageListener listener = listenerRef.get();
        // Skips delivery once the listener has been garbage collected or when the message is null.
        if (listener != null && message != null) {
            listener.onMessage(message);
        }
    }
}
