package menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.dialog.menu.CSFloatLandActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F2: the menu that the ball opens, its items from sdk/sdkConfigData and where each one leads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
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
        assertEquals(5, list.getAdapter().getCount());
        assertTrue("first item is the default page", Session.page(menu) instanceof SetFragment);
        assertEquals(View.VISIBLE, redDot(list, 1));

        click(list, 1);
        assertTrue(Session.page(menu) instanceof GiftFragment);
        click(list, 2);
        String suffix = "access_token=" + SharedPreferenceUtil.getPreference(game, "accessToken", "")
                + "&game_id=" + CSGameSDK.mGameParams.getGameId() + "&referer=";
        assertEquals("https://m.portal.example/activity/list?" + suffix, Session.page(menu).getArguments().getString("url"));
        click(list, 3);
        assertEquals(CSServerActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(list, 4);
        assertEquals(CSAgreementActivity.class.getName(), nextActivity().getComponent().getClassName());

        AbsListView sub = menu.findViewById(Session.id("cs_lv_float_sub"));
        sub.performItemClick(sub.getAdapter().getView(0, null, sub), 0, 0);
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.portal.example/?from=sdk&" + suffix, browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        sub.performItemClick(sub.getAdapter().getView(2, null, sub), 2, 0);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = more.getContentView().findViewById(Session.id("cs_lv_miltimenu"));
        assertEquals("the sub items past the first two", 2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        assertTrue(Session.page(menu) instanceof WebFragment);
        assertEquals("https://m.portal.example/guide?tab=new&" + suffix, Session.page(menu).getArguments().getString("url"));
    }

    @Test
    public void aTappedItemsRedDotStaysClearedForTheDayInLandscape() throws Exception {
        Activity menu = Session.openMenu(game);
        click(menu.findViewById(Session.id("cs_lv_float")), 1);
        menu.finish();

        RuntimeEnvironment.setQualifiers("+land");
        menu = Session.openMenu(game);
        assertTrue(menu instanceof CSFloatLandActivity);
        AbsListView list = menu.findViewById(Session.id("cs_lv_float"));
        assertTrue(Session.page(menu) instanceof SetFragment);
        assertEquals("gift: tapped today", View.INVISIBLE, redDot(list, 1));
        assertEquals("activity: not tapped", View.VISIBLE, redDot(list, 2));
    }

    private static void click(AbsListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int redDot(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(Session.id("cs_item_float_red")).getVisibility();
    }

    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
