package com.elvano.bcore.module.stat;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * 统计模块
 */
public class StatsModule extends BCoreModule {
    private StatsModule() {

    }

    public static final StatsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static StatsModule mInstance = new StatsModule();
    }

    @Override
    public String getModuleName() {
        return "stat";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }

    @Override
    public Object callFunction(final String funcName, final Map<String, Object> params) {
        BCoreLog.d("callFunction");
        Object obj = null;
        // Before init nothing is called, and null comes back, just as for an unknown function.
        if (isInit()) {
            // Only public methods of StatsExternal that take a single Map, such as report, can be
            // reached by name here.
            obj = ClassUtils.invoke(StatsExternal.getInstance(), "stat", funcName, params);
        } else {
            BCoreLog.w("stat module uninit, please init");
        }
        return obj;
    }
}
