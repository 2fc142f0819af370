/*
 * Runs the app as a command. It opens the launcher activity with the local server started, then
 * alternates the calls from the calls system property with goOn. goOn drives the app until nothing
 * new happens and then prints the screen. Activities it builds are kept in start order, so top and
 * mainActivity can find the newest live activity and the newest MainActivity. call turns one
 * "Name(arg,arg)" text into a reflective call on MainActivity; each call runs under
 * ProcessEnd.run, and the run stops at the first call that ends the process.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.JurisdicDialog;
import com.cs.csgamesdk.dialog.PrivacyDialog;
import com.cs.csgamesdk.util.ResourceUtil;
import com.elteto.unitycallasjar.MainActivity;
import com.lib.jsmaster.sdk.JSMasterSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Starting the app"): launches the manifest's launcher activity with
 * the stand-in server up, lets the app go on as it does (the consent dialogs are answered by
 * agreeing, the splash's wait runs on the clock), then makes the game's calls given in -Dcalls on
 * the running MainActivity, printing each result and the screen on top after every step.
 * Not a test of its own: the default test patterns do not match it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Every activity this run built, oldest first. Finished ones stay in the list, so lookups
     * search from the end.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        System.out.println("== launch " + launch.getComponent().getClassName());
        open(launch);
        goOn();
        // Calls are separated by ';', so -Dcalls="QuitApp(0);ExitGame" makes two calls. A missing
        // or blank property makes none, leaving only the first goOn.
        String calls = System.getProperty("calls", "").trim();
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";")) {
            String ended = null;
            try {
                ended = ProcessEnd.run(() -> call(call.trim()));
            } catch (Exception e) {
                // Reflection wraps the app's exception in InvocationTargetException; the cause is
                // printed instead.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("   throws " + cause);
            }
            // A non-null result names how the process ended. Any later call would run on a process
            // that no longer exists, so the run stops.
            if (ended != null) {
                System.out.println("== the app's process ended here: " + ended + "; later calls are not made");
                // An activity started just before the end is reported but not opened.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    System.out.println("   before that it started " + next + " (Android runs it in a new process)");
                }
                return;
            }
            goOn();
        }
    }

    /** Makes one call "Name" or "Name(arg,arg)" on the running MainActivity, as the game does. */
    private void call(String call) throws Exception {
        // The name is the text before the first '('. The arguments are the text up to the last
        // ')', split on commas with limit -1 so empty trailing ones count: "F(1,)" gives "1" and
        // "". An argument cannot itself contain a comma.
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open).trim();
        String[] args = open < 0 ? new String[0] : call.substring(open + 1, call.lastIndexOf(')')).split(",", -1);
        // "Name()" splits into one empty string, which this turns into no arguments.
        if (args.length == 1 && args[0].trim().isEmpty()) {
            args = new String[0];
        }
        Method method = null;
        // Matches on name and argument count only. With several overloads of the same count, the
        // last one getMethods lists wins, and that order is not specified.
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                method = m;
            }
        }
        System.out.println("== call " + call);
        if (method == null) {
            System.out.println("   no public method " + name + " with " + args.length + " argument(s)");
            return;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            String arg = args[i].trim();
            // Only int, long and boolean are converted; every other parameter gets the trimmed
            // string. parseBoolean gives false for anything but "true" in any case, and a bad
            // number throws NumberFormatException, which run prints.
            values[i] = type == int.class ? (Object) Integer.parseInt(arg)
                    : type == long.class ? (Object) Long.parseLong(arg)
                    : type == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg;
        }
        // mainActivity throws IllegalStateException when no MainActivity has been opened yet.
        Object result = method.invoke(mainActivity(), values);
        if (method.getReturnType() == void.class) {
            System.out.println("   returns (void)");
        } else if (result != null && result.getClass().isArray()) {
            Object[] items = new Object[Array.getLength(result)];
            for (int i = 0; i < items.length; i++) {
                items[i] = Array.get(result, i);
            }
            System.out.println("   returns " + Arrays.toString(items));
        } else {
            System.out.println("   returns " + result);
        }
    }

    /** Lets the app go on: background replies, started activities, consent (agree), the splash's wait. */
    private void goOn() {
        // At most 30 rounds, each settling first and then handling one thing, so an app that keeps
        // opening screens cannot hold the run forever.
        for (int step = 0; step < 30; step++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                open(next);
            } else if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
                click(dialog, "bt_agree");
            } else if (dialog instanceof JurisdicDialog && dialog.isShowing()) {
                click(dialog, "bt_determine");
            } else if (top() instanceof JSMasterSplashActivity) {
                System.out.println("== the splash waits 2 s");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            } else {
                break;
            }
        }
        printScreen();
    }

    /** Runs the main looper until it and the background HTTP tasks have been quiet for a while. */
    private static void settle() {
        // AsyncTask's shared pool is cast to read its active count and its queue, where the
        // background HTTP work runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long quietSince = System.currentTimeMillis();
        // Gives up after 10 s of wall time even if work keeps arriving.
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            // Busy is read before idling: work queued on the main thread or any pool task resets
            // the quiet timer.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // An intent without a component gives a null name. Class.forName(null) then throws
        // NullPointerException, which is caught together with unknown classes.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        System.out.println("== start activity " + (name == null ? intent : name));
        try {
            activities.add(Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("   (a system screen: not run here)");
        }
    }

    /**
     * Prints the dialog before the click, so the log shows what was agreed to. The button is found
     * by its resource name through ResourceUtil.
     */
    private void click(Dialog dialog, String id) {
        printScreen();
        View view = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
        System.out.println("== click " + (view instanceof TextView ? ((TextView) view).getText() : id));
        view.performClick();
    }

    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the newest MainActivity even if it is finishing, because the game's calls go to it.
     */
    private MainActivity mainActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity) {
                return (MainActivity) activities.get(i);
            }
        }
        throw new IllegalStateException("MainActivity is not running");
    }

    /** Prints the texts of the screen on top: the latest dialog if it shows, else the top activity. */
    private void printScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== screen: dialog " + dialog.getClass().getName());
            noTexts(printTexts(dialog.getWindow().getDecorView()));
        } else if (top() != null) {
            System.out.println("== screen: activity " + top().getClass().getName());
            noTexts(printTexts(top().getWindow().getDecorView()));
        }
    }

    private static void noTexts(int printed) {
        if (printed == 0) {
            System.out.println("   (no texts)");
        }
    }

    /**
     * Walks the views depth first, skipping any view that is not visible together with its
     * children. An EditText prints its hint and any text; other TextViews print only when
     * non-empty. Returns the count printed, so noTexts can mark a screen without text.
     */
    private static int printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int printed = 0;
        if (view instanceof EditText) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] hint: " + ((EditText) view).getHint()
                    + (((EditText) view).length() > 0 ? "  text: " + ((EditText) view).getText() : ""));
            printed++;
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
            printed++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printed += printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return printed;
    }
}
