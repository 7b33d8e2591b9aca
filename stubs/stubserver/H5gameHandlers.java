package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The h5game part's api names on the stand-in server (see StubServer), for the game player's game
 * server: a game's launch (its page, engine, splash tips newer than the player's, its ad), its
 * topic circle page, the friends of a player who play the game, and the engine plugins. Data:
 * data/h5game.json. A game's "page" is served at its runUrl; "color:RRGGBB" icons as plain images.
 */
public class H5gameHandlers {

    public static void register(final StubServer server) {
        final Store store = server.store("h5game");

        server.register("h5game.launch", call -> {
            JsonObject game = game(store, call.p("gameId")).deepCopy();
            String page = Store.text(game, "page");
            game.remove("page");
            if (page != null) {
                game.addProperty("runUrl", server.fileUrl(call.p("gameId") + ".html", page.getBytes(StandardCharsets.UTF_8)));
            }
            String icon = Store.text(game, "gameIconUrl");
            if (icon != null && icon.startsWith("color:")) {
                try {
                    game.addProperty("gameIconUrl", server.fileUrl(call.p("gameId") + ".png",
                            AdsHandlers.solidPng(96, 96, Integer.parseInt(icon.substring(6), 16))));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Only tips newer than the ones the player has.
            long last = parse(call.p("lastTipsTime"));
            long newest = 0;
            JsonArray tips = new JsonArray();
            for (JsonObject tip : store.table("tips")) {
                newest = Math.max(newest, Store.number(tip, "time"));
            }
            if (newest > last) {
                for (JsonObject tip : store.table("tips")) {
                    tips.add(Store.text(tip, "text"));
                }
            }
            game.add("tips", tips);
            game.addProperty("tipsTime", newest);
            for (JsonObject ad : store.filter("ads", "gameId", call.p("gameId"))) {
                game.add("ad", ad);
                break;
            }
            return game;
        });

        server.register("h5game.circle", call -> {
            String url = Store.text(game(store, call.p("gameId")), "circleUrl");
            if (url == null) {
                throw new StubServer.ApiError(404, "no circle");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return data;
        });

        // The open id of a host user in a game is MD5(game id + "_" + uin), as the player makes it.
        server.register("h5game.friends", call -> {
            String appId = call.p("appId");
            String openId = call.p("qbOpenId");
            String token = call.p("token");
            String signed = md5(appId + "&" + openId + "&" + call.p("qbOpenKey") + "&" + call.p("tokenType") + "&" + token);
            if (!hmac("SIGN_KEY_PLACEHOLDER", signed).equals(call.p("signature"))) {
                throw new StubServer.ApiError(403, "bad signature");
            }
            if (token == null || token.isEmpty()) {
                throw new StubServer.ApiError(6, "token expired");
            }
            JsonObject me = null;
            for (JsonObject player : store.filter("players", "gameId", appId)) {
                if (md5(appId + "_" + Store.text(player, "uin")).equals(openId)) {
                    me = player;
                }
            }
            if (me == null) {
                throw new StubServer.ApiError(10, "account not match");
            }
            JsonArray ids = new JsonArray();
            JsonArray friends = me.getAsJsonArray("friends");
            for (int i = 0; friends != null && i < friends.size(); i++) {
                String uin = friends.get(i).getAsString();
                for (JsonObject player : store.filter("players", "gameId", appId)) {
                    if (uin.equals(Store.text(player, "uin"))) {
                        ids.add(md5(appId + "_" + uin));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("openId", openId);
            data.add("friendIds", ids);
            return data;
        });

        server.register("h5game.plugin", call -> {
            JsonObject plugin = store.find("plugins", "engine", call.p("engine"));
            if (plugin == null) {
                throw new StubServer.ApiError(404, "no plugin for " + call.p("engine"));
            }
            return plugin;
        });
    }

    static JsonObject game(Store store, String gameId) {
        JsonObject game = store.find("games", "gameId", gameId);
        if (game == null) {
            throw new StubServer.ApiError(404, "没有这个游戏");
        }
        return game;
    }

    static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return String.format("%040x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
