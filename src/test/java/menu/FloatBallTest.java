/*
 * Tests for the float ball that login puts on the game window: its red dot, snapping to a screen
 * edge after a drag, the menu a tap opens in portrait or landscape, and its removal on destroy and
 * logout. Each test logs in through Session in setUp and ends the game in tearDown. Touches are
 * fed straight to the ball view as down, move and up events.
 */
package menu;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cs.csgamesdk.dialog.menu.CSFloatLandActivity;
import com.cs.csgamesdk.dialog.menu.CSFloatPortActivity;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** F1: the float ball on the game window after login. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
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
    public void ballShowsWithTheRedDotSnapsToTheEdgeAndOpensTheMenu() {
        // Session.ball returns null when no ball is shown, which the later checks after destroy
        // and logout rely on.
        FrameLayout ball = Session.ball(game);
        assertNotNull("ball on the game window after login", ball);
        assertEquals("the red dot shows until the first tap of the day", View.VISIBLE, rightDot(ball).getVisibility());

        int width = game.getResources().getDisplayMetrics().widthPixels;
        // The drop point picks the edge. At three quarters of the width the ball is on the right
        // half, so its window x becomes the full width. At one quarter it is on the left half, so
        // x becomes 0.
        drag(ball, width * 3 / 4f, 300);
        assertEquals("dropped on the right half: snaps to the right edge", width, params(ball).x);
        drag(ball, width / 4f, 200);
        assertEquals("dropped on the left half: snaps to the left edge", 0, params(ball).x);

        // The tap hides the red dot and, in portrait, starts the portrait menu activity.
        ball.performClick();
        assertEquals(View.INVISIBLE, rightDot(ball).getVisibility());
        assertEquals(CSFloatPortActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Landscape plus a rebuilt ball shows two things: the menu follows the orientation, and
        // the tapped-today state outlives the old ball.
        RuntimeEnvironment.setQualifiers("+land");
        game.MasterSDKDestroySDK();
        assertNull("destroySDK hides the ball", Session.ball(game));
        com.cs.csgamesdk.widget.FloatMenuManager.getInstance().showFloatMenu(game);
        ball = Session.ball(game);
        assertEquals("tapped today: no red dot on a new ball", View.INVISIBLE, rightDot(ball).getVisibility());
        ball.performClick();
        assertEquals(CSFloatLandActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutHidesTheBall() throws Exception {
        game.MasterSDKLogout();
        assertNull(Session.ball(game));
        // Any thread named Timer- gets two seconds to end. If it is still alive after that, the
        // ball's timer outlived the ball.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse("the ball's timer ends with it", thread.isAlive());
            }
        }
    }

    @Test
    public void aDragDoesNotOpenTheMenu() {
        FrameLayout ball = Session.ball(game);
        // A drag from (10, 10) to (30, 30) must not count as a tap, so the red dot stays visible
        // after queued work has run.
        drag(ball, 30, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no tap, so the red dot stays", View.VISIBLE, rightDot(ball).getVisibility());
    }

    @Test
    public void aTapOutsideTheBallStillLetsItTuckAway() {
        FrameLayout ball = Session.ball(game);
        drag(ball, 10, 10);
        long t = SystemClock.uptimeMillis();
        // An outside touch after a drag must not stop the tuck. The wait ends once the logo's left
        // margin goes negative.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 500, 500, 0));
        Wait.until(() -> ((ViewGroup.MarginLayoutParams) ball.getChildAt(0).getLayoutParams()).leftMargin < 0);
    }

    /**
     * The red dot is the last child of the ball's first child, the logo group.
     */
    private static View rightDot(FrameLayout ball) {
        ViewGroup logo = (ViewGroup) ball.getChildAt(0);
        return logo.getChildAt(logo.getChildCount() - 1);
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /**
     * Down at (10, 10), then move and up at the target 50 ms and 100 ms later, all sharing the
     * same down time.
     */
    private static void drag(View ball, float x, float y) {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
