/*
 * Turns game and lifecycle events into analytics records and passes each one to
 * StatsExternal.report. Each public method reads String fields from a caller map, writes them into
 * a tab-and-pipe delimited "extra" line headed log_<gameId>_<Event>, and wraps that line in a new
 * HashMap with event_id and event_label. Device details come from StatsExternal.getDeviceInfo,
 * which fastjson parses and getDeviceMap renames into a fixed key set. They are then rendered
 * either as JSON merged with the caller's "extend" map (insertExtend) or as a pipe-joined string
 * (MontageString). The singleton caches the game id and device id once they are non-empty, and
 * parseConfig sets heartSpace separately.
 */
package com.elvano.bcore.module.ba;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsExternal;
import com.elvano.bcore.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * BA处理类 1，有拼接字符串 2，也有json结构
 * <p/>
 * \1. 应用的生命周期事件,这里新增一个开启设备
 * <p/>
 * \2. 角色登陆
 * <p/>
 * \3. 角色退出
 * <p/>
 * \4. 角色升级
 * <p/>
 * \5. 章节开启
 * <p/>
 * \6. 章节完成
 * <p/>
 * \7. 消耗
 * <p/>
 * \8. 产出：
 * <p/>
 * \9. 充值成功
 * <p/>
 * \11. 充值销毁（这里的对象是代币）
 */
public class BaHandler {
    /**
     * Heartbeat interval in milliseconds: 10 * 1000 = 10000, or 10 seconds, until parseConfig
     * replaces it. No method shown here reads it.
     */
    public int heartSpace = 10 * 1000;
    /**
     * Empty means not loaded yet. getGameId repeats the config lookup on every call until it gets
     * a non-empty value.
     */
    private String mGameId = "";
    /**
     * Same lazy rule as mGameId, filled by getDeviceId from the device JSON.
     */
    private String mDeviceId = "";
    private String mChannelId = "";

