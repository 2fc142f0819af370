/*
 * Runs password recovery from the login screen: by the bound phone with a masked number and an SMS
 * code, by security question picked from a popup with a wrong answer refused first, and through
 * the history tab. Each route writes the new password into the login screen's password field, and
 * the test then logs in with whatever is in that field. The history tab has no list until an
 * account has logged in, and afterwards lists exactly that account. The login field holds the
 * current account dialog and must be looked up again after a new MasterSDKLogin.
 */
package account;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.SpConfig;
import com.elteto.unitycallasjar.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A5 password recovery from the login screen: by bound phone, by security question, the history tab. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private MainActivity game;
    /**
     * The account dialog that forgot, showPassword and loginPassword work on; it is reassigned
     * when the login screen is opened again.
     */
    private Dialog login;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start();
        game.MasterSDKLogin();
        login = Ui.dialog("et_login_username");
    }

    @After
    public void tearDown() {
        GameStart.end();
    }

    /**
     * Types the user and an empty password on the login screen, taps the forgot link, waits for
     * the recovery dialog and types the user into it as well, then returns that dialog.
     */
    private Dialog forgot(String user) {
        Ui.type(login, "et_login_username", user);
        Ui.type(login, "et_login_password", "");
        Ui.tap(login, "tv_forget_pass");
        Dialog find = Ui.dialog("et_find_username");
        Ui.type(find, "et_find_username", user);
        return find;
    }

    /** Showing the new password leaves the agreement box of the login screen as the player left it. */
    private void showPassword(Dialog find) {
        ((CheckBox) Ui.view(login, "cbx_register_jq_procotol")).setChecked(false);
        ((CheckBox) Ui.view(find, "cbx_pwd")).setChecked(true);
        // Unticking the login agreement, then ticking show-password in the recovery dialog, must
        // leave the saved agreement state false.
        assertFalse(SpConfig.getProtocolState(game));
    }

    /**
     * Reads the login screen's password field, which is where a recovered password lands.
     */
    private String loginPassword() {
        return ((EditText) Ui.view(login, "et_login_password")).getText().toString();
    }

    @Test
    public void byBoundPhoneTheNewPasswordReachesTheLoginScreen() throws Exception {
        Ui.tap(forgot("finder01"), "btn_next");
        Dialog phone = Ui.dialog("et_find_code");
        // The bound number is shown with only its first three and last four digits.
        assertEquals("139****0001", ((TextView) Ui.view(phone, "et_find_phone")).getText().toString());
        showPassword(phone);
        Ui.tap(phone, "btn_auth_code");
        // Waits for both the printed code and the success toast, so the code is read after the
        // send has finished.
        Ui.until(() -> Ui.smsCode("13900000001") != null && "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.type(phone, "et_find_code", Ui.smsCode("13900000001"));
        Ui.type(phone, "et_new_pwd", "newpass1");
        Ui.tap(phone, "btn_submit");
        Ui.until(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isShowing());
        // Polls, because the new password appears in the login field after the phone dialog has
        // closed.
        Ui.until(() -> "newpass1".equals(loginPassword()));

        // The first recovery dialog is still open; Ui.open finds it without waiting and it is
        // dismissed before logging in.
        Ui.open("et_find_username").dismiss();
        // Logs in with the field's content, so the login proves the recovered password works.
        Ui.login("finder01", loginPassword());
        Ui.closeNotice();
        Ui.realName("王小明", RegisterTest.ADULT_ID);
        assertEquals("finder01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
    }

    @Test
    public void bySecurityQuestionAndTheHistoryTab() {
        Dialog find = forgot("finder02");
        // The method icon opens a popup list; clicking position 1 selects the route that leads to
        // the question dialog.
        Ui.tap(find, "img_find_method");
        PopupWindow ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ways.getContentView().findViewById(Ui.id("cs_lv_miltiaccount"))).performItemClick(null, 1, 1);
        Ui.tap(find, "btn_next");
        Dialog question = Ui.dialog("et_find_answer");
        // The last printed mibaoQuestion request must carry the user typed in the recovery dialog.
        assertEquals("finder02", Ui.lastPrinted("POST /User/mibaoQuestion \\{.*username=(\\w+)"));
        showPassword(question);
        Ui.type(question, "et_find_question", "您最喜欢的颜色是？");
        Ui.type(question, "et_find_answer", "红色");
        Ui.type(question, "et_new_pwd", "newpass2");
        Ui.tap(question, "btn_submit");
        // A wrong answer gives a toast and leaves the question dialog open, so the answer can be
        // retyped.
        Ui.until(() -> "密保问题或答案错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(question.isShowing());
        Ui.type(question, "et_find_answer", "蓝色");
        Ui.tap(question, "btn_submit");
        Ui.until(() -> "newpass2".equals(loginPassword()));
        assertFalse(question.isShowing());

        // Before any login, the history list has no adapter at all, not an empty one.
        Ui.tap(find, "cs_tv_find_pass_history");
        ListView history = Ui.view(find, "lv_account");
        assertEquals(null, history.getAdapter());
        find.dismiss();
        Ui.login("finder02", loginPassword());
        Ui.closeNotice();
        Ui.realName("王小明", RegisterTest.ADULT_ID);
        // Waits for the login message so the account is recorded before the second round.
        Ui.game("OnLoginSuccess");

        // Opens the login screen again; the old login reference points at a dialog that is no
        // longer the current one.
        game.MasterSDKLogin();
        login = Ui.dialog("et_login_username");
        find = forgot("finder02");
        Ui.tap(find, "cs_tv_find_pass_history");
        history = Ui.view(find, "lv_account");
        // After one login the history lists exactly one account, the one that logged in.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("finder02", ((Account) history.getAdapter().getItem(0)).getUserName());
    }
}
