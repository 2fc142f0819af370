/*
 * Central table of string constants for the SDK. It holds HTTP endpoint URLs grouped by feature
 * (login, registration, phone binding, real-name and anti-addiction checks, gift cards, red
 * packets, reporting and payment pages), along with local file names, key names and broadcast
 * action strings. Most fields are static final, but some URLs are plain static Strings that other
 * code can reassign at runtime. Several constants share one endpoint, and some URLs end in "?" or
 * "=", so callers append query text to them directly.
 */
package com.cs.csgamesdk.util;

/**
 * Constants variable
 */
public class Constant {

    /**
     * The only int here; every other constant in this class is a String.
     */
    public static final int THREAD_NUMBER = 3;
    /**
     * FORCE_REAL_NAME_AUTH, QUIT_SDK_CONFIG and CUSTOMER_SERVICE_URL hold the identical URL, and
     * URL_UPDATE_GAME is the same path with an api_code query added. Requests to this endpoint
     * therefore differ only in the parameters callers send.
     */
    public static final String FORCE_REAL_NAME_AUTH = "https://api.playhub.example/CustomApi/getItem";
    public static final String CHECK_AND_CREATE_CP_SERVER = "https://api.playhub.example/Pgame/checkAndCreateCpServer";
    public static final String REAL_NAME_AUTH = "https://api.playhub.example/nppa/antiaddict/realNameAuth"; // 实名认证接口
    /**
     * REAL_AVLID and BIND_PHONE use the same script path on two different hosts.
     */
    public static final String REAL_AVLID = "https://wvw.funportal.example/users/users_do.php";//实名认证接口
    public static final String GAME_ONLINE = "https://api.playhub.example/nppa/antiaddict/duration"; // 上报在线时长
    public static final String PAY_REALNAME_AUTH = "https://api.playhub.example/Sdk/payRealNameAuth"; //检查实名认证信息
    public static final String SDK_CARD = "https://api.playhub.example/Sdk/getSdkCard"; //获取展示礼包
    public static final String CHANGE_MOBILE = "https://api.playhub.example/user/changeMobile"; //更换手机号

    public static final String ANTIADDICT_TIPS = "https://api.playhub.example/Nppa/Antiaddict/tips"; // 获取防沉迷提示信息
    public static final String LOCAL_MOBILE_LOGIN = "https://api.playhub.example/user/localMobileLogin"; //一键登录接口
    public static final String GET_ITEM_BY_ID = "https://api.playhub.example/CustomApi/getItemByGid";
    public static final String QUIT_SDK_CONFIG = "https://api.playhub.example/CustomApi/getItem";
    public static final String CUSTOMER_KEFU_QUESTION = "https://api.playhub.example/sdk/questions"; //客服问题列表接口
    /**
     * The RedBag endpoints share one path prefix. SDK_RED_BAG_URL and SDK_RED_BAG_BIND_WECHAT_URL
     * near the end are pages, and the second is the same page with a wxbindpop=true query.
     */
    public static final String BIND_SERVER = "https://api.playhub.example/RedBag/user/bindServer"; //上传区服信息接口
    public static final String BIND_WECHAT = "https://api.playhub.example/RedBag/wechat/androidAuthBind"; //红包绑定微信
    public static final String RED_BAG_USER_CREATE = "https://api.playhub.example/RedBag/user/create"; //红包创建用户接口
    public static final String RED_BAG_CONFIG = "https://api.playhub.example/RedBag/config/game"; //红包配置接口
    public static final String RED_BAG_BIND_CODE = "https://api.playhub.example/RedBag/user/bindCode"; //红包绑定接口
    public static final String RED_BAG_USER_INFO = "https://api.playhub.example/RedBag/user/detail"; //红包详细信息接口

    //更换手机号发送验证码接口url
    public static final String SEND_CHANGE_MOBILE_SMS = "https://api.playhub.example/user/sendChangeMobileSms";

    /**
     * The two MiBao endpoints here and RESET_MIBAO further down use different path casing ("User"
     * and "user"), so copy each one exactly as written.
     */
    public static final String MIBAO_QUESTION = "https://api.playhub.example/User/mibaoQuestion"; //获取密保问题接口
    public static final String SET_MIBAO = "https://api.playhub.example/user/setMiBao"; // 设置密保接口
    public static final String MY_CARD = "https://api.playhub.example/User/myCard"; // 申请礼包接口
    public static final String BIND_MOBILE = "https://api.playhub.example/user/bindMobile"; // 绑定手机号接口
    public static final String SEND_CAPTCHA = "https://api.playhub.example/sms/sendCaptcha"; // 发送验证码接口
    public static final String USER_NOTIFY = "https://api.playhub.example/user/notify"; // 通知中心接口
    public static final String SET__NOTIFY_READ = "https://api.playhub.example/user/setNotifyRead"; // 设置通知消息为已读接口

