/*
 * Singleton module named "ba" that hands named function calls to BaHandler through
 * ClassUtils.invoke and turns host lifecycle callbacks into handler reports. attachBaseContext
 * passes the config string to the handler. init calls super.init, opens the device and starts a
 * background loop that sends a heartbeat, then sleeps for the handler's heartSpace. onResume and
 * onStop report foreground and background switches, and onDestroy reports exit and interrupts the
 * loop. Until isInit() is true, callFunction logs a warning and returns null.
 */
package com.elvano.bcore.module.ba;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * ba 模块
 */
public class BaModule extends BCoreModule {
    /**
     * Keeps the running heartbeat thread so that a later init or onDestroy can interrupt it before
     * a new one replaces it.
     */
    private Thread mThread;

    private BaModule() {

    }

    /**
     * 获得实例
     */
    public static final BaModule getInstance() {
        // The holder class is loaded on the first call, so the JVM's class-init rules create the
        // single instance lazily and exactly once.
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static BaModule mInstance = new BaModule();
    }

    @Override
    public String getModuleName() {
        return "ba";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.2";
    }

    @Override
    public Object callFunction(final String funcName, final Map<String, Object> params) {
        BCoreLog.d("callFunction");
        Object obj = null;
        if (isInit()) {
            // ClassUtils.invoke gets the handler, the tag "ba", funcName and params unchanged, and
            // whatever it returns is passed back to the caller.
            obj = ClassUtils.invoke(BaHandler.getInstance(), "ba", funcName, params);
        } else {
            BCoreLog.w("ba module uninit, please init");
        }
        return obj;
    }

    @Override
    public void attachBaseContext(final Application app, final Context base, final String config) {
        // The raw config string is handed to the handler at attachBaseContext time, ahead of the
        // init path shown below.
        BaHandler.getInstance().parseConfig(config);
    }

    @Override
    public void init(final Activity activity, final Map<String, String> metaMap, final OnModuleListener moduleListener) {
        super.init(activity, metaMap, moduleListener);
        // 初始化设备信息
        BaHandler.getInstance().openDevice(null);
        // 启动心跳线程
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // A beat is sent before the first sleep, so one goes out right after init.
                // heartSpace is read again on every round, so a changed interval applies from the
                // next sleep.
                while (true) {
                    BaHandler.getInstance().heartBeat(null);
                    try {

                        BCoreLog.d("heartSpace");
                        // An interrupt ends the thread: a later init or onDestroy stops it this
                        // way.
                        Thread.sleep(BaHandler.getInstance().heartSpace);
                    } catch (InterruptedException e) {
                        // If the interrupt lands while heartBeat is running, the loop still ends
                        // at the next sleep, provided the interrupt flag is still set then.
                        return;
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    public void onResume() {
        BaHandler.getInstance().switchForeground(null);
    }

    @Override
    public void onStop() {
        BaHandler.getInstance().switchBackground(null);
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("ba ondestroy");
        // exitGame is reported from onDestroy, and the heartbeat thread ends.
        BaHandler.getInstance().exitGame(null);
        if (mThread != null) {
            mThread.interrupt();
        }
    }

}
