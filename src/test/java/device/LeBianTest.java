/*
 * Tests for the LeBian calls on MainActivity, driven by files written under lebian_pack in the
 * app's files directory. setUp writes two bundles of 3000 and 1000 bytes, and the calls report
 * totals, downloaded size, proportion, the finished state and return codes from them. Proportion
 * and full-download results reach the game as messages, not return values. tearDown re-opens
 * downloading and clears the extracting flag, the two switches that downloadRefusedByState
 * changes.
 */
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4: the LeBian* calls against the resource-download stand-in (pack folder lebian_pack). */
@RunWith(RobolectricTestRunner.class)
public class LeBianTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.open();
        // The sizes keep the totals easy to trace: 3000 + 1000 = 4000 bytes in all.
        write("lebian_pack/res/a.bundle", 3000);
        write("lebian_pack/res/b.bundle", 1000);
    }

    @After
    public void tearDown() {
        activity.LeBianOpenDownload();
        activity.LeBianSetResExtracting(false);
    }

    /**
     * Writes a zero-filled file of the given size, creating its parent folders first.
     */
    private void write(String path, int size) throws Exception {
        File file = new File(activity.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void fullResourcesDownload() {
        assertTrue(activity.LeBianIsSmallPkg());
        // With true the total is 4000. After b.bundle (1000 bytes) is fetched with result 0, false
        // gives 3000, which is 4000 - 1000.
        assertEquals(4000, activity.LeBianGetTotalSize(true));
        assertEquals(0, activity.LeBianSingleFileDownload("res/b.bundle"));
        assertEquals(1000, activity.LeBianGetCurrentDLSize());
        assertEquals(3000, activity.LeBianGetTotalSize(false));
        activity.LeBianGetDownloadProportion();
        // The proportion is the downloaded share in whole percent: 1000 of 4000 is 25.
        assertEquals("25", GameMessages.last("OnLBSDKDownloadProportionCB"));
        assertFalse(activity.LeBianIsDownloadFinished());

        // The full download runs asynchronously, so its code is awaited. After 0, all 4000 bytes
        // count as downloaded and a.bundle is in the resource cache path.
        activity.LeBianDownloadFullRes(true);
        assertEquals("0", GameMessages.await("OnLBSDKDownFullResCB"));
        assertTrue(activity.LeBianIsDownloadFinished());
        assertEquals(4000, activity.LeBianGetCurrentDLSize());
        assertTrue(new File(activity.LeBianGetResCachePath(), "res/a.bundle").isFile());
        activity.LeBianGetDownloadProportion();
        assertEquals("100", GameMessages.last("OnLBSDKDownloadProportionCB"));
    }

    @Test
    public void downloadRefusedByState() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a connected mobile network, LeBianDownloadFullRes(false) is answered with -4.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.LeBianDownloadFullRes(false);
        assertEquals("-4", GameMessages.await("OnLBSDKDownFullResCB"));

        // Once downloading is closed, both a full download and a single file give -2. The full
        // download answers asynchronously, hence the wait.
        activity.LeBianCloseLeBianDownload();
        activity.LeBianDownloadFullRes(true);
        Wait.until(() -> "-2".equals(GameMessages.last("OnLBSDKDownFullResCB")));
        assertEquals(-2, activity.LeBianSingleFileDownload("res/a.bundle"));

        activity.LeBianOpenDownload();
        // While extracting is set, a single file gives -3. A path that is not in the pack gives
        // -5, and none of the refused calls count any bytes as downloaded.
        activity.LeBianSetResExtracting(true);
        assertEquals(-3, activity.LeBianSingleFileDownload("res/a.bundle"));
        activity.LeBianSetResExtracting(false);
        assertEquals(-5, activity.LeBianSingleFileDownload("res/missing.bundle"));
        assertEquals(0, activity.LeBianGetCurrentDLSize());
    }
}
