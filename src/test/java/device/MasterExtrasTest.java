/*
 * Tests for the master SDK's extra calls on MainActivity, each run from a fresh start so that no
 * SDK singleton or login carries over. The first test signs in through the SDK login screen, then
 * uses the user centre, member info and gift codes, whose answers arrive as toasts. The second
 * checks that the same calls fail without a login and again after a logout. The third points the
 * server at a copied config folder through the standin.config system property to steer the update
 * check, and restores that property afterwards.
 */
package device;

import android.content.Intent;
import android.os.Looper;

import com.elteto.unitycallasjar.MainActivity;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.widget.JSFloatViewManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import server.Accounts;
import server.StandInServer;
import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D7: the master SDK's extra calls, before and after a login. */
@RunWith(RobolectricTestRunner.class)
public class MasterExtrasTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.start(); // a fresh process: no SDK singletons, nobody logged in
    }

    /** Signs player01 in on the SDK's login screen, as the player does. */
    private void login() {
        GameStart.login(activity, "player01", "secret123");
    }

    /**
     * Clears the toast record first so that the wait below ends on the answer to this code, not on
     * a toast left by an earlier call. The answer arrives asynchronously, hence the wait.
     */
    private String giftCode(String code) {
        ShadowToast.reset();
        activity.MasterSDKSubmitGiftCode(code);
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loggedInPlayerUsesTheUserCentreAndGiftCodes() throws Exception {
        assertEquals("93wgames", activity.MasterSDKGetChannelName());
        login();

        assertTrue(activity.MasterSDKHadUserCenter());
        activity.MasterSDKOnUserCenter();
        // Runs the main looper's queued work so that the success message and the started menu
        // activity are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户中心已打开", GameMessages.last("OnUserCenterSuccess"));
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertTrue(menu.getComponent().getClassName().startsWith("com.cs.csgamesdk.dialog.menu.CSFloat"));

        // Member info is built from the login: the user name as openId, the token from the login
        // message as openKey, and the channel name.
        String token = new JSONObject(GameMessages.last("OnLoginSuccess")).getString("token");
        assertEquals("{\"openId\":\"player01\",\"openKey\":\"" + token + "\",\"channel\":\"93wgames\"}", activity.MasterSDKOnGetMemberInfo());

        // The same code is accepted once and then refused on a second try, and an unknown code
        // gets its own answer.
        assertEquals("兑换成功，获得新手礼包", giftCode("WELCOME2026"));
        assertEquals("该礼包码已兑换", giftCode("WELCOME2026"));
        assertEquals("礼包码不存在", giftCode("NO-SUCH-CODE"));
        assertEquals("兑换成功，获得VIP专属礼包", giftCode("VIP888"));

        // On this channel, passing "1" produces only a toast.
        activity.MasterSDKOnGetMemberUI("1");
        assertEquals("当前渠道暂不支持QQ会员", ShadowToast.getTextOfLatestToast());

        // another account (the state that the login leaves) may not use player01's code
        JSMasterGotUserInfo kid = new JSMasterGotUserInfo();
        kid.setUserName("kid2020");
        kid.setToken(Accounts.newToken(Accounts.byName("kid2020")));
        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(kid);
        assertEquals("该礼包码不适用于当前账号", giftCode("VIP888"));
    }

    @Test
    public void withoutLoginTheUserCallsFail() throws Exception {
        assertTrue(activity.MasterSDKHadUserCenter());
        activity.MasterSDKOnUserCenter();
        // Without a session, the user centre fails with -100301, member info is an empty JSON
        // object and a gift code gets the login-first answer.
        assertEquals("-100301", GameMessages.last("OnUserCenterFail"));
        assertEquals("{}", activity.MasterSDKOnGetMemberInfo());
        assertEquals("请先登录", giftCode("WELCOME2026"));

        // after a logout the session is gone
        login();
        // Logout is confirmed asynchronously, so the test awaits it before checking that the
        // session data is gone.
        activity.MasterSDKLogout();
        GameMessages.await("OnLoginOutSuccess");
        assertEquals("{}", activity.MasterSDKOnGetMemberInfo());
        activity.MasterSDKOnUserCenter();
        assertEquals("-100301", GameMessages.last("OnUserCenterFail"));
    }

    @Test
    public void updateCheckFollowsTheServersConfig() throws Exception {
        activity.MasterSDKOnCheckUpdate();
        // With the default config, the update check answers 0.
        assertEquals("0", GameMessages.await("OnCheckUpdate")); // forceUpdate is off

        // the server reads its config files from another folder, with forceUpdate turned on
        String old = System.getProperty("standin.config");
        Path dir = Files.createTempDirectory("standin-config");
        // Every config file is copied so that the server finds them all in the new folder, and
        // only custom_api.json is rewritten. Without the property, the default folder
        // stubs/server/config is copied.
        for (File file : new File(old == null ? "stubs/server/config" : old).listFiles()) {
            Files.copy(file.toPath(), dir.resolve(file.getName()));
        }
        System.setProperty("standin.config", dir.toString());
        try {
            JSONObject items = StandInServer.config("custom_api.json");
            // Force update on with version 2 makes the check answer 1. Setting version_code to 1,
            // the installed version, turns the answer back to 0 while force update stays on. Each
            // check answers asynchronously, so the test waits for the new value.
            items.getJSONObject("forceUpdate").put("is_open", "1").put("version_code", "2");
            Files.write(dir.resolve("custom_api.json"), items.toString().getBytes("UTF-8"));
            activity.MasterSDKOnCheckUpdate();
            Wait.until(() -> "1".equals(GameMessages.last("OnCheckUpdate")));

            items.getJSONObject("forceUpdate").put("version_code", "1"); // the installed version
            Files.write(dir.resolve("custom_api.json"), items.toString().getBytes("UTF-8"));
            activity.MasterSDKOnCheckUpdate();
            Wait.until(() -> "0".equals(GameMessages.last("OnCheckUpdate")));
        } finally {
            if (old == null) {
                System.clearProperty("standin.config");
            } else {
                System.setProperty("standin.config", old);
            }
        }
    }
}
