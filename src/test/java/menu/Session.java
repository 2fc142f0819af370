package menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Accounts;
import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/** The game with a signed-in player, as the float ball's jobs start: MainActivity up, the real login done. */
final class Session {
    private Session() {}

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
        return GameMessages.printed("SMS to " + mobile + ": code (\\d+)");
    }

    /** A fresh process (the SDK's singletons empty) with MainActivity up and the account signed in, its float ball shown. */
    static MainActivity login(String username, String password) throws Exception {
        MainActivity activity = GameStart.start();
        GameStart.login(activity, username, password, () -> ball(activity) != null);
        return activity;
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
}
