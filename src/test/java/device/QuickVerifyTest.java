/*
 * Tests that the quick verify calls pass the one-key SDK's tokens to the game as messages. The
 * verify token comes straight after init. The login token goes through a page dialog whose login
 * button acts only once the agreement box is ticked. Cancelling that dialog sends fail code 1011,
 * and calling after the activity has finished sends 1014.
 */
package device;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5: the quick phone verify calls hand the one-key SDK's tokens to the game. */
@RunWith(RobolectricTestRunner.class)
public class QuickVerifyTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.open();
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, or null if none
     * matches. A search for Button skips CheckBox, a Button subclass, so the agreement box is
     * never returned as the login button.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && (type != Button.class || !(view instanceof CheckBox))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tokensReachTheGame() {
        activity.InitBstQuickVerifyApiSDK();
        assertEquals("1", GameMessages.last("OnQuickVerifyInit"));

        activity.GetQuickVerifyToken();
        // Only the start of the token is compared.
        assertTrue(GameMessages.last("OnQuickVerifyTokenSuccess").startsWith("shanyan-verify-13800138000-"));

        activity.GetQuickLoginToken();
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Button login = find(page, Button.class);
        login.performClick();
        // A click with the box unticked sends nothing. After ticking, the same click sends the
        // token and closes the dialog.
        assertNull(GameMessages.last("OnQuickLoginTokenSuccess")); // the agreement box is not ticked yet
        find(page, CheckBox.class).setChecked(true);
        login.performClick();
        assertTrue(GameMessages.last("OnQuickLoginTokenSuccess").startsWith("shanyan-13800138000-"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOrNoPageFails() {
        activity.GetQuickLoginToken();
        Dialog page = ShadowDialog.getLatestDialog();
        page.cancel();
        // The cancel is handled through the main looper, so the looper is idled before the fail
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1011", GameMessages.last("OnQuickLoginTokenFail"));

        activity.finish();
        // After finish(), the call answers 1014 at once, with no dialog to cancel.
        activity.GetQuickLoginToken();
        assertEquals("1014", GameMessages.last("OnQuickLoginTokenFail"));
    }
}
