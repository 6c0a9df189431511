// Stand-in for the Toutiao ad SDK's call helper: opens the dialer at the ad's phone number.
package com.bytedance.sdk.openadsdk.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdUrlUtils {

    public static void startDial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dial(Context context, String phone) {
        startDial(context, phone);
    }
}
