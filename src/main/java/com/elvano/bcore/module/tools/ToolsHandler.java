/*
 * Singleton holding the functions of the tools module: ToolsModule.callFunction passes calls to it
 * through ClassUtils.invoke, each with a params map. Methods that need a context take the activity
 * or listener from ToolsModule.getInstance(). Most answer at once from Android APIs such as
 * package info, locale, clipboard, window brightness and manifest metadata. getClientIPInfo and
 * button alerts deliver their result later, as a JSON string sent to the module listener under the
 * tag "tools". saveData and getData share one JSON file, bcore/data.cache, placed under the
 * external storage root or, when that is missing, the activity's cache dir.
 */
package com.elvano.bcore.module.tools;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.elvano.android.framework.HttpUtils;
import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreCode;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class ToolsHandler {
    private ToolsHandler() {

    }

    /**
     * 获得 ToolsHandler 唯一实例
     * 
     * @return ToolsHandler
     */
    public static final ToolsHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static ToolsHandler mInstance = new ToolsHandler();
    }

    /**
     * 获取当前IP地址相关信息
     */
    public void getClientIPInfo(final Map<String, Object> params) {
        BCoreLog.d("getClientIPInfo");
        String deviceID = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        // Both values are read from ConfigHandler with an empty default, so a missing entry puts
        // an empty string into the sign instead of null.
        String confID = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String solutionKey = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        String strForeignDomain = EncryptUtils.deBase64fromString("c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t");
        String strChianDomain = EncryptUtils.deBase64fromString("c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=");
        String url = "https://";
        // The host is chosen by BCoreUrls.isForeign(). Both hosts are kept Base64-encoded and
        // decoded on every call.
        if (BCoreUrls.getInstance().isForeign()) {
            url += strForeignDomain;
        } else {
            url += strChianDomain;
        }
        url += "/Api/Api/GetClientIpInfo";
        // The sign is the MD5 of confID + deviceID + solutionKey, joined in that order.
        // solutionKey enters only the sign and is never sent as a parameter, and changing the
        // order changes every sign value.
        final String sign = EncryptUtils.MD5(confID + deviceID + solutionKey);
        final RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("device_id", deviceID);
        requestParams.addBodyParameter("config_id", confID);
        requestParams.addBodyParameter("sign", sign);
        BCoreLog.v("url=" + url + requestParams);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final String result) {
                // 返回结果，如果解析错误，则返回默认json
                BCoreLog.d(result);
                // These defaults stay in place if parsing throws: status -1 and a message that
                // holds the raw body, so the listener still gets a reply.
                int status = -1;
                String msg = "访问服务器失败，json解析出错: " + result;
                try {
                    JSONObject jo = JSON.parseObject(result);
                    status = jo.getIntValue("status");
                    msg = jo.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject retJson = new JSONObject();
                // Only status 1 counts as success, and its data carries the whole raw response
                // string rather than a parsed object. Any other status, including -1 from a parse
                // failure, is passed on as code together with the server's or the default msg.
                if (status == 1) {
                    retJson.put("code", 1);
                    retJson.put("msg", "success");
                    retJson.put("data", result);
                } else {
                    retJson.put("code", status);
                    retJson.put("msg", msg);
                }
                ToolsModule.getInstance().getModuleListener()
                        .onModule("tools", "getClientIPInfo", retJson.toJSONString());
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                // A network failure replies with BCoreCode.TOOLS_IPINFO_FAILURE and the exception
                // text, under the same module and function tags as success, so listeners tell the
                // two apart only by code.
                super.onFailure(error, msg);
                BCoreLog.w("getClientIPInfo failed: " + msg);
                BCoreLog.v(Log.getStackTraceString(error));
                JSONObject retJson = new JSONObject();
                retJson.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                retJson.put("msg", error.toString());
                ToolsModule.getInstance().getModuleListener()
                        .onModule("tools", "getClientIPInfo", retJson.toJSONString());
            }

        });
    }

    /**
     * 获取包名
     * 
     * @param params
     *            参数
     * @return 包名
     */
    public String getPackageName(final Map<String, Object> params) {
        BCoreLog.d("getPackageName");
        return ToolsModule.getInstance().getActivity().getPackageName();
    }

    /**
     * 获取当前语言
     * 
     * @param params
     *            参数
     * @return 当前语言
     */
    public String getLanguage(final Map<String, Object> params) {
        BCoreLog.d("getLanguage");
        // Reads the JVM default locale, which is the device locale unless something in the process
        // has changed it; for example "en" for English.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取当前国家
     */
    public String getCountry(final Map<String, Object> params) {
        BCoreLog.d("getCountry");
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取当前手机硬件设备信息
     * 
     * @param params
     *            参数
     * @return 手机硬件设备信息
     */
    public String getCollectionData(final Map<String, Object> params) {
        BCoreLog.d("getCollectionData");
        return AppUtils.getCollectingData();
    }

    /**
     * 复制到剪切板
     * 
     * @param params
     *            参数
     * 
     *            value: Object, the data that you want send to clipboard.
     * 
     * @return 是否调用成功
     */
    public boolean copyToClipboard(final Map<String, Object> params) {
        BCoreLog.d("copyToClipboard");
        boolean blRet = false;
        // A missing value returns false at once. Otherwise true is returned before the copy
        // happens, because the copy runs later on the UI thread and its own outcome is not
        // reported back.
        if (params != null && params.get("value") != null) {
            blRet = true;
            ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    ClipboardManager clip = (ClipboardManager) ToolsModule.getInstance().getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The value is copied as its toString() text, so non-string values copy their
                    // string form; the clip label is null.
                    clip.setPrimaryClip(ClipData.newPlainText(null, params.get("value").toString()));
                }
            });
        } else {
            BCoreLog.w("copyToClipboard BCoreConst.tools.KEY_VALUE is empty, please setting this value");
        }
        return blRet;
    }

    /**
     * 弹出显示消息，无按钮时使用Toast，有按钮时使用对话框
     * 
     * @param params
     *            参数
     * 
     *            tools_title: 标题, tools_content: 消息内容, tools_button: 按钮文字，以 | 分隔
     * 
     * @return 是否调用成功
     */
    public boolean alert(final Map<String, Object> params) {
        BCoreLog.d("alert");
        boolean blRet = false;
        if (params == null) {
            BCoreLog.w("alert params map is null, failed, please setting this value");
        } else {
            // 获取title
            final String title = StringUtil.toString(params.get("tools_title"));
            // 获取消息内容
            final String content = StringUtil.toString(params.get("tools_content"));
            // 获取按钮内容
            final String button = StringUtil.toString(params.get("tools_button"));
            // An empty button string selects a toast and a non-empty one selects a dialog. A toast
            // needs a title or content, and if both are empty the call returns false.
            if (TextUtils.isEmpty(button)) {// 只有Toast提示
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    // 在UI线程显示
                    ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // With both present the toast reads "title: content"; with only one
                            // present, that one is shown alone.
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                                Toast.makeText(ToolsModule.getInstance().getActivity(), title + ": " + content, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(title)) {
                                    Toast.makeText(ToolsModule.getInstance().getActivity(), title, Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(content)) {
                                    Toast.makeText(ToolsModule.getInstance().getActivity(), content, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    });
                    // true means the toast was queued on the UI thread, not that it has been
                    // shown.
                    blRet = true;
                } else {
                    BCoreLog.w("alert BCoreConst.tools.KEY_TOOLS_CONTENT is empty, failed, please setting this value");

                }
            } else {

                // split takes a regex, so the pipe is escaped. "OK|Cancel" gives two buttons,
                // "A||B" gives an empty middle entry, and "A|" gives just ["A"] because split
                // drops trailing empty strings.
                String[] btns = button.split("\\|");
                final ToolsDialog dialog = new ToolsDialog(ToolsModule.getInstance().getActivity());
                if (!TextUtils.isEmpty(title)) {
                    dialog.setTitle(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    dialog.setContent(content);
                }
                dialog.setButtonEvent(new ToolsDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(Button btn) {
                        // Without a listener a click is dropped. With one, every click replies
                        // code 1 with the clicked button's text as data, so callers identify the
                        // choice by its label.
                        if (ToolsModule.getInstance().getModuleListener() != null) {
                            JSONObject obj = new JSONObject();
                            obj.put("code", 1);
                            obj.put("msg", "success");
                            obj.put("data", btn.getText().toString());
                            ToolsModule.getInstance().getModuleListener().onModule("tools", "alert", obj.toJSONString());
                        }
                    }
                }, btns);
                // 在UI线程显示
                ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                    }

                });
                // As with the toast, true only means the dialog was queued for showing.
                blRet = true;
            }
        }
        return blRet;
    }

    /**
     * 获取申请的应用版本号，清单文件中的versionName字段
     * 
     * @param params
     *            参数
     * @return 应用版本号
     */
    public String getVersionName(final Map<String, Object> params) {
        BCoreLog.d("getVersionName");
        // Stays null when the package lookup throws NameNotFoundException.
        String version = null;
        try {
            version = ToolsModule.getInstance().getActivity().getPackageManager()
                    .getPackageInfo(ToolsModule.getInstance().getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取申请的应用版本号，清单文件中的VersionCode字段
     * 
     * @param params
     *            参数
     * @return VersionCode
     */
    public int getVersionCode(final Map<String, Object> params) {
        BCoreLog.d("getVersionCode");
        // Stays 0 when the lookup fails, which cannot be told apart from a real versionCode of 0.
        int code = 0;
        try {
            code = ToolsModule.getInstance().getActivity().getPackageManager()
                    .getPackageInfo(ToolsModule.getInstance().getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取软件应用名
     * 
     * @param params
     *            参数
     * @return 应用名
     */
    public String getAppName(final Map<String, Object> params) {
        BCoreLog.d("getAppName");
        String appName = null;
        try {
            PackageManager pm = ToolsModule.getInstance().getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ToolsModule.getInstance().getActivity().getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            // loadLabel resolves the manifest label, including a string resource for the current
            // locale.
            appName = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取META-DATA 自定义数据
     * 
     * @param params
     *            key
     * @return 对应的值
     */
    public String getMetaData(final Map<String, Object> params) {
        String value = null;
        BCoreLog.d("getMetaData");
        if (params != null && params.get("key") != null) {
            try {
                ApplicationInfo info = ToolsModule.getInstance().getActivity().getPackageManager()
                        .getApplicationInfo(ToolsModule.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    // The key is converted with toString() and the metadata value with
                    // StringUtil.toString, so numeric or boolean metadata comes back as text. The
                    // result is null when params has no key, the app has no metadata, or the
                    // lookup fails.
                    value = StringUtil.toString(info.metaData.get(params.get("key").toString()));
                }
            } catch (PackageManager.NameNotFoundException e) {
                BCoreLog.w("meta-data no this key");
            }
        } else {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY is empty, failed, please setting this value");
        }
        return value;
    }

    /**
     * 设置当前屏幕亮度
     * 
     * @param params
     *            参数
     * 
     *            value: Float, brightness value. (0.0 - 1.0)
     * 
     * @return 是否设置成功
     */
    public boolean setScreenLight(final Map<String, Object> params) {
        BCoreLog.d("setScreenLight");
        boolean blRet = false;
        if (params != null && params.get("value") != null) {
            // true is set early and cleared only if the brightness step below throws. A failure to
            // leave auto mode is only logged.
            blRet = true;
            ContentResolver resolver = ToolsModule.getInstance().getActivity().getContentResolver();
            try {
                // Auto brightness is switched to manual before the fixed value is written below.
                if (android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    // 退出自动调节模式
                    android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            try {
                // A non-numeric value throws NumberFormatException, which the catch below turns
                // into a false result.
                float value = Float.parseFloat(params.get("value").toString());
                // Clamped into 0..1: 1.5 becomes 1 and -0.2 becomes 0.
                if (value > 1) {
                    value = 1;
                }
                if (value < 0) {
                    value = 0;
                }
                android.view.WindowManager.LayoutParams layoutParams = ToolsModule.getInstance().getActivity().getWindow().getAttributes();
                layoutParams.screenBrightness = value;
                ToolsModule.getInstance().getActivity().getWindow().setAttributes(layoutParams);
                Uri uri = android.provider.Settings.System.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
                // The system setting takes an int from 0 to 255, so the value is scaled and
                // truncated; 0.5 gives 127. The window attribute above keeps the float as given.
                android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, (int) (value * 255));
                // Notifies observers of the brightness setting URI that the value has changed.
                resolver.notifyChange(uri, null);
            } catch (Exception e) {
                e.printStackTrace();
                blRet = false;
            }
        } else {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY_VALUE is empty, failed, please setting this value");
        }
        return blRet;
    }

    /**
     * 保存缓存数据
     * 
     * @param params
     *            参数
     * @return 是否保存成功
     */
    public boolean saveData(final Map<String, Object> params) {
        BCoreLog.d("saveData");
        boolean blRet = false;
        // Key and value are both required; if either is missing, false is returned and no file is
        // touched.
        if (params == null || params.get("key") == null || params.get("value") == null) {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY and KEY_VALUE is empty, failed, please setting this value");
            return blRet;
        } else {
            // The location is the external storage root if it exists, else the activity cache dir.
            // getData resolves the same way, so both methods reach one file as long as storage
            // availability does not change between calls.
            File envirFile = Environment.getExternalStorageDirectory();
            BCoreLog.d("envirfile: " + envirFile);
            if (envirFile == null || !envirFile.exists()) {
                envirFile = ToolsModule.getInstance().getActivity().getCacheDir();
            }
            File resultFile = null;
            if (envirFile != null && envirFile.exists()) {
                File filePath = new File(envirFile + "/bcore");
                if (!filePath.exists()) {
                    // The mkdirs result is not checked; if it fails, createNewFile below throws
                    // IOException and the method returns false.
                    filePath.mkdirs();
                }
                resultFile = new File(filePath + "/data.cache");
                BCoreLog.d("resultfile: " + resultFile);
            } else {
                return blRet;
            }

            if (!resultFile.exists()) {
                try {
                    resultFile.createNewFile();
                } catch (IOException e) {
                    BCoreLog.w("saveData failed, May be have no permission: WRITE_EXTERNAL_STORAGE");
                    return blRet;
                }
            }

            // Key and value are both stored as their toString() text, so every value read back
            // through getData is a string.
            String key = params.get("key").toString();
            String value = params.get("value").toString();

            FileInputStream fis;
            try {
                // Read-modify-write of the whole file: it is read fully, parsed, updated with one
                // key and rewritten. An existing key is overwritten and other keys are kept; for
                // example {"a":"1"} with key b and value 2 becomes {"a":"1","b":"2"}.
                fis = new FileInputStream(resultFile);
                byte[] b = new byte[1024];
                int l;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((l = fis.read(b)) != -1) {
                    bytes.write(b, 0, l);
                }
                fis.close();
                JSONObject jo = null;
                // A freshly created empty file starts a new object. Malformed content throws
                // JSONException, and false is returned without rewriting the file.
                if (TextUtils.isEmpty(bytes.toString())) {
                    jo = new JSONObject();
                } else {
                    jo = JSON.parseObject(bytes.toString());
                }
                jo.put(key, value);
                // Opening FileOutputStream truncates the file, so the write below replaces it with
                // the full updated object. bytes.toString() and getBytes() both use the platform
                // default charset, so reading and writing agree on one device.
                FileOutputStream fos = new FileOutputStream(resultFile);
                fos.write(jo.toJSONString().getBytes());
                fos.flush();
                fos.close();
                blRet = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return blRet;
    }

    /**
     * 获取缓存数据
     *
     * @param params 参数
     *
     * @return 返回对应key的值
     */
    public String getData(final Map<String, Object> params) {
        String value = null;
        BCoreLog.d("getData");
        // A missing key, bcore directory or cache file returns null and creates nothing, unlike
        // saveData.
        if (params == null || params.get("key") == null) {
            return value;
        } else {
            File envirFile = Environment.getExternalStorageDirectory();
            File resultFile = null;
            if (envirFile == null || !envirFile.exists()) {
                envirFile = ToolsModule.getInstance().getActivity().getCacheDir();
            }
            if (envirFile != null && envirFile.exists()) {
                File filePath = new File(envirFile + "/bcore");
                if (!filePath.exists()) {
                    return value;
                }
                resultFile = new File(filePath + "/data.cache");
            } else {
                return value;
            }
            if (!resultFile.exists()) {
                return value;
            }
            String key = params.get("key").toString();
            FileInputStream fis;
            try {
                fis = new FileInputStream(resultFile);
                byte[] b = new byte[1024];
                int l;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((l = fis.read(b)) != -1) {
                    bytes.write(b, 0, l);
                }
                fis.close();
                JSONObject jo = null;
                if (TextUtils.isEmpty(bytes.toString())) {
                    jo = new JSONObject();
                } else {
                    jo = JSON.parseObject(bytes.toString());
                }
                // getString returns null for an absent key, and it returns values written by
                // saveData unchanged.
                value = jo.getString(key);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getDeviceId(final Map<String, Object> params) {
        BCoreLog.d("getDeviceId");
        // Returns the same device id that getClientIPInfo sends and signs.
        return DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
    }
}
