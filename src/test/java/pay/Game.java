package pay;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;
import testsupport.GameMessages;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/** The game as Unity drives it: a fresh process with MainActivity up, and the pay page's part. */
final class Game {
    private Game() {}

    /** Starts the stand-in server and MainActivity in a fresh process (the SDK's singletons empty). */
    static MainActivity start() throws Exception {
        StandInServer.start();
        GameMessages.record();
        ShadowLog.clear();
        end();
        AtomicBoolean privacy = new AtomicBoolean(); // the splash's privacy config, before the game activity
        ProtocolRequest.getPrivacy(RuntimeEnvironment.getApplication(), (open, user, text) -> privacy.set(true));
        Wait.until(privacy::get);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Ends the process: the SDK's singletons and static state go (a limit dialog, the login, the float ball) so that no later test sees them. */
    static void end() throws Exception {
        FloatMenuManager.getInstance().hideFloatMenu();
        GameSDK.oGameSDk = null;
        clear(JSMasterSDK.class, "masterSDk", "TTInited");
        clear(CSGameSDK.class, "instance", "isLogined", "userName", "user_id", "payCallback", "lastTick", "limitDialog");
    }

    /** Signs the account in on the SDK's login screen, as the player does, until the game has OnLoginSuccess. */
    static void login(MainActivity activity, String username, String password) throws Exception {
        activity.MasterSDKLogin();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(id("et_login_username"))).setText(username);
        ((TextView) login.findViewById(id("et_login_password"))).setText(password);
        ((CheckBox) login.findViewById(id("cbx_register_jq_procotol"))).setChecked(true);
        login.findViewById(id("btn_login")).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (GameMessages.last("OnLoginSuccess") == null && System.currentTimeMillis() < end) {
            pass(Duration.ofMillis(100));
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest.isShowing() && latest.findViewById(id("bt_notice")) != null) {
                latest.findViewById(id("bt_notice")).performClick(); // the launch notice
            }
            Thread.sleep(20);
        }
        GameMessages.await("OnLoginSuccess");
    }

    /** Lets the main looper's clock run on (heartbeats, delayed posts). */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The pay page's WebView in the latest dialog. */
    static WebView payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout container = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "layout_container"));
        return (WebView) container.getChildAt(0);
    }

    /**
     * Does what the page does (the WebView runs none): fetches the URL that the dialog loaded from the
     * server and calls the bridge method that the page's script calls, with what it carries.
     * Returns the page.
     */
    static String runPayPage(WebView webView) throws Exception {
        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            page = out.toString(StandardCharsets.UTF_8.name());
        }
        Matcher call = Pattern.compile("CSImpl\\.(\\w+)\\('([^']*)'\\)").matcher(page);
        if (call.find()) {
            Object bridge = shadowOf(webView).getJavascriptInterface("CSImpl");
            bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(2));
        }
        return page;
    }

    /** How many times the tag logged a message containing the text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private static int id(String name) {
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
