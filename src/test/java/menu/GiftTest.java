/*
 * Tests for the gift page of the SDK menu. open logs in a new player with the given phone, opens
 * the menu, taps its second entry and waits for the gift list. Rows and their buttons are then
 * built from that list's adapter. Claiming changes a row's button and copies a code to the
 * clipboard. Other gift kinds lead to a menu page, another app, a link or a toast, and a player
 * without a real name or phone is sent to those pages first.
 */
package menu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.menu.fragment.BindMobileFragment;
import com.cs.csgamesdk.dialog.menu.fragment.FollowWechatFragment;
import com.cs.csgamesdk.dialog.menu.fragment.GiftFragment;
import com.cs.csgamesdk.dialog.menu.fragment.RenameFragment;
import com.cs.csgamesdk.dialog.menu.fragment.WebFragment;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F4: the gift page of the menu: the gift list, claiming, my gifts and each gift kind's action. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private MainActivity game;
    private Activity menu;
    private ListView gifts;

    private void open(String mobile) throws Exception {
        game = Session.login(Session.newPlayer(mobile), "secret123");
        menu = Session.openMenu(game);
        ((AbsListView) menu.findViewById(Session.id("cs_lv_float"))).performItemClick(null, 1, 1);
        assertTrue(Session.page(menu) instanceof GiftFragment);
        gifts = Session.page(menu).getView().findViewById(Session.id("cs_lv_gift_list"));
        // The list fills after an asynchronous load, so the test waits for an adapter before
        // reading any rows.
        Wait.until(() -> gifts.getAdapter() != null);
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void claimingAGiftCopiesItsCodeAndListsItInMyGifts() throws Exception {
        open("13600000001");
        // Nine gift kinds are listed, and the first is unclaimed and shows the claim label.
        assertEquals(9, gifts.getAdapter().getCount());
        assertEquals("实名认证礼包", ((TextView) row(0).findViewById(Session.id("cs_tv_gift_name"))).getText().toString());
        assertEquals("领取", button(0).getText().toString());

        button(0).performClick();
        // Claiming is asynchronous, and the wait ends when the button shows the claimed label. The
        // copied code is expected to be SM followed by eight word characters.
        Wait.until(() -> "已领取".contentEquals(button(0).getText()));
        assertEquals("兑奖码复制成功，请前往游戏领取！", ShadowToast.getTextOfLatestToast());
        String code = ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.matches("SM\\w{8}"));

        // My gifts loads separately, and its single row must show the same code that was copied.
        Session.click(menu, "ll_my_gift");
        ListView mine = Session.page(menu).getView().findViewById(Session.id("cs_lv_my_gift"));
        Wait.until(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        TextView shown = mine.getAdapter().getView(0, null, mine).findViewById(Session.id("cs_tv_my_gift_code"));
        assertEquals("兑换码：" + code, shown.getText().toString());
    }

    @Test
    public void eachGiftKindLeadsToItsAction() throws Exception {
        open("13600000002");
        // Rows 1 and 2 are claimed in the same way as row 0.
        button(1).performClick();
        Wait.until(() -> "已领取".contentEquals(button(1).getText()));
        button(2).performClick();
        Wait.until(() -> "已领取".contentEquals(button(2).getText()));

        // Row 3 needs another app. Without the package, a toast asks for it. Once the package is
        // installed, the click starts an activity whose data ends in the encoded group key.
        button(3).performClick();
        assertEquals("请安装最新版QQ客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        button(3).performClick();
        assertTrue(nextActivity().getDataString().endsWith("%26k%3DKq8sGroupKey1001"));

        // Link gifts get the stored access token, the game id and an empty referer appended as a
        // query. Row 6 opens its download link with NEW_TASK, row 7 opens an activity page with
        // its id, and row 8 only shows a toast.
        String suffix = "access_token=" + SharedPreferenceUtil.getPreference(game, "accessToken", "")
                + "&game_id=" + CSGameSDK.mGameParams.getGameId() + "&referer=";
        button(6).performClick();
        Intent box = nextActivity();
        assertEquals("https://assets.playhub.example/box.apk?" + suffix, box.getDataString());
        assertTrue((box.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        button(7).performClick();
        assertEquals("https://m.portal.example/activity?id=8&" + suffix, nextActivity().getDataString());
        button(8).performClick();
        assertEquals("去分享", ShadowToast.getTextOfLatestToast());

        // Rows 4 and 5 open menu pages: a follow page showing the account name, and a web page
        // whose url argument carries the same suffix. Popping the back stack returns to the list
        // between the two clicks.
        button(4).performClick();
        assertTrue(Session.page(menu) instanceof FollowWechatFragment);
        assertEquals("公众号：星乐游戏", ((TextView) Session.page(menu).getView().findViewById(Session.id("tv_wechat_name"))).getText().toString());
        menu.getFragmentManager().popBackStack();
        button(5).performClick();
        assertTrue(Session.page(menu) instanceof WebFragment);
        assertEquals("https://m.portal.example/vip?" + suffix, Session.page(menu).getArguments().getString("url"));
    }

    @Test
    public void withoutRealNameOrPhoneTheGiftLeadsThereFirst() throws Exception {
        // With an empty phone and the real-name flag stored as 0, rows 0 and 1 show the go label
        // and lead to the rename and bind-mobile pages instead of claiming.
        open("");
        SharedPreferenceUtil.savePreference(game, "is_real_name", "0");
        assertEquals("前往", button(0).getText().toString());
        button(0).performClick();
        assertTrue(Session.page(menu) instanceof RenameFragment);
        menu.getFragmentManager().popBackStack();
        assertEquals("前往", button(1).getText().toString());
        button(1).performClick();
        assertTrue(Session.page(menu) instanceof BindMobileFragment);
    }

    /**
     * Builds a fresh row view from the adapter on each call, so button texts reflect the adapter's
     * latest state.
     */
    private android.view.View row(int position) {
        return gifts.getAdapter().getView(position, null, gifts);
    }

    private Button button(int position) {
        return row(position).findViewById(Session.id("cs_btn_gift_list"));
    }

    /**
     * Reads started activities from the application's shadow rather than from the menu activity's.
     */
    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
