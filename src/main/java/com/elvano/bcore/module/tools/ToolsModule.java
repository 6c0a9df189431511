/*
 * Singleton module named "tools". Its callFunction passes the tag "tools", funcName and params,
 * together with the ToolsHandler instance, to ClassUtils.invoke and returns the result. Until
 * isInit() is true it logs a warning and returns null.
 */
package com.elvano.bcore.module.tools;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * 工具类模块
 */
public class ToolsModule extends BCoreModule {
    private ToolsModule() {

    }

    /**
     * 获得实例
     */
    public static final ToolsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static ToolsModule mInstance = new ToolsModule();
    }

    @Override
    public Object callFunction(final String funcName, final Map<String, Object> params) {
        BCoreLog.d("callFunction");
        Object obj = null;
        if (isInit()) {
            // ToolsHandler methods return a String, int or boolean, or nothing, so the Object
            // result may be a boxed value or null.
            obj = ClassUtils.invoke(ToolsHandler.getInstance(), "tools", funcName, params);
        } else {
            BCoreLog.w("tool module uninit, please init");
        }
        return obj;
    }

    @Override
    public String getModuleName() {
        return "tools";
    }

    @Override
    public String getModuleVersion() {
        return "4.0.0";
    }

}
