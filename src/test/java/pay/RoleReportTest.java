/*
 * Sends the game's role reports through MasterSDKSubmitUserInfo on a signed-in activity. The
 * effects are checked by counting the SDK's log lines and the tracker lines under the stat tag,
 * and by reading the saved role preferences. setUp starts the game and signs in before each test,
 * and role builds the role JSON with only GameLevel varying. answered waits until the server's
 * replies to a path are logged and counts the ones with code 1, which separates calls that were
 * sent from calls that were accepted.
 */
package pay;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P2: the game's role reports reach the server, the role prefs, the heartbeat and the trackers. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    /**
     * Started and signed in by setUp before each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.start();
        GameStart.login(activity, "player01", "secret123");
    }

    /**
     * The role JSON as the game sends it. level is spliced in as a string, so GameLevel reads "0",
     * "1" and so on.
     */
    static String role(String level) {
        return "{\"UserName\":\"player01\",\"RoleId\":\"r100\",\"RoleName\":\"剑圣\",\"GameLevel\":\"" + level + "\","
                + "\"ZoneId\":\"s1\",\"ZoneName\":\"一区\",\"RoleCTime\":1700000000,\"power\":3500,\"firstRechargeAmount\":\"6\","
                + "\"totalRechargeAmount\":\"30\",\"professionId\":1,\"profession\":\"剑士\",\"gender\":\"男\",\"VipLevel\":\"2\","
                + "\"guildId\":0,\"guildName\":\"\",\"guildTitleId\":0,\"guildTitleName\":\"\",\"balance\":\"0\",\"cpSign\":\"\","
                + "\"cpTimestamp\":1700000000,\"cpSignMode\":\"\",\"friendsList\":\"\"}";
    }

    /** Waits until the SDK logged the server's answers to n calls of the path, and says how many were accepted. */
    static int answered(String path, int n) {
        // Game.logged counts the lines under a tag that contain the text. The arrow follows the
        // path in each logged reply, so this waits for n replies of any code.
        Wait.until(() -> Game.logged("CSGameSDK", path + " → ") >= n);
        // Only replies beginning with code "1" count as accepted; for example, two replies with
        // one reject give 1.
        return Game.logged("CSGameSDK", path + " → {\"code\":\"1\"");
    }

    @After
    public void tearDown() throws Exception {
        GameStart.end();
    }

    @Test
    public void createAndEnterAreReportedAndEnterStartsTheHeartbeat() {
        // CREATE_ROLE, then ENTER_SERVER. Each call sends one ReportRole/push carrying its own
        // report_type.
        activity.MasterSDKSubmitUserInfo("CREATE_ROLE", role("1"));
        activity.MasterSDKSubmitUserInfo("ENTER_SERVER", role("1"));

        assertEquals(2, answered("ReportRole/push", 2));
        assertEquals(1, Game.logged("CSGameSDK", "\"report_type\":\"create\""));
        assertEquals(1, Game.logged("CSGameSDK", "\"report_type\":\"enter\""));
        // Both calls also reach report/enterGame. Entering starts the online-time heartbeat, which
        // has reported at least once by now.
        assertEquals(2, answered("report/enterGame", 2));
        assertTrue("online time reported", answered("nppa/antiaddict/duration", 1) >= 1);
        // The role is saved under these keys, spelled exactly as the SDK writes them.
        assertEquals("r100", SharedPreferenceUtil.getPreference(activity, "cs_role_id", ""));
        assertEquals("剑圣", SharedPreferenceUtil.getPreference(activity, "cs_role_name", ""));
        assertEquals("s1", SharedPreferenceUtil.getPreference(activity, "cs__server_id", ""));
        assertEquals("s1", SharedPreferenceUtil.getPreference(activity, "js_zone_id", ""));
        // gism and baidu each log createRole once; toutiao only needs at least one createRole line
        // with the role id.
        assertEquals(1, Game.logged("stat", "gism createRole"));
        assertEquals(1, Game.logged("stat", "baidu createRole"));
        assertTrue(Game.logged("stat", "toutiao createRole r100") >= 1);
    }

    @Test
    public void levelUpStartsToutiaoAtTheConfiguredGrade() {
        // master_config.properties: grade=1
        activity.MasterSDKSubmitUserInfo("LEVEL_UP", role("0"));
        // At level 0, below the grade of 1, toutiao is neither started nor told about the role.
        assertEquals(0, Game.logged("stat", "toutiao init"));
        assertEquals(0, Game.logged("stat", "toutiao roleUpdate"));

        // Reaching the grade starts toutiao once, registers the role and sends level 1.
        activity.MasterSDKSubmitUserInfo("LEVEL_UP", role("1"));
        assertEquals(1, Game.logged("stat", "toutiao init"));
        assertEquals(1, Game.logged("stat", "toutiao createRole r100"));
        assertEquals(1, Game.logged("stat", "toutiao roleUpdate 1 user"));

        // Above the grade there is no second init or createRole, only the level update.
        activity.MasterSDKSubmitUserInfo("LEVEL_UP", role("2"));
        assertEquals(1, Game.logged("stat", "toutiao init"));
        assertEquals(1, Game.logged("stat", "toutiao createRole"));
        assertEquals(1, Game.logged("stat", "toutiao roleUpdate 2 user"));
        // Every LEVEL_UP goes to gism and to the server whatever the level, so all three counts
        // are 3.
        assertEquals(3, Game.logged("stat", "gism levelUp"));
        assertEquals(3, answered("ReportRole/push", 3));
        assertEquals(3, Game.logged("CSGameSDK", "\"report_type\":\"levelup\""));
    }
}
