/*
 * Init must run before DownloadGame or InstallApk, since both use mActivity. DownloadGame returns
 * at once and does its work on a new thread. That thread writes the file and, only after a
 * complete download, sets mApkFile. InstallApk later reads mApkFile to build the installer intent.
 * The thread tells the game of the outcome by sending messages to AndroidSDKListener.
 */
package com.elteto.unitycallasjar;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a game APK and opens the system installer for it. The download runs on its own thread
 * and tells the game through AndroidSDKListener: OnDownloadGameProgress (percent, when the size is
 * known), OnDownloadGameSuccess (file path) or OnDownloadGameFail (reason). The file lies in the
 * app's Download folder, which res/xml/provider_paths.xml shares through the FileProvider.
 */
public class LoadAndInstallApk {
    /**
     * Null until Init runs.
     */
    public static LoadAndInstallApk oLoadAndInstallApk;
    private static String TAG = "kk_LoadAndInstallApk";

    private MainActivity mActivity;
    /**
     * Set only after a download finishes; a failed download leaves the earlier value.
     */
    private File mApkFile;

    public static void Init(MainActivity mainActivity) {
        oLoadAndInstallApk = new LoadAndInstallApk();
        oLoadAndInstallApk.mActivity = mainActivity;
    }

    public void DownloadGame(final String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, name);
            }
        }).start();
    }

    private void download(String url, String name) {
        // This is null when external storage is not available, so the app's internal files
        // directory is used instead.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        // ".apk" is added only when missing: "game" becomes "game.apk", while "game.apk" stays as
        // it is.
        File file = new File(dir, name.endsWith(".apk") ? name : name + ".apk");
        Log.d(TAG, "DownloadGame: " + url + " -> " + file);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status but 200 counts as failure, with a reason such as "HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                send("OnDownloadGameFail", "HTTP " + conn.getResponseCode());
                return;
            }
            // This is -1 when the server sends no length; then no progress messages are sent.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // A message goes out only when the percent changes: a 10,000,000 byte file
                    // read in 8192 byte blocks gives about 100 messages instead of about 1221;
                    // done * 100 is computed in long, so large files can't overflow.
                    if (total > 0 && (int) (done * 100 / total) != last) {
                        last = (int) (done * 100 / total);
                        send("OnDownloadGameProgress", "" + last);
                    }
                }
            } finally {
                // Closed in finally, so a read or write error still releases both streams before
                // the catch deletes the file.
                in.close();
                out.close();
            }
            mApkFile = file;
            send("OnDownloadGameSuccess", file.getAbsolutePath());
        } catch (IOException e) {
            Log.d(TAG, "DownloadGame: " + e);
            // Removes the partial file; if mApkFile named the same path, InstallApk then finds no
            // file and shows its toast.
            file.delete();
            send("OnDownloadGameFail", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Opens the installer for the last downloaded APK. */
    public void InstallApk() {
        // The isFile check also catches a file that was removed after its download.
        if (mApkFile == null || !mApkFile.isFile()) {
            Log.d(TAG, "InstallApk: nothing downloaded");
            // The toast is posted to the UI thread, so this branch works when InstallApk is called
            // from another thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "安装包不存在，请先下载", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mApkFile);
        }
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log.d(TAG, "InstallApk: " + uri);
        mActivity.startActivity(intent);
    }

    private static void send(String method, String msg) {
        UnityPlayer.UnitySendMessage("AndroidSDKListener", method, msg);
    }
}
