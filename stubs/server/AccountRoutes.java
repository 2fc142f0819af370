/*
 * Account paths of the stand-in server (see StandInServer): login (password, SMS, one-key, token),
 * register, password recovery, real-name check, the after-login calls and the master user info.
 * Answers come from the request and the in-memory Accounts; settings from config/account.json,
 * which also adds the accounts that the account jobs start from (its "accounts" list).
 * A call with an unknown access_token is answered with code 45555 (token expired).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

class AccountRoutes {

    private static final String EXPIRED = "{\"code\":\"45555\",\"msg\":\"token失效，请重新登录\"}";
    /** Users made by register or a first phone login, until the master user info reports them once. */
    private static final Set<String> NEW_USERS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> INVITE_CODES = new ConcurrentHashMap<>();

    static void register() throws Exception {
        JSONArray seed = config().getJSONArray("accounts");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject a = seed.getJSONObject(i);
            if (Accounts.byName(a.getString("username")) == null) {
                Accounts.User user = Accounts.create(a.getString("username"), a.getString("password"));
                user.mobile = a.getString("mobile");
                user.question = a.getString("question");
                user.answer = a.getString("answer");
                user.idCard = a.optString("id_card");
            }
        }
        CaptchaRoutes.register();
        StandInServer.route("user/login", r -> {
            Map<String, String> form = decrypt(r.get("data"));
            Accounts.User user;
            boolean created = false;
            if (form.containsKey("access_token")) {
                user = Accounts.byToken(form.get("access_token"));
                if (user == null) {
                    return EXPIRED;
                }
            } else if (form.containsKey("mobile")) {
                String mobile = form.get("mobile");
                if (!Accounts.checkCode(mobile, form.getOrDefault("captcha_code", ""))) {
                    return StandInServer.reply(false, "验证码错误或已过期", null);
                }
                user = Accounts.byMobile(mobile);
                created = user == null;
                user = created ? phoneUser(mobile) : user;
            } else {
                user = Accounts.byName(form.getOrDefault("username", ""));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return StandInServer.reply(false, "账号或密码错误", null);
                }
            }
            return StandInServer.reply(true, "登录成功", loginData(user, created, form.getOrDefault("referer", "")));
        });
        StandInServer.route("user/localMobileLogin", r -> {
            // This stub takes the phone number straight out of a channel_token shaped
            // shanyan-<mobile>-<rest> and asks the one-key login provider nothing, whereas in a
            // real one-key login the token is opaque and the server exchanges it with the provider
            // to learn the number.
            String[] token = r.get("channel_token").split("-", 3);
            if (!"shanyan".equals(r.get("channel")) || token.length != 3 || !"shanyan".equals(token[0]) || !isMobile(token[1])) {
                return StandInServer.reply(false, "一键登录失败，请使用其他方式登录", null);
            }
            Accounts.User user = Accounts.byMobile(token[1]);
            boolean created = user == null;
            user = created ? phoneUser(token[1]) : user;
            return StandInServer.reply(true, "登录成功", loginData(user, created, r.get("referer")));
        });
        StandInServer.route("user/sendLoginRSms", r -> {
            boolean ok = isMobile(r.get("mobile"));
            if (ok) {
                Accounts.sendCode(r.get("mobile"));
            }
            return StandInServer.reply(ok, ok ? "发送成功" : "手机号码格式不正确", new JSONObject().put("is_send", ok ? 1 : 0));
        });
        StandInServer.route("user/register", r -> {
            Map<String, String> form = decrypt(r.get("data"));
            String name = form.getOrDefault("username", "");
            String password = form.getOrDefault("password", "");
            if (!name.matches("\\w{4,20}") || !password.matches("\\w{6,20}")) {
                return StandInServer.reply(false, "用户名4-20位、密码6-20位字母 数字 下划线", null);
            }
            if (gameConf(form.get("game_id")).optInt("captcha_type") != 0
                    && !CaptchaRoutes.passed(URLDecoder.decode(form.getOrDefault("captcha_data", ""), "UTF-8"))) {
                return StandInServer.reply(false, "请先完成验证", null);
            }
            if (Accounts.byName(name) != null) {
                return StandInServer.reply(false, "该用户名已被注册", null);
            }
            Accounts.User user = Accounts.create(name, password);
            NEW_USERS.add(name);
            return StandInServer.reply(true, "注册成功", new JSONObject().put("username", name).put("user_id", user.userId));
        });
        StandInServer.route("sdk/gameConf", r -> StandInServer.reply(true, "ok",
                new JSONObject().put("game", new JSONObject().put("GameOftenConfig", gameConf(r.get("game_id"))))));

        StandInServer.route("user/checkBindMobile", r -> {
            Accounts.User user = Accounts.byName(r.get("username"));
            return user == null ? StandInServer.reply(false, "账号不存在", null)
                    : StandInServer.reply(true, "ok", new JSONObject().put("is_bind_mobile", user.mobile.isEmpty() ? "0" : "1"));
        });
        StandInServer.route("user/userInfoByUserName", r -> {
            Accounts.User user = Accounts.byName(r.get("username"));
            if (user == null || !md5(r.get("username") + r.get("time") + "#YOUR_SIGN_KEY").equals(r.get("sign"))) {
                return StandInServer.reply(false, "签名错误或账号不存在", null);
            }
            return StandInServer.reply(true, "ok", userInfo(user));
        });
        StandInServer.route("user/sendFindPasswordSms", r -> {
            Accounts.User user = Accounts.byName(r.get("username"));
            boolean ok = user != null && !user.mobile.isEmpty();
            if (ok) {
                Accounts.sendCode(user.mobile);
            }
            return StandInServer.reply(ok, ok ? "发送成功" : "没有绑定手机号", new JSONObject().put("is_send", ok ? "1" : "0"));
        });
        StandInServer.route("user/findPassword", r -> {
            Accounts.User user = Accounts.byName(r.get("username"));
            if (user == null) {
                return StandInServer.reply(false, "账号不存在", null);
            }
            boolean ok = "1".equals(r.get("find_type")) ? Accounts.checkCode(user.mobile, r.get("captcha_code"))
                    : !user.question.isEmpty() && user.question.equals(r.get("question")) && user.answer.equals(r.get("answer"));
            if (!ok) {
                return StandInServer.reply(false, "1".equals(r.get("find_type")) ? "验证码错误或已过期" : "密保问题或答案错误", null);
            }
            if (!r.get("password_new").matches("\\w{6,20}")) {
                return StandInServer.reply(false, "密码6-20位字母 数字 下划线", null);
            }
            user.password = r.get("password_new");
            return StandInServer.reply(true, "密码设置成功", null);
        });
        StandInServer.route("User/mibaoQuestion", r -> StandInServer.reply(true, "ok", config().getJSONArray("mibao_questions")));

        StandInServer.route("sdk/notice", r -> {
            JSONObject notice = config().getJSONObject("notice").optJSONObject(r.get("position"));
            return notice == null ? StandInServer.reply(false, "暂无公告", null)
                    : StandInServer.reply(true, "ok", new JSONObject(notice.toString()).put("position", r.get("position")));
        });
        StandInServer.route("sdk/sdkApiData", r -> {
            JSONObject games = config().getJSONObject("sdk_api_data");
            JSONObject data = games.optJSONObject(games.has(r.get("game_id")) ? r.get("game_id") : "default").optJSONObject(r.get("action"));
            if (Accounts.byToken(r.get("access_token")) == null) {
                return EXPIRED;
            }
            return data == null ? StandInServer.reply(false, "没有该配置", null) : StandInServer.reply(true, "ok", data);
        });
        StandInServer.route("nppa/antiaddict/realNameAuth", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String id = r.get("id_card").toUpperCase();
            // The checks here are only local: a name of 2 to 15 Chinese characters or middle dots,
            // and an ID that passes validId. Real-name authentication under the national
            // anti-addiction system also confirms with that system that the name and the number
            // belong together, which this stub skips.
            if (!r.get("real_name").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                return StandInServer.reply(false, "请输入真实姓名", null);
            }
            if (!validId(id)) {
                return StandInServer.reply(false, "身份证号码不正确", null);
            }
            user.realName = r.get("real_name");
            user.idCard = id;
            // The pi here is just "pi" followed by the user id, while in the national system pi is
            // an identifier that the system itself issues once a person is verified.
            return StandInServer.reply(true, "实名认证成功", new JSONObject().put("age", user.age()).put("pi", "pi" + user.userId));
        });
        StandInServer.route("nppa/antiaddict/antiAddictionConfig", r -> Accounts.byToken(r.get("access_token")) == null ? EXPIRED
                : StandInServer.reply(true, "ok", config().getJSONObject("anti_addiction")));
        StandInServer.route("user/userInfo", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            return user == null ? EXPIRED : StandInServer.reply(true, "ok", userInfo(user));
        });
        StandInServer.route("user/notify", r -> {
            if (Accounts.byToken(r.get("access_token")) == null) {
                return EXPIRED;
            }
            JSONObject data = new JSONObject(config().getJSONObject("notify").toString());
            data.put("notices", new JSONObject().put("read_count", 0).put("notice_url", data.remove("notice_url")).put("list", new JSONObject()));
            return StandInServer.reply(true, "ok", data);
        });

        StandInServer.route("RedBag/config/game", r -> Accounts.byToken(r.get("access_token")) == null ? EXPIRED
                : StandInServer.reply(true, "ok", config().getJSONObject("red_bag")));
        StandInServer.route("RedBag/user/create", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            INVITE_CODES.putIfAbsent(user.username, Long.toString(Long.parseLong(user.userId) * 7919, 36).toUpperCase());
            return StandInServer.reply(true, "ok", null);
        });
        StandInServer.route("RedBag/user/detail", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            return user == null ? EXPIRED : StandInServer.reply(true, "ok",
                    new JSONObject().put("code", INVITE_CODES.getOrDefault(user.username, "")).put("referee_code", ""));
        });

        StandInServer.route("user/getUserInfo", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null || !"93wgames".equals(r.get("channel"))) {
                return StandInServer.reply(false, "登录信息已失效，请重新登录", null);
            }
            return StandInServer.reply(true, "ok", new JSONObject().put("userName", user.username)
                    .put("token", Accounts.newToken(user)).put("timestamp", System.currentTimeMillis() / 1000)
                    .put("extra", new JSONObject().put("oldUsername", "").toString())
                    .put("register", NEW_USERS.remove(user.username) ? "1" : "0"));
        });
    }

    private static Accounts.User phoneUser(String mobile) throws Exception {
        Accounts.User user = Accounts.create("m" + mobile, UUID.randomUUID().toString().substring(0, 12));
        user.mobile = mobile;
        NEW_USERS.add(user.username);
        return user;
    }

    private static JSONObject loginData(Accounts.User user, boolean created, String referer) throws Exception {
        return userInfo(user).put("user_id", user.userId).put("access_token", Accounts.newToken(user))
                .put("referer", referer).put("reg_time", String.valueOf(user.regTime))
                .put("is_real_name", user.idCard.isEmpty() ? "0" : "1")
                .put("is_bind_mobile", user.mobile.isEmpty() ? "0" : "1")
                .put("is_bind_question", user.question.isEmpty() ? "0" : "1")
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("is_register", created ? "1" : "0");
    }

    private static JSONObject userInfo(Accounts.User user) throws Exception {
        return new JSONObject().put("username", user.username).put("avatar", "")
                .put("mobile", user.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")).put("mobile_raw", user.mobile)
                .put("id_card", user.idCard).put("age", user.age());
    }

    private static boolean isMobile(String text) {
        return text.matches("1[3-9]\\d{9}");
    }

    /** An 18-digit ID number: a past birth date and the right check character. */
    static boolean validId(String id) {
        if (!id.matches("[1-9]\\d{16}[\\dX]")) {
            return false;
        }
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JSONObject config() throws Exception {
        return StandInServer.config("account.json");
    }

    private static JSONObject gameConf(String gameId) throws Exception {
        JSONObject all = config().getJSONObject("game_conf");
        return all.has(gameId) ? all.getJSONObject(gameId) : all.getJSONObject("default");
    }

    /** The form text inside `data`: RSA blocks of 256 bytes, base64, under the stand-in's private key. */
    private static Map<String, String> decrypt(String data) throws Exception {
        String dir = System.getProperty("standin.config", "stubs/server/config");
        StringBuilder pem = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(dir, "..", "rsa_private_key.pem"))) {
            if (!line.startsWith("#") && !line.startsWith("-----")) {
                pem.append(line.trim());
            }
        }
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem.toString())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.getDecoder().decode(data);
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += 256) {
            plain.write(cipher.doFinal(bytes, i, Math.min(256, bytes.length - i)));
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(plain.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        System.out.println("StandInServer data " + form.keySet());
        return form;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
