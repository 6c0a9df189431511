package com.elvano.bcore.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BCoreLogTest {

    /** The switches are statics that only ever switch on; start each test from the defaults. */
    @Before
    @After
    public void defaults() throws Exception {
        // Defaults are warn and error on, everything else off. Both arrays must keep the same
        // length and order.
        String[] names = {"allowV", "allowD", "allowI", "allowW", "allowE", "isControl", "isLogUp"};
        boolean[] values = {false, false, false, true, true, false, false};
        for (int i = 0; i < names.length; i++) {
            Field f = BCoreLog.class.getDeclaredField(names[i]);
            f.setAccessible(true);
            f.setBoolean(null, values[i]);
        }
        ShadowLog.clear();
    }

    // B4: only warn and error by default, tagged with file and line; setOpenLog switches info; no control provider changes nothing
    @Test
    public void switches() {
        // No control cursor is set here, so init finds no provider values.
        BCoreLog.initClientLog(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
        logAll();
        // The tag has the form "bcore: File.java(L:n)". The line may be negative when unknown.
        assertTrue(ShadowLog.getLogs().get(0).tag.matches("bcore: \\S+\\.java\\(L:-?\\d+\\)"));
        assertEquals("W:w E:e", logged());
        BCoreLog.setOpenLog(true);
        logAll();
        assertEquals("I:i W:w E:e", logged());
        BCoreLog.setOpenLog(false);
        logAll();
        assertEquals("W:w E:e", logged());
    }

    // Control provider: its letters switch levels on for good, and setOpenLog no longer applies; "up" sends v and d through info
    @Test
    public void providerControl() throws Exception {
        control("vd");
        BCoreLog.setOpenLog(true);
        logAll();
        // Info stays off despite setOpenLog(true), because the provider's letters override it.
        assertEquals("V:v D:d W:w E:e", logged());
        // Resets the switches. The cursor set by control() stays in place for the next call.
        defaults();
        control("iup");
        BCoreLog.i("tag");
        // With the provider's letters, the tag carries class.method instead of the file name.
        assertTrue(ShadowLog.getLogs().get(0).tag.matches("bcore: [\\w.$]+\\.[\\w$<>]+\\(L:-?\\d+\\)"));
        ShadowLog.clear();
        logAll();
        // "up" logs v and d at info level.
        assertEquals("I:v I:d I:i W:w E:e", logged());
    }

    private static void logAll() {
        BCoreLog.v("v");
        BCoreLog.d("d");
        BCoreLog.i("i");
        BCoreLog.w("w");
        BCoreLog.e("e");
    }

    /** The levels of logAll's messages logged since the last call, as "I:v ..." (other threads may log too). */
    private static String logged() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // logAll's messages are one character long. This skips lines other threads log.
            if (item.msg.length() == 1) {
                // item.type is the android.util.Log priority, VERBOSE=2 up to ERROR=6. For
                // example, type 5 indexes 'W'.
                sb.append(sb.length() > 0 ? " " : "").append("??VDIWE".charAt(item.type)).append(':').append(item.msg);
            }
        }
        ShadowLog.clear();
        return sb.toString();
    }

    /** The control provider answers the value; BCoreLog reads it. */
    private static void control(String value) {
        // Any query gets this one-row cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(new BaseCursor() {
            public int getCount() {
                return 1;
            }

            public boolean moveToNext() {
                return true;
            }

            public int getColumnIndex(String column) {
                // Only column "bcore_log" exists, at index 0.
                return "bcore_log".equals(column) ? 0 : -1;
            }

            public String getString(int column) {
                return column == 0 ? value : null;
            }

            public void close() {
            }
        });
        // Re-initialising makes BCoreLog read the provider's value.
        BCoreLog.initClientLog(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }
}
