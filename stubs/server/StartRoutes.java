/*
 * Paths of the stand-in server (see StandInServer): the app's start (device activation).
 */
package server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StartRoutes {

    /** The fields of the last device-activation report, as the server got them (null before one). */
    public static volatile Map<String, String> lastActivation;
    private static final Set<String> ACTIVATED = new HashSet<>();

    static void register() {
        // CSGameSDK.dataActive: the first report of a device for a game counts as its activation.
        StandInServer.route("report/deviceActive", request -> {
            lastActivation = new HashMap<>(request.params);
            String game = request.get("game_id");
            String device = request.get("device_imei");
            if (game.isEmpty() || device.isEmpty()) {
                return StandInServer.reply(false, "缺少 game_id 或 device_imei", null);
            }
            boolean first;
            synchronized (ACTIVATED) {
                first = ACTIVATED.add(game + "/" + device);
            }
            JSONObject data = new JSONObject();
            data.put("device_imei", device);
            data.put("is_new", first ? "1" : "0");
            return StandInServer.reply(true, first ? "激活成功" : "设备已激活", data);
        });
    }
}
