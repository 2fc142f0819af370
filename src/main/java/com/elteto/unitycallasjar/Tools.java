/*
 * Most methods read or change the device through mActivity, so Init must run before oTools is
 * used; GetActivity alone is static and reads the player's current activity instead. Work that
 * touches the UI, such as window brightness and toasts, is posted with runOnUiThread, so those
 * methods can be called from any thread. Reads of files and assets share readAll and copy, which
 * close both streams when they finish. Most results are returned directly; TestChannelInit instead
 * sends its answer to the game as a message.
 */
package com.elteto.unitycallasjar;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cs.csgamesdk.util.CSWebViewActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Device helpers that the game calls through MainActivity: window brightness, battery, network,
 * Wi-Fi, files and assets, web pages, saving pictures to the gallery and the clipboard.
 */
public class Tools {
    /**
     * Null until Init runs.
     */
    public static Tools oTools;
    private static String TAG = "kk_Tools";

    private MainActivity mActivity;

    public static void Init(MainActivity mainActivity) {
        oTools = new Tools();
        oTools.mActivity = mainActivity;
    }

    /** The activity that runs the Unity player. */
    public static Activity GetActivity() {
        return UnityPlayer.currentActivity;
    }

    /** nBrightness 0..255 sets this window's brightness; a negative value gives it back to the system. */
    public void changeAppBrightness(final int nBrightness) {
        // Window attributes belong to the UI thread, so the change is posted there; it takes
        // effect after this method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = mActivity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // For example, 128 gives 128 / 255 ≈ 0.502, 300 is capped at 1.0, and -1 gives
                // BRIGHTNESS_OVERRIDE_NONE, which hands control back to the system setting.
                lp.screenBrightness = nBrightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                        : Math.min(nBrightness, 255) / 255f;
                window.setAttributes(lp);
            }
        });
    }

    /** 0..255: the window's own brightness if set, else the system's. */
    public int getAppBrightness() {
        float brightness = mActivity.getWindow().getAttributes().screenBrightness;
        // A negative value means this window sets no brightness; 0.502 rounds back to 128.
        if (brightness >= 0) {
            return Math.round(brightness * 255);
        }
        // 255 is the default when the system setting can't be read.
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** 1 when an installed app opens the url (e.g. "weixin://"), else 0. */
    public int CheckAppInstallByUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-empty list of activities that can handle ACTION_VIEW for the URI means some
        // installed app can open it.
        return mActivity.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? 0 : 1;
    }

    /** {level in percent, BatteryManager.BATTERY_STATUS_*} from the sticky battery broadcast. */
    public int[] GetMonitorBatteryState() {
        // Registering a null receiver registers nothing; it only returns the last sticky battery
        // intent, or null.
        Intent battery = mActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return new int[]{0, BatteryManager.BATTERY_STATUS_UNKNOWN};
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // For example, level 45 of scale 50 gives 90 percent; when the scale is 0 or less, the raw
        // level is returned to avoid dividing by zero.
        return new int[]{scale > 0 ? level * 100 / scale : level, status};
    }

    /** 0 无网络, 1 Wi-Fi, 2 移动网络, 3 其他网络 */
    public int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which returns 0.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Any other connected type, such as Ethernet or Bluetooth, gives 3.
        return 3;
    }

    /** {SSID, BSSID, RSSI in dBm, signal level 0..4} of the current Wi-Fi connection. */
    public String[] GetObtainWifiInfo() {
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The SSID comes wrapped in quotes when it is valid UTF-8, so "\"Home\"" becomes "Home".
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        int rssi = info.getRssi();
        // With 5 levels, calculateSignalLevel returns 0 to 4.
        return new String[]{ssid, info.getBSSID() == null ? "" : info.getBSSID(), "" + rssi,
                "" + WifiManager.calculateSignalLevel(rssi, 5)};
    }

    /** Bytes of an asset file (path inside assets/), null when missing. */
    public byte[] LoadBytes(String path) {
        try {
            // The path is relative to the assets folder; a missing asset throws IOException, and
            // the game gets null.
            return readAll(mActivity.assetManager.open(path));
        } catch (IOException e) {
            Log.d(TAG, "LoadBytes: " + e);
            return null;
        }
    }

    /** Bytes of a file (absolute, or relative to the app's files dir), null when missing. */
    public byte[] LoadFile(String path) {
        File file = new File(path);
        // A relative path is read from the files directory: "save/a.dat" becomes
        // <filesDir>/save/a.dat.
        if (!file.isAbsolute()) {
            file = new File(mActivity.getFilesDir(), path);
        }
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it returns
            // null here.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            Log.d(TAG, "LoadFile: " + e);
            return null;
        }
    }

    /** Opens the page in the SDK's web view page. */
    public void OpenWebView(String url) {
        Intent intent = new Intent(mActivity, CSWebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    /** Opens url with the query parameter name=value added (e.g. the game's token for the page). */
    public void OpenWebView(String url, String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            // appendQueryParameter encodes the value and keeps any existing query: "p?a=1" with
            // token "a b" becomes "p?a=1&token=a%20b". An empty name leaves the url unchanged.
            url = Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
        }
        OpenWebView(url);
    }

    /** Puts the picture file the game wrote at path into the gallery (Pictures). */
    public void SaveTextureToLocal(String path) {
        File src = new File(path);
        boolean saved = false;
        if (src.isFile()) {
            try {
                // From Android Q on, the picture is written through MediaStore under Pictures.
                // Earlier versions write the file into the public Pictures folder, then scan it so
                // the gallery lists it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, src.getName());
                    // The type comes from the extension: ".png" in any case is PNG, and anything
                    // else is saved as JPEG.
                    values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    ContentResolver resolver = mActivity.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // insert returns null when the entry can't be created, and saved then stays
                    // false.
                    if (uri != null) {
                        saved = copy(new FileInputStream(src), resolver.openOutputStream(uri));
                    }
                } else {
                    File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), src.getName());
                    dst.getParentFile().mkdirs();
                    saved = copy(new FileInputStream(src), new FileOutputStream(dst));
                    // The scan runs in the background; saved reflects only the copy.
                    MediaScannerConnection.scanFile(mActivity, new String[]{dst.getAbsolutePath()}, null, null);
                }
            } catch (IOException e) {
                Log.d(TAG, "SaveTextureToLocal: " + e);
            }
        }
        Log.d(TAG, "SaveTextureToLocal: " + path + " saved=" + saved);
        // The toast is the only report of the result; nothing is sent to the game.
        showToast(saved ? "图片已保存到相册" : "图片保存失败");
    }

    /** Tells the game which channel the SDK started with. */
    public void TestChannelInit() {
        // Gives "" when GameSDK or its masterSDK is not set yet, so the message is sent even
        // before the SDK starts.
        String channel = GameSDK.oGameSDk == null || GameSDK.oGameSDk.masterSDK == null ? "" : GameSDK.oGameSDk.getChannelName();
        Log.d(TAG, "TestChannelInit: channel=" + channel);
        UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnTestChannelInit", channel);
    }

    public String getClipBoardString() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI or intent, into text; only the first
        // item is read.
        return clip.getItemAt(0).coerceToText(mActivity).toString();
    }

    public void setClipBoardString(String text) {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with plain text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private void showToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The whole stream is held in memory before it is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Returns true once the end of the stream is reached; a read or write error is thrown, never
     * returned as false. Both streams are closed in either case, so callers must not reuse them.
     */
    private static boolean copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } finally {
            in.close();
            out.close();
        }
    }
}
