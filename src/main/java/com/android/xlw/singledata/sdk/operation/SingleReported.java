package com.android.xlw.singledata.sdk.operation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.xlw.singledata.sdk.interf.RegistCallback;
import com.android.xlw.singledata.sdk.net.RequestTask;
import com.android.xlw.singledata.sdk.net.ResponseCallback;
import com.android.xlw.singledata.sdk.util.DeviceInfo2;
import com.android.xlw.singledata.sdk.util.JsonUtils2;
import com.android.xlw.singledata.sdk.util.Logger;
import com.android.xlw.singledata.sdk.util.Md5Utils;
import com.android.xlw.singledata.sdk.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报：每次调用发一个请求，格式与 TimeReportService 相同
 */
public class SingleReported {

    private static final String URL = "http://collect.example/index/index";

    private static SingleReported instance;

    public static synchronized SingleReported getInstance() {
        if (instance == null) {
            instance = new SingleReported();
        }
        return instance;
    }

    /**
     * action、gameUserId、gameId、channelId 和它们的签名 sign
     */
    private Map<String, Object> newRequest(Context context, String action, String gameId, String channelId) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("gameUserId", SPUtils.getGameUserId(context));
        map.put("gameId", gameId);
        map.put("channelId", channelId);
        map.put("sign", Md5Utils.md5(JsonUtils2.toJson(map)));
        return map;
    }

    private void send(Context context, final Map<String, Object> map, ResponseCallback callback) {
        Logger.info("SingleDataApi", "report:" + map);
        if (callback == null) {
            callback = new ResponseCallback() {
                @Override
                public void onResponse(String data, String error) {
                    Logger.info("SingleDataApi", map.get("action") + " 上报结果:" + data);
                }
            };
        }
        new RequestTask(context, URL, callback).executeOnExecutor(RequestTask.cachedExecutor, map);
    }

    // 初始化之前 context 为空，没有可发送的内容
    private boolean noContext(Context context, String action) {
        if (context == null) {
            Logger.warn("SingleDataApi", "context is null, " + action + " not reported");
            return true;
        }
        return false;
    }

    /**
     * 注册新用户，保存服务器返回的 gameUserId 后回调 registSuccess
     */
    public void onRegisterUser(final Context mContext, String gameId, String channelId, final RegistCallback callback) {
        if (noContext(mContext, "register")) {
            return;
        }
        send(mContext, newRequest(mContext, "register", gameId, channelId), new ResponseCallback() {
            @Override
            public void onResponse(String data, String error) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String gameUserId = json.optString("gameUserId");
                    if (json.getInt("errorNum") == 0 && !TextUtils.isEmpty(gameUserId)) {
                        SPUtils.setGameUserId(mContext, gameUserId);
                        Logger.info("SingleDataApi", "注册成功,gameUserId:" + gameUserId);
                        if (callback != null) {
                            callback.registSuccess();
                        }
                    } else {
                        Logger.warn("SingleDataApi", "注册失败:" + data);
                    }
                } catch (JSONException e) {
                    Logger.warn("SingleDataApi", "注册失败:" + data);
                }
            }
        });
    }

    /**
     * 登录上报，附带设备信息
     */
    public void onLoginStart(Context mContext, Activity activity, String channelId, String gameStartTime, String gameId) {
        if (noContext(mContext, "login")) {
            return;
        }
        Map<String, Object> map = newRequest(mContext, "login", gameId, channelId);
        map.put("gameStartTime", gameStartTime);
        map.put("deviceId", DeviceInfo2.getDeviceId(mContext));
        map.put("imei", DeviceInfo2.getImei(mContext));
        map.put("imsi", DeviceInfo2.getImsi(mContext));
        map.put("wifiMacAddress", DeviceInfo2.getWifiMacAddress(mContext));
        map.put("wifiBssid", DeviceInfo2.getWifiBssid(mContext));
        map.put("androidId", DeviceInfo2.getAndroidId(mContext));
        map.put("deviceModel", DeviceInfo2.getDeviceModel());
        map.put("osVersion", DeviceInfo2.getOsVersion());
        map.put("simOperator", DeviceInfo2.getSimOperator(mContext));
        map.put("carrierName", DeviceInfo2.getCarrierName(mContext));
        map.put("networkType", DeviceInfo2.getNetworkType(mContext));
        map.put("locationAreaCode", DeviceInfo2.getLocationAreaCode(mContext));
        map.put("longitude", DeviceInfo2.getLongitude(mContext));
        map.put("latitude", DeviceInfo2.getLatitude(mContext));
        map.put("screenWidth", DeviceInfo2.getScreenWidth(mContext));
        map.put("screenHeight", DeviceInfo2.getScreenHeight(mContext));
        map.put("screenDensity", DeviceInfo2.getScreenDensity(activity));
        map.put("orientation", DeviceInfo2.getOrientationCode(activity));
        map.put("isLargeScreen", DeviceInfo2.isLargeScreen(mContext));
        map.put("userAgent", DeviceInfo2.getUserAgent(activity));
        send(mContext, map, null);
    }

    public void onConsume(Context mContext, String gameId, String channelId, String virtualItemName, String consumeItemNo, String reason, String currencyBalance) {
        report(mContext, "consume", gameId, channelId, "virtualItemName", virtualItemName,
                "consumeItemNo", consumeItemNo, "reason", reason, "currencyBalance", currencyBalance);
    }

    public void onReward(Context mContext, String gameId, String channelId, String virtualItemName, String currencyValue, String reason, String currencyBalance) {
        report(mContext, "reward", gameId, channelId, "virtualItemName", virtualItemName,
                "currencyValue", currencyValue, "reason", reason, "currencyBalance", currencyBalance);
    }

    public void onBeginMission(Context mContext, String gameId, String channelId, String missionNo) {
        report(mContext, "beginMission", gameId, channelId, "missionNo", missionNo);
    }

    public void onComplateMission(Context mContext, String gameId, String channelId, String missionNo) {
        report(mContext, "completeMission", gameId, channelId, "missionNo", missionNo);
    }

    public void onFailedMission(Context mContext, String gameId, String channelId, String reason, String missionNo) {
        report(mContext, "failMission", gameId, channelId, "missionNo", missionNo, "reason", reason);
    }

    public void onUserLevel(Context mContext, String gameId, String channelId, String userLevel) {
        report(mContext, "userLevel", gameId, channelId, "userLevel", userLevel);
    }

    public void onCustom(Context mContext, String gameId, String channelId, String eventName, String eventValue) {
        report(mContext, "custom", gameId, channelId, "eventName", eventName, "eventValue", eventValue);
    }

    /**
     * 一个事件一个请求：公共字段之后是事件自己的字段（名、值成对）
     */
    private void report(Context mContext, String action, String gameId, String channelId, String... fields) {
        if (noContext(mContext, action)) {
            return;
        }
        Map<String, Object> map = newRequest(mContext, action, gameId, channelId);
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        send(mContext, map, null);
    }
}
