package com.elvano.bcore.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.ba.BaHandler;
import com.elvano.bcore.module.ba.BaModule;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.module.stat.StatsModule;
import com.elvano.bcore.module.tools.ToolsModule;
import com.elvano.bcore.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import servers.StubServers;

/**
 * The bcore library's caller, under Robolectric: hands BaModule its module config, inits the stat,
 * tools and ba modules with an activity, calls each function and the lifecycle, and prints what
 * comes back and what the analysis SDK keeps.
 */
public class BcoreExample {

    public static void main(String[] args) throws Exception {
        StubServers.start();
        // Runs the nested Program, so JUnit never treats the outer class as a test.
        Result r = JUnitCore.runClasses(Program.class);
        for (Failure f : r.getFailures()) {
            System.out.println("FAILED " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The program itself (run by main; not a test). */
    @RunWith(RobolectricTestRunner.class)
    public static class Program {
        /**
         * The listener may add from another thread while waitFor reads it.
         */
        private final List<String> heard = new CopyOnWriteArrayList<String>();

        @Test
        public void run() throws Exception {
            StubServers.start();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Application app = activity.getApplication();
            // the device as a phone has it: on wifi, brightness on automatic
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // The type name is set by hand, so code that reads getTypeName sees WIFI.
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            // Starts on automatic so the setScreenLight lines below show whether the mode changed.
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            OnModuleListener listener = new OnModuleListener() {

                @Override
                public void onModule(String module, String function, String result) {
                    System.out.println("listener: " + module + "." + function + " -> " + result);
                    heard.add(function);
                }
            };
            ToolsModule tools = ToolsModule.getInstance();
            BaModule ba = BaModule.getInstance();
            // Called before any init, to print what the module returns uninitialized.
            show("tools before init: getPackageName", tools.callFunction("getPackageName", null));

            // The config goes to BaModule before any init, as an Application's attachBaseContext
            // comes first.
            ba.attachBaseContext(app, app.getBaseContext(), asset(app, "bcore_module_config.json"));
            show("ba heartbeat interval (ms)", BaHandler.getInstance().heartSpace);
            Map<String, String> meta = map("channel", "example");
            StatsModule.getInstance().init(activity, meta, listener);
            tools.init(activity, meta, listener);
            ba.init(activity, meta, listener);
            // Runs the work the inits posted before any function is called.
            idle();

            System.out.println("-- tools");
            for (String f : new String[]{"getPackageName", "getLanguage", "getCountry", "getCollectionData",
                    "getVersionName", "getVersionCode", "getAppName", "getDeviceId", "noSuchFunction"}) {
                show(f, tools.callFunction(f, null));
            }
            show("getMetaData(channel_id)", tools.callFunction("getMetaData", map("key", "channel_id")));
            // First without a value, then with one, so both answers are printed.
            show("copyToClipboard()", tools.callFunction("copyToClipboard", null));
            show("copyToClipboard(hello bcore)", tools.callFunction("copyToClipboard", map("value", "hello bcore")));
            idle();
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            show("  clipboard", clip.getPrimaryClip().getItemAt(0).getText());
            show("alert(toast)", tools.callFunction("alert", map("tools_title", "Hello", "tools_content", "a toast")));
            idle();
            show("  toast", ShadowToast.getTextOfLatestToast());
            show("alert(dialog)", tools.callFunction("alert", map("tools_title", "Quit?", "tools_content", "Leave the game", "tools_button", "OK|Cancel")));
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<Button> buttons = new ArrayList<Button>();
            findButtons(dialog.getWindow().getDecorView(), buttons);
            show("  dialog buttons", buttons.size() + " " + labels(buttons));
            // Clicks the first button in view order.
            buttons.get(0).performClick();
            idle();
            show("  dialog showing after click", dialog.isShowing());
            // 1.5 lies outside the window's 0..1 brightness range; the three lines after show
            // where it landed.
            show("setScreenLight(1.5)", tools.callFunction("setScreenLight", map("value", "1.5")));
            show("  window brightness", activity.getWindow().getAttributes().screenBrightness);
            show("  system brightness", Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            show("  automatic brightness", Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // First without a value, then with one, then read back.
            show("saveData(coins)", tools.callFunction("saveData", map("key", "coins")));
            show("saveData(coins=42)", tools.callFunction("saveData", map("key", "coins", "value", "42")));
            show("getData(coins)", tools.callFunction("getData", map("key", "coins")));
            show("getClientIPInfo", tools.callFunction("getClientIPInfo", null));
            // Ends when the listener has reported getClientIPInfo or after 10 s; a timeout does
            // not fail the run.
            waitFor("getClientIPInfo");

            System.out.println("-- ba");
            Map<String, Object> role = new HashMap<String, Object>();
            role.put("osdk_user_id", "u1001");
            role.put("server_id", "s1");
            role.put("role_id", "r7");
            role.put("role_name", "Hero");
            role.put("role_level", "5");
            role.put("op_id", "op1");
            role.put("extend", map("source", "example"));
            ba("enterGame", role);
            ba("levelUp", with(role, "start_level", "5", "end_level", "6"));
            ba("missionBegin", with(role, "mission_id", "m3"));
            ba("missionEnd", with(role, "mission_id", "m3", "b_value", "1", "cause", "", "duration", "95"));
            ba("pay", with(role, "order_id", "o42", "pay_money", "6", "currency", "CNY", "pay_type", "test", "pay_itemid", "gem60"));
            ba("payConsume", with(role, "item", "gem", "price", "10", "number", "2"));
            ba("rewards", with(role, "item", "coin", "number", "100", "rs_behavior", "mission", "trigger", "m3", "price", "0"));
            ba("goodsConsume", with(role, "item", "coin", "number", "30", "rs_behavior", "shop", "price", "0"));
            Map<String, Object> custom = with(role, "event_id", "open_shop");
            custom.put("event_map", map("tab", "gems"));
            ba("custom", custom);
            ba("heartBeat", new HashMap<String, Object>());
            // Built from an empty map, so it carries none of the role fields.
            ba("customExtra", with(new HashMap<String, Object>(), "action", "share", "game_id", "1001", "msg", "shared once"));
            ba("logout", with(role, "online_time", "600"));
            ba.onResume();
            ba.onStop();
            ba.onDestroy();

            System.out.println("-- stat");
            // Counted before closing and compared after reopening, so the difference covers only
            // the report sent while closed.
            int before = AnalysisSDK.getInstance().events().size();
            StatsInternal.getInstance().open(false);
            StatsModule.getInstance().callFunction("report", with(new HashMap<String, Object>(), "event_id", "Closed", "extra", "x"));
            StatsInternal.getInstance().open(true);
            show("events kept while closed", AnalysisSDK.getInstance().events().size() - before);
            show("urls", Arrays.toString(BCoreUrls.getInstance().getLoginVerifyUrls()) + " foreign=" + BCoreUrls.getInstance().isForeign() + " timeout=" + BCoreHttp.mTimeout);
            show("network type", DeviceUtil.getNetworkType(activity));

            System.out.println("-- AnalysisSDK kept " + AnalysisSDK.getInstance().events().size() + " events:");
            for (Map<String, String> e : AnalysisSDK.getInstance().events()) {
                System.out.println("  " + e.get("eventId") + " | " + e.get("value"));
            }
            show("requests the stand-in servers got", StubServers.records().size());
        }

        private void ba(String function, Map<String, Object> data) {
            show(function, BaModule.getInstance().callFunction(function, data));
        }

        private static void show(String what, Object value) {
            System.out.println(what + ": " + value);
        }

        private static void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Runs the main looper until the listener has heard the function, for at most 10 s. */
        private void waitFor(String function) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            // A timeout ends the wait without failing.
            while (!heard.contains(function) && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
        }

        private static String asset(Context ctx, String name) throws Exception {
            // Read whole and decoded as UTF-8; the stream is left open if a read throws.
            InputStream in = ctx.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int l;
            while ((l = in.read(b)) != -1) {
                out.write(b, 0, l);
            }
            in.close();
            return out.toString("UTF-8");
        }

        @SuppressWarnings("unchecked")
        private static <V> Map<String, V> map(Object... kv) {
            Map<String, V> m = new HashMap<String, V>();
            for (int i = 0; i < kv.length; i += 2) {
                m.put((String) kv[i], (V) kv[i + 1]);
            }
            return m;
        }

        private static Map<String, Object> with(Map<String, Object> base, Object... kv) {
            // Copies base, so role is unchanged between calls; the new pairs override keys base
            // already has.
            Map<String, Object> m = new HashMap<String, Object>(base);
            m.putAll(Program.<Object>map(kv));
            return m;
        }

        private static void findButtons(View v, List<Button> out) {
            // A Button's own children are not searched; the order is depth-first view order.
            if (v instanceof Button) {
                out.add((Button) v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    findButtons(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }

        private static String labels(List<Button> buttons) {
            StringBuilder sb = new StringBuilder();
            for (Button b : buttons) {
                sb.append('[').append(b.getText()).append(']');
            }
            return sb.toString();
        }
    }
}
