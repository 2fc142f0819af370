/*
 * Checks that MainActivity passes lifecycle calls through, asks to quit on Back, lays the splash
 * image over the Unity player, reads ints from the manifest metadata, and quits, exits and
 * restarts. setUp resets through GameStart.fresh, then Launch.main runs the app from the launcher
 * through the splash, and the test keeps MainActivity's controller for the lifecycle steps. Calls
 * that end the process are wrapped in ProcessEnd.run, which returns how the process ended. windows
 * counts the views attached to the window manager after idling, so removing the float ball shows
 * as one window fewer.
 */
package start;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.cs.csgamesdk.widget.FloatMenuManager;
import com.elteto.unitycallasjar.MainActivity;
import com.elteto.unitycallasjar.R;
import com.elteto.unitycallasjar.SplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S3 lifecycle, S4 Back, S5 splash overlay, S6 manifest ints, S7 quit / exit / restart. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Controller of the running MainActivity, used to drive its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        GameStart.fresh();
        controller = Launch.main();
        main = controller.get();
    }

    @Test
    public void lifecycleCallsPassThroughTheSdkAndDestroyEndsTheProcess() throws Exception {
        // A full pause-to-resume cycle, then an orientation flip to whichever orientation is not
        // current, so each of these callbacks runs once.
        controller.pause().stop().restart().start().resume();
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        // Saved state, a new intent, an activity result of -1 (RESULT_OK), a granted permission
        // (0) and lost focus must all leave the activity running.
        controller.saveInstanceState(new Bundle()).newIntent(new Intent(Intent.ACTION_VIEW));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        main.startActivityForResult(pick, 7);
        shadowOf(main).receiveResult(pick, -1, new Intent());
        main.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        main.onWindowFocusChanged(false);
        assertFalse(main.isFinishing());
        // Destroy is the step that ends the process, with exit status 0.
        assertEquals("System.exit(0)", ProcessEnd.run(() -> controller.pause().stop().destroy()));
    }

    @Test
    public void backAsksToQuitAndConfirmingTearsTheSdkDown() throws Exception {
        // The float ball adds one window, so confirming the quit shows as the count dropping by
        // one.
        Launch.showFloatBall(main);
        int windows = windows();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OnQuitGame arrives with an empty argument; null would mean it was never sent.
        assertEquals("", GameMessages.last("OnQuitGame"));
        assertEquals(windows - 1, windows());
    }

    @Test
    public void backThenCancelLetsTheGameGoOn() throws Exception {
        Launch.showFloatBall(main);
        int windows = windows();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(GameMessages.last("OnQuitGame"));
        assertEquals(windows, windows());
        assertFalse(main.isFinishing());
        // Removes the ball this test showed, since no quit removed it.
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @Test
    public void showSplashLaysTheAppIconOverThePlayerAndHideSplashRemovesIt() throws Exception {
        // The first child of the content frame is the Unity player that the splash image goes
        // into.
        ViewGroup player = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof UnityPlayer);
        Thread unity = new Thread(main::ShowSplash); // Unity calls from its player thread
        unity.start();
        unity.join();
        // ShowSplash posts its work to the main thread, so the image appears only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getChildCount());
        ImageView splash = (ImageView) player.getChildAt(0);
        assertEquals(R.drawable.app_icon, shadowOf(splash.getBackground()).getCreatedFromResId());
        // HideSplash also posts its work, so the image stays until the next idle.
        main.HideSplash();
        assertEquals(1, player.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void manifestIntsComeFromTheMetaData() {
        // app_id in the metadata is 1001. A missing key and the channel entry both come back as
        // "0".
        assertEquals(1001, main.GetIntegerXML());
        assertEquals("1001", main.GetXmlClientId("app_id"));
        assertEquals("0", main.GetXmlClientId("no_such_key"));
        assertEquals("0", main.GetXmlClientId("channel"));
    }

    @Test
    public void quitExitDestroyAndRestart() throws Exception {
        Launch.showFloatBall(main);
        int windows = windows();
        // QuitApp only tells the game, leaving the windows unchanged. MasterSDKDestroySDK is what
        // removes the ball.
        main.QuitApp(0);
        assertEquals("", GameMessages.last("OnQuitGame"));
        assertEquals(windows, windows());
        main.MasterSDKDestroySDK();
        assertEquals(windows - 1, windows());

        // ExitGame calls System.exit(0) without finishing the activity.
        assertEquals("System.exit(0)", ProcessEnd.run(main::ExitGame));
        assertFalse(main.isFinishing());

        // RestartApp starts the splash with CLEAR_TOP and then kills the process. The started
        // intent is still queued for the checks that follow.
        assertEquals("Process.killProcess", ProcessEnd.run(main::RestartApp));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The ball is shown again, so the test can see that MasterSDKOnQuit removes it, finishes
        // the activity and exits.
        Launch.showFloatBall(main);
        assertEquals("System.exit(0)", ProcessEnd.run(main::MasterSDKOnQuit));
        assertTrue(main.isFinishing());
        assertEquals(windows - 1, windows());
    }

    /**
     * Idles first, so that window additions and removals still waiting on the looper are counted.
     */
    private static int windows() {
        shadowOf(Looper.getMainLooper()).idle();
        return WindowManagerGlobal.getInstance().getViewRootNames().length;
    }
}
