/*
 * Float-menu paths of the stand-in server (see StandInServer): the menu and gift lists
 * (sdk/sdkConfigData from config/sdk_menu.json and config/gift.json), claiming gifts and the
 * player's gifts, binding and changing the phone, the password and the security question, the
 * game's QQ group and marking a notice read. Claims and changes live in memory with Accounts.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class MenuRoutes {

    private static final String EXPIRED = "{\"code\":\"45555\",\"msg\":\"token失效，请重新登录\"}";
    /** Gift codes handed out: username → (gift id → code), in the order claimed. */
    private static final Map<String, Map<Integer, String>> CLAIMS = new ConcurrentHashMap<>();
    /** Users who proved their current phone (changeMobile step 1) and may set a new one. */
    private static final Set<String> CHANGING = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();

    static void register() {
        StandInServer.route("sdk/sdkConfigData", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            if ("sdk_menu".equals(r.get("module_code"))) {
                return StandInServer.reply(true, "ok", StandInServer.config("sdk_menu.json"));
            }
            if (!"gift".equals(r.get("module_code"))) {
                return StandInServer.reply(false, "没有该模块: " + r.get("module_code"), null);
            }
            JSONArray gifts = gifts();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = gifts.getJSONObject(i);
                boolean claimable = gift.getString("fun_code").matches("realname|mobile|newuser");
                gift.put("status", !claimable ? "2" : claims(user).containsKey(gift.getInt("id")) ? "1" : "0");
            }
            return StandInServer.reply(true, "ok", gifts);
        });
        StandInServer.route("Sdk/getSdkCard", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            JSONObject gift = gift("id", r.get("sdk_cfg_id"));
            if (gift == null) {
                return StandInServer.reply(false, "礼包不存在", null);
            }
            if (claims(user).containsKey(gift.getInt("id"))) {
                return StandInServer.reply(false, "您已领取过该礼包", null);
            }
            String kind = gift.getString("fun_code");
            String refusal = "realname".equals(kind) && user.idCard.isEmpty() ? "请先完成实名认证"
                    : "mobile".equals(kind) && user.mobile.isEmpty() ? "请先绑定手机"
                    : "newuser".equals(kind) && System.currentTimeMillis() / 1000 - user.regTime > 7 * 86400 ? "仅限注册7天内的新用户领取"
                    : kind.matches("realname|mobile|newuser") ? null : "该礼包不能直接领取";
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            return StandInServer.reply(true, "领取成功", new JSONObject().put("card_code", claim(user, gift)).put("status", 1));
        });
        StandInServer.route("User/myCard", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> claim : claims(user).entrySet()) {
                JSONObject gift = new JSONObject(gift("id", String.valueOf(claim.getKey())).toString());
                list.put(gift.put("status", "1").put("ext", new JSONObject().put("card_code", claim.getValue())));
            }
            return StandInServer.reply(true, "ok", new JSONObject().put("list", list));
        });

        StandInServer.route("sms/sendCaptcha", r -> {
            if (!isMobile(r.get("mobile"))) {
                return StandInServer.reply(false, "手机号码格式不正确", null);
            }
            Accounts.sendCode(r.get("mobile"));
            return StandInServer.reply(true, "发送成功", null);
        });
        StandInServer.route("user/bindMobile", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String refusal = !user.mobile.isEmpty() ? "该账号已绑定手机" : newMobileRefusal(r);
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            user.mobile = r.get("mobile");
            return StandInServer.reply(true, "绑定成功", null);
        });
        StandInServer.route("user/getBindMobileCard", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            JSONObject gift = gift("fun_code", "mobile");
            if (user.mobile.isEmpty() || gift == null) {
                return StandInServer.reply(false, user.mobile.isEmpty() ? "请先绑定手机" : "暂无绑定手机礼包", new JSONObject().put("gift_code", ""));
            }
            String code = claims(user).containsKey(gift.getInt("id")) ? claims(user).get(gift.getInt("id")) : claim(user, gift);
            return StandInServer.reply(true, "ok", new JSONObject().put("gift_code", code).put("gift_tips", gift.getString("name")));
        });
        StandInServer.route("user/sendChangeMobileSms", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            if (user.mobile.isEmpty() || !user.mobile.equals(r.get("mobile"))) {
                return StandInServer.reply(false, "该手机号不是当前绑定的手机", null);
            }
            Accounts.sendCode(user.mobile);
            return StandInServer.reply(true, "发送成功", null);
        });
        StandInServer.route("user/changeMobile", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            if ("1".equals(r.get("step"))) {
                if (user.mobile.isEmpty() || !user.mobile.equals(r.get("mobile")) || !Accounts.checkCode(user.mobile, r.get("captcha_code"))) {
                    return StandInServer.reply(false, "验证码错误或已过期", null);
                }
                CHANGING.add(user.username);
                return StandInServer.reply(true, "验证成功", null);
            }
            String refusal = !CHANGING.contains(user.username) ? "请先验证原手机" : newMobileRefusal(r);
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            CHANGING.remove(user.username);
            user.mobile = r.get("mobile");
            return StandInServer.reply(true, "更换绑定成功", null);
        });

        StandInServer.route("user/modifyPassword", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String refusal = !user.password.equals(r.get("password_old")) ? "原密码错误"
                    : !r.get("password_new1").equals(r.get("password_new2")) ? "两次输入的密码不一致"
                    : !r.get("password_new1").matches("\\w{6,20}") ? "密码6-20位字母 数字 下划线" : null;
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            user.password = r.get("password_new1");
            return StandInServer.reply(true, "密码修改成功", null);
        });
        StandInServer.route("user/setMiBao", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String refusal = !user.question.isEmpty() ? "已设置密保问题" : questionRefusal(r.get("question"), r.get("answer"));
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            user.question = r.get("question");
            user.answer = r.get("answer");
            return StandInServer.reply(true, "设置成功", null);
        });
        StandInServer.route("user/resetMiBaoByPassword", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String refusal = !user.password.equals(r.get("password")) ? "登录密码错误" : questionRefusal(r.get("question_new"), r.get("answer_new"));
            if (refusal != null) {
                return StandInServer.reply(false, refusal, null);
            }
            user.question = r.get("question_new");
            user.answer = r.get("answer_new");
            return StandInServer.reply(true, "设置成功", null);
        });

        StandInServer.route("user/gameGroupQQ", r -> {
            JSONObject groups = StandInServer.config("gift.json").getJSONObject("qq_group");
            JSONObject group = groups.optJSONObject(r.get("game_id"));
            return group == null ? StandInServer.reply(false, "游戏暂未创建QQ群", new JSONObject().put("key", "").put("group_wechat_guide", ""))
                    : StandInServer.reply(true, "ok", group);
        });
        StandInServer.route("user/setNotifyRead", r -> {
            if (Accounts.byToken(r.get("access_token")) == null) {
                return EXPIRED;
            }
            return r.get("notify_id").isEmpty() ? StandInServer.reply(false, "缺少通知id", null)
                    : StandInServer.reply(true, "ok", new JSONObject().put("notify_id", r.get("notify_id")).put("is_read", "1"));
        });
    }

    private static JSONArray gifts() throws Exception {
        return StandInServer.config("gift.json").getJSONArray("gifts");
    }

    private static JSONObject gift(String field, String value) throws Exception {
        JSONArray gifts = gifts();
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).get(field).toString().equals(value)) {
                return gifts.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<Integer, String> claims(Accounts.User user) {
        return CLAIMS.computeIfAbsent(user.username, name -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A fresh code for the gift: its prefix and 8 random letters and digits. */
    private static String claim(Accounts.User user, JSONObject gift) throws Exception {
        StringBuilder code = new StringBuilder(gift.optString("code_prefix", "GIFT"));
        for (int i = 0; i < 8; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        claims(user).put(gift.getInt("id"), code.toString());
        return code.toString();
    }

    /** Why the request's mobile and captcha_code cannot become the account's new phone, or null. */
    private static String newMobileRefusal(StandInServer.Request r) {
        String mobile = r.get("mobile");
        return !isMobile(mobile) ? "手机号码格式不正确"
                : Accounts.byMobile(mobile) != null ? "该手机号已被其他账号绑定"
                : !Accounts.checkCode(mobile, r.get("captcha_code")) ? "验证码错误或已过期" : null;
    }

    private static String questionRefusal(String question, String answer) throws Exception {
        JSONArray questions = StandInServer.config("account.json").getJSONArray("mibao_questions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getString(i).equals(question)) {
                return answer.isEmpty() ? "请输入密保答案" : null;
            }
        }
        return "请选择密保问题";
    }

    private static boolean isMobile(String text) {
        return text.matches("1[3-9]\\d{9}");
    }
}
