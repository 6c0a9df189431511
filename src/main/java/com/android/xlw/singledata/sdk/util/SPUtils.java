/*
 * Typed accessors over one private SharedPreferences file for game timing stamps and the user id.
 * The time keys use -1 to mean unset and the user id uses "". put and get pick the
 * SharedPreferences method from the runtime type of the value or default, and every write goes
 * through EditorApplier, which prefers apply() and falls back to commit().
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    public static final String FILE_NAME = "xlw_single_game_data";   //对应的xml文件名

    private static final String GAME_START_TIME = "gameStartTime";

    private static final String GAME_END_TIME = "gameEndTime";

    private static final String STICK_TIMER_RECORD = "stick_timer_record";

    private static final String GAME_PAUSE_TIME = "gameOnPauseTime";

    private static final String GAME_USER_ID = "gameUserId";

    /**
     * Always stamps the current wall-clock time in milliseconds.
     */
    public static void setGameOnPauseTime(Context context) {
        put(context, GAME_PAUSE_TIME, System.currentTimeMillis());
    }

    /**
     * Writes -1 instead of removing the key, so the getter sees the same unset value whether the
     * key was cleared or never written.
     */
    public static void clearGameOnPauseTime(Context context) {
        put(context, GAME_PAUSE_TIME, -1l);
    }

    /**
     * The Long default makes get() use getLong, so the key must have been stored as a long; the
     * setters here always store longs.
     */
    public static long getGameOnPauseTime(Context context) {
        return (long) get(context, GAME_PAUSE_TIME, -1l);
    }

    /**
     * Unlike the end and pause setters, the start time is supplied by the caller.
     */
    public static void setGameStartTime(Context context, long startTime) {
        put(context, GAME_START_TIME, startTime);
    }

    public static void clearGameStartTime(Context context) {
        put(context, GAME_START_TIME, -1l);
    }

    public static void clearGameEndTime(Context context) {
        put(context, GAME_END_TIME, -1l);
    }

    public static long getGameStartTime(Context context) {
        return (long) get(context, GAME_START_TIME, -1l);
    }

    public static long getGameEndTime(Context context) {
        return (long) get(context, GAME_END_TIME, -1l);
    }

    public static void setGameEndTime(Context context) {
        put(context, GAME_END_TIME, System.currentTimeMillis());
    }

    public static void setStickTimerRecordTime(Context context, long timestamp) {
        put(context, STICK_TIMER_RECORD, timestamp);
    }

    public static long getStickTimerRecordTime(Context context) {
        return (long) get(context, STICK_TIMER_RECORD, -1l);
    }

    public static void setGameUserId(Context context, String gameUserId) {
        put(context, GAME_USER_ID, gameUserId);
    }

    public static String getGameUserId(Context context) {
        return (String) get(context, GAME_USER_ID, "");
    }


    /**
     * 保存数据，根据值的类型调用对应的方法
     */
    private static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Types other than the five listed, such as Double, are stored through toString as a
        // String, and must then be read back with a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    private static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's class chooses the getter, so a default of another type returns null
        // whatever is stored.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    private static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 首选项编辑器
     */
    private static class EditorApplier {

        /**
         * SharedPreferences.Editor.apply()，不可用时为 null
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * Looked up once when EditorApplier is first loaded; null when Editor has no public
         * apply().
         */
        private static Method findApplyMethod() {
            Method method = null;
            try {
                method = Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return method;
        }

        private static void applyOrCommit(Editor editor) {
            // Use apply() if it's available, otherwise use commit()
            try {
                // apply() returns without waiting for the disk write. If the reflective call
                // throws, control falls through to the synchronous commit() below.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }

    }

}
