/*
 * Builds and sends an account registration request, and offers a word filter for user names.
 * register gathers device, network and attribution details and checks the username and password
 * with CommonUtil.checkFormat. It then flattens every field with HttpUtil.prepareParam, encrypts
 * that string with RsaTool and posts it as a single data field next to a timestamp. checkUserName
 * is a standalone text transform that touches no network or state.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisterRequest {


	/** 敏感词汇过滤 */
	public static String checkUserName(String content) {
		// Each replace is a literal, case-sensitive substitution applied to the result of the step
		// before, so order matters. For example, "urban-rivals" first becomes "*****-rivals" at
		// the "urban" step and then "*****-****" at the "rivals" step. A null content throws
		// NullPointerException here.
		String name = content;
		name = name.replace("fuck", "****");
		name = name.replace("AIDS", "****");
		name = name.replace("aids", "****");
		name = name.replace("Aids", "****");
		name = name.replace("DICK", "****");
		name = name.replace("dick", "****");
		name = name.replace("Dick", "****");
		name = name.replace("penis", "****");
		name = name.replace("sex", "***");
		name = name.replace("SM", "**");
		name = name.replace("urban", "*****");
		name = name.replace("cao", "***");
		name = name.replace("TMD", "***");
		name = name.replace("urban-rivals", "****");
		name = name.replace("rivals", "****");
		name = name.replace("UR", "**");
		// Matches the pair anywhere, so "four" becomes "fo**". No pattern contains "*", so earlier
		// masks are never matched again.
		name = name.replace("ur", "**");
		name = name.replace("bt", "**");
		name = name.replace("butthead", "****");
		name = name.replace("butthole", "****");
		name = name.replace("cctv", "****");
		name = name.replace("CCTV", "****");
		name = name.replace("@sshole", "****");
		name = name.replace("a$$hole", "****");
		name = name.replace("a$shole", "****");
		name = name.replace("Admin", "****");
		name = name.replace("as$hole", "****");
		name = name.replace("ASS", "**");
		name = name.replace("asshole", "****");
		name = name.replace("bastard", "****");
		name = name.replace("bbscity", "****");
		name = name.replace("beijingspring", "****");
		name = name.replace("bignews", "****");
		name = name.replace("bitch", "****");
		name = name.replace("Bitch", "****");
		name = name.replace("bjzc", "****");
		name = name.replace("boxun", "****");
		name = name.replace("chengmingmag", "****");
		name = name.replace("chinesenewsweek", "****");
		name = name.replace("cunt", "****");
		name = name.replace("dajiyuan", "****");
		name = name.replace("damm", "****");
		name = name.replace("damn", "****");
		name = name.replace("dick", "****");
		name = name.replace("Dick", "****");
		name = name.replace("DICK", "****");
		name = name.replace("epochtimes", "****");
		name = name.replace("F.L.G", "***");
		name = name.replace("falun", "****");
		name = name.replace("fawanghuihui", "****");
		name = name.replace("fgmtv", "****");
		name = name.replace("flg", "***");
		name = name.replace("FLG", "***");
		name = name.replace("fofg", "****");
		name = name.replace("fosaon", "****");
		// Plain-text match, not a regex, so the "(" here and the dots in F.L.G and T.M.D match
		// only themselves.
		name = name.replace("fu(", "***");
		name = name.replace("fuc", "***");
		name = name.replace("Fuck", "****");
		name = name.replace("FUCK", "****");
		name = name.replace("FUCKYOU", "****");
		name = name.replace("fuckyou", "****");
		name = name.replace("fuk", "***");
		name = name.replace(",fv(", "**");
		name = name.replace("fvc", "***");
		name = name.replace("gamemaster", "****");
		name = name.replace("GAMEMASTER", "****");
		name = name.replace("gameMASTER", "****");
		name = name.replace("GAMEmaster", "****");
		// Full-width letters and the full-width space are distinct characters, so only these exact
		// four spellings are caught; other case mixes pass through.
		name = name.replace("ＧＡＭＥ　ｍａｓｔｅｒ", "****");
		name = name.replace("ｇａｍｅ　ＭＡＳＴＥＲ", "****");
		name = name.replace("ＧＡＭＥ　ＭＡＳＴＥＲ", "****");
		name = name.replace("ｇａｍｅ　ｍａｓｔｅｒ", "****");
		name = name.replace("GameMaste", "****");
		name = name.replace("GameMaster", "****");
		name = name.replace("GAMEMASTER", "****");
		name = name.replace("gc365", "****");
		name = name.replace("globalrescue", "****");
		name = name.replace("Gm", "**");
		name = name.replace("gM", "**");
		name = name.replace("gm", "**");
		name = name.replace("minghui", "****");
		name = name.replace("mingpaonews", "****");
		name = name.replace("minhui", "****");
		name = name.replace("NMD", "**");
		name = name.replace("NND", "***");
		name = name.replace("nnd", "***");
		name = name.replace("on9", "***");
		name = name.replace("ON9", "***");
		name = name.replace("orgasmus", "****");
		name = name.replace("T.M.D", "****");
		name = name.replace("JB", "**");
		name = name.replace("jb", "**");
		name = name.replace("peacehall", "****");
		name = name.replace("penis", "****");
		name = name.replace("phuc", "****");
		name = name.replace("piss", "****");
		name = name.replace("PUSSY", "****");
		name = name.replace("pussy", "****");
		name = name.replace("renminbao", "****");
		// Catches "ri" inside any word, so "print" becomes "p**nt".
		name = name.replace("ri", "**");
		name = name.replace("SB", "**");
		name = name.replace("sb", "**");
		name = name.replace("screw", "****");
		name = name.replace("secretchina", "****");
		name = name.replace("sega", "****");
		name = name.replace("sex", "****");
		// Mask length need not match the pattern: "sf" turns two characters into four, so the
		// result can be longer than the input.
		name = name.replace("sf", "****");
		name = name.replace("sh!t", "****");
		name = name.replace("shengda", "****");
		name = name.replace("SHIT", "****");
		name = name.replace("shit", "****");
		name = name.replace("shyt", "****");
		name = name.replace("SM", "**");
		name = name.replace("snatch", "****");
		name = name.replace("soundofhope", "****");
		name = name.replace("SUCK", "****");
		name = name.replace("suck", "****");
		name = name.replace("Suck", "****");
		name = name.replace("TMD", "****");
		name = name.replace("tmd", "***");
		name = name.replace("TNND", "****");
		name = name.replace("tnnd", "****");
		name = name.replace("WG", "**");
		name = name.replace("wg", "**");
		name = name.replace("WG", "**");
		name = name.replace("Wg", "**");
		name = name.replace("wG", "**");
		name = name.replace("wg", "**");
		name = name.replace("xinguangming", "****");
		name = name.replace("xinsheng", "****");
		name = name.replace("yuanming", "****");
		name = name.replace("zhengjian", "****");
		name = name.replace("zhengqing", "****");
		name = name.replace("zhengwunet", "****");
		name = name.replace("zhongguohun", "****");
		name = name.replace("j8", "**");
		name = name.replace("NPC", "***");
		return name;
	}

	/**
	 * When CommonUtil.checkFormat rejects the username or password, nothing is sent and callBack
	 * is never called. Otherwise the post runs asynchronously with a progress text, and the reply
	 * goes to callBack.
	 */
	public static void register(final Context context, final String username,
			final String password, boolean autoMode, String captcha_data,
			CSMasterHttpCallBack callBack) {

		// When no IMEI is returned, the id from UniqueIDUtil is sent as device_imei instead.
		String imei = DeviceManager.getInstance().getImei(context);
		if (TextUtils.isEmpty(imei)) {
			imei = UniqueIDUtil.getUniqueId(context);
		}
		String device_model = Build.MODEL;
		String device_os = "Android " + Build.VERSION.RELEASE;
		String device_network = NetWorkUtil.getNetworkType(context);
		String referer_param = StatisticsManager.getReferer(context);
		String ad_param = StatisticsManager.getAdParam(context);

		if (CommonUtil.checkFormat(context, username, password)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", username);
			params.put("password", password);
			params.put("reg_type", "2");
			params.put("device_imei", imei);
			params.put("device_oaid", OaIdUtils.getOAID());
			params.put("platform", "android");
			params.put("device_os", device_os);
			params.put("device_brand", DevicesUtil.getBrand());
			params.put("device_model", device_model);
			params.put("device_network", device_network);
			params.put("referer_param", referer_param);
			params.put("ad_param", ad_param);
			params.put("sdk_version", "4");
			// captcha_data is added only when given, URL-encoded as UTF-8. Java always supports
			// UTF-8, so the catch is not reached.
			if (captcha_data != null) {
				try {
					params.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// reg_client_mode is sent as an Integer, 1 for auto mode and 0 otherwise, unlike the
			// string flags above.
			if (autoMode) {
				params.put("reg_client_mode", 1);
			} else {
				params.put("reg_client_mode", 0);
			}
			// referer and game_id are sent as "" when null. Without game params, both keys are
			// left out entirely.
			if (CSGameSDK.mGameParams != null) {
				params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
				params.put("game_id", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());
			}
			// keep the password out of the log
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("password");
			LogUtil.e("register params:" + logParams);
			// The whole map, password included, is flattened and encrypted. newParams then carries
			// just two fields, data and timestamp.
			String buildParams = HttpUtil.prepareParam(params);
			Map<String, Object> newParams = new HashMap<>();
			String encodeRes = RsaTool.encrypt(buildParams);
			newParams.put("data", encodeRes);
			// Epoch milliseconds, sent as a string.
			newParams.put("timestamp", "" + System.currentTimeMillis());
			CS93GameSDKMasterAsyTask.newInstance().doPost(context, "http://api.gameservice.example/user/register", newParams, "正在注册...", callBack);
		}
	}

}
