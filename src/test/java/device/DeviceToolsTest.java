/*
 * Robolectric tests for MainActivity's device calls. Each test opens the game activity in setUp
 * and arranges device state through shadows: the package manager, a sticky battery broadcast,
 * connectivity and Wi-Fi, files, the content resolver, the clipboard and system settings. It then
 * calls the activity and checks the return value, the started intent, the latest toast or the
 * message sent to the game. The first test walks the working paths in one sequence, and the second
 * feeds absent or failing input and expects zero, null, an empty string or the failure toast.
 */
package device;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.MediaStore;

import com.cs.csgamesdk.util.CSWebViewActivity;
import com.elteto.unitycallasjar.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: the Tools calls read the device and act on it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    /**
     * Replaced before every test, so shadow state arranged on one activity does not carry into the
     * next test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameStart.open();
    }

    @Test
    public void toolsReadTheDeviceAndAct() throws Exception {
        activity.ChangeAppBrightness(128);
        // After ChangeAppBrightness(128), GetAppBrightness returns the value just set, not the 0
        // passed in.
        assertEquals(128, activity.GetAppBrightness(0));

        // A resolver entry is registered only for a VIEW intent on the first scheme URL, so
        // CheckAppInstallByUrl answers 1 for that URL and 0 for the second scheme, where nothing
        // resolves.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), wechat);
        assertEquals(1, activity.CheckAppInstallByUrl("weixin://"));
        assertEquals(0, activity.CheckAppInstallByUrl("mqqapi://"));

        // Sent sticky so the last battery intent stays available when GetMonitorBatteryState reads
        // it later. Level 150 of scale 200 gives 150 * 100 / 200 = 75 percent, which is returned
        // with the charging status as {75, status}.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 150)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertArrayEquals(new int[]{75, BatteryManager.BATTERY_STATUS_CHARGING}, activity.GetMonitorBatteryState());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected network of Wi-Fi type makes GetNetworkState return 1. The second
        // test expects 0 for no network and for a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, activity.GetNetworkState());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set inside double quotes, as the platform reports it. GetObtainWifiInfo
        // returns it without them, followed by the BSSID and the RSSI as strings, in that order.
        shadowOf(wifi).setSSID("\"Office\"");
        shadowOf(wifi).setBSSID("02:00:00:00:01:00");
        shadowOf(wifi).setRssi(-60);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        String[] info = activity.GetObtainWifiInfo();
        assertEquals("Office", info[0]);
        assertEquals("02:00:00:00:01:00", info[1]);
        assertEquals("-60", info[2]);

        // LoadBytes takes a bare name and must find the bundled config file, whose text contains
        // the key gameId.
        assertTrue(new String(activity.LoadBytes("master_config.properties"), StandardCharsets.UTF_8).contains("gameId"));
        File save = new File(activity.getFilesDir(), "save/slot1.dat");
        save.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(save)) {
            out.write(new byte[]{1, 2, 3});
        }
        // LoadFile accepts both a path relative to the app's files directory and an absolute path
        // to the same file, and returns identical bytes for each.
        assertArrayEquals(new byte[]{1, 2, 3}, activity.LoadFile("save/slot1.dat"));
        assertArrayEquals(new byte[]{1, 2, 3}, activity.LoadFile(save.getAbsolutePath()));

        // OpenWebView starts the SDK's web view activity and passes the URL unchanged in the "url"
        // extra.
        activity.OpenWebView("https://m.portal.example/event");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.portal.example/event", page.getStringExtra("url"));
        // StartWebView appends the key and its value to the URL. The URL already has a query, so
        // the pair is joined with &, and the space in "a b" is encoded as %20, giving
        // ...?from=game&token=a%20b.
        activity.StartWebView("https://m.portal.example/event?from=game", "token", "a b");
        assertEquals("https://m.portal.example/event?from=game&token=a%20b", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The shadow resolver hands back this stream when that URI is opened for writing, which
        // lets the test capture the bytes copied into the gallery.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery); // the first insert's row
        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // SaveTextureToLocal copies the file's bytes into a new gallery image whose display name
        // is the file name, then shows the success toast. For a file that does not exist, the
        // second test expects the failure toast instead.
        activity.SaveTextureToLocal(shot.getAbsolutePath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, gallery.toByteArray());
        assertEquals("shot.png", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // TestChannelInit reports the channel name to the game under OnTestChannelInit.
        activity.TestChannelInit();
        assertEquals("93wgames", GameMessages.last("OnTestChannelInit"));

        // Round trip through the system clipboard. The second test shows that an empty clipboard
        // reads back as "", not null.
        activity.setClipBoardString("GIFT-2026");
        assertEquals("GIFT-2026", activity.getClipBoardString());
    }

    @Test
    public void missingThingsGiveEmptyAnswers() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network and a disconnected mobile network both make GetNetworkState give
        // 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, activity.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, activity.GetNetworkState());

        // An unknown asset name and a missing file both give null rather than an empty array.
        assertNull(activity.LoadBytes("no_such_asset.bin"));
        assertNull(activity.LoadFile("no_such_file.dat"));

        // The file is never created, so the copy cannot happen and the failure toast is expected.
        activity.SaveTextureToLocal(new File(activity.getFilesDir(), "never_written.png").getAbsolutePath());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        assertEquals("", activity.getClipBoardString());

        // With -1 passed to ChangeAppBrightness, the value read back follows the system brightness
        // setting, 40 here.
        activity.ChangeAppBrightness(-1);
        android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 40);
        assertEquals(40, activity.GetAppBrightness(0));
    }
}
