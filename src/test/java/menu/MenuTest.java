/*
 * Drives the float ball's menu screen under Robolectric after a real login: each test opens it
 * through Session, which taps the ball, builds the activity that tap starts and waits until the
 * list cs_lv_float has an adapter. The first test checks the five items, the default settings page
 * and the gift item's red dot, and where each item, sub item and overflow popup entry leads, with
 * the expected query tail built from the saved access token and game id. Others check that a
 * tapped red dot stays cleared when the menu is reopened in landscape, that a menu destroyed or
 * stopped before its list reply arrives still gets its list, and the landscape dialog's list.
 * setUp logs in before each test and tearDown calls GameStart.end after it.
 */
package menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.dialog.menu.CSFloatLandActivity;
import com.cs.csgamesdk.dialog.menu.CSFloatLandDialog;
import com.cs.csgamesdk.dialog.menu.CSFloatPortActivity;
import com.cs.csgamesdk.dialog.menu.fragment.GiftFragment;
import com.cs.csgamesdk.dialog.menu.fragment.SetFragment;
import com.cs.csgamesdk.dialog.menu.fragment.WebFragment;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSAgreementActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.GameStart;
import testsupport.Wait;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F2: the menu that the ball opens, its items from sdk/sdkConfigData and where each one leads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own MainActivity with the player signed in
        // and the float ball on the window, which Session.openMenu taps.
        game = Session.login("player01", "secret123");
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void menuListsTheServersItemsAndRoutesEachOne() throws Exception {
        Activity menu = Session.openMenu(game);
        AbsListView list = menu.findViewById(Session.id("cs_lv_float"));
        // Five rows are expected from the server's menu config; position 0 is the settings item,
        // which is why SetFragment is the page before any tap.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue("first item is the default page", Session.page(menu) instanceof SetFragment);
        // The gift row at position 1 shows its red dot before it has been tapped.
        assertEquals(View.VISIBLE, redDot(list, 1));

        // click idles the main looper, so the fragment transaction the tap queues is committed
        // before Session.page reads it.
        click(list, 1);
        assertTrue(Session.page(menu) instanceof GiftFragment);
        click(list, 2);
        // The same tail is appended to every web link, ending with an empty referer; callers put
        // their own query first and join with "&", e.g. the sub link becomes the home URL plus
        // "?from=sdk&" plus this suffix.
        String suffix = "access_token=" + SharedPreferenceUtil.getPreference(game, "accessToken", "")
                + "&game_id=" + CSGameSDK.mGameParams.getGameId() + "&referer=";
        assertEquals("https://m.portal.example/activity/list?" + suffix, Session.page(menu).getArguments().getString("url"));
        // Positions 3 and 4 start activities instead of swapping the page; nextActivity removes
        // each started intent from the queue, so each assertion consumes exactly one.
        click(list, 3);
        assertEquals(CSServerActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(list, 4);
        assertEquals(CSAgreementActivity.class.getName(), nextActivity().getComponent().getClassName());

        AbsListView sub = menu.findViewById(Session.id("cs_lv_float_sub"));
        // getView builds a new row for the click; only the position matters to the sub list's
        // listener here.
        sub.performItemClick(sub.getAdapter().getView(0, null, sub), 0, 0);
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.portal.example/?from=sdk&" + suffix, browser.getDataString());
        // The browser intent carries FLAG_ACTIVITY_NEW_TASK, checked by masking the flag bits.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Sub position 2 is not a link but opens a popup with the remaining sub items; the test
        // expects two of them there.
        sub.performItemClick(sub.getAdapter().getView(2, null, sub), 2, 0);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = more.getContentView().findViewById(Session.id("cs_lv_miltimenu"));
        assertEquals("the sub items past the first two", 2, items.getAdapter().getCount());
        // The first popup entry opens inside the menu as a WebFragment, not in a browser like sub
        // item 0.
        items.performItemClick(null, 0, 0);
        assertTrue(Session.page(menu) instanceof WebFragment);
        assertEquals("https://m.portal.example/guide?tab=new&" + suffix, Session.page(menu).getArguments().getString("url"));
    }

    @Test
    public void aTappedItemsRedDotStaysClearedForTheDayInLandscape() throws Exception {
        Activity menu = Session.openMenu(game);
        click(menu.findViewById(Session.id("cs_lv_float")), 1);
        menu.finish();

        // The "+land" qualifier makes the ball tap start CSFloatLandActivity instead of the
        // portrait screen.
        RuntimeEnvironment.setQualifiers("+land");
        menu = Session.openMenu(game);
        assertTrue(menu instanceof CSFloatLandActivity);
        AbsListView list = menu.findViewById(Session.id("cs_lv_float"));
        assertTrue(Session.page(menu) instanceof SetFragment);
        // The gift row's dot is INVISIBLE after yesterday-free tapping today, while the untapped
        // activity row at 2 stays VISIBLE, so clearing is per item.
        assertEquals("gift: tapped today", View.INVISIBLE, redDot(list, 1));
        assertEquals("activity: not tapped", View.VISIBLE, redDot(list, 2));
    }

    @Test
    public void aMenuClosedOrLeftBeforeItsListComesStaysUp() throws Exception {
        // The latch blocks the serial executor, so the menu's list request cannot answer until the
        // activity has gone through its whole lifecycle.
        CountDownLatch reply = holdReplies();
        Activity closed = Robolectric.buildActivity(CSFloatPortActivity.class).setup().pause().stop().destroy().get();
        // Releasing the reply only after destroy; listCame then passes only if the adapter is
        // still set on the destroyed activity's list.
        reply.countDown();
        listCame(closed);
        RuntimeEnvironment.setQualifiers("+land");
        reply = holdReplies();
        // saveInstanceState between pause and stop follows the order Android uses when a screen is
        // left for another.
        ActivityController<CSFloatLandActivity> left = Robolectric.buildActivity(CSFloatLandActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        reply.countDown();
        listCame(left.get());
        // Restarting and resuming the stopped landscape menu must show SetFragment again.
        assertTrue("its page shows on return", Session.page(left.start().resume().get()) instanceof SetFragment);
    }

    @Test
    public void theLandDialogListsTheMenu() {
        CSFloatLandDialog dialog = new CSFloatLandDialog(game);
        dialog.show();
        AbsListView list = dialog.findViewById(Session.id("cs_lv_float"));
        // The dialog fills its list after a reply, so the adapter is awaited before counting.
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        // The first row's label is the settings entry that opens SetFragment.
        assertEquals("账号与安全", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(Session.id("cs_item_float_content"))).getText().toString());
    }

    /** HTTP tasks run one at a time: the next ones wait behind this one until the latch opens. */
    private static CountDownLatch holdReplies() {
        CountDownLatch latch = new CountDownLatch(1);
        // Only tasks sent to SERIAL_EXECUTOR queue behind this one; AsyncTask work started on
        // another executor is not held.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError so the test fails instead of releasing
                // the queue silently.
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    private static void listCame(Activity menu) {
        AbsListView list = menu.findViewById(Session.id("cs_lv_float"));
        Wait.until(() -> list.getAdapter() != null);
    }

    private static void click(AbsListView list, int position) {
        // No view is passed; the id equals the position.
        list.performItemClick(null, position, position);
        // Idling runs the fragment commits and activity starts the click posted, so callers can
        // assert right after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int redDot(AbsListView list, int position) {
        // A fresh row is built on each call, so the visibility reflects the adapter's state now,
        // not a row already on screen.
        return list.getAdapter().getView(position, null, list).findViewById(Session.id("cs_item_float_red")).getVisibility();
    }

    private static Intent nextActivity() {
        // Returns and removes the oldest intent not yet read, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
