/*
 * Holds the string constants used by the configuration code: two JSON config file names, a
 * preferences key for the URL type, and key names for versions, channel and game ids, the solution
 * key, and per-SDK module entries.
 */
package com.elvano.bcore.module.config;

/**
 * Every member is a static final String initialised from a literal, so the compiler inlines the
 * values into callers, and a changed value needs those callers rebuilt.
 */
public class ConfigConst {
    /** 基础常量文件 **/
    public static final String CONFIG_BASE = "bcore_config.json";
    /** 模块配置文件 **/
    public static final String CONFIG_MODULE = "bcore_module_config.json";
    /** SP URL 类型 **/
    public static final String SP_URL_TYPE = "sp_url_type";

    /** Content_version版本 **/
    public final static String CONFIG_VERSION = "sp_version";
    /** 渠道名称 **/
    public final static String CHANNEL_NAME = "channel_name";
    /** 渠道版本 **/
    public final static String CHANNEL_VERSION = "channel_version";
    /** 登录版本 **/
    public final static String LOGIN_VERSION = "login_version";
    /** 支付版本 **/
    public final static String PAY_VERSION = "pay_version";
    /** 插件版本 **/
    public final static String PLUGIN_VERSION = "plugin_version";
    /** 第三方支持版本 **/
    public final static String THIRD_VERSION = "third_version";
    /** 框架版本 **/
    public final static String FRAME_VERSION = "frame_version";
    /** 活动配置id **/
    public final static String SCHEME_ID = "scheme_id";

    /**
     * Same text as the literal that ToolsHandler.getClientIPInfo passes to ConfigHandler for the
     * config id, so renaming one without the other makes them read different keys.
     */
    public final static String OSDK_CONF_ID = "osdk_conf_id";

    public final static String EXTR = "extr";

    /**
     * Same text as the literal that ToolsHandler.getClientIPInfo reads the signing key with; the
     * two must stay equal.
     */
    public final static String SOLUTION_KEY = "solution_key";
    /** 超图游戏id号 **/
    public final static String YZGAME_ID = "yz_game_id";
    /** 社区游戏id **/
    public final static String OSDK_GAME_ID = "osdk_game_id";

    public static final String MODULE_NAME = "module_name";

    public static final String JAR_NAME = "jar_name";

    public static final String GAME_TYPE = "game_type";

    public static final String ENCRYPT = "encrypt";

    public static final String SDK_LIST = "sdk_list";

    public static final String SDK_TYPE = "sdk_type";

    public static final String SDK_ID = "sdk_id";
}
