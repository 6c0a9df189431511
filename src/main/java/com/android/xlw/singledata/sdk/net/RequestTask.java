package com.android.xlw.singledata.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.android.xlw.singledata.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 以表单 POST 上报一组参数，结果 (data, error) 在主线程回调
 */
public class RequestTask extends AsyncTask<Map<String, Object>, Void, String[]> {

    public static final Executor cachedExecutor = Executors.newCachedThreadPool();

    private final String mUrl;
    private final ResponseCallback mCallback;

    public RequestTask(Context context, String url, ResponseCallback callback) {
        mUrl = url;
        mCallback = callback;
    }

    @Override
    protected String[] doInBackground(Map<String, Object>... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params[0].entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new String[]{null, "http status " + code};
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                data.write(buf, 0, n);
            }
            in.close();
            return new String[]{data.toString("UTF-8"), null};
        } catch (Exception e) {
            return new String[]{null, e.toString()};
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (result[1] != null) {
            Logger.warn("SingleDataApi", "request " + mUrl + " failed: " + result[1]);
        }
        if (mCallback != null) {
            mCallback.onResponse(result[0], result[1]);
        }
    }
}
