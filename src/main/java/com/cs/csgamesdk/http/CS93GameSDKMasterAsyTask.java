/*
 * Sends one GET or POST request on a background thread and passes the response body to a callback
 * on the main thread, retrying up to three attempts until an HTTP 200 body is read. A caller gets
 * a fresh task from newInstance and then calls doPost or doGet once. That call stores the context
 * and callback, shows a progress dialog if doPost was given a message, and executes the task with
 * url, parameter map and method as three positional params. doInBackground encodes the parameters
 * as JSON for three fixed endpoints and through HttpUtil.prepareParam for all others.
 * onPostExecute hands a null result to onCancel. A body whose "code" is "45555" first triggers a
 * full logout and clearing of stored role data, and every non-null body then goes to onResponse.
 */
package com.cs.csgamesdk.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CS93GameSDKMasterAsyTask extends AsyncTask<Object, Void, String> {
	private static final String TAG = "Network_Request";
	// 已重试次数
	private int retryCount;
	// 最大重试次数
	private static final int MAX_RETRY_TIME = 3;
	// Context
	private Context mContext;
	// 回调
	private CSMasterHttpCallBack callBack;
	// 加载框
	private ProgressDialog progressDialog;
	// Time out
	private static final int TIME_OUT = 30000;

	/**
	 * Private so instances come only from newInstance; each instance keeps its own retry count and
	 * callback and, being an AsyncTask, can be executed only once.
	 */
	private CS93GameSDKMasterAsyTask() {
	}

	/**
	 * 从输入流中读取数据
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes the input
		// stream itself; an empty stream yields a zero-length array.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		inStream.close();
		baos.close();
		return data;
	}

	@Override
	protected void onPreExecute() {
		// Nothing extra happens here; doPost shows the progress dialog on the calling thread
		// before execute is called.
		super.onPreExecute();
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 *            URL
	 * @param paramMap
	 *            参数
	 * @param callBack
	 *            回调
	 */
	public void doPost(Context context, String url,
			Map<String, Object> paramMap, String progressMsg,
			final CSMasterHttpCallBack callBack) {
		// Context and callback must be stored before execute, because onPostExecute and
		// onCancelled read them later.
		this.mContext = context;
		this.callBack = callBack;
		// A null progressMsg skips the dialog; it is otherwise dismissed in onPostExecute or
		// onCancelled.
		if (null != progressMsg) {
			progressDialog = new ProgressDialog(context);
			progressDialog.show();
			progressDialog.setProgressDialogTitle(progressMsg);
		}
		String requestMethod = "POST";
		// A null map becomes an empty HashMap so doInBackground always has a map to encode.
		if (paramMap == null) {
			paramMap = new HashMap<>();
		}
		// Params are read by position: [0] url, [1] parameter map, [2] method string.
		this.execute(url, paramMap, requestMethod);
	}

	/**
	 * GET 请求
	 * 
	 * @param url
	 *            URL
	 * @param paramMap
	 *            参数
	 * @param callBack
	 *            回调
	 */
	public void doGet(Context context, String url,
			Map<String, Object> paramMap, final CSMasterHttpCallBack callBack) {
		// Unlike doPost, no progress dialog is shown for GET requests.
		this.mContext = context;
		this.callBack = callBack;
		String requestMethod = "GET";
		if (paramMap == null) {
			paramMap = new HashMap<>();
		}
		this.execute(url, paramMap, requestMethod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		// Attempts continue while no body has been read and fewer than MAX_RETRY_TIME have run:
		// two failures and then a 200 return that body after the third attempt, while three
		// failures return null.
		String responseData = null;
		// Loop - Request....
		while (responseData == null && retryCount < MAX_RETRY_TIME) {
			// The task has been cancel.
			if (isCancelled()) {
				return null;
			}
			HttpURLConnection urlConn = null;
			try {
				// URL
				String url = (String) params[0];
				String requestParam;
				// These three endpoints get a JSON body; every other URL uses
				// HttpUtil.prepareParam.
				if (url.equals("http://api.gamesdk.example/user/login")
						|| url.equals("http://api.gamesdk.example/user/register")
						|| url.equals("http://api.gamesdk.example/report/deviceActive")) {
					requestParam = HttpUtil.JSONParams((HashMap) params[1]);
				} else {
					requestParam = HttpUtil
							.prepareParam((HashMap<String, Object>) params[1]);
				}
				L.e(TAG, "第" + retryCount + "次请求");
				L.e(TAG, "请求URL：" + url);
				L.e(TAG, "请求参数：" + requestParam);
				String requestMethod = (String) params[2];
				// Any method string other than POST or GET leaves urlConn null, so the next call
				// throws, the catch below handles it, and the attempt counts as failed.
				if ("POST".equals(requestMethod)) {
					urlConn = (HttpURLConnection) new URL(url).openConnection();
					urlConn.setRequestMethod("POST");
					urlConn.setDoOutput(true);
				} else if ("GET".equals(requestMethod)) {
					// For GET the encoded parameters follow "?" in the URL, and no body is
					// written.
					urlConn = (HttpURLConnection) new URL(url + "?"
							+ requestParam).openConnection();
					urlConn.setRequestMethod("GET");
				}

				// TIME_OUT is 30000 ms, applied separately to connect and read, so one attempt can
				// wait about 60 s.
				urlConn.setConnectTimeout(TIME_OUT);
				urlConn.setReadTimeout(TIME_OUT);
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Charset", "UTF-8");
				// Request properties must be set before connect, since HttpURLConnection rejects
				// them once connected.
				com.cs.csgamesdk.http.work.JHttpClient.applyHeaders(urlConn);
				// Matches the JSON body built earlier for the same three endpoints and adds the
				// Is-Encrypt header.
				if (url.equals("http://api.gamesdk.example/user/login")
						|| url.equals("http://api.gamesdk.example/user/register")
						|| url.equals("http://api.gamesdk.example/report/deviceActive")) {
					urlConn.setRequestProperty("Content-Type",
							"application/json; charset=UTF-8");
					urlConn.setRequestProperty("Is-Encrypt", "1");
				}

				urlConn.connect();
				if ("POST".equals(requestMethod)) {
					// The body is written as UTF-8 bytes before getResponseCode, which is the call
					// that sends the request and reads the reply.
					DataOutputStream os = new DataOutputStream(
							urlConn.getOutputStream());
					os.write(requestParam.getBytes(StandardCharsets.UTF_8));
					os.flush();
					os.close();
				}
				// Only code 200 counts as success; any other status leaves responseData null, so
				// the loop tries again.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = urlConn.getInputStream();
					byte[] data = readStream(is);
					responseData = new String(data, StandardCharsets.UTF_8);
					L.e(TAG, "请求成功，返回数据如下：" + responseData);
				} else {
					L.e(TAG, "请求失败");
					responseData = null;
				}
			} catch (ProtocolException pe) {
				L.e(TAG, "CS93GameSDKMasterAsyTask-ProtocolException");
				pe.printStackTrace();
				responseData = null;
			} catch (IOException ie) {
				L.e(TAG, "CS93GameSDKMasterAsyTask-IOException");
				ie.printStackTrace();
				responseData = null;
			} catch (Exception e) {
				responseData = null;
				L.e(TAG, "CS93GameSDKMasterAsyTask-Exception" + e.toString());
				e.printStackTrace();
			} finally {
				if (urlConn != null) {
					// Disconnect runs after every attempt, including failed ones.
					urlConn.disconnect();
				}
			}
			// Incremented after every attempt; a successful attempt ends the loop through the
			// non-null responseData.
			retryCount = retryCount + 1;
		}
		return responseData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed first, even when there is no callback or the task was cancelled.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		if (null == callBack) {
			return;
		}
		if (isCancelled()) {
			// The asy task had been canceled.
			return;
		}
		L.i(TAG, "网络请求:onPostExecute：" + result);
		// if read data is empty, return error.
		if (null == result) {
			callBack.onCancel();
		} else {
			try {
				// A body that is not JSON throws, is caught below, and is still delivered
				// unchanged to onResponse.
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				// "45555" starts a logout: notify the game listener, hide the float menu, reset
				// the login type, report offline, stop the timed check, broadcast, then clear the
				// stored role and server values.
				if("45555".equals(code)){
					Toast.makeText(mContext, "token失效，请重新登录！", Toast.LENGTH_LONG).show();
					if (CSGameSDK.listener != null) {
						CSGameSDK.listener.onLogout();
					}

					// 隐藏悬浮窗
					FloatMenuManager.getInstance().hideFloatMenu();
					// 重置登录方式
					SharedPreferenceUtil.savePreference(mContext, "login_type", "password");
					// 下线
					CSGameSDK.defaultSDK().gameOnline(mContext, false);
					// 删除handle
					if (CSGameSDK.mainThreadCheckHandler != null) {
						CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
					}
					// 发广播退出登录
					Intent logoutIntent = new Intent("com.cs.csgamesdk.logout");
					// Other components receive the logout through the "com.cs.csgamesdk.logout"
					// broadcast action.
					mContext.sendBroadcast(logoutIntent);
					// 清除缓存记录
					SharedPreferenceUtil.savePreference(mContext, "js_zone_id", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_id", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_name", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_level", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_vip", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_power", "");
					SharedPreferenceUtil.savePreference(mContext, "cs__server_id", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_server_name", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_create_role_time", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_first_money", "");
					SharedPreferenceUtil.savePreference(mContext, "cs_role_total_money", "");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// onResponse receives the raw body string whatever its code, including after the
			// logout sequence.
			callBack.onResponse(result);
		}
		// Clearing the callback means onCancelled, if it runs afterwards, will not report a second
		// time.
		callBack = null;
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancel; it dismisses the dialog and
		// reports onCancel once, then drops the callback.
		super.onCancelled();
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		if (null != callBack) {
			L.e(TAG, "网络请求:onCancelled()");
			callBack.onCancel();
			callBack = null;
		}
	}

	/**
	 * Each request needs a new task, because an AsyncTask instance cannot be executed twice.
	 */
	public static CS93GameSDKMasterAsyTask newInstance() {
		return new CS93GameSDKMasterAsyTask();
	}
}
