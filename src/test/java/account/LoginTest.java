/*
 * Robolectric tests that drive the game activity through the SDK's login screens. They check the
 * JSON and codes reported back to the game, which dialogs and toasts appear, what ends up in
 * shared preferences, and whether the floating ball shows. setUp starts the game through GameStart
 * before every test, and tearDown ends it. Several tests use fixed accounts such as player01 and
 * nophone01 with known passwords.
 */
package account;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.NoticeDialog2;
import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.elteto.unitycallasjar.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer;
import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 account login, A7 logout, A8 expired token, and the login screen's error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start();
    }

    @After
    public void tearDown() {
        GameStart.end();
    }

    /**
     * The reported user JSON must carry the typed userName, a non-empty token and a positive
     * timestamp. The floating ball must then appear.
     */
    @Test
    public void accountLoginReachesTheGame() throws Exception {
        game.MasterSDKLogin();
        Ui.login("player01", "secret123");
        Ui.closeNotice();
        JSONObject user = new JSONObject(Ui.game("OnLoginSuccess"));
        assertEquals("player01", user.getString("userName"));
        assertTrue(user.getString("token").length() > 0);
        assertTrue(user.getLong("timestamp") > 0);
        Ui.until(() -> Ui.floatBallShown(game));
    }

    /**
     * An account without a bound phone still logs in. A dialog holding a tv_skip view must then be
     * showing, and tapping that view must dismiss it.
     */
    @Test
    public void accountWithoutPhoneIsOfferedTheBindPrompt() throws Exception {
        game.MasterSDKLogin();
        Ui.login("nophone01", "secret123");
        Ui.closeNotice();
        assertEquals("nophone01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
        Dialog bind = Ui.dialog("tv_skip");
        Ui.tap(bind, "tv_skip");
        assertFalse(bind.isShowing());
    }

    /**
     * After logout the logout message must be reported and the floating ball hidden. Logging in
     * again must prefill the last account's name and password, and checking cbx_pwd must switch
     * the password field to visible text.
     */
    @Test
    public void logoutThenTheLoginScreenOffersTheLastAccount() {
        game.MasterSDKLogin();
        Ui.login("player01", "secret123");
        Ui.closeNotice();
        Ui.game("OnLoginSuccess");

        game.MasterSDKLogout();
        assertEquals("注销成功", Ui.game("OnLoginOutSuccess"));
        assertFalse(Ui.floatBallShown(game));

        game.MasterSDKLogin();
        Dialog login = Ui.dialog("et_login_username");
        EditText password = Ui.view(login, "et_login_password");
        assertEquals("player01", ((EditText) Ui.view(login, "et_login_username")).getText().toString());
        assertEquals("secret123", password.getText().toString());
        ((CheckBox) Ui.view(login, "cbx_pwd")).setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Clearing both fields first shows that the values checked below come from picking the
        // first saved account in the popup list, not from the prefill.
        Ui.type(login, "et_login_username", "");
        Ui.type(login, "et_login_password", "");
        Ui.tap(login, "img_login_more");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = picker.getContentView().findViewById(Ui.id("cs_lv_miltiaccount"));
        accounts.performItemClick(null, 0, 0);
        assertEquals("player01", ((EditText) Ui.view(login, "et_login_username")).getText().toString());
        assertEquals("secret123", password.getText().toString());
    }

    /**
     * Stores a role id and an expired access token, then sends the user-info request with a
     * callback that does nothing. The session end must be reported as -1000103; cs_role_id must be
     * cleared, login_type set to password and the floating ball hidden.
     */
    @Test
    public void expiredTokenEndsTheSession() {
        game.MasterSDKLogin();
        Ui.login("player01", "secret123");
        Ui.closeNotice();
        Ui.game("OnLoginSuccess");
        SharedPreferenceUtil.savePreference(game, "cs_role_id", "r1");
        SharedPreferenceUtil.savePreference(game, "accessToken", "expired");

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(game, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(game, Constant.USERINFO, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals("-1000103", Ui.game("OnCSMaterSwitchFail"));
        assertEquals("", SharedPreferenceUtil.getPreference(game, "cs_role_id", ""));
        assertEquals("password", SharedPreferenceUtil.getPreference(game, "login_type", ""));
        assertFalse(Ui.floatBallShown(game));
    }

    /**
     * Walks the login button's checks in order. First, an unchecked agreement box gives the
     * agreement toast. Next, an empty password gives the empty-field toast. Last, a wrong password
     * gives the wrong-credentials toast, leaves the dialog open and records no login success. The
     * back key must then report login failure -100101.
     */
    @Test
    public void loginScreenRefusesWhatTheRulesForbid() {
        game.MasterSDKLogin();
        Dialog login = Ui.dialog("et_login_username");
        Ui.type(login, "et_login_username", "player01");
        Ui.type(login, "et_login_password", "secret123");
        ((CheckBox) Ui.view(login, "cbx_register_jq_procotol")).setChecked(false);
        Ui.tap(login, "btn_login");
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) Ui.view(login, "cbx_register_jq_procotol")).setChecked(true);
        Ui.type(login, "et_login_password", "");
        Ui.tap(login, "btn_login");
        Ui.until(() -> "账号密码不能为空".equals(ShadowToast.getTextOfLatestToast()));

        Ui.type(login, "et_login_password", "wrong999");
        Ui.tap(login, "btn_login");
        Ui.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertNull(GameMessages.last("OnLoginSuccess"));

        GameMessages.record();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("-100101", Ui.game("OnLoginFail"));
    }

    /**
     * Unchecking the agreement box, then toggling the password box off and on, must leave the
     * stored agreement state false and the stored password state true. The two boxes are saved
     * independently.
     */
    @Test
    public void showingThePasswordKeepsTheAgreementChoice() {
        game.MasterSDKLogin();
        Dialog login = Ui.dialog("et_login_username");
        ((CheckBox) Ui.view(login, "cbx_register_jq_procotol")).setChecked(false);
        ((CheckBox) Ui.view(login, "cbx_pwd")).setChecked(false);
        ((CheckBox) Ui.view(login, "cbx_pwd")).setChecked(true);
        assertFalse(SpConfig.getProtocolState(game));
        assertTrue(SpConfig.getPwdState(game));
    }

    /**
     * With the static login callback cleared, a register-mode login with a wrong password must
     * still show the wrong-credentials toast.
     */
    @Test
    public void aFailedLoginInRegisterModeWithoutTheRegisterCallbackShowsTheReason() {
        CSGameSDK.loginResponseCSCallback = null;
        LoginDialog dialog = new LoginDialog(game);
        dialog.setIsRegister(true);
        dialog.login(game, "player01", "wrong999");
        Ui.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * With StandInServer stopped, an empty password must still produce the empty-field toast, so
     * that check cannot depend on a server reply.
     */
    @Test
    public void withTheServersUnreachableTheLoginButtonStillAnswers() throws Exception {
        game.MasterSDKLogin();
        Dialog login = Ui.dialog("et_login_username");
        ((CheckBox) Ui.view(login, "cbx_register_jq_procotol")).setChecked(true);
        Ui.type(login, "et_login_password", "");
        StandInServer.stop();
        Ui.tap(login, "btn_login");
        Ui.until(() -> "账号密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLaunchNoticeThatCannotBeReadStillLetsTheLoginThrough() throws Exception {
        // The notice route answers with an empty body, and login must still report the user name.
        StandInServer.route("sdk/notice", r -> "");
        try {
            game.MasterSDKLogin();
            Ui.login("player01", "secret123");
            assertEquals("player01", new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));
        } finally {
            StandInServer.stop(); // the next start brings the usual paths back
        }
    }

    /**
     * A notice with a link and force_open "0" is set directly. Tapping bt_notice must start an
     * activity whose data is that link and must finish the notice page.
     */
    @Test
    public void aNoticeWithALinkOpensIt() {
        NoticeBean.PrivacyData notice = new NoticeBean.PrivacyData();
        notice.setTitle("开服公告");
        notice.setContent("<p>新服</p>");
        notice.setLink("https://m.portal.example/notice/");
        notice.setForce_open("0");
        NoticeBean.getInstance().setData(notice);
        NoticeDialog2 page = Robolectric.buildActivity(NoticeDialog2.class).setup().get();
        page.findViewById(Ui.id("bt_notice")).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.portal.example/notice/", opened.getDataString());
        assertTrue(page.isFinishing());
    }
}