    /**
     * The class is a singleton reached through getInstance, and its cached ids are shared by every
     * caller.
     */
    private BaHandler() {
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation creates
     * mInstance exactly once, even when several threads call this at the same time.
     */
    public static final BaHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 开启设备
     *
     * @param data
     */
    public void openDevice(Map<String, Object> data) {
        // The data argument is not read. The record holds only the event name and the device
        // string, e.g. extra = "log_<gameId>_OpenDevice\tOpenDevice|<empty
        // opId>|<client_version>|...|<log_time>".
        Map<String, Object> decive = getBASatsMap("OpenDevice");
        // 上报
        StatsExternal.getInstance().report(decive);
    }

    /**
     * 退出设备
     *
     * @param data
     */
    public void exitGame(Map<String, Object> data) {
        // Like openDevice, only the event name changes, so the receiver tells lifecycle records
        // apart by event_id and the log_ prefix.
        Map<String, Object> decive = getBASatsMap("CloseDevice");
        // 上报
        StatsExternal.getInstance().report(decive);
    }

    /**
     * 切换到后台事件
     *
     * @param data
     */
    public void switchBackground(Map<String, Object> data) {
        // The data map is not read. The record comes only from getBASatsMap.
        Map<String, Object> decive = getBASatsMap("SwitchBackground");
        // 上报
        StatsExternal.getInstance().report(decive);
    }

    /**
     * 切换到前台事件
     *
     * @param data
     */
    public void switchForeground(Map<String, Object> data) {
        // The data map is not read. The record comes only from getBASatsMap.
        Map<String, Object> decive = getBASatsMap("SwitchForeground");
        // 上报
        StatsExternal.getInstance().report(decive);
    }

    /**
     * 进入游戏
     *
     * @param user
     */
    public void enterGame(Map<String, Object> user) {
        // Every record uses the same two header keys. The event-specific payload travels only in
        // "extra".
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "RoleLogin");
        mBAMap.put("event_label", "YZAnalysisBA");
        // JSONObject为设备信息以及其它扩展数据
        // 公共数据
        JSONObject mDeviceData = insertExtend(user);
        String baStatsStr = mDeviceData.toString();

        // getValueFromMap keeps only String values. A caller passing osdk_user_id as a Long gets
        // an empty column, not the number.
        String account = getValueFromMap(user.get("osdk_user_id"), "");
        String opgameId = getValueFromMap(user.get("opgame_id"), "");
        String serverId = getValueFromMap(user.get("server_id"), "");
        String roleId = getValueFromMap(user.get("role_id"), "");
        String roleType = getValueFromMap(user.get("role_type"), "");
        String roleName = getValueFromMap(user.get("role_name"), "");
        String roleCareer = getValueFromMap(user.get("role_career"), "");
        String roleLevel = getValueFromMap(user.get("role_level"), "");
        // Falls back to "level" when role_level is missing, empty or not a String. E.g.
        // {role_level: 7 (Integer), level: "7"} gives "7".
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(user.get("level"), "");
        }
        String roleVip = getValueFromMap(user.get("role_vip"), "");
        String roleUnionId = getValueFromMap(user.get("role_unionid"), "");
        String roleRegtime = getValueFromMap(user.get("role_regtime"), "");
        String rolePaid = getValueFromMap(user.get("role_paid"), "");
        String roleExp = getValueFromMap(user.get("role_exp"), "");
        String roleEnergy = getValueFromMap(user.get("role_energy"), "");
        String diamond = getValueFromMap(user.get("diamond"), "");
        String blackdiamond = getValueFromMap(user.get("blackdiamond"), "");
        String money = getValueFromMap(user.get("money"), "");
        String opId = getValueFromMap(user.get("op_id"), "");

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_RoleLogin\tRoleLogin|||%s|%s|%s|%s|client_ip|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|0|app|%s",
                        getGameId(), opId, opgameId, serverId, getCurrentTime(), // 事件发生时间
                        getDeviceId(), // 设备标识符
                        account, roleId, roleType, // 角色类型
                        roleName, roleCareer, roleLevel, roleVip, roleUnionId, roleRegtime, rolePaid, roleExp, roleEnergy,
                        diamond, blackdiamond, money,
                        baStatsStr);
        // In the extra line just built, the empty segments between pipes and the constants
        // "client_ip", "0" and "app" fix column positions. Adding or dropping a %s or a pipe
        // shifts every later column for the receiver.
        mBAMap.put("extra", extra);
        // Logs the whole line, including account, role name and device JSON, at debug level.
        BCoreLog.d("RoleLogin extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * 退出登录
     *
     * @param data
     */
    public void logout(Map<String, Object> data) {
        // Logout fills only op id, time, online time, device id and account. All other columns
        // stay empty.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "RoleLogout");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        JSONObject mDeviceData = insertExtend(data);
        String baStatsStr = mDeviceData.toString();
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String onlineTime = getValueFromMap(data.get("online_time"), "");
        String opId = getValueFromMap(data.get("op_id"), "");

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_RoleLogout\tRoleLogout|||%s|||%s||%s||%s|%s|||||||||||||||||%s",
                        getGameId(),
                        opId, // 类型
                        getCurrentTime(),// 事件时间
                        onlineTime,// 在线时长
                        getDeviceId(),// 设备标识符
                        account,// 用户id(也就是源sdk多账号登陆的id)
                        baStatsStr);
        mBAMap.put("extra", extra);
        BCoreLog.d("RoleLgout extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * 任务中心进度管理 开始任务
     *
     * @param data
     */
    public void missionBegin(Map<String, Object> data) {
        // Begin and end share the BhBehavior layout. The slot that missionEnd fills with b_value
        // holds the constant 1 here.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "MissionStart");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        JSONObject mDeviceData = insertExtend(data);
        String baStatsStr = mDeviceData.toString();
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        String missionId = getValueFromMap(data.get("mission_id"), "");
        String opId = getValueFromMap(data.get("op_id"), "");

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_BhBehavior\tBhBehavior|||%s||%s|%s|%s|%s||||%s|||||%s|||1|||%s",
                        getGameId(), opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(),// 事件发生时间
                        account,// 用户id
                        roleId,// 角色id
                        roleLevel,// 角色等级
                        missionId,// 任务名MISSIONID
                        baStatsStr);
        mBAMap.put("extra", extra);
        BCoreLog.d("MissionBegin extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * 任务中心进度管理 结束任务
     *
     * @param data
     */
    public void missionEnd(Map<String, Object> data) {
        // Unlike missionBegin, the fields are read before the JSON tail is built, because cause
        // and duration are written into that tail.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "MissionEnd");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        String missionId = getValueFromMap(data.get("mission_id"), "");
        // b_value goes into the column where missionBegin writes 1. Absent or non-String values
        // leave it empty.
        String endType = getValueFromMap(data.get("b_value"), "");
        // 额外参数
        String failedReason = getValueFromMap(data.get("cause"), "");
        String duration = getValueFromMap(data.get("duration"), "");
        String opId = getValueFromMap(data.get("op_id"), "");

        JSONObject mDeviceData = insertExtend(data);
        // These puts run after insertExtend merged "extend", so they replace any same-named extend
        // key. E.g. extend {cause: "x"} with cause "timeout" keeps "timeout".
        mDeviceData.put("cause", failedReason);
        mDeviceData.put("duration", duration);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_BhBehavior\tBhBehavior|||%s||%s|%s|%s|%s||||%s|||||%s|||%s|||%s",
                        getGameId(), opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        account, // 用户id
                        roleId,// 角色id
                        roleLevel, // 角色等级
                        missionId,// 任务名TOCID
                        endType, // 任务完成值
                        baStatsStr);
        mBAMap.put("extra", extra);
        BCoreLog.d("MissionEnd extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 充值成功（这里的对象是代币对象）
     *
     * @param user
     */
    public void pay(Map<String, Object> user) {
        // The payment line carries the full role profile plus the payment and currency columns.
        // The argument order of the format call below is the column order.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "PayRecharge");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(user.get("osdk_user_id"), "");
        String serverId = getValueFromMap(user.get("server_id"), "");
        String roleId = getValueFromMap(user.get("role_id"), "");
        String roleLevel = getValueFromMap(user.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(user.get("level"), "");
        }
        String orderId = getValueFromMap(user.get("order_id"), "");
        String source = getValueFromMap(user.get("source"), "");
        // "money" is read here and placed as the last column before the JSON tail.
        String money = getValueFromMap(user.get("money"), "");
        String currency = getValueFromMap(user.get("currency"), "");
        String payMoney = getValueFromMap(user.get("pay_money"), "");
        String payType = getValueFromMap(user.get("pay_type"), "");
        String opgameId = getValueFromMap(user.get("opgame_id"), "");
        String roleType = getValueFromMap(user.get("role_type"), "");
        String roleName = getValueFromMap(user.get("role_name"), "");
        String roleCareer = getValueFromMap(user.get("role_career"), "");
        String roleVip = getValueFromMap(user.get("role_vip"), "");
        String roleRegtime = getValueFromMap(user.get("role_regtime"), "");
        String rolePaid = getValueFromMap(user.get("role_paid"), "");
        String diamond = getValueFromMap(user.get("diamond"), "");
        String blackdiamond = getValueFromMap(user.get("blackdiamond"), "");

        // 额外参数
        String payDiscount = getValueFromMap(user.get("pay_discount"), "");
        String itemId = getValueFromMap(user.get("pay_itemid"), "");
        String payDiamond = getValueFromMap(user.get("pay_diamond"), "");
        String opId = getValueFromMap(user.get("op_id"), "");
        // JSONObject为设备信息以及其它扩展数据
        JSONObject mDeviceData = insertExtend(user);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_PayRecharge\tPayRecharge|||%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|0|app|%s",
                        getGameId(), opId, // 类型
                        opgameId, // 游戏在op侧的id
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        account, // 用户id
                        roleId, // 角色id
                        roleType, // 角色类型
                        roleName,// 角色名称
                        roleCareer, // 角色职业
                        roleLevel,// 角色等级
                        roleVip,// 角色vip
                        roleRegtime, // 角色注册时间
                        rolePaid, // 是否付费
                        payType, // 充值渠道

                        orderId,// sn编号（充值订单号）

                        payDiscount, // 折扣
                        source,
                        // 充值的物品id
                        itemId,
                        payMoney,// 充值金额
                        currency, // 货币类型
                        payDiamond, diamond, blackdiamond, // 代币信息
                        money, baStatsStr);
        // The PayRecharge line ends with the constants 0 and app before the JSON tail, the same
        // ending as RoleLogin.
        mBAMap.put("extra", extra);
        BCoreLog.d("PayRecharge extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * 充值销毁（这里的对象是代币，切记传的是代币消耗信息）
     *
     * @param data
     */
    public void payConsume(Map<String, Object> data) {
        // Only item goes into a column. price and number are stored in the JSON tail instead.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "PayConsume");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        // The item id is read from the key "item", not "pay_itemid" as in pay.
        String itemId = getValueFromMap(data.get("item"), "");
        // 额外参数
        String price = getValueFromMap(data.get("price"), "");
        String number = getValueFromMap(data.get("number"), "");
        String opId = getValueFromMap(data.get("op_id"), "");

        JSONObject mDeviceData = insertExtend(data);
        // Written after the extend merge, so these values replace extend keys named price or
        // number.
        mDeviceData.put("price", price);
        mDeviceData.put("number", number);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_PayConsume\tPayConsume|||%s||%s|%s|%s|%s||||%s|||||||||%s||||||||%s",
                        getGameId(),
                        opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        account, // 应用的用户id
                        roleId, // 角色id
                        roleLevel,// 角色等级
                        itemId,
                        baStatsStr);
        mBAMap.put("extra", extra);
        BCoreLog.d("PayConsume extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 道具产出
     *
     * @param data
     */
    public void rewards(Map<String, Object> data) {
        // Production records share event_id RsProduce with goodsConsume. The rs_behavior and
        // trigger columns tell them apart.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "RsProduce");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        String itemId = getValueFromMap(data.get("item"), "");
        String number = getValueFromMap(data.get("number"), "");
        // 产出类型
        String rsBehavior = getValueFromMap(data.get("rs_behavior"), "");
        // 额外参数
        String price = getValueFromMap(data.get("price"), "");
        String opId = getValueFromMap(data.get("op_id"), "");
        // trigger fills the slot between rs_behavior and number. goodsConsume leaves that slot
        // empty.
        String trigger = getValueFromMap(data.get("trigger"), "");
        JSONObject mDeviceData = insertExtend(data);
        // Only price goes into the JSON. number stays a column.
        mDeviceData.put("price", price);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_RsProduce\tRsProduce|||%s||%s|%s|%s|%s||||%s|||||%s|%s|%s||%s||||%s",
                        getGameId(),
                        opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        account, // 应用的用户id
                        roleId, // 角色id
                        roleLevel,// 角色等级
                        itemId,// 道具id
                        rsBehavior,// 产出类型
                        trigger,// 产出来源
                        number, // 数量
                        baStatsStr);
        // The trigger column was filled above, which is the one layout difference from
        // goodsConsume.
        mBAMap.put("extra", extra);
        BCoreLog.d("rewards extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 道具消耗 这里产出和消耗共用RsProduce事件
     *
     * @param data
     */
    public void goodsConsume(Map<String, Object> data) {
        // Same event_id and column layout as rewards, but with the trigger slot empty ("|||"), so
        // consumption rows have no source column.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "RsProduce");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        String itemId = getValueFromMap(data.get("item"), "");
        String number = getValueFromMap(data.get("number"), "");
        // 消耗类型
        String rsBehavior = getValueFromMap(data.get("rs_behavior"), "");

        // 额外参数
        String price = getValueFromMap(data.get("price"), "");
        String opId = getValueFromMap(data.get("op_id"), "");

        JSONObject mDeviceData = insertExtend(data);
        // Written after the extend merge, so it replaces an extend key named price.
        mDeviceData.put("price", price);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_RsProduce\tRsProduce|||%s||%s|%s|%s|%s||||%s|||||%s|%s|||%s||||%s",
                        getGameId(), opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        account, // 应用的用户id
                        roleId, // 角色id
                        roleLevel,// 角色等级
                        itemId,// 道具id
                        rsBehavior,// 消耗类型
                        number, // 数量
                        baStatsStr);
        mBAMap.put("extra", extra);
        BCoreLog.d("goodsConsume extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 升级
     *
     * @param data
     */
    public void levelUp(Map<String, Object> data) {
        // Level-up reads start_level and end_level instead of role_level. It does not use the
        // "level" fallback.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "RoleLvup");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String startLevel = getValueFromMap(data.get("start_level"), "");
        String endLevel = getValueFromMap(data.get("end_level"), "");
        String opId = getValueFromMap(data.get("op_id"), "");
        JSONObject mDeviceData = insertExtend(data);
        String baStatsStr = mDeviceData.toString();

        // log头部以及最关键信息
        String extra = String
                .format("log_%s_RoleLvup\tRoleLvup|||%s||%s|%s||%s|%s|%s||||%s|%s||||||||||||%s",
                        getGameId(),
                        opId, // 类型
                        serverId, // 服务器id
                        getCurrentTime(), // 事件发生时间
                        getDeviceId(), // 设备标识符
                        account, // 用户id
                        roleId,// 角色id
                        endLevel,// 当前等级
                        startLevel,// 升级前等级
                        baStatsStr);
        // In the line built above, end_level is written before start_level, so the current level
        // comes first.
        mBAMap.put("extra", extra);
        BCoreLog.d("LevelUp extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * Custom events use a shorter layout: the device string sits inline as columns, and the
     * payload is event_map as JSON, not the device/extend JSON.
     */
    public void custom(Map<String, Object> data) {
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "Customize");
        mBAMap.put("event_label", "YZAnalysisBA");
        // 公共数据
        String account = getValueFromMap(data.get("osdk_user_id"), "");
        String serverId = getValueFromMap(data.get("server_id"), "");
        String roleId = getValueFromMap(data.get("role_id"), "");
        String roleLevel = getValueFromMap(data.get("role_level"), "");
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = getValueFromMap(data.get("level"), "");
        }
        // 事件id
        String eventId = getValueFromMap(data.get("event_id"), "");
        String opId = getValueFromMap(data.get("op_id"), "");
        // 自定义参数
        JSONObject mEventData = new JSONObject();
        Object eventObject = data.get("event_map");
        // When event_map is missing or not a Map, a warning is logged and the payload column is
        // "{}".
        if (eventObject != null && eventObject instanceof Map) {
            Map<String, String> mEventMap = (Map<String, String>) eventObject;
            for (Map.Entry<String, String> info : mEventMap.entrySet()) {
                mEventData.put(info.getKey(), info.getValue());
            }
        } else {
            BCoreLog.w("event_map is not map:" + eventObject);
        }

        // log头部以及最关键信息
        // log_%s_Customize\tCustomize|deviceinfo|user_id|server_id|role_id|role_level|time|event_id|自定义参数列表
        String extra = String
                .format("log_%s_Customize\tCustomize|%s|%s|%s|%s|%s|%s|%s|%s",
                        getGameId(), getDeviceInfo(DeviceInfo.MontageString,
                                true, opId), account, // 用户id
                        serverId, roleId, roleLevel, getCurrentTime(), eventId,
                        mEventData.toString());
        // isCustomize=true drops log_time from the device string. The time column after roleLevel
        // carries the time instead.
        mBAMap.put("extra", extra);
        BCoreLog.d("Custom extra:" + extra);
        StatsExternal.getInstance().report(mBAMap);

    }

    /**
     * 心跳包
     *
     * @param data
     */
    public void heartBeat(Map<String, Object> data) {
        // The data map is not read. A heartbeat holds only the device string, ending with
        // log_time.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "HeartBeat");
        mBAMap.put("event_label", "YZAnalysisBA");
        String extra = String.format("log_%s_HeartBeat\tHeartBeat|%s",
                getGameId(), getDeviceInfo(DeviceInfo.MontageString, false,
                        ""));
        mBAMap.put("extra", extra);
        // 上报
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 自定义特殊打点，直接透传给BA
     *
     * @param data
     */
    public void customExtra(Map<String, Object> data) {
        // The line is passed through as given: game_id comes from the caller, not from getGameId.
        // E.g. action "a", game_id "g", msg "m" gives "eco_g_a\tm".
        String action = getValueFromMap(data.get("action"), "");
        String gameId = getValueFromMap(data.get("game_id"), "");
        String msg = getValueFromMap(data.get("msg"), "");
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        mBAMap.put("event_id", "CustomizeExtra");
        mBAMap.put("event_label", "YZAnalysisBA");
        // No device or time fields are added. Absent or non-String inputs become empty segments,
        // e.g. "eco__\t".
        String extra = String.format("eco_%s_%s\t%s", gameId, action, msg);
        mBAMap.put("extra", extra);
        // 上报
        StatsExternal.getInstance().report(mBAMap);
    }

    /**
     * 传入事件类型，生成生命周期类事件的上报数据
     *
     * @param mEventType 事件类型
     * @return
     */
    private Map<String, Object> getBASatsMap(String mEventType) {
        // Used by all four lifecycle methods. It only builds the map, so the caller must call
        // report.
        Map<String, Object> mBAMap = new HashMap<String, Object>();
        // 公共头信息
        mBAMap.put("event_id", mEventType);
        mBAMap.put("event_label", "YZAnalysisBA");
        // 生命周期切换事件以及开启设备事件等
        String extra = String.format("log_%s_%s\t%s|%s", getGameId(), // 游戏id
                mEventType,// 类型_事件类型
                mEventType,// 标识_事件类型
                getDeviceInfo(DeviceInfo.MontageString, false, ""));
        mBAMap.put("extra", extra);
        BCoreLog.d("LifeCoyle extra:" + extra);
        return mBAMap;
    }

    /**
     * JsonString gives every device key, including log_type and log_time, as a JSON object.
     * MontageString gives opId followed by 14 device values in a fixed pipe order.
     */
    private String getDeviceInfo(DeviceInfo type, boolean isCustomize, String opId) {
        // The device map is built again for each record, so its device fields and log_time are
        // those of the record's own event.
        Map<String, String> mDeviceMap = getDeviceMap();
        String mDeviceInfo = "";
        // Only insertExtend asks for JSON. getBASatsMap, custom and heartBeat ask for the pipe
        // form.
        if (type == DeviceInfo.JsonString) {
            JSONObject mDeviceJson = new JSONObject();
            for (String key : mDeviceMap.keySet()) {
                mDeviceJson.put(key, mDeviceMap.get(key));
            }
            mDeviceInfo = mDeviceJson.toString();
        } else {
            // A key whose value is absent makes getString return null, and string concatenation
            // writes it as the text "null" in that column.
            mDeviceInfo += opId;
            mDeviceInfo += "|" + mDeviceMap.get("client_version");
            mDeviceInfo += "|" + mDeviceMap.get("resolution");
            mDeviceInfo += "|" + mDeviceMap.get("device_id");
            mDeviceInfo += "|" + mDeviceMap.get("net_operator");
            mDeviceInfo += "|" + mDeviceMap.get("net_type");
            mDeviceInfo += "|" + mDeviceMap.get("os_version");
            mDeviceInfo += "|" + mDeviceMap.get("language");
            mDeviceInfo += "|" + mDeviceMap.get("model");
            mDeviceInfo += "|" + mDeviceMap.get("factory");
            mDeviceInfo += "|" + mDeviceMap.get("is_notify");
            mDeviceInfo += "|" + mDeviceMap.get("total_disk_size");
            mDeviceInfo += "|" + mDeviceMap.get("available_disk_size");
            mDeviceInfo += "|" + mDeviceMap.get("battery_remain");
            mDeviceInfo += "|" + mDeviceMap.get("is_vpn");
            // log_time is added only when isCustomize is false, because custom supplies its own
            // time column.
            if (!isCustomize) {
                mDeviceInfo += "|" + mDeviceMap.get("log_time");
            }
        }
        return mDeviceInfo;
    }

    /**
     * Calls StatsExternal.getDeviceInfo and parses its JSON on every call. It renames "version" to
     * client_version and "os" to os_version.
     */
    private Map<String, String> getDeviceMap() {
        String mDeviceJson = StatsExternal.getInstance().getDeviceInfo(null);
        // parseObject of a null or empty string gives null, which would throw on the first
        // getString below.
        JSONObject mDeviceData = JSONObject.parseObject(mDeviceJson);

        Map<String, String> mDeviceMap = new HashMap<String, String>();
        mDeviceMap.put("client_version",
                mDeviceData.getString("version"));
        mDeviceMap.put("resolution",
                mDeviceData.getString("resolution"));
        mDeviceMap.put("device_id",
                mDeviceData.getString("device_id"));
        mDeviceMap.put("net_operator",
                mDeviceData.getString("net_operator"));
        mDeviceMap.put("net_type",
                mDeviceData.getString("net_type"));
        mDeviceMap.put("os_version",
                mDeviceData.getString("os"));
        mDeviceMap.put("language",
                mDeviceData.getString("language"));
        mDeviceMap.put("model",
                mDeviceData.getString("model"));
        mDeviceMap.put("factory",
                mDeviceData.getString("factory"));
        mDeviceMap.put("is_notify",
                mDeviceData.getString("is_notify"));
        mDeviceMap.put("total_disk_size",
                mDeviceData.getString("total_disk_size"));
        mDeviceMap
                .put("available_disk_size",
                        mDeviceData.getString("available_disk_size"));
        mDeviceMap.put("battery_remain",
                mDeviceData.getString("battery_remain"));
        mDeviceMap.put("is_vpn",
                mDeviceData.getString("is_vpn"));
        // These two entries are not in the source JSON. They appear only in the JsonString output,
        // and log_time also appears at the end of the pipe output.
        mDeviceMap.put("log_type", "log");
        mDeviceMap.put("log_time", getCurrentTime());
        return mDeviceMap;
    }

    /**
     * Reads the config key yz_game_id. An empty result is not cached, so the lookup repeats until
     * the config has a value.
     */
    private String getGameId() {
        if (TextUtils.isEmpty(mGameId)) {
            mGameId = ConfigHandler.getInstance().getConfigInfo(
                    "yz_game_id", "");
        }
        return mGameId;
    }

    /**
     * Unlike getDeviceMap, the id is cached after the first non-empty read. A later change in the
     * device JSON does not reach the RoleLogin and RoleLvup columns.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            String mDeviceJson = StatsExternal.getInstance().getDeviceInfo(
                    null);
            JSONObject mDeviceData = JSONObject.parseObject(mDeviceJson);
            // getString returns null for a missing key, and TextUtils.isEmpty(null) is true, so a
            // missing id stays "" and is retried next call.
            mDeviceId = TextUtils
                    .isEmpty(mDeviceData
                            .getString("device_id")) ? ""
                    : mDeviceData.getString("device_id");
        }
        return mDeviceId;
    }

    /**
     * 当前时间的yyyy-MM-dd HH:mm:ss 格式
     *
     * @return
     */
    private String getCurrentTime() {
        // A new SimpleDateFormat on each call avoids sharing one between threads, since that class
        // is not thread-safe. The time uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Expects {"sdk_list":[{"extr":{"space":N}}]}. Because extr is turned into a string and parsed
     * again, it may be a JSON object or a JSON string.
     */
    public void parseConfig(String config) {
        try {
            JSONArray sdk_list = JSONObject.parseObject(config)
                    .getJSONArray("sdk_list");
            // 只读取第一项配置
            int i = 0;
            // Only index 0 is read. An empty sdk_list leaves heartSpace unchanged.
            if (i < sdk_list.size()) {

                JSONObject extrJson = JSONObject.parseObject(sdk_list
                        .getJSONObject(i).get("extr").toString());
                // space is in seconds, e.g. "30" gives 30000. A non-integer or missing space
                // throws before the assignment, so the previous value stays.
                heartSpace = Integer.valueOf(extrJson.get("space").toString())
                        * 1000;
                BCoreLog.d("space:" + extrJson.get("space").toString());
                // The interval is at least 10 seconds, the default.
                if (heartSpace < 10 * 1000) {
                    heartSpace = 10 * 1000;
                }
            }
        } catch (Exception ex) {
            // Every failure (bad JSON, missing sdk_list or extr) ends here, only logged, with
            // heartSpace kept as it was.
            BCoreLog.e("parse ba config failed:" + ex.getMessage());
        }
    }

    /**
     * 获取设备信息并插入扩展字段
     *
     * @param user
     */
    private JSONObject insertExtend(Map<String, Object> user) {
        // A new JSONObject is parsed from the device map on every call. Per-event puts such as
        // price or cause therefore land only in this event's object and never change the device
        // map.
        String mDeviceInfo = getDeviceInfo(DeviceInfo.JsonString, false, "");
        // Extend entries are put after the device keys, so an extend key such as "model" replaces
        // the device value in this event's JSON.
        JSONObject mDeviceData = JSONObject.parseObject(mDeviceInfo);
        Object mExntend = user.get("extend");
        // When extend is missing or not a Map, only a warning is logged and the device JSON is
        // returned as it is.
        if (mExntend != null && mExntend instanceof Map) {
            Map<String, String> mExtendMap = (Map<String, String>) mExntend;
            for (Map.Entry<String, String> info : mExtendMap.entrySet()) {
                mDeviceData.put(info.getKey(), info.getValue());
            }
        } else {
            BCoreLog.w("extra is not map:" + mExntend);
        }
        return mDeviceData;
    }

    /**
     * Any non-String value, such as Integer, Long or Boolean, gives the default. Callers must pass
     * numbers as strings to fill a column.
     */
    private String getValueFromMap(Object value, String defaultVaule) {
        return (value != null && value instanceof String) ? StringUtil
                .toString(value) : defaultVaule;
    }

    /**
     * Selects the device-string format: JsonString (a JSON object) or MontageString (pipe-joined
     * columns).
     */
    private enum DeviceInfo {
        JsonString, MontageString;
    }

    /**
     * Holder for the lazily created singleton. It is loaded only when getInstance first reads
     * mInstance.
     */
    private static class InstanceImpl {
        private static final BaHandler mInstance = new BaHandler();
    }
}