    /**
     * The check and gift endpoints for mobile binding and real-name sit beside BIND_MOBILE and
     * REAL_NAME_AUTH but are separate URLs.
     */
    public static final String CHECK_BIND_MOBILE = "https://api.playhub.example/user/checkBindMobile";
    public static final String BIND_MOBILE_GIFT = "https://api.playhub.example/user/getBindMobileCard";
    public static final String REAL_NAME_GIFT = "https://api.playhub.example/user/getRealnameAuthCard";

    public final static String QQ_GROUP = "https://api.playhub.example/user/gameGroupQQ";

    /**
     * JSUNIQUEID is a key name and JSUNIQUEIDFILE is a file name; the leading dot hides the file
     * from default directory listings on Android's Linux file system.
     */
    public final static String JSUNIQUEID = "JSUNIQUEID";
    public final static String JSUNIQUEIDFILE = ".jsunique";
    public static final String MENU_POINT = "menu_point"; //悬浮图标
    public final static String SDK_API_DATA = "https://api.playhub.example/sdk/sdkApiData";

    public static final String MENU = "https://api.playhub.example//sdk/sdkMenu";

    public final static String URL_DEVICEID = "https://api.playhub.example/sdk/makeDeviceUniqueId";
    /**
     * Not final, like the other non-final URLs in this class: any code can replace it at runtime,
     * and readers see the last value assigned.
     */
    public static String GAME_SERVICE = "http://s.funstation.example/api/app.php"; // 游戏关注服务器
    public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_KF_ID&style=1"; // 客服中心
    public static String CUSTOMER_SERVICE_URL = "https://api.playhub.example/CustomApi/getItem"; // 客服中心
    public static String CUSTOMER_SERVICE_URL_DEFAULT = "https://api.playhub.example/kefu/qy"; // 客服中心

    /**
     * BASE_URL is on a different host from BASE_URL_93_GAME further down. Every URL in this class
     * is written out in full rather than built from either base.
     */
    public static final String BASE_URL = "http://s.funstation.example/";
    /**
     * LOGIN and URL_PHONE_LOGIN hold the same URL, so account login and phone login post to one
     * endpoint.
     */
    public static final String LOGIN = "https://api.playhub.example/user/login"; // 登录接口
    public static String LOGIN_CHECK = "http://s.funstation.example/api/user_info_jsonp.php";// 是否登录
    public static final String REGISTER = "https://api.playhub.example/user/register"; // 注册接口
    public static final String BIND_PHONE = "http://s.funstation.example/users/users_do.php"; // 解绑手机号
    /**
     * Broadcast action strings, not URLs; the sender and the receiver must use exactly the same
     * text.
     */
    public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";// 解绑手机号
    public static final String FIND_PASSWORD = "http://www.funstation.example/getpass.php"; // 找回密码
    public static final String MODIFY_PASSWORD = "https://api.playhub.example/user/modifyPassword"; // 修改密码接口
    public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver"; // 修改密码广播
    /**
     * Ends in "?", as do URL_GET_QQPAY, CSPAY, PAY_DIALOG and both gift URLs, so query parameters
     * are appended with no extra separator.
     */
    public static String PAY_DATA = "http://s.funstation.example/api/tj.php?"; // 支付查询
    public static String JQ_YIBAO_PAY = "http://s.funstation.example/pay.php"; // 移动支付
    /**
     * Ends in "=", so the value of the last parameter is appended directly to the string.
     */
    public static String QQ_LOGIN = "http://s.funstation.example/api/qq.php?_qq_action=login&app=1&_9377_param="; // QQ登录

    public static String USER_INFO = "http://s.funstation.example/users/users_index.php?return_json=1"; // 用户信息，取用户名
    public static final String USERINFO = "https://api.playhub.example/user/userInfo"; // 用户信息，取用户名
    public static final String GET_USER_INFO = "https://api.playhub.example/user/userInfoByUserName"; // 根据用户名获取用户信息

    // 文件操作
    public static final String LOGIN_FILE = "cslogin";
    /**
     * These are names of local storage files. Renaming one would leave data already saved under
     * the old name unread.
     */
    public static final String LOGIN_HISTORY_FILE = "csloginhistory";
    public static final String MOBILE_LOGIN_FILE = "mobilelogin";
    public static final String REGISTER_FILE = "csregister";

