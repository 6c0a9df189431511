// Stand-in for the gift-key SDK: every key is refused.
package com.xlw.jshy.convaffiche.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xlw.jshy.convaffiche.sdk.util.CdKeyCallback;

public class ConvApi {

    public static void cdKey(Activity activity, final String key, final CdKeyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("ConvApi", "cdKey " + key + " -> refused");
                callback.onFail();
            }
        });
    }
}
