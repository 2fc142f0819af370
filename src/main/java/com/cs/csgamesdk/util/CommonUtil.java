/*
 * Shared helpers for toasts, screen metrics, input validation, phone masking and per-game local
 * account records. Account records are stored as a JSON array in a file under the app files
 * directory. Readers and writers take one lock, and each change reads the whole list, edits it and
 * rewrites the file, so concurrent saves in this process don't lose entries. Game id and name come
 * from CSGameSDK.mGameParams, and CSGameSDK.mContext must be set before the methods that take no
 * context run.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /**
     * Eleven digits starting with 1 and then 3 to 9; for example 13812345678 passes and
     * 12812345678 fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One or more ASCII digits; the empty string fails, and signs or decimals such as -1 or 1.5
     * also fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    // 账号文件读写锁
    private static final Object ACCOUNT_LOCK = new Object();

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest px: 3 dp at density 2.75 is 8.25, plus 0.5 is 8.75, which casts to
        // 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕方向：Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isCurOriLand(Context context) {
        return getScreenDirection(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Prefers the default display's metrics from WindowManager and falls back to resource metrics
     * when the service is unavailable.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度（像素，取自 WindowManager）
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度（像素，取自 WindowManager）
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 屏幕宽度（像素，取自 Resources）
     */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素，取自 Resources）
     */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 用户名4-20位字母 数字 下划线
     */
    public static boolean isUserNameCorrect(String userName) {
        // Null returns false instead of reaching the matcher.
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * 密码6-20位字母 数字 下划线
     */
    public static boolean isPasswordCorrect(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean checkPhone(Context context, String phone) {
        // Checks run in order, and only the first failure is shown as a toast.
        if (TextUtils.isEmpty(phone)) {
            showMessage(context, "请输入手机号");
            return false;
        }
        if (!isPhoneNumber(phone)) {
            showMessage(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String authCode) {
        // Only presence is checked; any non-empty code passes.
        if (TextUtils.isEmpty(authCode)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        return true;
    }

    public static boolean checkFormat(Context context, String userName, String password) {
        // Username is checked before password, so a bad pair shows only the username message.
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        return true;
    }

    /**
     * 两次输入的新密码是否一致且格式正确
     */
    public static boolean checkPasswordSameFormat(Context context, String password, String repeatPassword) {
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "请输入新密码");
            return false;
        }
        // Equality is checked before format, so a mismatched pair reports the mismatch even when
        // both values are malformed.
        if (!password.equals(repeatPassword)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        return true;
    }

    /**
     * 隐藏手机号中间四位：138****5678
     */
    public static String getNotCompletePhoneNumber(String phone) {
        // Null or shorter input is returned unchanged; longer input keeps the first three and last
        // four characters, so the 12-character 123456789012 gives 123****9012.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 读取当前用户保存的菜单红点日期
     */
    public static String getMenuPoint(String key) {
        // Passes an empty default and casts the stored value to String.
        return (String) SharedPreferenceUtil.getPrivePreference(CSGameSDK.mContext, key, "");
    }

    /**
     * 在应用的外部文件目录下创建目录，失败返回 null
     */
    public static File createDir(String dirName) {
        // The external app files directory can be null when shared storage is unavailable, so the
        // internal files directory is used instead.
        File root = CSGameSDK.mContext.getExternalFilesDir(null);
        if (root == null) {
            root = CSGameSDK.mContext.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    // ---------------- 本地账号记录：应用 files 目录下以文件名命名的 JSON 文件 ----------------

    private static String currentGameId() {
        // Null when the SDK params are not set yet, which makes the per-game lookup return null.
        return CSGameSDK.mGameParams == null ? null : CSGameSDK.mGameParams.getGameId();
    }

    private static String currentGameName() {
        return CSGameSDK.mGameParams == null ? null : CSGameSDK.mGameParams.getGame();
    }

    private static File accountFile(Context context, String fileName) {
        // Records live in the app-private files directory, not the external directory used by
        // createDir.
        return new File(context.getFilesDir(), fileName);
    }

    private static List<Account> readAccounts(Context context, String fileName) {
        File file = accountFile(context, fileName);
        // A missing file means there are no records yet, not an error.
        if (!file.exists()) {
            return new ArrayList<>();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file into memory before decoding it as UTF-8 JSON.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // A null parse result becomes an empty list, so callers can iterate without checks.
            List<Account> list = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), Account.class);
            return list == null ? new ArrayList<Account>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeAccounts(Context context, String fileName, List<Account> accounts) {
        FileOutputStream out = null;
        try {
            // Opens in truncate mode, replacing the whole file with the serialized list.
            out = new FileOutputStream(accountFile(context, fileName));
            out.write(JSON.toJSONString(accounts).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按保存顺序返回文件中的全部账号（最近保存的在最后），没有记录时返回 null
     */
    public static List<Account> getAllAccount(String fileName) {
        synchronized (ACCOUNT_LOCK) {
            List<Account> accounts = readAccounts(CSGameSDK.mContext, fileName);
            // Empty and missing files both map to null, so callers must check for null instead of
            // calling isEmpty.
            return accounts.isEmpty() ? null : accounts;
        }
    }

    /**
     * 当前游戏最后保存的账号，没有时返回 null
     */
    public static Account getLastAccountFormGameid(String fileName) {
        String gameId = currentGameId();
        if (gameId == null) {
            return null;
        }
        synchronized (ACCOUNT_LOCK) {
            List<Account> accounts = readAccounts(CSGameSDK.mContext, fileName);
            // Scans from the end because new records are appended last, so the first match is the
            // most recent save for this game.
            for (int i = accounts.size() - 1; i >= 0; i--) {
                if (gameId.equals(accounts.get(i).getGameid())) {
                    return accounts.get(i);
                }
            }
            return null;
        }
    }

    // 同一游戏下的同名账号先移除，新记录追加到末尾
    private static void addAccount(Context context, String fileName, Account account) {
        // Read, edit and write happen under one lock, so two saves can't each read the old list
        // and drop the other's entry.
        synchronized (ACCOUNT_LOCK) {
            List<Account> accounts = readAccounts(context, fileName);
            Iterator<Account> it = accounts.iterator();
            while (it.hasNext()) {
                Account old = it.next();
                // A record is replaced only when both username and game id match; the same name
                // under another game keeps its own record.
                if (TextUtils.equals(old.getUserName(), account.getUserName())
                        && TextUtils.equals(old.getGameid(), account.getGameid())) {
                    it.remove();
                }
            }
            // Appending after removal moves a re-saved account to the end, which
            // getLastAccountFormGameid relies on to find it.
            accounts.add(account);
            writeAccounts(context, fileName, accounts);
        }
    }

    private static String now() {
        // Save time is stored as epoch milliseconds in decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    public static void saveLoginAccount(Context context, String userName, String password, String fileName) {
        // The game name and id come from the SDK params and may be null when those are unset.
        Account account = new Account("", userName, password, currentGameName(), now(), currentGameId());
        // getFilesDir is the same for the application context, so the record lands in the same
        // file as records from the other save methods.
        addAccount(context.getApplicationContext(), fileName, account);
    }

    public static void saveMobileLoginAccount(String userName, String password, String fileName, String loginType, String token) {
        Account account = new Account(userName, password, now(), loginType, token);
        // Game id and name are set after construction because the constructor call here doesn't
        // pass them.
        account.setGameid(currentGameId());
        account.setGameName(currentGameName());
        addAccount(CSGameSDK.mContext, fileName, account);
    }

    public static void saveAccount(Account account, String fileName) {
        // The caller's account is stored as given, so its game id must be set for same-name
        // replacement and the per-game lookup to match it.
        addAccount(CSGameSDK.mContext, fileName, account);
    }

    /**
     * 修改该用户名所有记录的密码
     */
    public static void updateLoginAccount(String userName, String password, String fileName) {
        // Matches by username only, so the account is updated in every game it was saved under.
        synchronized (ACCOUNT_LOCK) {
            List<Account> accounts = readAccounts(CSGameSDK.mContext, fileName);
            for (Account account : accounts) {
                if (TextUtils.equals(account.getUserName(), userName)) {
                    account.setPassword(password);
                }
            }
            // The file is rewritten even when no record matched.
            writeAccounts(CSGameSDK.mContext, fileName, accounts);
        }
    }

    /**
     * 删除该用户名的所有记录
     */
    public static void deleteLoginAccount(String userName, String fileName) {
        // Also matches by username only, so the account's records are removed for all games.
        synchronized (ACCOUNT_LOCK) {
            List<Account> accounts = readAccounts(CSGameSDK.mContext, fileName);
            Iterator<Account> it = accounts.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().getUserName(), userName)) {
                    it.remove();
                }
            }
            writeAccounts(CSGameSDK.mContext, fileName, accounts);
        }
    }
}
