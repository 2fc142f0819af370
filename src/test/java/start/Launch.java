package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.elteto.unitycallasjar.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, for the tests of package start. */
final class Launch {
    private Launch() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity. */
    static Activity launcher() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).get();
    }

    /** Starts the activity that the app started last, as Android does. */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        return nextController().get();
    }

    private static ActivityController<? extends Activity> nextController() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the splash has the privacy answer and has set its 2 s timer. */
    static void awaitSplashTimer() {
        Wait.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    /** The game activity as it runs after the splash, for a player who agreed on an earlier start. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> main() throws Exception {
        SharedPreferenceUtil.savePreference(app(), "has_agree_guide", true);
        launcher();
        awaitSplashTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<? extends Activity> main = nextController();
        assertEquals(MainActivity.class, main.get().getClass());
        return (ActivityController<MainActivity>) main;
    }

    /** The float ball that a signed-in player has (it needs the signed-in user). */
    static void showFloatBall(MainActivity main) {
        LoginResponse.LoginResponseData user = new LoginResponse.LoginResponseData();
        user.setUsername("player01");
        LoginResponse.getInstance().setData(user);
        FloatMenuManager.getInstance().showFloatMenu(main);
    }
}
