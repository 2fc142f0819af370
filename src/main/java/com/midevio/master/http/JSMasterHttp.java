/*
 * Holds the SDK's endpoint addresses. The user-info, gift-code and activation URLs are fixed at
 * class load by appending paths to BASE_URL, and urlMap is a mutable static map that other code
 * can fill.
 */
package com.midevio.master.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 主SDK的接口地址
 */
public class JSMasterHttp {
    // 主SDK接口域名（JSAsyncTaskUtil 可把它换成 urlMap 中 NEW_URL 对应的新域名）
    public static final String BASE_URL = "https://s-api.alpha.example/";
    // urlMap 中存放新域名的键
    public static final String NEW_URL = "new_url";
    public static Map<String, String> urlMap = new HashMap<>();

    // H5 官方充值页，后面直接拼参数
    public static final String URL_OFFICIAL = "http://s.pay.example/pay.php?";
    // 切换支付配置
    public static final String URL_SWITCH_PAY = "https://wvw.gamesite.example/api/sdk.php";
    // 渠道登录后换取主SDK用户信息
    public static final String URL_USER_INFO = BASE_URL + "user/getUserInfo";
    // 提交礼包码
    public static final String URL_GIFT_CODE = BASE_URL + "gift/submitCode";
    // 渠道激活上报
    public static final String URL_ACTIVATION = BASE_URL + "report/activation";

    /**
     * 支付查询（累计充值金额与次数）
     */
    public static String getUrlPay() {
        // Unlike the other endpoints, this address comes from a method rather than a constant.
        return "http://s.funstation.example/api/tj.php";
    }
}
