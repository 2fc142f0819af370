/*
 * Stand-in for the Lebian resource-download SDK (com.excelliance.lbsdk.LebianSdk): a small game
 * package fetches its full resources after install. The stand-in keeps the SDK's state (privacy
 * agreed, download open or closed, resources being extracted) and plays the download with files:
 * the full resource pack that the real SDK fetches from its servers is the folder
 * <files dir>/lebian_pack (empty or missing = the package already holds everything), and the
 * downloaded resources lie in the cache folder <files dir>/lebian_res. Sizes, progress and result
 * codes are computed from these folders and the state.
 */
package com.excelliance.lbsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LebianSdk {
    private static final String TAG = "LebianSdk";

    /** All resources of the pack are in the cache folder. */
    public static final int RESULT_OK = 0;
    /** setPrivacyChecked was not called yet. */
    public static final int RESULT_PRIVACY_NOT_CHECKED = -1;
    /** closeDownload was called (and openDownload not since). */
    public static final int RESULT_DOWNLOAD_CLOSED = -2;
    /** The game is extracting resources (setResExtracting(true)). */
    public static final int RESULT_EXTRACTING = -3;
    /** Not on Wi-Fi and mobile data was not allowed. */
    public static final int RESULT_NO_WIFI = -4;
    /** The file is not in the pack, or copying it failed. */
    public static final int RESULT_FAILED = -5;

    private static boolean sPrivacyChecked;
    private static boolean sDownloadOpen = true;
    private static boolean sExtracting;

    public static void setPrivacyChecked(Application application) {
        sPrivacyChecked = true;
        Log.d(TAG, "setPrivacyChecked");
    }

    public static void openDownload(Activity activity) {
        sDownloadOpen = true;
        Log.d(TAG, "openDownload");
    }

    public static void closeDownload(Activity activity) {
        sDownloadOpen = false;
        Log.d(TAG, "closeDownload");
    }

    public static void setResExtracting(Activity activity, boolean extracting) {
        sExtracting = extracting;
        Log.d(TAG, "setResExtracting: " + extracting);
    }

    public static String getResCachePath(Activity activity) {
        return cacheDir(activity).getAbsolutePath();
    }

    public static long getCurrentDlSize(Activity activity) {
        return sizeOf(cacheDir(activity));
    }

    /** full: size of the whole pack; otherwise the size still to download. */
    public static long getTotalSize(Activity activity, boolean full) {
        long total = sizeOf(packDir(activity));
        return full ? total : Math.max(0, total - getCurrentDlSize(activity));
    }

    public static boolean isDownloadFinished(Activity activity) {
        return getCurrentDlSize(activity) >= sizeOf(packDir(activity));
    }

    /** A small package is one whose full resources come as a pack after install. */
    public static boolean isSmallPkg(Activity activity) {
        return sizeOf(packDir(activity)) > 0;
    }

    public static void getDownloadProportion(Activity activity, IDownloadProportionCallback callback) {
        long total = sizeOf(packDir(activity));
        long current = getCurrentDlSize(activity);
        int proportion = total <= 0 ? 100 : (int) Math.min(100, current * 100 / total);
        Log.d(TAG, "getDownloadProportion: " + current + "/" + total);
        callback.onDownloadProportion(proportion);
    }

    /**
     * Copies every pack file that the cache lacks on a worker thread and reports the result there.
     * allowMobileData false: only on Wi-Fi.
     */
    public static void downloadFullRes(final Activity activity, boolean allowMobileData, final IDownloadFullResCallback callback) {
        int state = checkState();
        if (state == RESULT_OK && !allowMobileData && !isWifi(activity)) {
            state = RESULT_NO_WIFI;
        }
        Log.d(TAG, "downloadFullRes: allowMobileData=" + allowMobileData + " state=" + state);
        if (state != RESULT_OK) {
            callback.onDownloadResult(state);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadResult(copyMissing(packDir(activity), cacheDir(activity)));
            }
        }).start();
    }

    /** Copies one file of the pack (path relative to the pack) into the cache now. */
    public static int singleFileDownload(Activity activity, String file) {
        int state = checkState();
        if (state != RESULT_OK) {
            return state;
        }
        File src = new File(packDir(activity), file);
        if (!src.isFile()) {
            Log.d(TAG, "singleFileDownload: not in pack: " + file);
            return RESULT_FAILED;
        }
        return copy(src, new File(cacheDir(activity), file)) ? RESULT_OK : RESULT_FAILED;
    }

    /** Starts the game again so it loads the downloaded resources; nothing to load until finished. */
    public static void twiceLoad(Activity activity) {
        if (!isDownloadFinished(activity)) {
            Log.d(TAG, "twiceLoad: download not finished");
            return;
        }
        Log.d(TAG, "twiceLoad: restart");
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static int checkState() {
        if (!sPrivacyChecked) {
            return RESULT_PRIVACY_NOT_CHECKED;
        }
        if (!sDownloadOpen) {
            return RESULT_DOWNLOAD_CLOSED;
        }
        if (sExtracting) {
            return RESULT_EXTRACTING;
        }
        return RESULT_OK;
    }

    private static int copyMissing(File src, File dst) {
        File[] files = src.listFiles();
        if (files == null) {
            return RESULT_OK;
        }
        for (File f : files) {
            int state = checkState();
            if (state != RESULT_OK) {
                return state;
            }
            File target = new File(dst, f.getName());
            if (f.isDirectory()) {
                state = copyMissing(f, target);
                if (state != RESULT_OK) {
                    return state;
                }
            } else if (target.length() != f.length() && !copy(f, target)) {
                return RESULT_FAILED;
            }
        }
        return RESULT_OK;
    }

    private static boolean copy(File src, File dst) {
        dst.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            Log.d(TAG, "downloaded " + dst.getName() + " (" + src.length() + ")");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy failed: " + e);
            dst.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static File packDir(Context context) {
        return new File(context.getFilesDir(), "lebian_pack");
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "lebian_res");
        dir.mkdirs();
        return dir;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }
}
