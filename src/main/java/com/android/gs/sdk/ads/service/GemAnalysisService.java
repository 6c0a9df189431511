package com.android.gs.sdk.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.http.HttpAsyncTask;
import com.android.gs.sdk.ads.http.HttpRequest2;
import com.android.gs.sdk.ads.http.HttpResponse;
import com.android.gs.sdk.ads.utils.AppUtils2;
import com.android.gs.sdk.ads.utils.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计服务
 * <p>
 * AdsController binds it from init until onDestroy. Every record that AnalysisServiceLauncher
 * starts it with is posted as a form to register.php or report.php.
 */
public class GemAnalysisService extends Service {

    private static final String TAG = "GemAnalysisService";
    static final String REGISTER_URL = "https://config.adserver.example/register.php";
    static final String REPORT_URL = "https://config.adserver.example/report.php";

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return START_NOT_STICKY;
        }
        Map<String, Object> params = new HashMap<>();
        for (String key : extras.keySet()) {
            params.put(key, extras.getString(key));
        }
        params.put("devicekey", DeviceInfoHelper.getDeviceId(getApplicationContext()));
        params.put("version", AppUtils2.getVersion(this));
        params.put("os", "android");
        String url = "register".equals(params.get(AnalysisServiceLauncher.ACTION)) ? REGISTER_URL : REPORT_URL;
        new HttpAsyncTask(true, new HttpAsyncTask.HttpResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.d(TAG, "analysis sent " + (response != null ? response.getCode() : -1));
                stopSelf(startId);
            }
        }).startRequest(new HttpRequest2(url, params));
        return START_NOT_STICKY;
    }
}
