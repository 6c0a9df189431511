/*
 * Drives an announcement SDK from a host activity: one method initializes the SDK and displays its
 * announcement once initialization succeeds, and the other submits a fixed redemption code and
 * shows a short toast on success. The stored activity is handed to each SDK call.
 */
package com.ixsazo.myplugin.gonggao;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xlw.jshy.convaffiche.sdk.AnnouncementApi;
import com.xlw.jshy.convaffiche.sdk.ConvApi;
import com.xlw.jshy.convaffiche.sdk.util.AnnouncementCallback;
import com.xlw.jshy.convaffiche.sdk.util.CdKeyCallback;

public class MyPluginClassGB {
    private final Activity activity;

    private static final String TAG = "公告渠道日志提醒";

    public MyPluginClassGB(Activity activity) {
        this.activity = activity;
        Log.e(TAG,"公告渠道SDK");
    }
    public void callInit_show_GB() {

        // The display call waits for the onSuccess callback because it needs initialization to
        // have finished; on failure the message and code are discarded and only a log line is
        // written.
        AnnouncementApi.initAffiche(activity,new AnnouncementCallback() {
            @Override
            public void onSuccess() {
                //初始化成功
                AnnouncementApi.showAnnouncement(activity);
                Log.e(TAG,"初始化成功并且调用展示方法");
            }

            @Override
            public void onFail(String msg, int msgCode) {
                //初始化失败
                Log.e(TAG,"初始化失败");


            }
        });


    }

    public void showGB() {
        // Only success reaches the user, as a short toast; the failure callback does nothing.
        ConvApi.cdKey(activity ,"456", new CdKeyCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
            }
        });
    }
}