    // 网络操作
    public static final String LOGIN_COOKIE = "LOGIN_COOKIE";
    public static final String FLOAT_MENU = "https://api.playhub.example/sdk/sdkConfigData"; // 浮标菜单列表接口
    public static final String SDK_LAUNCH_NOTICE = "https://api.playhub.example/sdk/notice"; // sdk启动公告接口

    /**
     * FindPassword is an API endpoint, while FIND_PASSWORD above is a page on another host; both
     * are labeled for password recovery.
     */
    public static final String FindPassword = "https://api.playhub.example/user/findPassword"; // 找回密码
    public static final String GET_GIT_CODE = "https://wvw.funportal.example/getcard_content_data.php?"; // 礼包接口
    public static final String REQUEST_GIT_CODE = "https://wvw.funportal.example/api/sdk.php?"; // 礼包请求接口
    public static String URL_GET_QQPAY = "http://s.funstation.example/pay.php?"; // 得到qq支付的url
    public static final String CSPAY = "https://assets.playhub.example/pay/pay.html?";
    public static final String PAY_DIALOG = "https://assets.playhub.example/pay/pay_v3.html?";

    public static final String URL_PHONE_LOGIN = "https://api.playhub.example/user/login"; // 手机登录

    // 发送手机登陆 以及绑定手机获取验证码接口
    public static final String SEND_PHONE_MESSAGE = "https://api.playhub.example/user/sendLoginRSms";

    /**
     * Copied from GAME_SERVICE once, during class initialization. Reassigning either field later
     * does not change the other.
     */
    public static String DWONLOAD_STATISTICS = GAME_SERVICE;

    //找回密码发送验证码接口
    public static final String SEND_FIND_PASSWORD_SMS = "https://api.playhub.example/user/sendFindPasswordSms";
    public static final String SWITCH_POPUP = "https://wvw.funportal.example/api/dialog_switch.php";

    // 游戏更新接口
    public static String URL_UPDATE_GAME = "https://api.playhub.example/CustomApi/getItem?api_code=forceUpdate";
    /**
     * This is the String "1", so comparisons against it need equals(); a numeric 1 or a comparison
     * by reference will not match.
     */
    public static final String SUCCESS = "1";
    //修改密保
    public static final String RESET_MIBAO = "https://api.playhub.example/user/resetMiBaoByPassword";
    //激活post请求
    public static final String DATA_ACTIVE = "https://api.playhub.example/report/deviceActive";
    //app行为统计
    public static final String APP_BEHAVIOR = "https://api.playhub.example/report/appBehavior";
    //sdk-制定渠道接口
    public static String SDK_ORDER_SEARCH = "https://api.playhub.example/ad/searchSdkOrder";
    public static String SDK_ORDER_REPORT = "https://api.playhub.example/ad/sdkOrderReport";
    public static String GAME_CONF = "https://api.playhub.example/sdk/gameConf";
    public static String REPORT_ROLE = "https://api.playhub.example/ReportRole/push"; // 角色上报
    public static final String ENTER_DATA = "https://api.playhub.example/report/enterGame"; // 上报角色信息
    /**
     * These two base URLs use different hosts for the API and for front-end pages; CSPAY and
     * PAY_DIALOG use the second host.
     */
    public static final String BASE_URL_93_GAME = "https://api.playhub.example/"; // base url
    public static final String BASE_URL_93_GAME_FRONT = "https://assets.playhub.example/"; // base url
    /**
     * A bare directory name with no path separator.
     */
    public static final String SAVE_DIR = "CS93SDK1.0";
    public static final String ANTI_ADDICTION_CONFIG = "https://api.playhub.example/nppa/antiaddict/antiAddictionConfig"; // 获取防沉迷在线时长配置
    public static final String ANTI_ADDICTION_PAY_LIMIT = "https://api.playhub.example/nppa/antiaddict/antiAddictionPayLimit"; //查询防沉迷支付限制
    public static final String ANTI_ADDICTION_GAME_LIMIT = "https://api.playhub.example/nppa/antiaddict/antiAddictionGameLimit"; // 查询防沉迷游戏时长限制
    /**
     * The non-final ad reporting URLs can be reassigned at runtime in the same way as the other
     * plain static fields.
     */
    public static String SDK_SPECIAL_REPORT_DEVICE_MODEL = "https://api.playhub.example/ad/specialDeviceModel";
    public static String TOUTIAO_SDK_SPECIAL_REPORT = "https://api.playhub.example/ad/jrttSpecialReport";
    public static String SDK_RED_BAG_URL = "http://wvw.playhub.example/wap/sdk/packet";
    public static String SDK_RED_BAG_BIND_WECHAT_URL = "http://wvw.playhub.example/wap/sdk/packet?wxbindpop=true";

}
