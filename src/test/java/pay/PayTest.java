/*
 * Drives the game's pay call on MainActivity under Robolectric and checks what the game gets back
 * as messages, toasts and dialogs. Each test starts the game in setUp and ends it in tearDown.
 * order builds the pay JSON that every test passes to MasterSDKDoPayBySDK, and only the amount
 * varies. A test signs in, makes the call, takes the pay page's WebView and runs it, then waits
 * for OnDoPayBySDKSuccess or OnDoPayBySDKFail. Other tests cover a repeat call inside the 3 s
 * window being dropped, leaving the page with Back, and a volume key.
 */
package pay;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1: the game's pay call through the SDK's pay page to the game's pay result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The game activity that GameStart.start returns; setUp sets it again before each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.start();
    }

    /**
     * Builds the pay JSON with a nested tUser block for the role, followed by the order fields.
     * The amount is placed raw between quotes, so callers pass plain digits such as "6".
     */
    static String order(String amount) {
        return "{\"tUser\":{\"RoleName\":\"剑圣\",\"RoleId\":\"r100\",\"UserName\":\"player01\",\"GameLevel\":\"12\","
                + "\"VipLevel\":\"2\",\"ZoneId\":\"s1\",\"ZoneName\":\"一区\",\"balance\":\"0\"},\"Amount\":\"" + amount
                + "\",\"Ratio\":10,\"ProductName\":\"60钻石\",\"ProductId\":\"p60\",\"AppName\":\"Game\",\"ZoneId\":\"s1\","
                + "\"ZoneName\":\"一区\",\"TerminalId\":\"t1\",\"ExtraData\":\"cp=1&x=y\",\"ProductNameNoCount\":\"钻石\","
                + "\"DeveloperUrl\":\"\",\"Count\":60}";
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void payReachesThePayPageAndTheGameGetsTheOrderId() throws Exception {
        GameStart.login(activity, "player01", "secret123");
        // The U+FEFF prefix checks that the pay call still reads the order when the JSON starts
        // with a byte order mark.
        activity.MasterSDKDoPayBySDK("\ufeff" + order("6"));
        WebView page = Game.payPage();
        // The pay page's query string carries the order: the signed-in user name, the amount, the
        // zone as _sid and the role id.
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/pay/pay_v3.html", url.getPath());
        assertEquals("player01", url.getQueryParameter("username"));
        assertEquals("6", url.getQueryParameter("amount"));
        assertEquals("s1", url.getQueryParameter("_sid"));
        assertEquals("r100", url.getQueryParameter("role_id"));

        // Running the page gives its HTML. The order id the game receives must start with CS and
        // must appear on that page after the order-number label.
        String html = Game.runPayPage(page);
        String orderId = GameMessages.await("OnDoPayBySDKSuccess");
        assertTrue(html, orderId.startsWith("CS") && html.contains("订单号：" + orderId));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Lets a second pass, so that a late failure message would already be recorded when the
        // null check runs.
        Game.pass(Duration.ofSeconds(1));
        assertNull("no failure after the success", GameMessages.last("OnDoPayBySDKFail"));
    }

    @Test
    public void payBeforeLoginFailsWithTheServersReason() throws Exception {
        // No sign-in first: the pay page still opens, and the server's reject reaches the game as
        // code -100201 and shows as a toast.
        activity.MasterSDKDoPayBySDK(order("6"));
        Game.runPayPage(Game.payPage());
        assertEquals("-100201", GameMessages.await("OnDoPayBySDKFail"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(GameMessages.last("OnDoPayBySDKSuccess"));
    }

    @Test
    public void aSecondPayWithinTheWindowIsDroppedAndLeavingThePageFails() throws Exception {
        GameStart.login(activity, "player01", "secret123");
        activity.MasterSDKDoPayBySDK(order("6"));
        // The dialog from the first call. A second call inside the window must leave this dialog
        // as the latest one.
        Object first = ShadowDialog.getLatestDialog();
        activity.MasterSDKDoPayBySDK(order("6"));
        assertSame("dropped: no second pay page", first, ShadowDialog.getLatestDialog());

        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the player leaves the page
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Leaving the page with Back sends the game a failure with code -100201.
        assertEquals("-100201", GameMessages.await("OnDoPayBySDKFail"));

        Thread.sleep(3000); // the window is 3 s of wall time
        activity.MasterSDKDoPayBySDK(order("6"));
        // A different latest dialog shows that a new pay page was opened once the window had
        // passed.
        assertNotSame("after the window the pay goes on", first, ShadowDialog.getLatestDialog());
        Game.runPayPage(Game.payPage());
        GameMessages.await("OnDoPayBySDKSuccess");
    }

    @Test
    public void aVolumeKeyKeepsThePayPageAndLeavingAfterThePayAppOpensIsSafe() throws Exception {
        GameStart.login(activity, "player01", "secret123");
        activity.MasterSDKDoPayBySDK(order("6"));
        WebView page = Game.payPage();
        Dialog pay = ShadowDialog.getLatestDialog();
        // A volume key must leave the pay dialog open, unlike Back.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(pay.isShowing());
        // Gives the page's WebViewClient an alipays: URL, as if the page were opening the pay app.
        // Back must still close the dialog afterwards.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=1");
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(pay.isShowing());
        // Lets two seconds pass after leaving, so that delayed work runs inside the test and any
        // throw fails it.
        Game.pass(Duration.ofSeconds(2));
    }
}
