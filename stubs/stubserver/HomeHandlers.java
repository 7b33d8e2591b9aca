package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The home part's api names on the stand-in server (see StubServer): the first-start
 * questionnaire, chosen games, the news tab's channels and lists, the discover template, the
 * recommend feed, the task centre, and VIP goods, orders and state. Data: data/home.json.
 */
public class HomeHandlers {

    /** Who a call is for: the signed-in user, else the device. */
    static String owner(StubServer.Call call) {
        String user = call.userId();
        if (!"0".equals(user)) {
            return user;
        }
        String device = call.param("deviceId");
        return "device:" + (device == null ? "" : device);
    }

    static JsonObject ownRow(Store store, String table, String owner) {
        JsonObject row = store.find(table, "owner", owner);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("owner", owner);
            store.add(table, "id", row);
        }
        return row;
    }

    static void requireLogin(StubServer.Call call) {
        if ("0".equals(call.userId())) {
            throw new StubServer.ApiError(401, "请先登录");
        }
    }

    /** The user's VIP state: enabled while its end time (seconds) is ahead. */
    static JsonObject vipInfo(Store store, String user) {
        JsonObject row = store.find("vip_users", "user_id", user);
        long end = row == null ? 0 : Store.number(row, "end_time");
        JsonObject info = new JsonObject();
        info.addProperty("is_enabled", end > System.currentTimeMillis() / 1000 ? "1" : "0");
        info.addProperty("end_time", end);
        return info;
    }

    public static void register(final StubServer server) {
        final Store store = server.store("home");

        server.register("home.question.list", call -> store.table("questions"));

        // Answers are kept per user (or device), one value per known question key.
        server.register("home.question.submit", call -> {
            JsonObject tags = ownRow(store, "user_tags", owner(call));
            JsonObject answers = tags.has("answers") ? tags.getAsJsonObject("answers") : new JsonObject();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                String name = field.getKey();
                if (!name.startsWith("params[") || !name.endsWith("]")) {
                    continue;
                }
                String key = name.substring(7, name.length() - 1);
                if (store.find("questions", "key", key) == null) {
                    throw new StubServer.ApiError(400, "未知的问题: " + key);
                }
                answers.addProperty(key, field.getValue());
            }
            tags.add("answers", answers);
            return answers;
        });

        server.register("home.choicegame.save", call -> {
            String ids = call.p("game_ids");
            if (ids == null || ids.isEmpty()) {
                throw new StubServer.ApiError(400, "请选择游戏");
            }
            ownRow(store, "chosen_games", owner(call)).addProperty("game_ids", ids);
            return true;
        });

        server.register("home.zixun.tabs", call -> store.table("zixun_tabs"));

        // One channel's rows, newest first, ten at a time below the last article id.
        server.register("home.zixun.list", call -> {
            List<JsonObject> rows = store.filter("zixun_articles", "tab_id", call.p("tab_id"));
            List<JsonObject> page = Store.page(rows, "id", call.p("last_id"), 10);
            JsonArray items = new JsonArray();
            for (JsonObject row : page) {
                JsonObject item = new JsonObject();
                JsonObject article = row.has("article") ? row.getAsJsonObject("article").deepCopy() : null;
                if (article != null) {
                    // the count its page shows: the article's comments in the news store
                    article.addProperty("comment_count", NewsHandlers.topComments(server.store("news"), Store.text(article, "id")).size());
                }
                item.add("article", article);
                item.add("collection_group", row.get("collection_group"));
                items.add(item);
            }
            return items;
        });

        server.register("home.discover.template", call -> store.root.get("discover_template"));

        // The feed of the game the user answered for, with the user's answers and vote.
        server.register("home.recommend.list", call -> {
            String owner = owner(call);
            JsonObject tags = store.find("user_tags", "owner", owner);
            JsonObject answers = tags == null || !tags.has("answers") ? new JsonObject() : tags.getAsJsonObject("answers");
            String game = answers.has("game") ? answers.get("game").getAsString() : null;
            JsonObject feed = null;
            for (JsonObject f : store.table("recommend")) {
                if (feed == null || (game != null && game.equals(Store.text(f, "game_alias")))) {
                    feed = f;
                }
            }
            if (feed == null) {
                throw new StubServer.ApiError(404, "暂无推荐");
            }
            JsonObject data = feed.deepCopy();
            data.add("user_tag", answers);
            JsonObject vote = store.find("helpful", "owner", owner);
            data.addProperty("feedback_status", vote == null ? 0 : Store.number(vote, "status"));
            return data;
        });

        // 0 only reports that the footer was shown; 1 or -1 is the user's vote.
        server.register("home.recommend.helpful", call -> {
            int status = call.intP("status", 0);
            if (status < -1 || status > 1) {
                throw new StubServer.ApiError(400, "无效的反馈");
            }
            if (status != 0) {
                ownRow(store, "helpful", owner(call)).addProperty("status", status);
            }
            return null;
        });

        server.register("home.task.newuser", call -> store.table("newuser_tasks"));

        // The task wall's games (data/user.json), each a welfare task: taken (status 1) once the
        // user has received it there (task.wall.receive), and in progress (status_new 0) until its
        // reward is claimed (then 3).
        server.register("home.task.welfare", call -> {
            Store user = server.store("user");
            JsonArray tasks = new JsonArray();
            for (JsonObject game : user.table("wall_games")) {
                JsonObject claim = user.find("wall_claims", "key", call.userId() + ":task:" + Store.text(game, "mobileGameId"));
                JsonObject task = new JsonObject();
                task.add("mobileGameId", game.get("mobileGameId"));
                task.add("mobileGameName", game.get("name"));
                task.addProperty("mobileGameDesc", "+" + Store.text(game, "rewardNum") + "掌豆");
                task.addProperty("icon", server.absolute(Store.text(game, "icon")));
                task.add("resume", game.get("shortDesc"));
                task.add("remain_count", game.get("targetRemain"));
                task.addProperty("status", claim == null ? 0 : 1);
                task.addProperty("status_new", claim != null && Store.number(claim, "status") == 2 ? 3 : 0);
                tasks.add(task);
            }
            return tasks;
        });

        server.register("vip.enter.report", call -> {
            JsonObject row = ownRow(store, "vip_visits", owner(call));
            row.addProperty("count", Store.number(row, "count") + 1);
            return "ok";
        });

        server.register("vip.state", call -> {
            requireLogin(call);
            return vipInfo(store, call.userId());
        });

        server.register("vip.goods", call -> store.table("vip_goods"));

        // An order for one of the goods at its listed price, paid through WeChat (1) or Alipay (2).
        server.register("vip.buy", call -> {
            requireLogin(call);
            JsonObject goods = store.find("vip_goods", "id", call.p("vip_type"));
            if (goods == null) {
                throw new StubServer.ApiError(404, "该商品已不存在");
            }
            if (!String.valueOf(Store.text(goods, "rmb")).equals(call.p("price"))) {
                throw new StubServer.ApiError(400, "商品价格已变化");
            }
            int payType = call.intP("pay_type", 0);
            if (payType != 1 && payType != 2) {
                throw new StubServer.ApiError(400, "不支持的支付方式");
            }
            JsonObject order = new JsonObject();
            order.addProperty("user_id", call.userId());
            order.addProperty("goods_id", Store.text(goods, "id"));
            order.addProperty("duration", Store.number(goods, "duration"));
            order.addProperty("paid", false);
            store.add("vip_orders", "id", order);
            String orderId = "VIP" + Store.text(order, "id");
            String signature = Integer.toHexString((orderId + "|" + call.userId() + "|" + Store.text(goods, "rmb")).hashCode());
            order.addProperty("order_id", orderId);
            order.addProperty("signature", signature);
            String payInfo;
            if (payType == 1) {
                JsonObject we = new JsonObject();
                we.addProperty("package", "Sign=WXPay");
                we.addProperty("nonce", signature);
                we.addProperty("partner_id", call.p("pay_channel_key"));
                we.addProperty("prepay_id", "wx" + orderId);
                we.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                we.addProperty("sign", signature);
                payInfo = we.toString();
            } else {
                payInfo = "app_id=" + call.p("pay_channel_key") + "&out_trade_no=" + orderId + "&total_amount=" + Store.text(goods, "rmb");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("order_id", orderId);
            detail.addProperty("type", String.valueOf(payType));
            detail.addProperty("pay_info", payInfo);
            detail.addProperty("signature", signature);
            return detail;
        });

        // The pay channel's answer for one of the user's orders: a paid order (10003) adds its
        // days to the user's VIP time, once.
        server.register("vip.buy.check", call -> {
            requireLogin(call);
            JsonObject order = store.find("vip_orders", "order_id", call.p("order_id"));
            if (order == null || !call.userId().equals(Store.text(order, "user_id"))
                    || !String.valueOf(Store.text(order, "signature")).equals(call.p("trade_no"))) {
                throw new StubServer.ApiError(404, "订单不存在");
            }
            JsonObject state = new JsonObject();
            boolean paid = call.intP("err_code", 0) == 10003;
            if (paid && !order.get("paid").getAsBoolean()) {
                order.addProperty("paid", true);
                JsonObject vip = store.find("vip_users", "user_id", call.userId());
                if (vip == null) {
                    vip = new JsonObject();
                    vip.addProperty("user_id", call.userId());
                    store.add("vip_users", "id", vip);
                }
                long now = System.currentTimeMillis() / 1000;
                long from = Math.max(now, Store.number(vip, "end_time"));
                vip.addProperty("end_time", from + Store.number(order, "duration") * 86400);
            }
            state.addProperty("status", order.get("paid").getAsBoolean());
            state.add("vip_info", vipInfo(store, call.userId()));
            return state;
        });
    }
}
