/*
 * Runs the real-name dialog that follows a login: an adult is accepted with a success dialog and
 * the stored age, game id 1004 skips the dialog altogether, and bad ID numbers and a name in Latin
 * letters are refused before a minor's details are accepted and a leave dialog shows. Each test
 * logs in through the Ui helpers and reads the outcome from toasts, the OnLoginSuccess message and
 * the SDK's shared preferences. Expected ages are worked out at run time from birth dates, so they
 * stay right as time passes.
 */
package account;

import android.app.Dialog;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A6 the real-name check that a login without one meets: adult, under 18, wrong ID numbers. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start();
        game.MasterSDKLogin();
    }

    @After
    public void tearDown() {
        GameStart.end();
    }

    /**
     * Whole years from an ISO date to today; Period counts a year only once the birthday has been
     * reached, which is how the stored cs_user_age is compared.
     */
    private static int age(String birth) {
        return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
    }

    @Test
    public void adultPassesWithTheSuccessDialog() throws Exception {
        Ui.login("adult01", "secret123");
        Ui.closeNotice();
        // ADULT_ID goes with the birth date 1988-06-14 used for the age check below.
        Ui.realName("王小明", RegisterTest.ADULT_ID);
        // The login message is awaited only after the success dialog's confirm button is tapped.
        Ui.tap(Ui.dialog("bt_determine"), "bt_determine");
        assertEquals("adult01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
        // The default passed to getPreference picks the value type read back, a String for
        // is_real_name and an int for cs_user_age.
        assertEquals("1", SharedPreferenceUtil.getPreference(game, "is_real_name", ""));
        assertEquals(age("1988-06-14"), SharedPreferenceUtil.getPreference(game, "cs_user_age", 0));
    }

    @Test
    public void withTheCheckSwitchedOffTheLoginGoesThrough() throws Exception {
        // Switching the game id to 1004 before logging in is what makes this run go through
        // without the check.
        CSGameSDK.mGameParams.setGameId("1004");
        Ui.login("nocheck01", "secret123");
        Ui.closeNotice();
        assertEquals("nocheck01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
        // Ui.open does not wait, so this checks that no dialog with et_idcard is showing at this
        // moment.
        assertEquals(null, Ui.open("et_idcard"));
    }

    @Test
    public void wrongNumbersAreRefusedAndAMinorIsStopped() {
        Ui.login("teen01", "secret123");
        Ui.closeNotice();
        Ui.realName("李小红", "12345");
        // No until here: the short number is refused with a toast straight away, before any wait.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // Differs from the number accepted below only in its last character; this refusal shows up
        // only after waiting.
        Ui.realName("李小红", "110105201503070022");
        Ui.until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A name in Latin letters with a well-formed number is refused.
        Ui.realName("Lucy", "110105201503070021");
        Ui.until(() -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));
        // Kept so the test can check below that the check dialog closes.
        Dialog check = Ui.dialog("et_idcard");

        Ui.realName("李小红", "110105201503070021");
        // For the minor, a dialog with bt_leave appears; the age and the real-name flag are still
        // stored.
        Ui.dialog("bt_leave");
        assertTrue(!check.isShowing());
        assertEquals(age("2015-03-07"), SharedPreferenceUtil.getPreference(game, "cs_user_age", 0));
        assertEquals("1", SharedPreferenceUtil.getPreference(game, "is_real_name", ""));
    }
}
