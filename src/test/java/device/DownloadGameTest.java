package device;

import android.content.Intent;
import android.os.Environment;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import testsupport.GameMessages;
import testsupport.GameStart;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D3: DownloadGame fetches the package from the server with progress; InstallApk hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.open();
        // the start's own permission request is not what these tests look at
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void downloadThenInstall() throws Exception {
        activity.DownloadGame("https://assets.playhub.example/game.apk?size=100000", "fishing");
        File apk = new File(GameMessages.await("OnDownloadGameSuccess"));
        assertEquals("fishing.apk", apk.getName());
        assertEquals(100000, apk.length());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(apk)) {
            in.read(head);
        }
        assertEquals("PK\u0003\u0004", new String(head, "US-ASCII"));
        assertEquals("100", GameMessages.last("OnDownloadGameProgress"));

        activity.InstallApk();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.tencent.tmgp.flbyflbytest.fileprovider/apk_download/fishing.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void missingPackageIsNotInstalled() {
        activity.InstallApk();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("安装包不存在，请先下载", ShadowToast.getTextOfLatestToast());

        activity.DownloadGame("https://assets.playhub.example/no_such_game.apk", "gone.apk");
        assertEquals("HTTP 404", GameMessages.await("OnDownloadGameFail"));
        assertNull(GameMessages.last("OnDownloadGameSuccess"));
        activity.InstallApk();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a host that cannot be reached: the half-written file is removed
        activity.DownloadGame("https://unreachable.invalid/game.apk", "offline");
        Wait.until(() -> GameMessages.last("OnDownloadGameFail").contains("UnknownHost"));
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "offline.apk").exists());
    }
}
