package com.elvano.bcore.module.ba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.BatteryManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.module.stat.StatsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BaModuleTest {
    /**
     * A timestamp of the shape "dddd-dd-dd dd:dd:dd"; only the shape is checked, never the value.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    /** A record's device fields after the op id: version, then 13 more. */
    private static final String DEVICE = "\\|1\\.0(\\|[^|]*){13}";
    private final BaModule ba = BaModule.getInstance();
    /**
     * AnalysisSDK is one instance for the whole run, so this list keeps events from earlier calls
     * and tests; each check takes a mark and looks only past it.
     */
    private final List<Map<String, String>> events = AnalysisSDK.getInstance().events();
    private Activity activity;
    private String config;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The "\A" delimiter makes the whole asset one token; the text is kept so each test can
        // re-attach it.
        config = new Scanner(activity.getAssets().open("bcore_module_config.json"), "UTF-8").useDelimiter("\\A").next();
        attach(config);
        StatsModule.getInstance().init(activity, new HashMap<String, String>(), null);
    }

    @After
    public void restoreInterval() {
        // BaModule is a singleton, so the interval heartbeatInterval changes would otherwise carry
        // into later tests.
        attach(config);
    }

    // Heartbeat interval: the config's space (seconds) sets it, at least 10 s; a bad config leaves it
    @Test
    public void heartbeatInterval() {
        // The bundled config gives 30 s, kept in milliseconds.
        assertEquals(30000, BaHandler.getInstance().heartSpace);
        // A space of 3 s is raised to the 10 s floor: 10000, not 3000.
        attach("{\"sdk_list\":[{\"extr\":{\"space\":3}}]}");
        assertEquals(10000, BaHandler.getInstance().heartSpace);
        // An unparseable config keeps the last value (10000), not the bundled 30000.
        attach("not json");
        assertEquals(10000, BaHandler.getInstance().heartSpace);
    }

    // B2: init reports OpenDevice, then the heartbeat starts
    @Test
    public void initOpensDeviceAndBeats() throws InterruptedException {
        int mark = events.size();
        ba.init(activity, new HashMap<String, String>(), null);
        Map<String, String> open = find(mark, "OpenDevice");
        assertRecord(open, "log_1001_OpenDevice\tOpenDevice|{D}|{T}");
        // The heartbeat comes from another thread, so it is polled with a 10 s deadline instead of
        // awaited.
        long end = System.currentTimeMillis() + 10000;
        while (find(mark, "HeartBeat") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Map<String, String> beat = find(mark, "HeartBeat");
        assertRecord(beat, "log_1001_HeartBeat\tHeartBeat|{D}|{T}");
        // OpenDevice must come before the first beat, not merely both appear.
        assertTrue(events.indexOf(beat) > events.indexOf(open));
    }

    // Records: each BA function writes its record in BaHandler's format, and it reaches AnalysisSDK
    @Test
    public void records() {
        ba.init(activity, new HashMap<String, String>(), null);
        // Each check builds on a copy of this map, so keys added for one function never leak into
        // the next; "extend" comes back in the JSON as "source":"ex".
        Map<String, Object> role = map("osdk_user_id", "u1", "opgame_id", "g9", "server_id", "s1", "role_id", "r7",
                "role_name", "Hero", "role_level", "5", "op_id", "op1", "extend", map("source", "ex"));
        check("enterGame", role, "RoleLogin",
                "log_1001_RoleLogin\tRoleLogin|||op1|g9|s1|{T}|client_ip|{I}|u1|r7||Hero||5||||||||||0|app|{J}");
        check("logout", with(role, "online_time", "600"), "RoleLogout",
                "log_1001_RoleLogout\tRoleLogout|||op1|||{T}||600||{I}|u1|||||||||||||||||{J}");
        check("missionBegin", with(role, "mission_id", "m3"), "MissionStart",
                "log_1001_BhBehavior\tBhBehavior|||op1||s1|{T}|u1|r7||||5|||||m3|||1|||{J}");
        // missionEnd writes the same BhBehavior record as missionBegin, with 2 in place of 1;
        // duration and cause appear only in the JSON.
        JSONObject end = check("missionEnd", with(role, "mission_id", "m3", "b_value", "2", "duration", "95"), "MissionEnd",
                "log_1001_BhBehavior\tBhBehavior|||op1||s1|{T}|u1|r7||||5|||||m3|||2|||{J}");
        assertEquals("95", end.getString("duration"));
        assertEquals("", end.getString("cause"));
        check("pay", with(role, "order_id", "o42", "pay_money", "6", "currency", "CNY", "pay_type", "test", "pay_itemid", "gem60",
                "source", "shop", "money", "100"), "PayRecharge",
                "log_1001_PayRecharge\tPayRecharge|||op1|g9|s1|{T}|u1|r7||Hero||5||||test|o42||shop|gem60|6|CNY||||100|0|app|{J}");
        check("payConsume", with(role, "item", "gem", "price", "10", "number", "2"), "PayConsume",
                "log_1001_PayConsume\tPayConsume|||op1||s1|{T}|u1|r7||||5|||||||||gem||||||||{J}");
        check("rewards", with(role, "item", "coin", "number", "100", "rs_behavior", "mission", "trigger", "m3", "price", "0"), "RsProduce",
                "log_1001_RsProduce\tRsProduce|||op1||s1|{T}|u1|r7||||5|||||coin|mission|m3||100||||{J}");
        // goodsConsume also reports RsProduce; without a trigger that slot stays empty.
        check("goodsConsume", with(role, "item", "coin", "number", "30", "rs_behavior", "shop", "price", "0"), "RsProduce",
                "log_1001_RsProduce\tRsProduce|||op1||s1|{T}|u1|r7||||5|||||coin|shop|||30||||{J}");
        // The level slot holds end_level (6), and start_level (5) follows it.
        check("levelUp", with(role, "start_level", "5", "end_level", "6"), "RoleLvup",
                "log_1001_RoleLvup\tRoleLvup|||op1||s1|{T}||{I}|u1|r7||||6|5||||||||||||{J}");
        check("custom", with(role, "event_id", "open_shop", "event_map", map("tab", "gems")), "Customize",
                "log_1001_Customize\tCustomize|op1{D}|u1|s1|r7|5|{T}|open_shop|{\"tab\":\"gems\"}");
        // CustomizeExtra has its own key, "eco_" plus game_id and action, and msg is the whole
        // value, with no JSON.
        check("customExtra", map("action", "share", "game_id", "1002", "msg", "shared once"), "CustomizeExtra",
                "eco_1002_share\tshared once");
    }

    // Lifecycle: onResume, onStop and onDestroy report the foreground, background and close events,
    // each with the device as it is then (the battery here)
    @Test
    public void lifecycle() {
        BatteryManager battery = activity.getSystemService(BatteryManager.class);
        // The battery is changed between events to show that each record reads the device at that
        // moment.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 40);
        int mark = events.size();
        ba.onResume();
        assertRecord(find(mark, "SwitchForeground"), "log_1001_SwitchForeground\tSwitchForeground|{D}|{T}");
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 70);
        ba.onStop();
        String back = assertRecord(find(mark, "SwitchBackground"), "log_1001_SwitchBackground\tSwitchBackground|{D}|{T}");
        // Splitting on "|" gives the event name at 0, version "1.0" at 1 and the 13 device fields
        // at 2..14, so 14 is the last of them and holds the battery, 70.
        assertEquals("70", back.split("\\|")[14]);
        ba.onDestroy();
        assertRecord(find(mark, "CloseDevice"), "log_1001_CloseDevice\tCloseDevice|{D}|{T}");
    }

    // Heartbeat thread: a second init replaces it, onDestroy ends it
    @Test
    public void heartbeatEndsAtDestroy() throws InterruptedException {
        ba.init(activity, new HashMap<String, String>(), null);
        // A second init; a count of 0 after onDestroy shows the first thread was not left running.
        ba.init(activity, new HashMap<String, String>(), null);
        ba.onDestroy();
        // Threads end on their own schedule, so the count is polled for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (heartbeatThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, heartbeatThreads());
    }

    private static int heartbeatThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Counts threads with any frame in a BaModule nested or anonymous class (its name has
            // a "$").
            if (Arrays.toString(stack).contains(BaModule.class.getName() + "$")) {
                n++;
            }
        }
        return n;
    }

    private void attach(String config) {
        ba.attachBaseContext(activity.getApplication(), activity.getBaseContext(), config);
    }

    /** Calls the function; its record must match the template. Returns the record's JSON, if any. */
    private JSONObject check(String function, Map<String, Object> data, String eventId, String template) {
        int mark = events.size();
        ba.callFunction(function, data);
        String extra = assertRecord(find(mark, eventId), template);
        // Templates without a trailing {J} carry no JSON to parse.
        if (!template.endsWith("{J}")) {
            return null;
        }
        // The JSON starts at the first "{", which holds only while no earlier field contains one.
        JSONObject json = JSON.parseObject(extra.substring(extra.indexOf('{')));
        assertEquals("ex", json.getString("source"));
        assertEquals("log", json.getString("log_type"));
        return json;
    }

    /** Template: {T} a time, {I} the device id, {D} the device fields, {J} the JSON of device and extend. */
    private static String assertRecord(Map<String, String> event, String template) {
        assertNotNull(template, event);
        assertEquals("YZAnalysisBA", event.get("key"));
        // \Q..\E quotes the template; each placeholder closes the quote, puts in its regex and
        // reopens it, so "{T}" becomes "\E" + TIME + "\Q".
        String regex = "\\Q" + template + "\\E";
        regex = regex.replace("{T}", "\\E" + TIME + "\\Q").replace("{I}", "\\E[^|]*\\Q")
                .replace("{D}", "\\E" + DEVICE + "\\Q").replace("{J}", "\\E\\{.*\\}\\Q");
        String extra = event.get("value");
        // matches needs the whole value to fit, so extra or missing fields fail.
        assertTrue(extra + "\n  does not match " + template, extra.matches(regex));
        return extra;
    }

    /** The first event with this id since mark (a heartbeat may come between). */
    private Map<String, String> find(int mark, String eventId) {
        // Only events after mark count; earlier ones belong to other calls.
        for (Map<String, String> e : events.subList(mark, events.size())) {
            if (eventId.equals(e.get("eventId"))) {
                return e;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        return with(new HashMap<String, Object>(), kv);
    }

    private static Map<String, Object> with(Map<String, Object> base, Object... kv) {
        Map<String, Object> m = new HashMap<String, Object>(base);
        // Keys and values alternate: an odd count throws ArrayIndexOutOfBounds and a key that is
        // not a String throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
