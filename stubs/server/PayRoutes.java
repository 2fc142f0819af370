/*
 * Paths of the stand-in server (see StandInServer): the pay page and its orders, the role and
 * enter-game reports, online time and the anti-addiction limits and tips (config/anti_addiction.json;
 * the time limit and switch are antiAddictionConfig's, in config/account.json).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class PayRoutes {

    static class Order {
        final String id;
        final String username;
        final double amount;
        final String month = LocalDate.now().toString().substring(0, 7);
        boolean reported;

        Order(String id, String username, double amount) {
            this.id = id;
            this.username = username;
            this.amount = amount;
        }
    }

    /** The answer for an unknown access_token, which the SDK takes as an expired login. */
    private static final String EXPIRED = "{\"code\":\"45555\",\"msg\":\"token失效，请重新登录\"}";
    private static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger();
    /** Online seconds by "username@date". */
    private static final Map<String, Integer> ONLINE = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.route("pay/pay_v3.html", PayRoutes::payPage);
        StandInServer.route("ReportRole/push", r -> report(r, true));
        StandInServer.route("report/enterGame", r -> report(r, false));
        StandInServer.route("nppa/antiaddict/duration", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            int seconds = r.get("duration").matches("\\d+") ? Integer.parseInt(r.get("duration")) : -1;
            if (user == null || seconds < 0) {
                return user == null ? EXPIRED : StandInServer.reply(false, "时长有误", null);
            }
            int total = ONLINE.merge(user.username + "@" + LocalDate.now(), seconds, Integer::sum);
            return StandInServer.reply(true, "ok", new JSONObject().put("duration", total).put("status", r.get("status")));
        });
        StandInServer.route("nppa/antiaddict/antiAddictionGameLimit", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            int remain = antiAddiction().getInt("gameTime") * 60 - ONLINE.getOrDefault(user.username + "@" + LocalDate.now(), 0);
            boolean limited = minorLimits(user) && remain <= 0;
            return StandInServer.reply(true, limited ? StandInServer.config("anti_addiction.json").getJSONObject("tips").getString("juvenilesAuthTip") : "ok",
                    new JSONObject().put("is_limit", limited ? "1" : "0").put("remain_time", Math.max(remain, 0)));
        });
        StandInServer.route("nppa/antiaddict/antiAddictionPayLimit", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            String limit = payLimit(user, amount(r.get("amount")));
            return StandInServer.reply(limit == null, limit == null ? "ok" : limit, new JSONObject().put("is_limit", limit == null ? "0" : "1"));
        });
        StandInServer.route("Nppa/Antiaddict/tips", r -> StandInServer.reply(true, "ok", StandInServer.config("anti_addiction.json").getJSONObject("tips")));
        StandInServer.route("ad/searchSdkOrder", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            JSONArray list = new JSONArray();
            for (Order order : ORDERS) {
                if (order.username.equals(user.username) && !order.reported) {
                    list.put(new JSONObject().put("order_id", order.id).put("amount", order.amount));
                }
            }
            return StandInServer.reply(true, "ok", list);
        });
        StandInServer.route("ad/sdkOrderReport", r -> {
            Accounts.User user = Accounts.byToken(r.get("access_token"));
            if (user == null) {
                return EXPIRED;
            }
            for (Order order : ORDERS) {
                if (order.username.equals(user.username) && order.id.equals(r.get("order_id"))) {
                    order.reported = true;
                    return StandInServer.reply(true, "ok", new JSONObject().put("order_id", order.id));
                }
            }
            return StandInServer.reply(false, "没有该订单", null);
        });
    }

    /** The pay page: makes the order and reports it to the SDK's bridge (CSImpl), or reports why not. */
    private static String payPage(StandInServer.Request r) throws Exception {
        Accounts.User user = Accounts.byName(r.get("username"));
        double amount = amount(r.get("amount"));
        String error;
        if (user == null || !user.userId.equals(r.get("user_id"))) {
            error = "请先登录";
        } else if (amount <= 0) {
            error = "充值金额有误";
        } else if (r.get("gid").isEmpty() || r.get("_sid").isEmpty()) {
            error = "缺少游戏或区服";
        } else {
            error = payLimit(user, amount);
        }
        if (error != null) {
            return page(error, "CSImpl.payFail('" + error + "');");
        }
        Order order = new Order(String.format("CS%d%04d", System.currentTimeMillis() / 1000, SEQ.incrementAndGet()), user.username, amount);
        ORDERS.add(order);
        return page("订单号：" + order.id + "<br>" + html(r.get("role")) + "（" + html(r.get("_server_name")) + "）充值 " + amount + " 元",
                "CSImpl.paySuccess('" + order.id + "');");
    }

    private static String page(String text, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body><p>" + text
                + "</p><script>" + script + "</script></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String report(StandInServer.Request r, boolean typed) throws Exception {
        Accounts.User user = Accounts.byToken(r.get("access_token"));
        String type = r.get("report_type");
        if (user == null) {
            return EXPIRED;
        }
        if (typed && !type.matches("create|enter|levelup")) {
            return StandInServer.reply(false, "上报类型有误", null);
        }
        if (r.get("role_id").isEmpty() || r.get("server_id").isEmpty()) {
            return StandInServer.reply(false, "缺少角色或区服", null);
        }
        JSONObject role = new JSONObject().put("role_id", r.get("role_id")).put("role_name", r.get("role_name"))
                .put("role_level", r.get("role_level")).put("server_id", r.get("server_id")).put("report_type", type);
        return StandInServer.reply(true, "ok", role);
    }

    /** The anti-addiction settings that antiAddictionConfig hands out (config/account.json). */
    private static JSONObject antiAddiction() throws Exception {
        return StandInServer.config("account.json").getJSONObject("anti_addiction");
    }

    /** True when the limits for minors apply to the user: anti-addiction on and under 18 (or no real name). */
    private static boolean minorLimits(Accounts.User user) throws Exception {
        return "1".equals(antiAddiction().getString("antiAddictionOpen")) && user.age() < 18;
    }

    /** Why a minor may not pay the amount now (single pay and month total by age), or null. */
    private static String payLimit(Accounts.User user, double amount) throws Exception {
        if (!minorLimits(user)) {
            return null;
        }
        JSONArray limits = StandInServer.config("anti_addiction.json").getJSONArray("payLimits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            if (user.age() < limit.getInt("below")) {
                double month = amount;
                for (Order order : ORDERS) {
                    month += order.username.equals(user.username) && order.month.equals(LocalDate.now().toString().substring(0, 7)) ? order.amount : 0;
                }
                return amount > limit.getDouble("single") || month > limit.getDouble("month") ? limit.getString("tip") : null;
            }
        }
        return null;
    }

    private static double amount(String text) {
        return text.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(text) : 0;
    }
}
