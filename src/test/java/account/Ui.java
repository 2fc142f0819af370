package account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.elteto.unitycallasjar.GameSDK;
import com.elteto.unitycallasjar.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;
import testsupport.GameMessages;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests do as the player: start the game, find the SDK's screens, type and tap, read the printed SMS. */
final class Ui {
    private static final StringBuffer PRINTED = new StringBuffer();

    private Ui() {}

    /** The app as launched: splash's privacy config, then the game activity (GameSDK.Init in onCreate). */
    static MainActivity startGame() throws Exception {
        StandInServer.start();
        GameMessages.record();
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        end();
        GameSDK.oGameSDk = null;
        AtomicBoolean privacy = new AtomicBoolean();
        ProtocolRequest.getPrivacy(RuntimeEnvironment.getApplication(), (open, user, text) -> privacy.set(true));
        until(privacy::get);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Ends what a new process starts without: the session, its heartbeat and the float ball. */
    static void end() {
        CSGameSDK.isLogined = false;
        if (CSGameSDK.mainThreadCheckHandler != null) {
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        }
        FloatMenuManager.getInstance().hideFloatMenu();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the game to receive <method> and returns its message. */
    static String game(String method) {
        until(() -> GameMessages.last(method) != null);
        return GameMessages.last(method);
    }

    /** The last shown dialog that is open and has a view of this id name. */
    static Dialog dialog(String idName) {
        Dialog[] found = new Dialog[1];
        until(() -> (found[0] = open(idName)) != null);
        return found[0];
    }

    static Dialog open(String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id(idName)) != null) {
                return d;
            }
        }
        return null;
    }

    static int id(String name) {
        return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(id(idName));
    }

    static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    static void tap(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account screen filled and sent (agreement ticked). */
    static void login(String user, String password) {
        Dialog login = dialog("et_login_username");
        type(login, "et_login_username", user);
        type(login, "et_login_password", password);
        ((android.widget.CheckBox) view(login, "cbx_register_jq_procotol")).setChecked(true);
        tap(login, "btn_login");
    }

    /** Closes the launch notice that follows a login. */
    static void closeNotice() {
        tap(dialog("bt_notice"), "bt_notice");
    }

    /** Fills the real-name check that a login without one meets, and sends it. */
    static void realName(String name, String idNumber) {
        Dialog check = dialog("et_idcard");
        type(check, "et_name", name);
        type(check, "et_idcard", idNumber);
        tap(check, "bt_submit");
    }

    /** True while a view other than a window's decor (the float ball) is on the game's window manager. */
    static boolean floatBallShown(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (!v.getClass().getName().contains("DecorView")) {
                return true;
            }
        }
        return false;
    }

    /** The last code the stand-in server printed for a phone number (what the player reads on the SMS). */
    static String smsCode(String mobile) {
        return lastPrinted("StandInServer SMS to " + mobile + ": code (\\d+)");
    }

    static String lastPrinted(String regex) {
        Matcher m = Pattern.compile(regex).matcher(PRINTED);
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    /** Keeps what is printed (server output) while passing it on. */
    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    PRINTED.append(toString());
                    out.print(toString());
                    out.flush();
                    reset();
                }
            }, true);
        }
    }
}
