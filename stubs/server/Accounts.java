/*
 * The stand-in server's accounts (see StandInServer): users, their tokens and the SMS codes it
 * "sends" (printed, so a run can type them), all in memory; seeded from config/accounts.json.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    public static class User {
        public final String userId;
        public final String username;
        public String password;
        public String mobile = "";
        public String realName = "";
        public String idCard = "";
        public String question = "";
        public String answer = "";
        public final long regTime = System.currentTimeMillis() / 1000;

        User(String userId, String username, String password) {
            this.userId = userId;
            this.username = username;
            this.password = password;
        }

        /** Age in whole years from the ID number's birth date (digits 7 to 14), 0 without one. */
        public int age() {
            if (idCard.length() != 18) {
                return 0;
            }
            java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static synchronized void seed() throws Exception {
        if (!USERS.isEmpty()) {
            return;
        }
        JSONArray seed = StandInServer.config("accounts.json").getJSONArray("accounts");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject a = seed.getJSONObject(i);
            User user = create(a.getString("username"), a.getString("password"));
            user.mobile = a.optString("mobile");
            user.realName = a.optString("real_name");
            user.idCard = a.optString("id_card");
            user.question = a.optString("question");
            user.answer = a.optString("answer");
        }
    }

    public static synchronized User create(String username, String password) {
        User user = new User(String.valueOf(100000 + USERS.size() + 1), username, password);
        USERS.put(username, user);
        return user;
    }

    public static User byName(String username) {
        return USERS.get(username);
    }

    public static User byMobile(String mobile) {
        for (User user : USERS.values()) {
            if (!mobile.isEmpty() && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    public static User byToken(String token) {
        String name = TOKENS.get(token);
        return name == null ? null : USERS.get(name);
    }

    public static String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.username);
        return token;
    }

    /** Makes a fresh 6-digit code for the phone number and prints it, as the SMS would bring it. */
    public static String sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.out.println("StandInServer SMS to " + mobile + ": code " + code);
        return code;
    }

    /** True once for the last code sent to the phone number. */
    public static boolean checkCode(String mobile, String code) {
        return !code.isEmpty() && CODES.remove(mobile, code);
    }
}
