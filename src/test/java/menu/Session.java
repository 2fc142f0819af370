package menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.elteto.unitycallasjar.GameSDK;
import com.elteto.unitycallasjar.MainActivity;
import com.lib.jsmaster.sdk.JSMasterSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Accounts;
import server.StandInServer;
import testsupport.GameMessages;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/** The game with a signed-in player, as the float ball's jobs start: MainActivity up, the real login done. */
final class Session {
    private Session() {}

    private static final StringBuffer OUT = new StringBuffer();
    private static int players;

    /** A new adult, real-named account on the server (password secret123), with the phone given or none. */
    static String newPlayer(String mobile) {
        Accounts.User user = Accounts.create("menu" + (++players) + "x" + System.nanoTime() % 100000, "secret123");
        user.realName = "王五";
        user.idCard = "110101199001011234";
        user.mobile = mobile;
        return user.username;
    }

    /** Clicks the page's send-code button and returns the SMS code that the server then sends to the phone. */
    static String smsCode(Activity menu, String button, String mobile) {
        int before = codes(mobile).size();
        click(menu, button);
        Wait.until(() -> codes(mobile).size() > before);
        return codes(mobile).get(before);
    }

    private static List<String> codes(String mobile) {
        Matcher code = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(OUT);
        List<String> codes = new ArrayList<>();
        while (code.find()) {
            codes.add(code.group(1));
        }
        return codes;
    }

    /** A fresh process (the SDK's singletons empty) with MainActivity up and the account signed in. */
    static MainActivity login(String username, String password) throws Exception {
        StandInServer.start();
        GameMessages.record();
        if (OUT.length() == 0) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    OUT.append((char) b);
                }

                @Override
                public void flush() {
                    out.flush();
                }
            }, true));
            OUT.append(' ');
        }
        clear(FloatMenuManager.class, "sInstance"); // a ball of an earlier run is gone with its window
        end();
        AtomicBoolean privacy = new AtomicBoolean(); // the splash's privacy config, before the game activity
        ProtocolRequest.getPrivacy(RuntimeEnvironment.getApplication(), (open, user, text) -> privacy.set(true));
        Wait.until(privacy::get);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.MasterSDKLogin();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(id("et_login_username"))).setText(username);
        ((TextView) login.findViewById(id("et_login_password"))).setText(password);
        ((CheckBox) login.findViewById(id("cbx_register_jq_procotol"))).setChecked(true);
        login.findViewById(id("btn_login")).performClick();
        long end = System.currentTimeMillis() + 20000;
        while ((GameMessages.last("OnLoginSuccess") == null || ball(activity) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest.isShowing() && latest.findViewById(id("bt_notice")) != null) {
                latest.findViewById(id("bt_notice")).performClick(); // the launch notice
            }
            Thread.sleep(20);
        }
        GameMessages.await("OnLoginSuccess");
        return activity;
    }

    /** Ends the process: the SDK's static state goes so that no later test sees it. */
    static void end() throws Exception {
        FloatMenuManager.getInstance().hideFloatMenu();
        GameSDK.oGameSDk = null;
        clear(JSMasterSDK.class, "masterSDk", "TTInited");
        clear(CSGameSDK.class, "instance", "isLogined", "userName", "user_id", "payCallback", "lastTick", "limitDialog");
    }

    /** The float ball on the game's window, or null. */
    static FrameLayout ball(Activity activity) {
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FrameLayout && view.hasOnClickListeners()) {
                return (FrameLayout) view;
            }
        }
        return null;
    }

    /** Taps the ball and runs the menu screen it starts, until its menu list has come. */
    @SuppressWarnings("unchecked")
    static Activity openMenu(MainActivity game) throws Exception {
        ball(game).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(type, intent).setup().get();
        Wait.until(() -> ((android.widget.AbsListView) menu.findViewById(id("cs_lv_float"))).getAdapter() != null);
        return menu;
    }

    /** The page now shown in the menu's content area. */
    static android.app.Fragment page(Activity menu) {
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getFragmentManager().findFragmentById(id("cs_ll_content"));
    }

    /** Clicks the view with that id on the current page, then lets the main looper run. */
    static void click(Activity menu, String name) {
        page(menu).getView().findViewById(id(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field with that id on the current page. */
    static void type(Activity menu, String name, String text) {
        ((TextView) page(menu).getView().findViewById(id(name))).setText(text);
    }

    static int id(String name) {
        return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            field.set(null, t == boolean.class ? Boolean.FALSE : t == long.class ? Long.valueOf(0) : null);
        }
    }
}
