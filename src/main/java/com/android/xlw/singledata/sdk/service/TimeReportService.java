/*
 * Uploads locally stored game-session time records to a collection endpoint, then stops itself.
 * All work starts in onCreate: uploadTimeData reads the records from SessionDao, builds a signed
 * request map from the stored user id and the channel config, and posts it through a RequestTask
 * on a shared executor. The response callback clears the stored records only when the server
 * reports errorNum 0, and it ends the service with stopSelf. onBind returns null, so the service
 * can only be started, not bound.
 */
package com.android.xlw.singledata.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.xlw.singledata.sdk.db.SessionDao;
import com.android.xlw.singledata.sdk.net.RequestTask;
import com.android.xlw.singledata.sdk.net.ResponseCallback;
import com.android.xlw.singledata.sdk.util.ConfigReader;
import com.android.xlw.singledata.sdk.util.JsonUtils2;
import com.android.xlw.singledata.sdk.util.Logger;
import com.android.xlw.singledata.sdk.util.Md5Utils;
import com.android.xlw.singledata.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeReportService extends Service {

    /**
     * Either stops at once when there is nothing to send, or leaves stopping to the response
     * callback. Failed uploads keep the records, so they are sent again the next time the service
     * is created.
     */
    private void uploadTimeData(Context context) {
        List<Map<String, Object>> mapList = SessionDao.getInstance(context).getSessions();
        // With an empty list no request is made and the service stops straight away.
        if (mapList.size() == 0) {
            Logger.warn("SingleDataApi", "没有需要上报的时间数据");
            stopSelf();
        } else {
            final Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("action", "gameTimes");
            // gameUserId falls back to "" when none has been stored, and the config values fall
            // back to "" when the key is missing or the asset can't be read, so the request is
            // still sent with blank fields.
            requestMap.put("gameUserId", SPUtils.getGameUserId(context));
            requestMap.put("gameId", ConfigReader.getString(getApplication(), "JS_DT_GAME_ID"));
            requestMap.put("channelId", ConfigReader.getString(getApplication(), "CHANNEL_ID"));
            // the signature covers the fields above, before the time data is added
            requestMap.put("sign", Md5Utils.md5(JsonUtils2.toJson(requestMap)));
            // The session list is sent as a JSON string value, not as a nested object, and it is
            // left out of the signature.
            String gameTimeData = JsonUtils2.toJson(mapList);
            requestMap.put("gameTimeData", gameTimeData);
            Logger.info("SingleDataApi", "mapList:" + gameTimeData);
            RequestTask requestTask = new RequestTask(getApplication(), "http://collect.example/index/index", new ResponseCallback() {
                @Override
                public void onResponse(String data, String error) {
                    // An empty body, for example when only error is set, skips parsing and falls
                    // through to stopSelf with the records kept.
                    if (!TextUtils.isEmpty(data)) {
                        Logger.warn("SingleDataApi", "data:" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int errorNum = jsonObject.getInt("errorNum");
                            // Only errorNum 0 clears the stored sessions; any other value, or a
                            // missing key that throws JSONException, leaves them for a later
                            // retry.
                            if (errorNum == 0) {
                                String action = jsonObject.getString("action");
                                String message = jsonObject.getString("message");
                                Logger.warn("SingleDataApi", "action:" + action + ",message:" + message);
                                SessionDao.getInstance(context).clear();
                                Logger.info("SingleDataApi", "清理历史上报信息");
                            } else {
                                String message = jsonObject.getString("message");
                                Logger.warn("SingleDataApi", "上报失败,errorNum:" + errorNum + ",message:" + message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                    stopSelf();
                }
            });
            requestTask.executeOnExecutor(RequestTask.cachedExecutor, requestMap);
        }
    }

    public TimeReportService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("SingleDataApi", "上报服务器创建");
        // onCreate runs once per service instance, so starting the service again while it is still
        // running does not begin a second upload.
        uploadTimeData(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("SingleDataApi", "上报服务销毁");
    }
}
