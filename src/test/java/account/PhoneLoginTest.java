/*
 * Drives the game under Robolectric through the SDK's phone logins: a login with a texted code,
 * the refusal of a short number and of a wrong code, and the one-key login. Each test starts the
 * game and opens the login screen in setUp, then acts through the Ui helpers, which run the main
 * looper until a dialog, toast or game message turns up; tearDown ends the game so the next test
 * starts fresh. Success is judged by the OnLoginSuccess message the game receives, parsed as JSON,
 * and by which dialogs stay open.
 */
package account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.elteto.unitycallasjar.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A3 SMS login and A4 one-key login from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start();
        // MasterSDKLogin must run after the game starts, so that the login dialog holding
        // tv_login_mobile and tv_login_oneKey exists when a test looks for it.
        game.MasterSDKLogin();
    }

    @After
    public void tearDown() {
        GameStart.end();
    }

    /**
     * Switches from the account screen to the phone screen, found by its et_code field, and ticks
     * its agreement box so the send and login taps are not held back by it.
     */
    private static Dialog phoneScreen() {
        Ui.tap(Ui.dialog("tv_login_mobile"), "tv_login_mobile");
        Dialog phone = Ui.dialog("et_code");
        ((CheckBox) Ui.view(phone, "cbx_register_jq_procotol")).setChecked(true);
        return phone;
    }

    @Test
    public void smsLoginWithTheTextedCode() throws Exception {
        Dialog phone = phoneScreen();
        Ui.type(phone, "et_mobile", "13812345678");
        Ui.tap(phone, "tv_mobile_auth_code");
        // Waits for the success toast before looking at the button, so the disabled state and
        // countdown text are checked only after the send has come back.
        Ui.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Button send = Ui.view(phone, "tv_mobile_auth_code");
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重发"));

        // Ui.smsCode takes the last code printed for the number, so a resent code would win over
        // an earlier one.
        Ui.type(phone, "et_code", Ui.smsCode("13812345678"));
        Ui.tap(phone, "btn_login");
        Ui.closeNotice();
        assertEquals("player01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
        // The phone dialog is gone after a good login; in the refusal test it stays open.
        assertFalse(phone.isShowing());
    }

    @Test
    public void badPhoneNumberAndWrongCodeAreRefused() {
        Dialog phone = phoneScreen();
        Ui.type(phone, "et_mobile", "1381234");
        Ui.tap(phone, "tv_mobile_auth_code");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is turned down at once with a toast, and no code is printed for it,
        // so no SMS went out.
        assertNull(Ui.smsCode("1381234"));

        Ui.type(phone, "et_mobile", "13812345678");
        Ui.tap(phone, "tv_mobile_auth_code");
        // Waits on the printed code rather than the toast, because the wrong code below is built
        // from it.
        Ui.until(() -> Ui.smsCode("13812345678") != null);
        String code = Ui.smsCode("13812345678");
        // Makes a six-digit code that cannot match: if the real code is 000000 it sends 111111,
        // otherwise 000000.
        Ui.type(phone, "et_code", code.equals("000000") ? "111111" : "000000");
        Ui.tap(phone, "btn_login");
        Ui.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.isShowing());
        // GameMessages.last gives null when the game never got that method, so the failed login
        // sent nothing to the game.
        assertNull(GameMessages.last("OnLoginSuccess"));
    }

    @Test
    public void oneKeyLoginMakesAnAccountForTheSim() throws Exception {
        Ui.tap(Ui.dialog("tv_login_oneKey"), "tv_login_oneKey");
        // The one-key page is taken as the latest dialog and searched by view class and button
        // label instead of by id name.
        Dialog page = ShadowDialog.getLatestDialog();
        // Ticks the first CheckBox met in a depth-first walk of the page.
        find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        find(page.getWindow().getDecorView(), Button.class, "本机号码一键登录").performClick();
        Ui.closeNotice();
        Ui.realName("王小明", RegisterTest.ADULT_ID);
        // The expected user name is the letter m followed by an eleven-digit number.
        assertEquals("m13800138000", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
    }

    /**
     * Depth-first, parent before children, returns the first view of the given type; when a text
     * is passed, only text[0] is used and the view must also have that label. It casts the view to
     * Button to read the label, so a text goes with Button searches only. Returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String... text) {
        if (type.isInstance(view) && (text.length == 0 || text[0].equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
