/*
 * Registers new accounts from the register screen, which opens with a generated digits-only name
 * and six-digit password, and answers the captcha the game id selects: a typed math answer by
 * default, a slider for 1002 and taps on printed points for 1003. Answers come from lines that
 * StandInServer prints and the tests read back through Ui.lastPrinted. setUp opens the register
 * screen; a successful flow goes through the notice and the real-name check and ends with an
 * OnLoginSuccess message naming the new account. One test checks refusals of a wrong answer, a
 * blocked word and a taken name.
 */
package account;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2 register from the login screen, with the captcha that sdk/gameConf asks for. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Shared with the other account tests; RealNameTest pairs it with the birth date 1988-06-14.
     */
    static final String ADULT_ID = "110105198806140037";
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start();
        game.MasterSDKLogin();
        // Taps the register link on the login screen; each test then finds the register dialog by
        // et_register_username.
        Ui.tap(Ui.dialog("tv_login_register"), "tv_login_register");
    }

    @After
    public void tearDown() {
        GameStart.end();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) Ui.view(dialog, id)).getText().toString();
    }

    /** Sends the register form and returns the captcha dialog that appears. */
    private static Dialog send(Dialog register, String captchaView) {
        ((CheckBox) Ui.view(register, "cbx_register_jq_procotol")).setChecked(true);
        Ui.tap(register, "btn_register");
        Dialog captcha = Ui.dialog(captchaView);
        // Waits for the captcha image, so the answer the test reads next belongs to the captcha
        // now shown.
        Ui.until(() -> ((ImageView) Ui.view(captcha, "iv_captcha_bg")).getDrawable() != null);
        return captcha;
    }

    private static void answerMath(Dialog math, String answer) {
        Ui.type(math, "et_captcha_answer", answer);
        Ui.tap(math, "btn_captcha_submit");
    }

    private static String mathAnswer() {
        // The last printed answer, kept as text and possibly negative.
        return Ui.lastPrinted("StandInServer captcha \\w+: answer (-?\\d+)");
    }

    @Test
    public void registerWithMathCaptchaLogsTheNewAccountIn() throws Exception {
        Dialog register = Ui.dialog("et_register_username");
        String name = text(register, "et_register_username");
        String password = text(register, "et_register_pwd");
        assertTrue(name.matches("\\d+") && password.matches("\\d{6}"));
        Ui.tap(register, "img_register_refresh_account");
        Ui.tap(register, "img_register_refresh_pwd");
        // Both refresh buttons must replace the generated values.
        assertNotEquals(name, text(register, "et_register_username"));
        assertNotEquals(password, text(register, "et_register_pwd"));
        // Keeps the refreshed name for the final check.
        name = text(register, "et_register_username");

        Dialog math = send(register, "et_captcha_answer");
        answerMath(math, mathAnswer());
        Ui.closeNotice();
        Ui.realName("王小明", ADULT_ID);
        JSONObject user = new JSONObject(Ui.game("OnLoginSuccess"));
        assertEquals(name, user.getString("userName"));
    }

    @Test
    public void wrongCaptchaSensitiveAndTakenNamesAreRefused() {
        Dialog register = Ui.dialog("et_register_username");
        Dialog math = send(register, "et_captcha_answer");
        ImageView image = Ui.view(math, "iv_captcha_bg");
        // Clears the image so the wait below can see a fresh one arrive after the wrong answer.
        image.setImageDrawable(null);
        // One more than the right answer is sure to be wrong.
        answerMath(math, String.valueOf(Integer.parseInt(mathAnswer()) + 1));
        Ui.until(() -> "验证失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure a new image loads and the captcha dialog stays open for another try.
        Ui.until(() -> image.getDrawable() != null);
        assertTrue(math.isShowing());

        // The blocked name is typed while the captcha is still open; answering its fresh captcha
        // sends the form again with that name.
        Ui.type(register, "et_register_username", "sexy_cat");
        answerMath(math, mathAnswer());
        Ui.until(() -> "用户名包含屏蔽字符，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        Ui.type(register, "et_register_username", "player01");
        // The taken name needs the form sent once more to bring up a captcha.
        answerMath(send(register, "et_captcha_answer"), mathAnswer());
        Ui.until(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the name field no longer holds the taken name.
        assertNotEquals("player01", text(register, "et_register_username"));
    }

    @Test
    public void blockPuzzleAndWordClickCaptchasPass() throws Exception {
        CSGameSDK.mGameParams.setGameId("1002");
        Dialog register = Ui.dialog("et_register_username");
        Dialog puzzle = send(register, "sb_captcha");
        SeekBar bar = Ui.view(puzzle, "sb_captcha");
        // Moves the slider to the printed x; setProgress alone does not call onStopTrackingTouch,
        // so the test calls the listener itself.
        bar.setProgress(Integer.parseInt(Ui.lastPrinted("StandInServer captcha \\w+: x=(\\d+)")));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Ui.closeNotice();
        Ui.realName("王小明", ADULT_ID);
        assertEquals(text(register, "et_register_username"), new JSONObject(Ui.game("OnLoginSuccess")).getString("userName"));

        CSGameSDK.mGameParams.setGameId("1003");
        // Opens the login screen again within the same test for the second registration.
        game.MasterSDKLogin();
        Ui.tap(Ui.dialog("tv_login_register"), "tv_login_register");
        register = Ui.dialog("et_register_username");
        Dialog words = send(register, "tv_captcha_tip");
        ImageView image = Ui.view(words, "iv_captcha_bg");
        // Printed points are multiplied by scale and shifted by half a pixel; at density 1 the
        // scale is 280/300, about 0.933, so the point (150,60) becomes (140.5, 56.5).
        float scale = CommonUtil.dip2px(game, 280) / 300f;
        // Captures everything from the first bracket to the last one; find then walks each (x,y)
        // pair in printed order.
        Matcher dot = Pattern.compile("\\((\\d+),(\\d+)\\)").matcher(Ui.lastPrinted("StandInServer captcha \\w+: (.+\\))"));
        while (dot.find()) {
            long now = SystemClock.uptimeMillis();
            // Each point gets a single ACTION_UP event with the same down and event time.
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                    Integer.parseInt(dot.group(1)) * scale + 0.5f, Integer.parseInt(dot.group(2)) * scale + 0.5f, 0));
        }
        // Read after the last tap and held in a final local so the lambda below can use it.
        String name = text(register, "et_register_username");
        Ui.closeNotice();
        Ui.realName("王小明", ADULT_ID);
        // Waits for a message containing the new name, because the 1002 run's OnLoginSuccess is
        // already there and Ui.game would return it at once.
        Ui.until(() -> Ui.game("OnLoginSuccess").contains(name));
    }
}
