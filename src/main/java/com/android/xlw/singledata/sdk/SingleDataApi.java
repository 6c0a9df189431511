/*
 * Acts as the single entry point through which a game reports analytics events and play time. init
 * reads the channel and game ids from config on the main thread, and the event methods pass events
 * to SingleReported only after those settings are present. Play-time sessions are built from
 * timestamps kept in SPUtils. onLoginStart stores the start time and rebuilds a session left
 * unreported from RecordTimer's last stamp, onResume closes a session after a pause longer than
 * ten seconds, and onEixtGame closes the final one. Each closed session is written through
 * SessionDao and then sent by Reporter.reportTime, with user registration first when no game user
 * id is stored.
 */
package com.android.xlw.singledata.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.xlw.singledata.sdk.db.SessionDao;
import com.android.xlw.singledata.sdk.interf.RegistCallback;
import com.android.xlw.singledata.sdk.net.NetworkChecker;
import com.android.xlw.singledata.sdk.operation.Reporter;
import com.android.xlw.singledata.sdk.operation.SingleReported;
import com.android.xlw.singledata.sdk.util.AppInfo;
import com.android.xlw.singledata.sdk.util.ConfigReader;
import com.android.xlw.singledata.sdk.util.Logger;
import com.android.xlw.singledata.sdk.util.RecordTimer;
import com.android.xlw.singledata.sdk.util.SPUtils;
import com.android.xlw.singledata.sdk.util.TimeFormatter;

/**
 * Abstract:数据统计SDK入口
 */

public class SingleDataApi {


    /**
     * Created lazily by getInstance; volatile so the double-checked lock there hands other threads
     * a fully built object.
     */
    private static volatile SingleDataApi singleDataApi = null;
    /**
     * Application context taken in init, so the singleton keeps no reference to an Activity; stays
     * null until init's posted task runs.
     */
    private Context mContext;
    private String mChannelId = "";
    private Handler mHandler;
    /**
     * Wall-clock millis set by init; onLoginStart stores it as the session start and sends it as
     * the login time.
     */
    private long gameStartTime;
    private String gameId = "";

