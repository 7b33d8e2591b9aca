package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * The services part's api names on the stand-in server (see StubServer): remote config, upgrade
 * check, release notes and the share report. Data: data/services.json.
 */
public class ServicesHandlers {

    public static void register(final StubServer server) {
        final Store store = server.store("services");

        // Remote config: the whole config when the app's stored version is older, else only the version.
        server.register("ucm.compareversion", call -> {
            JsonObject ucm = store.root.getAsJsonObject("ucm");
            JsonObject data = new JsonObject();
            data.add("version", ucm.get("version"));
            long local = -1;
            try {
                local = Long.parseLong(call.params.get("params[localConfVersion]"));
            } catch (Exception ignored) {
            }
            if (local < Store.number(ucm, "version")) {
                JsonObject config = ucm.getAsJsonObject("config").deepCopy();
                // The hot-update script's and the store page's urls made absolute, as app.checkversion does with apk_url.
                JsonObject parser = new JsonParser().parse(Store.text(config, "f_config_video_parser")).getAsJsonObject();
                JsonObject script = parser.getAsJsonObject("tordarel_script");
                script.addProperty("url", server.absolute(Store.text(script, "url")));
                config.addProperty("f_config_video_parser", parser.toString());
                config.addProperty("f_store_url", server.absolute(Store.text(config, "f_store_url")));
                data.add("config", config);
            }
            return data;
        });

        // Upgrade: the newest package for the app's channel above its version code, if any.
        server.register("app.checkversion", call -> {
            int current = call.intP("version_code", 0);
            String channel = call.p("channel");
            JsonObject newest = null;
            for (JsonObject pkg : store.table("packages")) {
                String c = Store.text(pkg, "channel");
                boolean forChannel = "all".equals(c) || (channel != null && channel.equals(c));
                if (forChannel && Store.number(pkg, "version_code") > current
                        && (newest == null || Store.number(pkg, "version_code") > Store.number(newest, "version_code"))) {
                    newest = pkg;
                }
            }
            JsonObject data = new JsonObject();
            if (newest != null) {
                JsonObject channelPkg = newest.deepCopy();
                channelPkg.addProperty("apk_url", server.absolute(Store.text(newest, "apk_url")));
                data.add("channelPkg", channelPkg);
            }
            return data;
        });

        server.register("app.releasenote", call -> store.table("release_notes"));

        // Share report: kept, and answered with how often this object has been shared.
        server.register("share.report", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", call.userId());
            row.addProperty("game_alias", call.p("game_alias"));
            row.addProperty("business", call.p("business"));
            row.addProperty("sub_business", call.p("sub_business"));
            row.addProperty("object_id", call.p("id"));
            store.add("shares", "id", row);
            int count = 0;
            for (JsonObject r : store.table("shares")) {
                if (String.valueOf(call.p("business")).equals(Store.text(r, "business"))
                        && String.valueOf(call.p("id")).equals(Store.text(r, "object_id"))) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }
}
