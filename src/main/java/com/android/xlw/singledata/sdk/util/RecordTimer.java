/*
 * Keeps a single static Timer that writes the current time into SPUtils every 10 seconds, starting
 * at once, as a running heartbeat stamp. startTimer replaces any running timer and cancelTimer
 * stops it.
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTimer {

    private static Timer timer;

    public static void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
            Logger.info("SingleDataApi","计时器取消");
        }
    }

    public static void startTimer(final Context context){
        // Cancelling the previous timer first keeps a single heartbeat running even when
        // startTimer is called again.
        resetTimer();
        Logger.debug("SingleDataApi","启动一个计时器");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                String strTime = TimeFormatter.format(currentTimeMillis);
                Logger.info("SingleDataApi","记录当前时间：" + strTime);
                SPUtils.setStickTimerRecordTime(context,currentTimeMillis);
            }
        },0,10000);
    }

    private static void resetTimer(){
        cancelTimer();
        timer = new Timer();
    }

}
