/*
 * Checks the SDK's heartbeat against the test server by counting "duration → " log lines under the
 * CSGameSDK tag: play advances the main looper's clock by some minutes and waits until as many
 * more reports are logged. The adult test expects reports at login and on entering the server,
 * then that every report succeeded and the server's total matches. The under-18 test plays up to
 * the limit read from cs_game_time and expects a dialog that back cannot close, an offline report
 * and the heartbeat callback removed.
 */
package pay;

import android.app.Dialog;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.CertificationNotAgeDialog;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Accounts;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P3: the heartbeat reports online time and ends an under-18 account's play at the configured limit. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.start();
    }

    /** Lets the given minutes of play pass (a heartbeat each minute) and waits for the server's answers. */
    private void play(int minutes) {
        // Counted first so reports logged before this call are not mistaken for this play's.
        int reports = Game.logged("CSGameSDK", "duration → ");
        Game.pass(Duration.ofMinutes(minutes));
        // One report per minute passed; replies arrive off the main thread, hence the wait.
        Wait.until(() -> Game.logged("CSGameSDK", "duration → ") >= reports + minutes);
    }

    private int gameTime() {
        // Minutes, read as an int preference; the duration check below turns them into seconds.
        return (int) SharedPreferenceUtil.getPreference(activity, "cs_game_time", 0);
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void heartbeatReportsTheOnlineTimeAndAnAdultPlaysOn() throws Exception {
        GameStart.login(activity, "player01", "secret123");
        Wait.until(() -> Game.logged("CSGameSDK", "duration → ") == 1); // online from login
        activity.MasterSDKSubmitUserInfo("ENTER_SERVER", RoleReportTest.role("5"));
        Wait.until(() -> Game.logged("CSGameSDK", "duration → ") == 2); // and from entering the server
        assertTrue(gameTime() > 0);
        // Plays one minute past the stored time to show an adult is not stopped.
        play(gameTime() + 1);
        // Two earlier reports plus gameTime()+1 minutes; e.g. with 5, play(6) gives 8 reports, all
        // with code "1".
        assertEquals(gameTime() + 3, Game.logged("CSGameSDK", "duration → {\"code\":\"1\""));
        // The server's total in seconds appears exactly once, e.g. (5+1)*60 = 360.
        assertEquals("the server's total", 1, Game.logged("CSGameSDK", "\"duration\":" + (gameTime() + 1) * 60 + ","));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CertificationNotAgeDialog);
    }

    @Test
    public void anUnder18AccountIsStoppedWhenItsTimeIsUp() throws Exception {
        // an account real-named earlier as a 16-year-old (born 2010-06-01)
        Accounts.User teen = Accounts.create("teen" + System.nanoTime() % 100000, "secret123");
        teen.realName = "王小明";
        teen.idCard = "110101201006010022";
        GameStart.login(activity, teen.username, "secret123");
        assertTrue((int) SharedPreferenceUtil.getPreference(activity, "cs_user_age", 0) < 18);
        activity.MasterSDKSubmitUserInfo("ENTER_SERVER", RoleReportTest.role("5"));
        // One minute short of the limit no stop dialog shows; play(1) then reaches it.
        play(gameTime() - 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CertificationNotAgeDialog);

        play(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CertificationNotAgeDialog && dialog.isShowing());
        TextView content = dialog.findViewById(ResourceUtil.getId(activity, "tv_content"));
        assertTrue(content.getText().toString().contains("尚未成年"));
        dialog.onBackPressed();
        // Back is ignored, so the dialog stays up.
        assertTrue("no way back to the game", dialog.isShowing());

        Wait.until(() -> Game.logged("CSGameSDK", "\"status\":\"0\"") == 1); // gone offline
        // The heartbeat runnable is no longer posted on the SDK's handler after going offline.
        assertFalse("the heartbeat stopped", CSGameSDK.mainThreadCheckHandler.hasCallbacks(CSGameSDK.checkTimeRunnable));
    }
}
