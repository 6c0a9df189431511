package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 模块基类
 * <p>
 * A module is called by function name through callFunction once init has run. The lifecycle hooks
 * do nothing unless a module overrides them.
 */
public abstract class BCoreModule {
    private Activity mActivity;
    private Map<String, String> mMetaMap;
    private OnModuleListener mModuleListener;
    private boolean mInit = false;

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public void attachBaseContext(Application app, Context base, String config) {
    }

    /**
     * Keeps the activity, the meta map and the listener, and marks the module initialised.
     */
    public void init(Activity activity, Map<String, String> metaMap, OnModuleListener moduleListener) {
        BCoreLog.d(getModuleName() + " init, version " + getModuleVersion());
        mActivity = activity;
        mMetaMap = metaMap;
        mModuleListener = moduleListener;
        mInit = true;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public boolean isInit() {
        return mInit;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }
}
