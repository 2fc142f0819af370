/*
 * Walks the start of the app under Robolectric: the consent dialog, its decline tip and the
 * permission dialog. It also covers the 2 s splash wait after an earlier agreement, and the game
 * activity's SDK start with its device activation. setUp resets through GameStart.fresh and clears
 * the activation that the server routes record. Tests move the main looper by hand and click
 * dialog buttons found by resource name. They end with assertGameStarted, which takes the next
 * started activity and checks that the Unity player and the CSGameSDK statics point at it.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.JurisdicDialog;
import com.cs.csgamesdk.dialog.PrivacyDialog;
import com.cs.csgamesdk.dialog.PrivacyTipDialog;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.widget.Agreement;
import com.elteto.unitycallasjar.MainActivity;
import com.elteto.unitycallasjar.SplashActivity;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.StandInServer;
import server.StartRoutes;
import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 splash and consent, S2 the game activity and the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        GameStart.fresh();
        // Cleared so the activation test waits for this start's request, not one left over from an
        // earlier test.
        StartRoutes.lastActivation = null;
    }

    @Test
    public void agreeingShowsThePermissionsThenTheGameStarts() throws Exception {
        Activity splash = Launch.launcher();
        assertEquals(SplashActivity.class, splash.getClass());
        Dialog privacy = awaitPrivacyDialog();
        // Agreeing saves has_agree_guide at once, but the game still waits for the permission
        // dialog.
        click(privacy, "bt_agree");
        assertFalse(privacy.isShowing());
        assertEquals(true, SharedPreferenceUtil.getPreference(splash, "has_agree_guide", false));
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions instanceof JurisdicDialog && permissions.isShowing());
        // No activity has started yet: the game starts only after the permission dialog is
        // confirmed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(permissions, "bt_determine");
        assertGameStarted(splash);
    }

    @Test
    public void decliningShowsTheTipThenThePermissionsThenTheGameStarts() throws Exception {
        Activity splash = Launch.launcher();
        // Declining saves no agreement. The tip offers a second agree, and that one saves the
        // flag.
        click(awaitPrivacyDialog(), "bt_disagree");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PrivacyTipDialog && tip.isShowing());
        assertEquals(false, SharedPreferenceUtil.getPreference(splash, "has_agree_guide", false));
        click(tip, "bt_agree");
        assertEquals(true, SharedPreferenceUtil.getPreference(splash, "has_agree_guide", false));
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions instanceof JurisdicDialog && permissions.isShowing());
        click(permissions, "bt_determine");
        assertGameStarted(splash);
    }

    @Test
    public void afterAnEarlierAgreementTheSplashWaitsTwoSecondsThenTheGameStarts() throws Exception {
        SharedPreferenceUtil.savePreference(Launch.app(), "has_agree_guide", true);
        Activity splash = Launch.launcher();
        Launch.awaitSplashTimer();
        // At 1999 ms after the timer was set nothing has happened. The last 1 ms brings it to 2000
        // and starts the game, so the wait is exactly 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        // After an earlier agreement no consent dialog shows at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertGameStarted(splash);
    }

    @Test
    public void leavingTheSplashBeforeItsWaitEndsStartsNoGame() throws Exception {
        SharedPreferenceUtil.savePreference(Launch.app(), "has_agree_guide", true);
        Activity splash = Launch.launcher();
        Launch.awaitSplashTimer();
        // Finishing before the timer fires cancels the start: no activity has started even after
        // the full 2 s.
        splash.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSplashHasItsPrivacyAnswerWithoutAGameIdOrAReadableConfig() throws Exception {
        // Removing the metadata takes away the game id, and an empty getItemByGid reply gives no
        // readable config. getPrivacy must still call back, and with open false.
        shadowOf(Launch.app().getPackageManager()).getInternalMutablePackageInfo(Launch.app().getPackageName()).applicationInfo.metaData = null;
        StandInServer.route("CustomApi/getItemByGid", r -> "");
        AtomicBoolean answered = new AtomicBoolean();
        try {
            ProtocolRequest.getPrivacy(Launch.app(), (open, user, privacy) -> answered.set(!open));
            Wait.until(answered::get);
        } finally {
            StandInServer.stop(); // the next start brings the usual paths back
        }
    }

    @Test
    public void theConsentLinksOpenTheUserAgreementAndThePrivacyPolicy() throws Exception {
        Launch.launcher();
        Dialog privacy = awaitPrivacyDialog();
        TextView content = privacy.findViewById(ResourceUtil.getId(privacy.getContext(), "tv_content"));
        Spanned text = (Spanned) content.getText();
        // Sorted by start, so the user agreement link is checked before the privacy link, each
        // against its label and URL pair in expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] expected = {"《用户协议》", "https://m.sdkportal.example/companyImformation?hideheader=true",
                "《隐私条款》", "https://m.sdkportal.example/privacyAgreement/"};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[2 * i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Clicking a link opens Agreement with its WebView on the link's page, while the
            // consent dialog stays open.
            links[i].onClick(content);
            Activity page = Launch.next();
            assertEquals(Agreement.class, page.getClass());
            WebView web = page.findViewById(ResourceUtil.getId(page, "cs_wv_web"));
            assertEquals(expected[2 * i + 1], shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(privacy.isShowing());
    }

    @Test
    public void theDeviceActivationReachesTheServerWithTheDevicesFields() throws Exception {
        MainActivity main = Launch.main().get();
        // The activation arrives at the server after MainActivity starts, so the test waits for
        // the routes to record it.
        Wait.until(() -> StartRoutes.lastActivation != null);
        Map<String, String> got = StartRoutes.lastActivation;
        assertEquals("1001", got.get("game_id"));
        assertEquals(UniqueIDUtil.getUniqueId(main), got.get("device_imei"));
        assertEquals("Android " + Build.VERSION.RELEASE, got.get("device_os"));
        assertEquals(Build.MODEL, got.get("device_model"));
        assertEquals("android", got.get("platform"));
        assertEquals("93wgames", got.get("referer_param"));
        assertEquals("4", got.get("sdk_version"));
        // onCreate saved the unique id; the switch-account listener hears a channel-side logout.
        assertEquals(JSUniqueIDUtil.getUniqueId(main), SharedPreferenceUtil.getPreference(main, "JSUNIQUEID", ""));
        // With isLogined set, a logout on the channel's side reaches the game as
        // OnCSMaterSwitchFail with -1000103.
        CSGameSDK.isLogined = true;
        CSGameSDK.listener.onLogout();
        assertEquals("-1000103", GameMessages.last("OnCSMaterSwitchFail"));
    }

    private static Dialog awaitPrivacyDialog() {
        // The dialog appears only after the splash has its privacy answer, so the test waits for
        // it.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        // Idles so that work posted by the click, such as closing this dialog or opening the next
        // one, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash is done, and the game activity runs on the Unity player with the SDK initialised. */
    private static void assertGameStarted(Activity splash) throws Exception {
        // The splash must be finishing, and the very next started activity must be MainActivity.
        assertTrue(splash.isFinishing());
        Activity main = Launch.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(main, UnityPlayer.currentActivity);
        assertEquals("1001", CSGameSDK.mGameParams.getGameId());
        assertEquals(main, CSGameSDK.mContext);
        assertTrue(CSGameSDK.listener != null);
    }
}
