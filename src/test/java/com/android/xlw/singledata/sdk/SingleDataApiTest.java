package com.android.xlw.singledata.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.xlw.singledata.sdk.db.SessionDao;
import com.android.xlw.singledata.sdk.util.RecordTimer;
import com.elbevo.giveitup3.tx.MainActivity;
import com.elbevo.giveitup3.tx.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SingleDataApiTest {
    private Application app;
    private Host host;

    /**
     * Only the static singleton is cleared; preferences and the session database stay, so calling
     * setUp again within a test behaves like a relaunch on the same stored data.
     */
    @Before
    public void setUp() throws Exception {
        // each test is a fresh process: a new SDK singleton and no requests seen yet
        Field f = SingleDataApi.class.getDeclaredField("singleDataApi");
        f.setAccessible(true);
        f.set(null, null);
        StubServers.start();
        // Cleared so every request count below starts at zero.
        StubServers.records().clear();
        app = RuntimeEnvironment.getApplication();
        host = new Host(false);
    }

    @After
    public void tearDown() {
        // Cancels the record timer so its task does not run on into the next test.
        RecordTimer.cancelTimer();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("xlw_single_game_data", Context.MODE_PRIVATE);
    }

    /**
     * Only requests to the collect server; a null action selects all of them.
     */
    private List<Map<String, String>> sent(String action) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : StubServers.records()) {
            if ("collect".equals(r.get("_server")) && (action == null || action.equals(r.get("action")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The one request of this action, waited for, with its common fields and sign checked. */
    private Map<String, String> one(String action, String user) throws Exception {
        // Waits for the request, then checks the first one seen.
        host.until(action, () -> !sent(action).isEmpty());
        Map<String, String> r = sent(action).get(0);
        assertEquals("/index/index", r.get("_path"));
        assertEquals(user, r.get("gameUserId"));
        assertEquals("gamegsapp054", r.get("gameId"));
        assertEquals("gamegsappch009", r.get("channelId"));
        // The sign is the MD5 of this JSON, with keys in alphabetical order.
        String json = "{\"action\":\"" + action + "\",\"channelId\":\"gamegsappch009\",\"gameId\":\"gamegsapp054\",\"gameUserId\":\"" + user + "\"}";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 lowercase hex
        // digits, keeping leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), r.get("sign"));
        return r;
    }

    /**
     * A non-null user is stored before launch, so the SDK starts with a known user; null leaves
     * none stored.
     */
    private MainActivity launchInited(String user) throws Exception {
        if (user != null) {
            prefs().edit().putString("gameUserId", user).commit();
        }
        MainActivity a = host.launch();
        host.step("grant");
        MainActivity.initAllSdk();
        host.settle();
        return a;
    }

    // A8
    @Test
    public void trackingCallsReachTheCollectServer() throws Exception {
        launchInited("u1");
        MainActivity.calllog();
        MainActivity.calllogoRole("hero", "zone1", "r1");
        MainActivity.callroleUpdate("hero", "u1", "zone1", "m", 5, "20", "r1");
        MainActivity.calllogout();
        MainActivity.callconcsum("potion", "1", "heal", "9");
        MainActivity.calllogoSuc("u1", "acc", "phone");
        MainActivity.calljspay("A1", "gems", 6.0, "CNY", 60, "alipay", "gem");
        MainActivity.calljspaySuc("A1", 6);
        MainActivity.callgetgold("daily", "10", "gold", 12.0);
        MainActivity.callonBeginMission("3");
        MainActivity.callonendMission("3");
        MainActivity.callonFailMission("4", "boss");
        // Twelve calls give seven requests: the three custom events checked below plus reward and
        // the three mission actions.
        host.until("7 events", () -> sent(null).size() == 7);
        List<String> custom = new ArrayList<>();
        for (Map<String, String> r : sent("custom")) {
            custom.add(r.get("eventName") + "=" + r.get("eventValue"));
        }
        // Custom values concatenate their fields, e.g. amount 6.0 and order A1 give
        // "amount6.0gameOrderIdA1".
        assertTrue(custom.toString(), custom.containsAll(List.of("equipmentID=u1", "jspay=amount6.0gameOrderIdA1", "jspaySuc=gameOrderIDA1amount6")));
        Map<String, String> reward = one("reward", "u1");
        assertEquals("daily/10/gold/12.0", reward.get("virtualItemName") + "/" + reward.get("currencyValue") + "/" + reward.get("reason") + "/" + reward.get("currencyBalance"));
        assertEquals("3", one("beginMission", "u1").get("missionNo"));
        assertEquals("3", one("completeMission", "u1").get("missionNo"));
        Map<String, String> fail = one("failMission", "u1");
        assertEquals("4 boss", fail.get("missionNo") + " " + fail.get("reason"));
        one("custom", "u1");
        // After settling, the count must still be seven: no late requests.
        host.settle();
        assertEquals(7, sent(null).size());
    }

    // A9
    @Test
    public void newUserRegistersThenLogsInAndKnownUserOnlyLogsIn() throws Exception {
        launchInited(null);
        MainActivity.onLogin();
        // A new user registers with an empty gameUserId; the login that follows uses the id the
        // SDK then stores.
        one("register", "");
        host.until("login", () -> !sent("login").isEmpty());
        String user = prefs().getString("gameUserId", "");
        assertFalse(user.isEmpty());
        Map<String, String> login = one("login", user);
        assertEquals(String.valueOf(SingleDataApi.getInstance().getGameStartTime()), login.get("gameStartTime"));
        assertFalse(login.get("deviceModel").isEmpty());
        assertFalse(login.get("screenDensity").isEmpty());
        host.step("finish");
        // Waits for the finished session's upload to empty the database, so the relaunch starts
        // with no rows.
        host.until("upload done", () -> SessionDao.getInstance(app).getSessions().isEmpty());

        setUp(); // next launch: a new process, the same stored data
        launchInited(null);
        MainActivity.onLogin();
        one("login", user);
        host.settle();
        // The known user sends only the login.
        assertEquals(1, sent(null).size());
    }

    @Test
    public void onLoginBeforeInitSendsNothing() throws Exception {
        host.launch();
        host.step("grant");
        MainActivity.onLogin();
        host.settle();
        assertTrue(host.saw("plugin: callLogin()"));
        assertEquals(0, sent(null).size());
        // -1 is the "no start time" default: onLogin before init records none.
        assertEquals(-1, prefs().getLong("gameStartTime", -1));
    }

    // Events before the posted init has run, or after init failed on a missing setting, send nothing
    @Test
    public void eventsBeforeInitOrAfterAFailedInitSendNothing() throws Exception {
        // The activity's application context gets system assets, so the posted init finds no
        // channel settings and fails.
        SingleDataApi.getInstance().init(new Activity() {
            @Override
            public Context getApplicationContext() {
                // assets without channel.properties: CHANNEL_ID is missing
                return new ContextWrapper(app) {
                    @Override
                    public AssetManager getAssets() {
                        return Resources.getSystem().getAssets();
                    }
                };
            }
        });
        SingleDataApi.getInstance().onBeginMission("3");
        // Runs the posted init: onBeginMission above came before it, the two calls below come
        // after its failure.
        shadowOf(Looper.getMainLooper()).idle();
        SingleDataApi.getInstance().onCustom("equipmentID", "u1");
        SingleDataApi.getInstance().onReward("daily", "10", "gold", "12.0");
        host.settle();
        assertEquals(0, sent(null).size());
    }

    private JSONArray uploaded() throws Exception {
        // Waits for the gameTimes request and parses its gameTimeData as a JSON array.
        return JSON.parseArray(one("gameTimes", "u1").get("gameTimeData"));
    }

    // A10: a pause of more than ten seconds ends the session; the upload clears it on errorNum 0
    @Test
    public void longPauseMakesASessionAndUploadsIt() throws Exception {
        launchInited("u1");
        host.step("pause");
        long now = System.currentTimeMillis();
        // Start 60 s ago, pause 20 s ago: the pause exceeds ten seconds, so the session spans 40 s
        // and ends at the pause time.
        prefs().edit().putLong("gameStartTime", now - 60000).putLong("gameOnPauseTime", now - 20000).commit();
        host.step("resume");
        List<Map<String, Object>> rows = SessionDao.getInstance(app).getSessions();
        assertEquals(1, rows.size());
        assertEquals("40", rows.get(0).get("timeSpan"));
        assertEquals(String.valueOf(now - 20000), rows.get(0).get("endTime"));
        // Resuming starts a new session at the current time.
        assertTrue(prefs().getLong("gameStartTime", -1) >= now);
        assertEquals("40", uploaded().getJSONObject(0).getString("timeSpan"));
        host.until("rows cleared", () -> SessionDao.getInstance(app).getSessions().isEmpty());
    }

    // Exit: finishing the activity ends the session and starts the upload
    @Test
    public void finishMakesASessionAndUploadsIt() throws Exception {
        launchInited("u1");
        // A start 30 s ago gives a timeSpan of "30"; finishing resets the start to -1.
        prefs().edit().putLong("gameStartTime", System.currentTimeMillis() - 30000).commit();
        host.step("finish");
        assertEquals(1, SessionDao.getInstance(app).getSessions().size());
        assertEquals(-1, prefs().getLong("gameStartTime", 0));
        assertEquals("30", uploaded().getJSONObject(0).getString("timeSpan"));
        host.until("rows cleared", () -> SessionDao.getInstance(app).getSessions().isEmpty());
    }

    // Crash recovery: a run that ended without onEixtGame is measured up to the timer's last record at the next login
    @Test
    public void crashedRunIsRecoveredAtLogin() throws Exception {
        launchInited("u1");
        host.step("pause");
        long now = System.currentTimeMillis();
        // Start 100 s ago, last timer record 40 s ago: the recovered span is 60 s and ends at the
        // timer record.
        prefs().edit().putLong("gameStartTime", now - 100000).putLong("stick_timer_record", now - 40000).commit();
        MainActivity.onLogin();
        JSONArray data = uploaded();
        assertEquals("60", data.getJSONObject(0).getString("timeSpan"));
        assertEquals(String.valueOf(now - 40000), data.getJSONObject(0).getString("endTime"));
        one("login", "u1");
        // The login stores the SDK's new start time.
        assertEquals(SingleDataApi.getInstance().getGameStartTime(), prefs().getLong("gameStartTime", 0));
    }

    // onResume after a pause of more than ten seconds: a bad span makes no row, but a new session starts
    @Test
    public void onResumeDropsBadSpans() {
        prefs().edit().putString("gameUserId", "u1").commit();
        long now = System.currentTimeMillis();
        // start missing
        prefs().edit().putLong("gameStartTime", -1).putLong("gameOnPauseTime", now - 20000).commit();
        SingleDataApi.getInstance().onResume(app);
        assertTrue(prefs().getLong("gameStartTime", -1) >= now);
        assertEquals(-1, prefs().getLong("gameOnPauseTime", 0));
        // a pause of ten seconds or less keeps the session
        prefs().edit().putLong("gameStartTime", now - 60000).putLong("gameOnPauseTime", now - 5000).commit();
        SingleDataApi.getInstance().onResume(app);
        assertEquals(now - 60000, prefs().getLong("gameStartTime", 0));
        assertEquals(0, SessionDao.getInstance(app).getSessions().size());
        // No row means TimeReportService is never started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onEixtGameDropsBadSpans() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SingleDataApi.getInstance().init(a);
        // Runs the init that init posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        prefs().edit().putString("gameUserId", "u1").commit();
        // start missing
        prefs().edit().putLong("gameStartTime", -1).commit();
        SingleDataApi.getInstance().onEixtGame(a);
        assertEquals(-1, prefs().getLong("gameStartTime", 0));
        assertEquals(-1, prefs().getLong("gameEndTime", 0));
        assertEquals(0, SessionDao.getInstance(app).getSessions().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // onLoginStart of a known user: a bad timer record recovers nothing, the login is still sent
    @Test
    public void onLoginStartDropsBadTimerRecords() throws Exception {
        MainActivity a = launchInited("u1");
        host.step("pause");
        long now = System.currentTimeMillis();
        long start = now - 100000;
        // timer ahead of the clock, start missing (run ended by onEixtGame)
        long[][] cases = {{start, now + 60000}, {-1, now - 5000}};
        for (long[] c : cases) {
            prefs().edit().putLong("gameStartTime", c[0]).putLong("stick_timer_record", c[1]).commit();
            SingleDataApi.getInstance().onLoginStart(a);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.until("2 logins", () -> sent("login").size() == 2);
        host.settle();
        // Only the two logins are sent.
        assertEquals(2, sent(null).size());
        assertEquals(0, SessionDao.getInstance(app).getSessions().size());
        assertFalse(host.saw("TimeReportService"));
    }
}
