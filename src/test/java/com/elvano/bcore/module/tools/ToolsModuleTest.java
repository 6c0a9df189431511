package com.elvano.bcore.module.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevo.giveitup3.tx.R;
import com.elvano.bcore.base.BCoreCode;
import com.elvano.bcore.base.BCoreModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
    private final ToolsModule tools = ToolsModule.getInstance();
    /** module.function, result */
    private final List<String[]> heard = new CopyOnWriteArrayList<String[]>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
    }

    private void init() {
        tools.init(activity, new HashMap<String, String>(), (module, function, result) -> heard.add(new String[]{module + "." + function, result}));
    }

    // B1: the plain getters (and a copy to the clipboard)
    @Test
    public void getters() {
        Bundle meta = new Bundle();
        meta.putInt("channel_id", 42);
        // Meta-data goes in through the package manager shadow; the int 42 is read back as the
        // string "42".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        // With ANDROID_ID set and no phone permission the id is "0_a1b2_0".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("com.elbevo.giveitup3.tx", call("getPackageName", null));
        assertEquals(Locale.getDefault().getLanguage(), call("getLanguage", null));
        assertEquals(Locale.getDefault().getCountry(), call("getCountry", null));
        JSONObject data = JSON.parseObject((String) call("getCollectionData", null));
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, data.getIntValue("sdk_int"));
        assertEquals("1.0", call("getVersionName", null));
        assertEquals(1, call("getVersionCode", null));
        assertEquals(activity.getString(R.string.app_name), call("getAppName", null));
        assertEquals("42", call("getMetaData", Map.of("key", "channel_id")));
        assertEquals("0_a1b2_0", call("getDeviceId", null));
        // The int 7 is copied as the text "7"; idle runs posted main-looper work before the
        // clipboard is read.
        assertEquals(true, call("copyToClipboard", Map.of("value", 7)));
        idle();
        ClipboardManager clip = activity.getSystemService(ClipboardManager.class);
        assertEquals("7", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // alert: shows a toast without buttons, a dialog with them; a click reaches the listener and closes it
    @Test
    public void alert() {
        // Without tools_button the alert is a toast of "title: content".
        assertEquals(true, call("alert", Map.of("tools_title", "Hello", "tools_content", "a toast")));
        idle();
        assertEquals("Hello: a toast", ShadowToast.getTextOfLatestToast());
        // Buttons are split on "|"; only a click reports to the listener, so heard is still empty
        // here.
        assertEquals(true, call("alert", Map.of("tools_title", "Quit?", "tools_content", "Leave", "tools_button", "OK|Cancel")));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog, "OK"));
        find(dialog, "Cancel").performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel, the second button, gives code 1 and its own text as data.
        assertEquals("tools.alert", heard.get(0)[0]);
        JSONObject result = JSON.parseObject(heard.get(0)[1]);
        assertEquals(1, result.getIntValue("code"));
        assertEquals("Cancel", result.getString("data"));
    }

    // saveData then getData: a key keeps its last value, other keys stay
    @Test
    public void saveThenGet() {
        // The int 42 is replaced by the string "43"; values come back as strings.
        assertEquals(true, call("saveData", Map.of("key", "coins", "value", 42)));
        assertEquals(true, call("saveData", Map.of("key", "gems", "value", "5")));
        assertEquals(true, call("saveData", Map.of("key", "coins", "value", "43")));
        assertEquals("43", call("getData", Map.of("key", "coins")));
        assertEquals("5", call("getData", Map.of("key", "gems")));
        assertNull(call("getData", Map.of("key", "none")));
    }

    // Multi-byte text across the 1024-byte read chunks comes back whole, also after another key is saved
    @Test
    public void saveMultiByte() {
        // Each of the 1200 characters is 3 UTF-8 bytes, 3600 in all, so the 1024-byte chunk edges
        // (1024 mod 3 = 1) fall inside characters.
        String name = "金币".repeat(600);
        assertEquals(true, call("saveData", Map.of("key", "name", "value", name)));
        assertEquals(true, call("saveData", Map.of("key", "coins", "value", "1")));
        assertEquals(name, call("getData", Map.of("key", "name")));
    }

    // A truncated cache file: getData answers null and saveData false, neither throws
    @Test
    public void truncatedCache() throws Exception {
        assertEquals(true, call("saveData", Map.of("key", "coins", "value", "1")));
        File file = new File(Environment.getExternalStorageDirectory(), "bcore/data.cache");
        assertTrue(file.exists());
        FileOutputStream out = new FileOutputStream(file);
        // Overwrites the cache with unterminated JSON.
        out.write("{\"coins\":\"1".getBytes("UTF-8"));
        out.close();
        // Calls the handler directly to see its own null and false answers.
        assertNull(ToolsHandler.getInstance().getData(Map.of("key", "coins")));
        assertFalse(ToolsHandler.getInstance().saveData(Map.of("key", "coins", "value", "2")));
        file.delete();
    }

    // setScreenLight: leaves automatic mode, clamps to 0..1 (0..255 for the system) and refuses a non-number
    @Test
    public void screenLight() {
        ContentResolver cr = activity.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // The string "1.5" is clamped to 1, which the system setting holds as 255.
        assertEquals(true, call("setScreenLight", Map.of("value", "1.5")));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        // The Double -0.2 is clamped to 0, for both the window and the system.
        call("setScreenLight", Map.of("value", -0.2));
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(false, call("setScreenLight", Map.of("value", "bright")));
    }

    // getClientIPInfo: answers through the listener; the hidden host can't be reached, so with its failure code
    @Test
    public void clientIPInfo() throws InterruptedException {
        // The answer comes only through the listener; the loop idles the main looper in case it is
        // posted there.
        assertNull(call("getClientIPInfo", null));
        long end = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("tools.getClientIPInfo", heard.get(0)[0]);
        assertEquals(BCoreCode.TOOLS_IPINFO_FAILURE, JSON.parseObject(heard.get(0)[1]).getIntValue("code"));
    }

    // Refusals: before init callFunction answers null and warns; an unknown name, a missing key or value is refused
    @Test
    public void refusals() throws Exception {
        // Clears mInit by reflection to act as an uninitialised module; init() restores it.
        Field init = BCoreModule.class.getDeclaredField("mInit");
        init.setAccessible(true);
        init.setBoolean(tools, false);
        assertNull(tools.callFunction("getPackageName", null));
        assertTrue(warned("tool module uninit, please init"));
        init();
        assertNull(call("noSuchFunction", null));
        assertTrue(warned("tools module has no function: noSuchFunction"));
        // The map has a "key" entry but no "value" entry, so the copy is refused.
        assertEquals(false, call("copyToClipboard", Map.of("key", "value")));
        assertEquals(false, call("alert", null));
        // An empty tools_button is refused rather than shown as a toast.
        assertEquals(false, call("alert", Map.of("tools_button", "")));
        assertNull(call("getMetaData", Map.of("value", "channel_id")));
        assertEquals(false, call("setScreenLight", Map.of("key", "0.5")));
        assertEquals(false, call("saveData", Map.of("key", "coins")));
        assertNull(call("getData", null));
    }

    private Object call(String function, Map<String, Object> params) {
        return tools.callFunction(function, params);
    }

    private static void idle() {
        // Runs all queued main-looper work now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<View>();
        // findViewsWithText matches text containing the string, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    private static boolean warned(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only a WARN entry with exactly this message counts.
            if (item.type == Log.WARN && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
