package account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests do as the player: find the SDK's screens, type and tap, read the printed SMS. */
final class Ui {
    private Ui() {}

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    static void until(BooleanSupplier condition) {
        Wait.until(condition, 100);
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
        GameStart.send(dialog("et_login_username"), user, password);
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
        List<String> found = GameMessages.printed(regex);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
