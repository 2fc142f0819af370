/*
 * The paths of the stand-in server (see StandInServer). Config answers come from the files in
 * stubs/server/config, chosen by what the request asks for.
 */
package server;

import org.json.JSONObject;

class Routes {

    static void register() throws Exception {
        Accounts.seed();
        StartRoutes.register();
        AccountRoutes.register();
        PayRoutes.register();
        MenuRoutes.register();
        DeviceRoutes.register();
        StandInServer.Route customApi = request -> {
            JSONObject items = StandInServer.config("custom_api.json");
            String code = request.get("api_code");
            if (!items.has(code)) {
                return StandInServer.reply(false, "没有该配置: " + code, null);
            }
            return StandInServer.reply(true, "ok", items.getJSONObject(code));
        };
        StandInServer.route("CustomApi/getItem", customApi);
        StandInServer.route("CustomApi/getItemByGid", customApi);
    }
}
