/*
 * Tests each page the menu's settings page leads to against the test account server. Each test
 * calls open to create a new account, with or without a bound phone, log it in and open the menu,
 * then clicks and types through pages with Session and checks the server's stored record through
 * player(). SMS codes come from the game's printed messages; toast waits for a toast's text
 * because some arrive only after a server reply; pickQuestion keeps opening the question popup
 * until it shows. Covered are password change and SMS reset, security question set and reset,
 * phone bind and change, real-name, account switch, the cancel-account page, the ball toggle and
 * refused input.
 */
package menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.menu.fragment.BindMobile3Fragment;
import com.cs.csgamesdk.dialog.menu.fragment.BindMobile4Fragment;
import com.cs.csgamesdk.dialog.menu.fragment.BindMobileFragment;
import com.cs.csgamesdk.dialog.menu.fragment.BindSuccFragment;
import com.cs.csgamesdk.dialog.menu.fragment.ModifyPwdFragment;
import com.cs.csgamesdk.dialog.menu.fragment.ProFragment;
import com.cs.csgamesdk.dialog.menu.fragment.ProSuccFragment;
import com.cs.csgamesdk.dialog.menu.fragment.RenameFragment;
import com.cs.csgamesdk.dialog.menu.fragment.RenameSuccFragment;
import com.cs.csgamesdk.dialog.menu.fragment.ResetProFragment;
import com.cs.csgamesdk.dialog.menu.fragment.ResetPwdFragment;
import com.cs.csgamesdk.dialog.menu.fragment.SetFragment;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F3: the settings page of the menu and each page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by open; player() reads the signed-in user name from this activity's preferences.
     */
    private MainActivity game;
    /**
     * The menu screen the helpers click and read; every Session call here acts on its current
     * page.
     */
    private Activity menu;

    /**
     * Each test gets a new account, so server-side changes one test makes (password, phone,
     * question) never reach another; an empty mobile means no bound phone.
     */
    private Activity open(String mobile) throws Exception {
        String name = Session.newPlayer(mobile);
        game = Session.login(name, "secret123");
        menu = Session.openMenu(game);
        return menu;
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void modifyPasswordSavesTheNewOne() throws Exception {
        open("13700000001");
        Session.click(menu, "ll_modify_pwd");
        assertTrue(Session.page(menu) instanceof ModifyPwdFragment);
        Session.type(menu, "et_old_password", "secret123");
        Session.type(menu, "et_new_password", "newpass88");
        Session.type(menu, "et_con_password", "newpass88");
        Session.click(menu, "btn_modify_pwd");
        // toast waits because the success toast comes after the server's reply, and only then is
        // the server record checked.
        toast("密码修改成功");
        assertEquals("newpass88", player().password);
        // The SDK's locally saved last account for the "cslogin" game id holds the new password as
        // well as the server.
        assertEquals("the saved login too", "newpass88", com.cs.csgamesdk.util.CommonUtil.getLastAccountFormGameid("cslogin").getPassword());
        // After success the screen returns to the settings page.
        assertTrue(Session.page(menu) instanceof SetFragment);
    }

    @Test
    public void resetPasswordBySmsToTheBoundPhone() throws Exception {
        open("13700000002");
        Session.click(menu, "ll_reset_pwd");
        // The bound phone shows masked: first three and last four digits, four stars between.
        assertEquals("137****0002", text("et_mobile"));
        // smsCode counts the codes already printed for the phone before clicking, so it returns
        // the new code and not an older one for the same number.
        Session.type(menu, "et_code", Session.smsCode(menu, "btn_auth_code", "13700000002"));
        toast("发送成功");
        Session.type(menu, "et_new_password", "reset777");
        Session.click(menu, "btn_modify_pwd");
        toast("密码设置成功");
        assertEquals("reset777", player().password);
    }

    @Test
    public void securityQuestionIsSetThenResetWithThePassword() throws Exception {
        open("13700000003");
        Session.click(menu, "ll_pro");
        assertTrue(Session.page(menu) instanceof ProFragment);
        // Position 1 of the server's question list; the stored question text at the next check is
        // what that position carries.
        pickQuestion(1);
        Session.type(menu, "et_answer", "北京");
        Session.click(menu, "btn_confirm");
        Wait.until(() -> Session.page(menu) instanceof ProSuccFragment);
        assertEquals("您父亲的姓名是？", player().question);
        assertEquals("北京", player().answer);

        // Resetting asks for the account password in tv_pwd, not the old answer, before a new
        // question is chosen.
        Session.click(menu, "btn_reset_pro");
        assertTrue(Session.page(menu) instanceof ResetProFragment);
        Session.type(menu, "tv_pwd", "secret123");
        pickQuestion(2);
        Session.type(menu, "et_answer", "上海");
        Session.click(menu, "btn_confirm");
        Wait.until(() -> Session.page(menu) instanceof ProSuccFragment);
        assertEquals("您的出生地是？", player().question);
        assertEquals("上海", player().answer);
    }

    @Test
    public void bindMobileGivesTheGiftThenTheMobileIsChangedInTwoSteps() throws Exception {
        // No phone, so ll_bind_mobile opens the bind form rather than the bound page.
        open("");
        Session.click(menu, "ll_bind_mobile");
        assertTrue(Session.page(menu) instanceof BindMobileFragment);
        Session.type(menu, "et_mobile", "13700000004");
        Session.type(menu, "et_code", Session.smsCode(menu, "btn_auth_code", "13700000004"));
        toast("发送成功");
        Session.click(menu, "btn_confirm");
        Wait.until(() -> Session.page(menu) instanceof BindSuccFragment);
        assertEquals("13700000004", player().mobile);
        // The login response singleton's bind flag is updated in memory as well as the server
        // record.
        assertEquals("1", LoginResponse.getInstance().getData().getIs_bind_mobile());
        // The gift code is "BD" plus eight word characters; the message shows the actual text on
        // failure.
        assertTrue(text("tv_gift_code"), text("tv_gift_code").matches("礼包码：BD\\w{8}"));

        // Changing takes two pages: a code sent to the old phone (BindMobile3Fragment), then the
        // new number and its own code (BindMobile4Fragment).
        Session.click(menu, "btn_change_mobile");
        assertTrue(Session.page(menu) instanceof BindMobile3Fragment);
        assertEquals("137****0004", text("tv_mobile"));
        Session.type(menu, "et_code", Session.smsCode(menu, "btn_auth_code", "13700000004"));
        toast("发送成功");
        Session.click(menu, "btn_next");
        Wait.until(() -> Session.page(menu) instanceof BindMobile4Fragment);
        Session.type(menu, "tv_mobile4", "13700000005");
        Session.type(menu, "et_code4", Session.smsCode(menu, "btn_auth_code", "13700000005"));
        toast("发送成功");
        Session.click(menu, "btn_confirm");
        Wait.until(() -> Session.page(menu) instanceof BindSuccFragment);
        assertEquals("更换绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000005", player().mobile);
        assertEquals("已绑定手机：137****0005", text("tv_bind_mobile"));
        // Kept to compare with the page shown when the bound phone is opened again.
        String gift = text("tv_gift_code");

        // Replacing the content with a fresh SetFragment returns to settings without relying on
        // the back stack.
        menu.getFragmentManager().beginTransaction().replace(Session.id("cs_ll_content"), new SetFragment()).commit();
        Session.click(menu, "ll_bind_mobile");
        // With a phone already bound, ll_bind_mobile goes straight to BindSuccFragment with the
        // same gift code and the new masked number.
        Wait.until(() -> Session.page(menu) instanceof BindSuccFragment);
        assertEquals("a bound phone shows its page and the same gift", gift, text("tv_gift_code"));
        assertEquals("已绑定手机：137****0005", text("tv_bind_mobile"));
    }

    @Test
    public void realNameShowsTheTipsAfterwards() throws Exception {
        open("13700000006");
        // newPlayer creates accounts already real-named, so the flag is set to "0" for the rename
        // form to open.
        SharedPreferenceUtil.savePreference(game, "is_real_name", "0"); // as an account not yet real-named
        Session.click(menu, "ll_rename");
        assertTrue(Session.page(menu) instanceof RenameFragment);
        Session.type(menu, "et_name", "赵六");
        Session.type(menu, "et_idcard", "110101200001010037");
        Session.click(menu, "btn_rename_submit");
        Wait.until(() -> Session.page(menu) instanceof RenameSuccFragment);
        assertEquals("110101200001010037", player().idCard);
        // The local flag turns to "1" after the server accepts the name and id number.
        assertEquals("1", SharedPreferenceUtil.getPreference(game, "is_real_name", ""));
        // The age tip fills in after the success page shows, so its text is awaited.
        Wait.until(() -> text("tv_age").startsWith("您已成年"));
    }

    @Test
    public void switchAccountTellsTheGameAndHidesTheBall() throws Exception {
        open("13700000007");
        // A role id is saved so the test can see the switch clear it.
        SharedPreferenceUtil.savePreference(game, "cs_role_id", "r1");
        Session.click(menu, "ll_switch_account");
        // The game is told through OnCSMaterSwitchFail with the code -1000103.
        assertEquals("-1000103", GameMessages.last("OnCSMaterSwitchFail"));
        assertNull(Session.ball(game));
        assertTrue(menu.isFinishing());
        // The default "x" tells a key set to "" apart from a missing key.
        assertEquals("", SharedPreferenceUtil.getPreference(game, "cs_role_id", "x"));
    }

    @Test
    public void cancelAccountPageAndTheBallSwitch() throws Exception {
        open("13700000008");
        Session.click(menu, "ll_logout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_cancell opens the log-off page in a browser; btn_cancel then only closes the dialog.
        dialog.findViewById(Session.id("btn_cancell")).performClick();
        Intent logOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.portal.example/user/logOff/", logOff.getDataString());
        dialog.findViewById(Session.id("btn_cancel")).performClick();
        assertFalse(dialog.isShowing());

        // cs_iv_float_oc toggles the ball: the first click removes it from the game's window, the
        // second puts it back.
        Session.click(menu, "cs_iv_float_oc");
        assertNull(Session.ball(game));
        Session.click(menu, "cs_iv_float_oc");
        assertTrue(Session.ball(game) != null);
    }

    @Test
    public void inputMistakesAreRefused() throws Exception {
        open("");
        // Without a bound phone, reset is refused with a toast and the page stays on SetFragment.
        Session.click(menu, "ll_reset_pwd");
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.page(menu) instanceof SetFragment);

        Session.click(menu, "ll_modify_pwd");
        Session.type(menu, "et_old_password", "secret123");
        Session.type(menu, "et_new_password", "newpass88");
        Session.type(menu, "et_con_password", "newpass89");
        // The mismatch is caught locally, so its toast is asserted at once; the wrong-old-password
        // case below needs toast() because that answer comes from the server.
        Session.click(menu, "btn_modify_pwd");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Session.type(menu, "et_old_password", "wrong123");
        Session.type(menu, "et_con_password", "newpass88");
        Session.click(menu, "btn_modify_pwd");
        toast("原密码错误");
        // The refused change leaves the server password as it was.
        assertEquals("secret123", player().password);

        // Pops the modify-password page to get back to settings.
        menu.getFragmentManager().popBackStack();
        Session.click(menu, "ll_bind_mobile");
        Session.type(menu, "et_mobile", "1370000");
        // A seven-digit number is refused before any code is sent.
        Session.click(menu, "btn_auth_code");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        Session.type(menu, "et_mobile", "13700000009");
        Session.click(menu, "btn_confirm");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code that was never sent is refused by the server and the account keeps no phone.
        Session.type(menu, "et_code", "000000");
        Session.click(menu, "btn_confirm");
        toast("验证码错误或已过期");
        assertEquals("", player().mobile);

        // Pop is not used here because the bind page's entries on the back stack are not known;
        // replacing lands on settings directly.
        menu.getFragmentManager().beginTransaction().replace(Session.id("cs_ll_content"), new SetFragment()).commit();
        Session.click(menu, "ll_pro");
        // Picking position 0 with no answer typed is refused and nothing is stored on the server.
        pickQuestion(0);
        Session.click(menu, "btn_confirm");
        assertEquals("请输入密保问题和答案", ShadowToast.getTextOfLatestToast());
        assertEquals("", player().question);

        SharedPreferenceUtil.savePreference(game, "is_real_name", "0");
        menu.getFragmentManager().popBackStack();
        Session.click(menu, "ll_rename");
        Session.type(menu, "et_name", "赵六");
        // A malformed id number is refused on the form itself, and the page stays RenameFragment.
        Session.type(menu, "et_idcard", "110101200013010030");
        Session.click(menu, "btn_rename_submit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.page(menu) instanceof RenameFragment);
    }

    private Accounts.User player() {
        // Looks up the server record by the saved userName, so checks see what the server stored,
        // not the page.
        return Accounts.byName(SharedPreferenceUtil.getPreference(game, "userName", "").toString());
    }

    private String text(String id) {
        // Reads from whatever page is current; Session.page idles the looper first so a pending
        // switch is applied.
        return ((TextView) Session.page(menu).getView().findViewById(Session.id(id))).getText().toString();
    }

    private static void toast(String text) {
        // Passes at once if the latest toast already has that text, so an earlier identical toast
        // satisfies it too.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the question list (once the server's questions have come) and picks one. */
    private void pickQuestion(int position) {
        // The question list comes from the server, so the click is retried until the popup is
        // showing.
        Wait.until(() -> {
            Session.click(menu, "img_login_more");
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(Session.id("cs_lv_miltiaccount"));
        // The position doubles as the item id; no row view is passed.
        list.performItemClick(null, position, position);
    }
}
