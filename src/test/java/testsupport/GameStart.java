package testsupport;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.elteto.unitycallasjar.GameSDK;
import com.elteto.unitycallasjar.MainActivity;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.widget.JSFloatViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The game as a new process starts it, the SDK's login done as the player does it, and the process's end. */
public final class GameStart {
    private GameStart() {}

    /** MainActivity up as the game starts it (the server up, the game's messages recorded). */
    public static MainActivity open() throws Exception {
        StandInServer.start();
        GameMessages.record();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A fresh process (none of the SDK's static state), the splash's privacy config, then MainActivity. */
    public static MainActivity start() throws Exception {
        fresh();
        AtomicBoolean privacy = new AtomicBoolean();
        ProtocolRequest.getPrivacy(RuntimeEnvironment.getApplication(), (open, user, text) -> privacy.set(true));
        Wait.until(privacy::get);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The server up and none of the static state or log that an earlier test left (its float ball is gone with its window). */
    public static void fresh() throws Exception {
        StandInServer.start();
        GameMessages.record();
        ShadowLog.clear();
        reset();
    }

    /** Ends the process: the float ball leaves the window, then the SDK's static state goes so that no later test sees it. */
    public static void end() {
        // replies still on their way from the stand-in server land in this test, not the next one
        long quiet = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        FloatMenuManager.getInstance().hideFloatMenu();
        reset();
    }

    private static void reset() {
        clear(FloatMenuManager.class, "sInstance");
        if (CSGameSDK.mainThreadCheckHandler != null) {
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        }
        GameSDK.oGameSDk = null;
        clear(JSMasterSDK.class, "masterSDk", "TTInited");
        clear(CSGameSDK.class, "instance", "isLogined", "userName", "user_id", "payCallback", "lastTick", "limitDialog");
        PrivacyBean.getInstance().setData(null);
        LoginResponse.getInstance().setData(null);
        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the account in on the SDK's login screen (agreement ticked, launch notice closed) until the game has OnLoginSuccess. */
    public static void login(MainActivity activity, String username, String password) {
        login(activity, username, password, () -> true);
    }

    /** The same, waiting also until <also> holds. */
    public static void login(MainActivity activity, String username, String password, BooleanSupplier also) {
        activity.MasterSDKLogin();
        shadowOf(Looper.getMainLooper()).idle();
        send(ShadowDialog.getLatestDialog(), username, password);
        Wait.until(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            View notice = latest.isShowing() ? latest.findViewById(id("bt_notice")) : null;
            if (notice != null) {
                notice.performClick(); // the launch notice
            }
            return GameMessages.last("OnLoginSuccess") != null && also.getAsBoolean();
        }, 100);
    }

    /** Fills the account screen, ticks the agreement and taps login. */
    public static void send(Dialog login, String username, String password) {
        ((TextView) login.findViewById(id("et_login_username"))).setText(username);
        ((TextView) login.findViewById(id("et_login_password"))).setText(password);
        ((CheckBox) login.findViewById(id("cbx_register_jq_procotol"))).setChecked(true);
        login.findViewById(id("btn_login")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(String name) {
        return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    private static void clear(Class<?> type, String... names) {
        try {
            for (String name : names) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                Class<?> t = field.getType();
                field.set(null, t == boolean.class ? Boolean.FALSE : t == long.class ? Long.valueOf(0) : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
