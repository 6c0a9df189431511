package com.elvano.bcore.utils;

import android.util.Log;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射调用
 */
public class ClassUtils {

    /**
     * Calls the handler's public method funcName(Map) with params and returns its result (null for
     * a void method). An unknown name or a failing call is logged and gives null.
     */
    public static Object invoke(Object target, String moduleName, String funcName, Map<String, Object> params) {
        try {
            // getMethod finds public methods only, including inherited ones, and the parameter
            // type must be exactly Map.
            Method method = target.getClass().getMethod(funcName, Map.class);
            return method.invoke(target, params);
        } catch (NoSuchMethodException e) {
            BCoreLog.w(moduleName + " module has no function: " + funcName);
        } catch (InvocationTargetException e) {
            // The called method itself threw, so its cause is logged rather than the reflection
            // wrapper.
            BCoreLog.e(moduleName + "." + funcName + " failed: " + Log.getStackTraceString(e.getCause()));
        } catch (Exception e) {
            // This covers access errors and a null target, which fails at getClass.
            BCoreLog.e(moduleName + "." + funcName + " invoke failed: " + e);
        }
        return null;
    }
}
