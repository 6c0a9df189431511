package com.android.xlw.singledata.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏时长会话表：每行一段时长，等待 TimeReportService 上报
 */
public class SessionDao {

    private static final String DB_NAME = "xlw_single_data.db";
    private static final String TABLE = "session";

    private static SessionDao instance;

    private final Context appContext;
    private final DbHelper helper;
    // getSessions 读到的最大 id，clear 只删除到这里，读之后新加的行留给下次上报
    private long lastReadId = 0;

    private SessionDao(Context appContext) {
        this.appContext = appContext;
        this.helper = new DbHelper(appContext);
    }

    public static synchronized SessionDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SessionDao(appContext);
        }
        return instance;
    }

    // timeSpan 时长(秒)，endTime 结束时间(毫秒)，date 结束日期 yyyy-MM-dd
    public synchronized void addSession(String timeSpan, String endTime, String appVersion, String date) {
        helper.getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (timeSpan, endTime, appVersion, date) VALUES (?, ?, ?, ?)",
                new Object[]{timeSpan, endTime, appVersion, date});
    }

    public synchronized List<Map<String, Object>> getSessions() {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT _id, timeSpan, endTime, appVersion, date FROM " + TABLE + " ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                lastReadId = c.getLong(0);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("timeSpan", c.getString(1));
                row.put("endTime", c.getString(2));
                row.put("appVersion", c.getString(3));
                row.put("date", c.getString(4));
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 删除上次 getSessions 读出的行（已上报）
     */
    public synchronized void clear() {
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id <= ?", new Object[]{lastReadId});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "timeSpan TEXT, endTime TEXT, appVersion TEXT, date TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