    private SingleDataApi(){
        // Bound to the main looper, so the tasks posted by init and onLoginStart run on the UI
        // thread in the order they were posted; an onLoginStart called right after init therefore
        // sees the fields that init set.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * This logs the first missing setting. It returns false when init has not run or has failed,
     * so the reporting call after it is skipped; a missing user id is only logged.
     */
    private boolean checkParameteIs(){
        if (mContext == null){
            Logger.info("SingleDataApi", "context is null");
            return false;
        }
        if (TextUtils.isEmpty(mChannelId)) {
            Logger.info("SingleDataApi", "channelId is null");
            return false;
        }

        if (TextUtils.isEmpty(gameId)){
            Logger.info("SingleDataApi", "gameId is null");
            return false;
        }

        if (TextUtils.isEmpty(SPUtils.getGameUserId(mContext))){
            Logger.info("SingleDataApi","gameUserId is null");
        }
        return true;
    }

    public static SingleDataApi getInstance(){
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (singleDataApi == null){
            synchronized (SingleDataApi.class){
                if (singleDataApi == null){
                    singleDataApi = new SingleDataApi();
                }
            }
        }

        return singleDataApi;
    }

    public long getGameStartTime(){
        return gameStartTime;
    }

    /**
     * 初始化
     * @param context Activity
     */
    public void init(final Activity context){
        // The work is posted rather than run inline, so the fields are still unset when init
        // returns, and event calls made before the task runs are rejected by checkParameteIs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("SingleDataApi", "init");
                Log.d("SingleDataApi",Thread.currentThread().getName());
                if (context == null) {
                    Logger.info("SingleDataApi", "init failed, context is null");
                    return;
                }
                // Each failed check below returns early and leaves the remaining fields unset, so
                // later event calls keep being rejected.
                mContext = context.getApplicationContext();
                //获取CHANNEL_ID
                mChannelId = ConfigReader.getString(mContext, "CHANNEL_ID");
                if (TextUtils.isEmpty(mChannelId)) {
                    Logger.info("SingleDataApi", "init failed, channelId is null");
                    return;
                }
                gameId = ConfigReader.getString(mContext,"JS_DT_GAME_ID");
                if (TextUtils.isEmpty(gameId)){
                    Logger.info("SingleDataApi","init failed, gameId is null");
                    return;
                }
                // A pause time left by an earlier run is cleared so the first onResume does not
                // measure its gap from that old pause.
                SPUtils.clearGameOnPauseTime(mContext);
                gameStartTime = System.currentTimeMillis();
                Logger.info("SingleDataApi", "init success");
            }
        });
    }

    /**
     * 开启Debug日志
     * @param isShow boolean
     */
    public boolean isDebug(boolean isShow){
        // Sets a global switch on Logger and returns the argument unchanged.
        Logger.isDebug = isShow;
        return isShow;
    }
    /**
     * 任意虚拟物品消耗触发接口
     * @param virtualItemName String 虚拟物品名称
     * @param consumeItemNo String 消耗物品数量
     * @param reason String 理由
     * @param currenyBalance String 当前剩余虚拟货币
     */
    public void onConsume(String virtualItemName, String consumeItemNo,String reason,String currenyBalance){
        Logger.info("SingleDataApi","虚拟物品使用接口触发," +
                "虚拟物品名称:"+virtualItemName+",消耗物品数量:"+consumeItemNo+",理由:"+reason+",当前剩余虚拟货币:"+currenyBalance);
        // The call is always logged, but the report is skipped until init has completed.
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onConsume(mContext,gameId,mChannelId,virtualItemName, consumeItemNo, reason, currenyBalance);
    }

    /**
     * 金币获赠记录接口
     * @param virtualItemName String 奖励名称
     * @param currencyValue String 虚拟货币金额
     * @param reason String 获赠理由
     * @param currenyBalance String 当前剩余虚拟货币
     */
    public void onReward(String virtualItemName,String currencyValue,String reason,String currenyBalance){
        Logger.info("SingleDataApi","金币获赠记录接口触发," +
                "奖励名称:"+virtualItemName+",虚拟货币金额:"+currencyValue+",获赠理由:"+reason+",当前剩余虚拟货币:"+currenyBalance);
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onReward(mContext,gameId,mChannelId,virtualItemName, currencyValue, reason, currenyBalance);
    }

    /**
     * 开始关卡接口
     * @param missionNo String 关卡号
     */
    public void onBeginMission(String missionNo){
        Logger.info("SingleDataApi","开始关卡接口触发,关卡ID:"+missionNo);
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onBeginMission(mContext,gameId,mChannelId,missionNo);
    }

    /**
     * 关卡完成接口
     * @param missionNo String 关卡号
     */
    public void onComplateMission(String missionNo){
        Logger.info("SingleDataApi","开始结束接口触发,关卡ID:"+missionNo);
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onComplateMission(mContext,gameId,mChannelId,missionNo);
    }

    /**
     * 关卡失败接口
     * @param reason :String,失败理由
     * @param missionNo String 关卡ID
     */
    public void onFailedMission(String reason,String missionNo){
        Logger.info("SingleDataApi","开始失败接口触发,关卡ID:"+missionNo+",失败理由:"+reason);
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onFailedMission(mContext,gameId,mChannelId,reason, missionNo);
    }

    /**
     * 玩家升级接口
     * @param userLevel 要升级到的等级
     */
    public void onUserLevel(String userLevel){
        Logger.info("SingleDataApi","玩家升级接口触发,玩家等级:"+userLevel);
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onUserLevel(mContext,gameId,mChannelId,userLevel);
    }

    /**
     * 登录事件 用来判断是否是新用户
     * @param context Activity
     */
    public void onLoginStart(final Activity context){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("SingleDataApi", "登录事件触发");
                if (mContext == null){
                    Logger.info("SingleDataApi","context is null");
                    return;
                }
                if (TextUtils.isEmpty(mChannelId)) {
                    Logger.info("SingleDataApi", "channelId is null");
                    return;
                }
                if (TextUtils.isEmpty(gameId)){
                    Logger.info("SingleDataApi","gameId is null");
                    return;
                }

                // An empty stored user id marks a new user: registration has to succeed before
                // login and play time are sent, and nothing is sent while offline.
                if (TextUtils.isEmpty(SPUtils.getGameUserId(mContext))){
                    //是新用户
                    Logger.info("SingleDataApi","gameUserId is null, need to fetch promptly");

                    if (NetworkChecker.isNetworkAvailable(mContext)){
                        // Login and time reporting run only inside the success callback, so a
                        // failed registration sends neither.
                        SingleReported.getInstance().onRegisterUser(mContext,gameId,mChannelId, new RegistCallback() {
                            @Override
                            public void registSuccess() {
                                //新用户注册成功，然后登录上报
                                SingleReported.getInstance().onLoginStart(mContext,context,mChannelId,String.valueOf(gameStartTime),gameId);
                                Reporter.reportTime(mContext);
                            }
                        });
                    }else{
                        Logger.info("SingleDataApi","没有可用网络");
                    }

                }else {
                    //不是新用户
                    Logger.info("SingleDataApi","不是新用户,用户唯一标识为:"+SPUtils.getGameUserId(mContext));
                    //判断上次的游戏时长情况,如果有值，说明上次的游戏时长没有上报
                    long lastGameStartTime = SPUtils.getGameStartTime(mContext);
                    // A stored start time means the previous run did not reach the clearing at the
                    // end of onEixtGame, so that session is rebuilt from the timer's last stamp.
                    if (lastGameStartTime != -1){
                        Logger.info("SingleDataApi", "上次游戏启动时间:" + TimeFormatter.formatTime(lastGameStartTime));
                        Logger.debug("SingleDataApi","上次的游戏时长没有上报？上次运行可能被强制关闭或程序崩溃，从计时器中记录的信息来追溯运行时长，如果合法，进行上报");
                        long stickTimerRecordTime = SPUtils.getStickTimerRecordTime(mContext);//最后一次计时器中,记录的时间
                        Logger.debug("SingleDataApi", "计时器中记录的时间：" + TimeFormatter.formatTime(stickTimerRecordTime));
                        // Example: a start at 1,000,000 ms and a last stamp at 1,095,500 ms give
                        // 95,500 / 1000 = 95 seconds; integer division drops the remainder, so a
                        // gap under one second gives 0 and is rejected by the next check.
                        long timeSpanLong = (stickTimerRecordTime - lastGameStartTime) / 1000;
                        //如果计时器记录的时间大于游戏启动的时间,有延迟的情况；如果计时器时间大于当前时间，说明时间设置异常，计时器记录的值就不能用；如果经过计算得到的时间戳是负数，就不能用；
                        if (stickTimerRecordTime > lastGameStartTime && System.currentTimeMillis() > stickTimerRecordTime && timeSpanLong > 0) {
                            // The session is stored as seconds, end stamp, app version and
                            // formatted date before reportTime is called.
                            SessionDao.getInstance(mContext).addSession(String.valueOf(timeSpanLong), String.valueOf(stickTimerRecordTime), AppInfo.getAppVersion(mContext), TimeFormatter.formatDate(stickTimerRecordTime));
                            Logger.debug("SingleDataApi", "计时器中记录的时间数据合法，进行上报");
                            //上报时长数据
                            Reporter.reportTime(mContext);
                        }else{
                            //如果计时器中记录的时间数据不合法，不记录
                            Logger.debug("SingleDataApi", "计时器中记录的时间数据不合法，不进行上报");
                        }
                    }else {
                        Logger.debug("SingleDataApi","上次的游戏时长在上次游戏退出时候已经上报");
                    }
                    //上传登录信息
                    SingleReported.getInstance().onLoginStart(mContext,context,mChannelId,String.valueOf(gameStartTime),gameId);
                }
                //存储gameStartTime
                SPUtils.setGameStartTime(mContext,gameStartTime);
            }
        });
    }


    /**
     * @param context 用来存储游戏暂停或 退出前台的时间，在onResume中对比时间；
     */
    public void onPause(Context context) {
        // Stopping the timer freezes its last stamp. The stored pause time is where onResume
        // measures its gap from, and it becomes the end of the previous session.
        Logger.info("SingleDataApi", "onPause");
        //cancel Timer
        RecordTimer.cancelTimer();
        //存储游戏暂停或者退出前台的时间
        SPUtils.setGameOnPauseTime(context);
    }

    /**
     * 当界面恢复时，启动计时器
     * @param context Context
     */
    public void onResume(Context context){
        Logger.info("SingleDataApi", "onResume事件触发");
        long currentTime = System.currentTimeMillis();//当前时间
        long lastGamePauseTime = SPUtils.getGameOnPauseTime(context);
        //判断游戏暂停时间 和 当前时间的时间差。
        if (lastGamePauseTime != -1 && currentTime - lastGamePauseTime > 10 * 1000){
            Logger.debug("SingleDataApi", "onResume 新的会话");
            //上报上次的游戏时长
            long lastGameStartTime = SPUtils.getGameStartTime(context);
            long timeSpanLong = (lastGamePauseTime -lastGameStartTime) / 1000;
            // Rejects a missing start, a pause that is not after the start, or a span under one
            // second; the new start time is still stored below in every case.
            if (lastGameStartTime == -1 || lastGamePauseTime <= lastGameStartTime || timeSpanLong <= 0){
                Logger.info("SingleDataApi", "时间数据异常，不进行上报");
            }else{
                Logger.debug("SingleDataApi","起始时间："+TimeFormatter.formatTime(lastGameStartTime)+",结束时间："+TimeFormatter.formatTime(lastGamePauseTime));
                SessionDao.getInstance(context).addSession(String.valueOf(timeSpanLong), String.valueOf(lastGamePauseTime), AppInfo.getAppVersion(context), TimeFormatter.formatDate(lastGamePauseTime));
                // Without a user id the session is only stored, not sent.
                if (TextUtils.isEmpty(SPUtils.getGameUserId(context))){
                    Logger.debug("SingleDataApi","gameUserId is null");
                }else {
                    //上传游戏时长数据
                    Reporter.reportTime(context);
                }
            }
            //存储新的onResume的时间，作为新的起始时间
            SPUtils.setGameStartTime(context,currentTime);
        }else { //上次游戏的起始时间接着使用
            Logger.debug("SingleDataApi", "onResume 是同一个会话");
        }
        //启动计时器
        RecordTimer.startTimer(context);
        //清理游戏的暂停界面时间记录值
        SPUtils.clearGameOnPauseTime(context);
    }


    /**
     * The timer is stopped before the checks, so it halts even when init never completed. Those
     * early returns also skip the clearing at the end, leaving the start time stored, and the next
     * onLoginStart then treats this run as interrupted.
     */
    public void onEixtGame(final Activity context){
        Logger.info("SingleDataApi", "eixtGame事件");
        //停止计时器
        RecordTimer.cancelTimer();
        if (mContext == null){
            Logger.info("SingleDataApi","context is null");
            return;
        }
        if (TextUtils.isEmpty(mChannelId)) {
            Logger.info("SingleDataApi", "channelId is null");
            return;
        }
        if (TextUtils.isEmpty(gameId)){
            Logger.info("SingleDataApi","gameId is null");
            return;
        }
        //存储游戏的结束时间
        SPUtils.setGameEndTime(mContext);
        // Final because the registration callback reads it; it holds either the start stored at
        // login or the resume time that opened the latest session.
        final long startTime = SPUtils.getGameStartTime(mContext);
        long lasteGameEndTime = SPUtils.getGameEndTime(mContext);
        // Example: a start at 50,000 ms and an end at 170,000 ms give 120 seconds; the checks
        // reject a missing start, an end not after the start, or a span under one second.
        long timeSpanLong = (lasteGameEndTime -startTime) / 1000;
        if (startTime == -1 || lasteGameEndTime <= startTime || timeSpanLong <= 0){
            Logger.info("SingleDataApi", "时间数据异常，不进行上报");
        }else {
            Logger.debug("SingleDataApi","起始时间："+TimeFormatter.formatTime(startTime)+",结束时间："+TimeFormatter.formatTime(lasteGameEndTime));
            SessionDao.getInstance(mContext).addSession(String.valueOf(timeSpanLong),String.valueOf(lasteGameEndTime) ,AppInfo.getAppVersion(mContext),TimeFormatter.formatDate(lasteGameEndTime));
            //上报数据库中存储的数据
            if (TextUtils.isEmpty(SPUtils.getGameUserId(mContext))){
                //新用户且没成功注册
                Logger.debug("SingleDataApi","gameUserId is null, need to fetch promptly");
              // Offline, the session is only stored and not sent, yet the start time is still
              // cleared below.
              if (NetworkChecker.isNetworkAvailable(mContext)) {
                  SingleReported.getInstance().onRegisterUser(mContext,gameId,mChannelId, new RegistCallback() {
                      @Override
                      public void registSuccess() {
                          //注册成功，然后上传登录信息，上传数据
                          SingleReported.getInstance().onLoginStart(mContext,context,mChannelId,String.valueOf(startTime),gameId);
                          Reporter.reportTime(mContext);
                      }
                  });
              }else {
                  Logger.debug("SingleDataApi","没有可用网络");
              }
            }else {
                //不是新用户，直接上报
                Reporter.reportTime(mContext);
            }


        }
        //清理游戏的 结束时间，起始时间
        SPUtils.clearGameEndTime(mContext);
        // Clearing the start time tells the next onLoginStart that this run ended here, so it does
        // not rebuild a session from the timer; this happens even when the time data was rejected.
        SPUtils.clearGameStartTime(mContext);
    }


    /**
     * Custom event report.当触发自定义事件需要上报时，调用该方法.
     *
     * @param eventName  自定义事件名称
     * @param eventValue 自定义事件值
     */
    public void onCustom(String eventName, String eventValue) {
        Logger.info("SingleDataApi","自定义事件触发,自定义事件名称:"+eventName+", 自定义事件值:"+eventValue);
        // Uses the same init check as the other event methods, so nothing is reported before init
        // succeeds.
        if (!checkParameteIs()) return;
        SingleReported.getInstance().onCustom(mContext,gameId,mChannelId,eventName, eventValue);
    }

}
