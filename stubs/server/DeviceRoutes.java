/*
 * Paths of the stand-in server (see StandInServer) for the game's device calls: the game package
 * that DownloadGame fetches, and the master SDK's gift codes (config/gift_codes.json).
 */
package server;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DeviceRoutes {

    /** "code/username" of every gift code already redeemed. */
    private static final Set<String> REDEEMED = ConcurrentHashMap.newKeySet();

    static void register() {
        // An APK-like file of `size` bytes (default 256 KB): a zip header, then bytes computed from
        // the position; all ASCII, so the text reply carries it byte for byte.
        StandInServer.route("game.apk", request -> {
            int size = request.get("size").isEmpty() ? 256 * 1024 : Integer.parseInt(request.get("size"));
            StringBuilder body = new StringBuilder("PK\u0003\u0004");
            while (body.length() < size) {
                body.append((char) ('a' + body.length() % 26));
            }
            return body.substring(0, Math.max(size, 0));
        });
        // A gift code is redeemed once per user; a code with "users" only by those users.
        StandInServer.route("gift/submitCode", request -> {
            Accounts.User user = Accounts.byToken(request.get("token"));
            if (user == null) {
                return StandInServer.reply(false, "请先登录", null);
            }
            String code = request.get("code").trim();
            JSONObject gift = StandInServer.config("gift_codes.json").optJSONObject(code);
            if (gift == null) {
                return StandInServer.reply(false, "礼包码不存在", null);
            }
            if (gift.has("users") && !gift.getJSONArray("users").toString().contains("\"" + user.username + "\"")) {
                return StandInServer.reply(false, "该礼包码不适用于当前账号", null);
            }
            if (!REDEEMED.add(code + "/" + user.username)) {
                return StandInServer.reply(false, "该礼包码已兑换", null);
            }
            return StandInServer.reply(true, "兑换成功，获得" + gift.getString("gift"), new JSONObject().put("gift", gift.getString("gift")));
        });
    }
}
