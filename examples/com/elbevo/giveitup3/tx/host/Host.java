package com.elbevo.giveitup3.tx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevo.giveitup3.tx.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import placeholder.AdPlaceholder;
import servers.StubServers;

/**
 * Plays Android's part for the app under Robolectric, as a device and its user would: launches
 * MainActivity, starts the activities and services the app asks for, answers permission requests,
 * lets the loopers and background work run, and reports each thing that shows (a line each, kept
 * in lines and printed when print is set). Used by the start (HostExample) and by the tests.
 */
public class Host {
    /**
     * Taken once when the Host is built, so a Host is meant for a single Robolectric run.
     */
    private Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private Intent settings;
    private Intent permissionIntent;
    /**
     * The window roots seen at the last report; the next report compares against them to tell
     * shown from removed.
     */
    private final List<View> windows = new ArrayList<>();
    /**
     * Roots already reported hidden, so each is reported once; never cleared, so a root hidden
     * again after showing is not reported a second time.
     */
    private final List<View> hidden = new ArrayList<>();
    /**
     * Activities other than MainActivity started on request, kept until they finish.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Built on the first JsAdv call and reused for every later one.
     */
    private Object jsAdv;
    /**
     * How many shown toasts have been reported; report() continues from here.
     */
    private int toasts;

    /** Every line reported so far. */
    public final List<String> lines = new ArrayList<>();
    private final boolean print;
    /**
     * How many MyPluginClass log items have been reported; report() continues from here.
     */
    private int logs;

    public Host(boolean print) {
        this.print = print;
    }

    /** Starts the servers and the app: PayDemoApplication, then MainActivity. */
    public MainActivity launch() throws Exception {
        StubServers.start();
        say("app started: " + app.getClass().getSimpleName());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        say("activity started: MainActivity");
        settle();
        return main.get();
    }

    public ActivityController<MainActivity> main() {
        return main;
    }

    /** True once a reported line contains each of the parts. */
    public boolean saw(String... parts) {
        // With no parts, this is true as soon as any line has been reported.
        for (String line : lines) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** What each window shows now, one line a window, as the window lines describe it. */
    public List<String> windows() {
        List<String> now = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            now.add(describe(v));
        }
        return now;
    }

