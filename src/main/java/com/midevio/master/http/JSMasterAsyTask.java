/*
 * Sends a form-encoded POST on a new background thread for each call and hands the outcome back on
 * the main thread. doPost starts the thread, and post builds the body with prepareParam, writes it
 * and reads the whole reply as UTF-8 text. post turns any non-200 status or exception into null. A
 * runnable posted to the main-thread Handler then maps null to onCancel, and maps any text, even
 * an empty one, to onResponse.
 */
package com.midevio.master.http;

import android.os.Handler;
import android.os.Looper;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 主SDK的网络请求：在后台线程发 POST（表单），结果回到主线程。
 * HTTP 200 回调 onResponse，其余情况回调 onCancel。
 */
public class JSMasterAsyTask {
    private static final String TAG = "libMaster";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIME_OUT = 15000;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called doPost.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JSMasterAsyTask() {
    }

    public static JSMasterAsyTask newInstance() {
        return new JSMasterAsyTask();
    }

    /**
     * Returns at once. The request still goes out when callBack is null; its result is then
     * dropped on the main thread.
     */
    public void doPost(final String url, final Map<String, Object> params, final JSMasterHttpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = post(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (response == null) {
                            callBack.onCancel();
                        } else {
                            callBack.onResponse(response);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            // The body is built before the connection opens, so an encoding failure lands in the
            // catch without touching the network.
            String body = prepareParam(params);
            LogUtil.d("请求URL：" + url + " 参数：" + body);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Needed for getOutputStream to send a request body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();
            // Only exactly 200 counts as success; 201 or 204, for example, end here and lead to
            // onCancel.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "请求失败：" + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Every 1 KB chunk is collected before decoding once, so a multi-byte UTF-8 character
            // split between two reads is still decoded correctly.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            String response = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            LogUtil.d("请求成功：" + response);
            return response;
        } catch (Exception e) {
            LogUtil.e(TAG, "请求异常：" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, URL-encoding
     * both sides as UTF-8. A null value becomes empty, so {a=1, b=null} gives a=1&b=. A null map
     * gives an empty body.
     */
    private static String prepareParam(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }
}
