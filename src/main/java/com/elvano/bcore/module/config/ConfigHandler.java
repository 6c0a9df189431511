package com.elvano.bcore.module.config;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.module.ba.BaModule;
import com.elvano.bcore.module.stat.StatsModule;
import com.elvano.bcore.module.tools.ToolsModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 基础配置
 * <p>
 * Holds the values of assets/bcore_config.json, read once through the activity that an
 * initialised module was given.
 */
public class ConfigHandler {
    /**
     * Null means not read yet. load() also gives null while no module has an activity, so reading
     * is tried again on a later call.
     */
    private JSONObject mConfig;

    private ConfigHandler() {

    }

    public static ConfigHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final ConfigHandler mInstance = new ConfigHandler();
    }

    /**
     * The configured value, or defaultValue when the key is missing or empty (or no module has been
     * initialised yet).
     */
    public synchronized String getConfigInfo(String key, String defaultValue) {
        // Once a read has been tried with an activity, mConfig is never null again, so the file is
        // read at most once.
        if (mConfig == null) {
            mConfig = load();
        }
        String value = mConfig == null ? null : mConfig.getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private JSONObject load() {
        Activity activity = null;
        // Modules are asked in this order, and the first one that has an activity supplies the
        // assets.
        BCoreModule[] modules = {StatsModule.getInstance(), ToolsModule.getInstance(), BaModule.getInstance()};
        for (BCoreModule module : modules) {
            if (module.getActivity() != null) {
                activity = module.getActivity();
                break;
            }
        }
        if (activity == null) {
            BCoreLog.w("no module init yet, " + ConfigConst.CONFIG_BASE + " not read");
            return null;
        }
        JSONObject config = null;
        try {
            InputStream in = activity.getAssets().open(ConfigConst.CONFIG_BASE);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int l;
            while ((l = in.read(b)) != -1) {
                bytes.write(b, 0, l);
            }
            in.close();
            config = JSON.parseObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            BCoreLog.e("read " + ConfigConst.CONFIG_BASE + " failed: " + e);
        }
        // A failed read or parse still gives an empty object, so later calls fall back to
        // defaultValue instead of reading again.
        return config == null ? new JSONObject() : config;
    }
}
