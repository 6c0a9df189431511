// Stand-in for the announcement SDK: init succeeds, the announcement is a plain dialog.
package com.xlw.jshy.convaffiche.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.xlw.jshy.convaffiche.sdk.util.AnnouncementCallback;

public class AnnouncementApi {

    public static void initAffiche(Activity activity, final AnnouncementCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void showAnnouncement(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Announcement")
                .setMessage(activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " announcement")
                .setPositiveButton("OK", null)
                .show();
    }
}