    /** Runs the app (looper, background work, requested starts) until the condition holds; fails after 10 s. */
    public void until(String what, java.util.function.BooleanSupplier condition) {
        // The deadline is checked only between pumps; a condition already true returns without
        // pumping.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; saw " + lines);
            }
            pump();
        }
    }

    private void say(String line) {
        lines.add(line);
        if (print) {
            System.out.println(line);
        }
    }

    /** One script line: an engine call or a user action (see README). */
    public void step(String line) throws Exception {
        List<String> words = split(line);
        // A blank line has no first word and throws here; HostExample skips blank lines before
        // calling.
        String word = words.get(0);
        switch (word) {
            case "wait":
                // Seconds to looper time, for example "wait 1.5" idles 1500 ms; anything under a
                // millisecond is cut off.
                long millis = (long) (Double.parseDouble(words.get(1)) * 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                if (print) {
                    // the start lets the wall clock pass too: the play-time SDK reads it
                    Thread.sleep(millis);
                }
                break;
            case "grant":
            case "deny":
                answerPermissions(word.equals("grant"));
                break;
            case "close-ad":
                Button close = findButton(AdPlaceholder.CLOSE);
                if (close == null) {
                    say("no ad to close");
                } else {
                    close.performClick();
                }
                break;
            case "pause":
                // Stops without destroying, so "resume" can bring the same activity back.
                main.pause().stop();
                break;
            case "resume":
                main.restart().resume(); // restart() runs onRestart and onStart
                break;
            case "finish":
                // A second "finish" only reports, so the controller is not ended twice.
                if (main.get().isDestroyed()) {
                    say("activity already finished");
                } else {
                    main.get().finish();
                    endMain();
                }
                break;
            default:
                call(word, words.subList(1, words.size()));
        }
    }

    /** MainActivity.method args, or JsAdv.method args on the one JsAdv the engine created. */
    private void call(String target, List<String> args) throws Exception {
        // A word without a dot fails here with StringIndexOutOfBoundsException, before the class
        // lookup.
        int dot = target.indexOf('.');
        String cls = target.substring(0, dot);
        String name = target.substring(dot + 1);
        // Stays null for MainActivity, so only its static methods can be called; an instance
        // method makes invoke throw NullPointerException.
        Object receiver = null;
        // The class is looked up before the name check, so an unknown name can fail with
        // ClassNotFoundException first.
        Class<?> type = Class.forName("com.elbevo.giveitup3.tx." + cls);
        if (cls.equals("JsAdv")) {
            if (jsAdv == null) {
                jsAdv = type.getDeclaredConstructor().newInstance();
            }
            receiver = jsAdv;
        } else if (!cls.equals("MainActivity")) {
            throw new IllegalArgumentException("unknown script word: " + target);
        }
        // The first declared method with this name and argument count wins; inherited methods are
        // not found, and same-arity overloads are not told apart.
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = parse(m.getParameterTypes()[i], args.get(i));
                }
                // Lets private methods be called too.
                m.setAccessible(true);
                Object result = m.invoke(receiver, values);
                // Void methods, and methods that return null, report nothing.
                if (result != null) {
                    say("returned " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no " + target + " with " + args.size() + " arguments");
    }

    /**
     * Only int, long and double are parsed; any other parameter type gets the text, so a boolean
     * or float parameter fails in invoke.
     */
    private static Object parse(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        }
        return text;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // A quoted part is one word without its quotes, for example `JsAdv.show "a b" 3` gives
        // JsAdv.show, a b and 3.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    /**
     * The user's answer: to the system's permission request, to the app's explanation dialog
     * (grant: ask again and allow; deny: open the settings page), or on the settings page
     * (grant: allow there; then back to the app either way).
     */
    private void answerPermissions(boolean grant) {
        // The app's explanation dialog, when showing, is answered before the settings page or a
        // pending system request.
        Button again = findButton("重新申请");
        if (again != null) {
            View button = grant ? again : findButton("去设置");
            button.performClick();
            // Deny only opens the settings page; the next grant or deny answers that page.
            if (!grant) {
                return;
            }
            // Lets the request that the click starts reach permissionIntent, so it is answered
            // below in this same step.
            settle();
        }
        if (settings != null) {
            if (grant) {
                grantAll();
            }
            Intent from = settings;
            settings = null;
            say("back from settings");
            // Back from settings gives RESULT_CANCELED; on grant the permissions are already in
            // place when the app gets it.
            shadowOf(main.get()).receiveResult(from, Activity.RESULT_CANCELED, null);
            return;
        }
        if (permissionIntent == null) {
            say("no permission request");
            return;
        }
        String[] names = permissionIntent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer; partial grants cannot be scripted.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted on the application first, so permission checks agree with the results
            // delivered below.
            shadowOf(app).grantPermissions(names);
        }
        say((grant ? "granted " : "denied ") + Arrays.toString(names));
        Intent request = permissionIntent;
        permissionIntent = null;
        // through Activity's own dispatch, which also ends the pending request as Android does
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void grantAll() {
        try {
            // Grants everything the manifest requests, not only the names in the last request.
            String[] all = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(all);
            say("granted in settings " + Arrays.toString(all));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run until it is quiet: the main looper's due tasks, background I/O (bounded),
     * the activities and services it asks Android to start; prints what shows.
     */
    public void settle() {
        // Ends after 400 ms with nothing new, or after 10 s in all without failing, unlike
        // until(). Each pump sleeps 20 ms, so quiet takes about 20 turns.
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            if (pump()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * One turn: requested starts (first, as Android starts them before later replies arrive), the
     * main looper's due tasks, then what shows; true if anything came.
     */
    private boolean pump() {
        boolean any = startRequested();
        // Starts are taken before and after the idle, so a start posted by a task this idle ran is
        // handled in the same turn.
        shadowOf(Looper.getMainLooper()).idle();
        // The non-short-circuit | makes report() run even when starts were found.
        any |= startRequested() | report();
        try {
            // Gives background threads real time to post their results before the next turn.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private boolean startRequested() {
        boolean any = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            any = true;
            // The settings page is not built; it is kept for the next grant or deny, and a later
            // request replaces it.
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                say("activity started: the app's settings page");
                settings = intent;
                continue;
            }
            ComponentName component = intent.getComponent();
            // Any started intent with no component is taken as the permission dialog; a newer one
            // replaces an unanswered one.
            if (component == null) {
                // the system's permission dialog (requestPermissions); grant/deny answer it
                permissionIntent = intent;
                say("permission dialog: " + Arrays.toString(
                        intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                continue;
            }
            say("activity started: " + component.getShortClassName()
                    + ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? " (clear top)" : ""));
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
                if (cls == MainActivity.class) {
                    // A new MainActivity start replaces the current one, so main always refers to
                    // the latest instance.
                    main.pause().stop().destroy();
                    main = Robolectric.buildActivity(MainActivity.class, intent).setup();
                } else {
                    started.add(Robolectric.buildActivity(cls, intent).setup());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            any = true;
            say("service started: " + intent.getComponent().getShortClassName());
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Flags 0 and start id 1; the controller is not kept, so every start builds a new
                // service instance.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Catches the app's own finish() on MainActivity; the isDestroyed check keeps it from
        // being ended twice.
        if (main != null && main.get().isFinishing() && !main.get().isDestroyed()) {
            endMain();
            any = true;
        }
        // Walks backward so remove(i) does not skip the next element.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).get().isFinishing()) {
                say("activity finished: " + started.get(i).get().getClass().getSimpleName());
                started.remove(i).pause().stop().destroy();
                any = true;
            }
        }
        return any;
    }

    private void endMain() {
        say("activity finished: MainActivity");
        main.pause().stop().destroy();
    }

    /** Prints the windows, dialogs and toasts that came or went since the last look. */
    private boolean report() {
        boolean any = false;
        List<ShadowLog.LogItem> plugin = ShadowLog.getLogsForTag("MyPluginClass");
        for (; logs < plugin.size(); logs++) {
            say("plugin: " + plugin.get(logs).msg);
            any = true;
        }
        // A copy, so the list stored in windows does not follow later changes to the live one.
        List<View> now = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (View v : now) {
            if (!windows.contains(v)) {
                say("window shown: " + describe(v));
                any = true;
            }
        }
        for (View v : now) {
            if (v.getVisibility() != View.VISIBLE && !hidden.contains(v)) {
                say("window hidden: " + describe(v));
                hidden.add(v);
                any = true;
            }
        }
        for (View v : windows) {
            if (!now.contains(v)) {
                say("window removed: " + describe(v));
                any = true;
            }
        }
        windows.clear();
        windows.addAll(now);
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            say("toast: " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        return any;
    }

    private static String describe(View root) {
        // Window roots carry WindowManager.LayoutParams; an empty title falls back to the view's
        // class name.
        CharSequence title = ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        return (title == null || title.length() == 0 ? root.getClass().getSimpleName() : title)
                + (text.length() > 0 ? " [" + text.toString().trim() + "]" : "");
    }

    private static void texts(View v, StringBuilder out) {
        // Buttons are TextViews, so their labels are included; only TextViews are checked for
        // visibility.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The top-most visible button with this text, in any window. */
    private static Button findButton(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The last-added root is taken as top-most and searched first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            Button b = findButton(roots.get(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static Button findButton(View v, String text) {
        // isShown skips buttons hidden themselves or through a parent; the text must match
        // exactly.
        if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
