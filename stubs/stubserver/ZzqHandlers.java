/*
 * Registers named handlers on the server; each reads request parameters from a call and reads or
 * changes rows of the zzq store in place, so likes, comments, plan syncs, views, task counts and
 * sign-ins carry over to later calls on the same store. Many answers pass through files, which
 * copies the result into a JSON tree and turns each string starting with /files/ into a full
 * address. Coins are kept in the user store and change only through UserHandlers. Task and sign-in
 * records measure time in seconds from now() and days as those seconds divided by DAY, and
 * login-only names reject user id "0" with a 401 error.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The zzq, lol and task centre api names on the stand-in server (see StubServer): chess pieces
 * (list, filters, detail with synergies, comments, likes, change log, lineups holding a piece),
 * lineup plans (recommended and the user's own, sync, report, library filters, labels, talents),
 * equipment (filters, list, detail with recipes and suitable pieces), wallpapers and ringtones,
 * and the task centre (tasks, reward video, weekly sign-in, coins). Data: data/zzq.json.
 */
public class ZzqHandlers {

    static final long DAY = 24L * 3600;
    static final int MAKE_UP_COST = 5;

    public static void register(StubServer server) {
        final Store store = server.store("zzq");

        server.register("zzq.piece.list", call -> {
            String name = call.p("name");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject piece : store.filter("pieces", "game_alias", alias(call))) {
                if (name == null || name.isEmpty() || contains(piece, "name", name) || contains(piece, "nickname", name)) {
                    out.add(piece);
                }
            }
            return files(server, out);
        });
        server.register("zzq.piece.filter", call -> files(server, without(row(store, "filters", "game_alias", alias(call)), "game_alias")));
        server.register("zzq.piece.detail", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : ids(need(call, "ids"))) {
                out.add(detail(store, pieceRow(store, id)));
            }
            return files(server, out);
        });
        server.register("zzq.piece.planlist", call -> {
            String pieceId = need(call, "piece_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject plan : plans(store, alias(call), "1", "0")) {
                if (pieceIds(plan).contains(pieceId)) {
                    JsonObject cast = new JsonObject();
                    for (String f : new String[]{"id", "name", "hot", "score"}) {
                        cast.add(f, plan.get(f));
                    }
                    JsonObject full = planOut(store, plan);
                    cast.add("piece_ids_detail", full.get("piece_ids_detail"));
                    JsonArray prefer = new JsonArray();
                    for (JsonElement e : full.getAsJsonArray("perfer_piece")) {
                        JsonObject p = pieceRow(store, e.getAsJsonObject().get("id").getAsString());
                        JsonObject pp = e.getAsJsonObject().deepCopy();
                        pp.add("fit_equipment", p.has("fit_equipment") ? p.get("fit_equipment") : new JsonArray());
                        prefer.add(pp);
                    }
                    cast.add("perfer_piece", prefer);
                    out.add(cast);
                }
            }
            return files(server, out);
        });
        server.register("zzq.piece.commentlist", call -> Store.page(comments(server, store, call), "id", call.p("last_id"), 10));
        server.register("zzq.piece.hotcomment", call -> {
            List<JsonObject> rows = comments(server, store, call);
            rows.sort(byNumber("good_count"));
            int size = call.intP("page_size", 3);
            JsonObject out = new JsonObject();
            out.add("list", StubServer.GSON.toJsonTree(rows.subList(0, Math.min(size, rows.size()))));
            out.addProperty("total_size", rows.size());
            return out;
        });
        server.register("zzq.piece.changelog", call -> {
            List<JsonObject> rows = store.filter("changes", "piece_id", need(call, "piece_id"));
            return liked(store, call, "6", Store.page(rows, "id", call.p("last_id"), 10));
        });
        server.register("zzq.piece.praise", call -> {
            String user = requireLogin(call);
            String type = "6".equals(call.p("type")) ? "6" : "1";
            if ("blzz".equals(call.p("game_alias")) && "1".equals(type)) {
                BlctHandlers.toggle(server.store("blct"), "comment_ups", user, need(call, "id"), !"1".equals(call.p("cancel")));
                return ok(true);
            }
            JsonObject target = row(store, "6".equals(type) ? "changes" : "comments", "id", need(call, "id"));
            boolean cancel = "1".equals(call.p("cancel"));
            boolean liked = isLiked(store, user, type, Store.text(target, "id"));
            if (cancel == liked) {
                target.addProperty("good_count", Store.number(target, "good_count") + (cancel ? -1 : 1));
                if (cancel) {
                    JsonArray praises = store.root.getAsJsonArray("praises");
                    for (int i = praises.size() - 1; i >= 0; i--) {
                        JsonObject r = praises.get(i).getAsJsonObject();
                        if (user.equals(Store.text(r, "user_id")) && type.equals(Store.text(r, "type"))
                                && Store.text(target, "id").equals(Store.text(r, "target_id"))) {
                            praises.remove(i);
                        }
                    }
                } else {
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", user);
                    r.addProperty("type", type);
                    r.addProperty("target_id", Store.text(target, "id"));
                    store.table("praises");
                    store.root.getAsJsonArray("praises").add(r);
                }
            }
            return ok(true);
        });
        server.register("zzq.piece.comment", call -> {
            String user = requireLogin(call);
            String content = need(call, "content").trim();
            if (content.length() < 2) {
                throw new StubServer.ApiError(10001, "评论内容太短");
            }
            JsonObject u = server.store("user").find("users", "user_id", user);
            JsonObject c = new JsonObject();
            c.addProperty("content", content);
            c.addProperty("user_id", user);
            c.addProperty("user_name", u == null ? "用户" + user : Store.text(u, "nickname"));
            c.addProperty("avatar_url", "");
            if ("blzz".equals(call.p("game_alias"))) {
                Store blct = server.store("blct");
                c.addProperty("topic_id", Store.text(BlctHandlers.row(blct, "equip_items", "item_id", need(call, "piece_id"), "装备"), "item_id"));
                c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                c.addProperty("status", "1");
                blct.add("comments", "id", c);
                return ok(true);
            }
            JsonObject piece = pieceRow(store, need(call, "piece_id"));
            c.addProperty("piece_id", Store.text(piece, "item_id"));
            c.addProperty("game_alias", Store.text(piece, "game_alias"));
            c.addProperty("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("good_count", 0);
            store.add("comments", "id", c);
            return ok(true);
        });

        server.register("zzq.plan.list", call -> {
            String type = "0".equals(call.p("type")) ? "0" : "1";
            if ("0".equals(type)) {
                requireLogin(call);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject plan : plans(store, alias(call), type, call.userId())) {
                out.add(planOut(store, plan));
            }
            return files(server, out);
        });
        server.register("zzq.plan.info", call -> files(server, planOut(store, row(store, "plans", "id", need(call, "id")))));
        server.register("zzq.plan.sync", call -> {
            String user = requireLogin(call);
            String gameAlias = alias(call);
            JsonArray plans = JsonParser.parseString(need(call, "plans")).getAsJsonArray();
            for (JsonElement e : plans) {
                JsonObject in = e.getAsJsonObject();
                JsonObject mine = ownPlan(store, user, gameAlias, in);
                if ("0".equals(Store.text(in, "status"))) {
                    if (mine != null) {
                        store.delete("plans", "id", Store.text(mine, "id"));
                    }
                    continue;
                }
                if (mine == null) {
                    mine = new JsonObject();
                    mine.addProperty("user_id", user);
                    mine.addProperty("type", "0");
                    mine.addProperty("game_alias", gameAlias);
                    mine.addProperty("hot", "0");
                    store.add("plans", "id", mine);
                }
                for (String f : new String[]{"name", "create_time", "desc", "piece_ids", "score", "talent_ids", "early_desc", "mid_desc"}) {
                    if (in.has(f)) {
                        mine.add(f, in.get(f));
                    }
                }
                if (in.has("perfer_piece")) {
                    mine.add("perfer_piece_ids", in.get("perfer_piece"));
                }
                mine.addProperty("status", "1");
            }
            return ok(true);
        });
        server.register("zzq.plan.report", call -> {
            // Sent each time a plan is previewed: one more view for the plan's heat.
            JsonObject plan = row(store, "plans", "id", need(call, "id"));
            plan.addProperty("hot", String.valueOf(Store.number(plan, "hot") + 1));
            return ok(true);
        });
        server.register("zzq.lolplan.list", call -> {
            String type = "0".equals(call.p("type")) ? "0" : "1";
            if ("0".equals(type)) {
                requireLogin(call);
            }
            List<String> wanted = ids(call.p("piece_ids"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject plan : plans(store, alias(call), type, call.userId())) {
                if (pieceIds(plan).containsAll(wanted) && match(plan, "hot_id", call.p("hot"))
                        && match(plan, "score_id", call.p("score")) && match(plan, "version_id", call.p("version"))) {
                    out.add(plan);
                }
            }
            // Hottest first, one page (page from 0) of page_size plans.
            out.sort(byNumber("hot"));
            int size = call.intP("page_size", 10);
            int from = Math.min(out.size(), call.intP("page", 0) * size);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject plan : out.subList(from, Math.min(out.size(), from + size))) {
                page.add(planOut(store, plan));
            }
            call.listSize = size;
            call.totalSize = out.size();
            return files(server, page);
        });
        server.register("zzq.lolplan.filter", call -> store.table("plan_filter").get(0));
        server.register("zzq.piece.oldlist", call -> {
            List<String> out = new ArrayList<>();
            for (JsonObject r : store.filter("old_pieces", "game_alias", alias(call))) {
                out.add(Store.text(r, "id"));
            }
            return out;
        });
        server.register("zzq.plan.label", call -> without(row(store, "labels", "game_alias", alias(call)), "game_alias"));
        server.register("zzq.talent.list", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : store.filter("talents", "game_alias", alias(call))) {
                out.add(without(g, "game_alias"));
            }
            return files(server, out);
        });

        server.register("zzq.equip.filter", call -> without(row(store, "equip_filter", "game_alias", alias(call)), "game_alias"));
        server.register("zzq.equip.attr", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : store.filter("equip_attrs", "game_alias", alias(call))) {
                out.add(without(a, "game_alias"));
            }
            return files(server, out);
        });
        server.register("zzq.equip.list", call -> {
            String typeId = call.p("type_id");
            String classId = call.p("class_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : store.filter("equips", "game_alias", alias(call))) {
                boolean typeOk = typeId == null || typeId.isEmpty() || "-1".equals(typeId) || typeId.equals(Store.text(e, "type"));
                boolean classOk = classId == null || classId.isEmpty() || "0".equals(classId)
                        || strings(e.getAsJsonArray("attr_ids")).contains(classId);
                if (typeOk && classOk) {
                    JsonObject o = new JsonObject();
                    o.add("id", e.get("id"));
                    o.add("name", e.get("name"));
                    o.add("pic", e.get("pic"));
                    out.add(o);
                }
            }
            return files(server, out);
        });
        server.register("zzq.equip.detail", call -> {
            JsonObject e = row(store, "equips", "id", need(call, "id"));
            JsonObject out = new JsonObject();
            out.add("id", e.get("id"));
            out.add("equipment_name", e.get("name"));
            out.add("equipment_pic", e.get("pic"));
            out.add("equipment_type", e.get("type"));
            out.add("the_attribute_explain", e.get("explain"));
            JsonArray attrs = new JsonArray();
            for (String a : strings(e.getAsJsonArray("attr_ids"))) {
                attrs.add(without(row(store, "equip_attrs", "id", a), "game_alias"));
            }
            out.add("the_attribute_latitude", attrs);
            out.add("fit_piece", fitPieces(store, e));
            JsonArray relation = new JsonArray();
            if ("1".equals(Store.text(e, "type"))) {
                List<String> parts = strings(e.getAsJsonArray("parts"));
                JsonObject r = new JsonObject();
                r.add("basic_equipment1", equipOut(store, row(store, "equips", "id", parts.get(0))));
                r.add("basic_equipment2", equipOut(store, row(store, "equips", "id", parts.get(1))));
                relation.add(r);
            } else {
                // Each item this basic one goes into: the other part and the result.
                for (JsonObject senior : store.filter("equips", "type", "1")) {
                    List<String> parts = new ArrayList<>(strings(senior.getAsJsonArray("parts")));
                    if (parts.remove(Store.text(e, "id"))) {
                        JsonObject r = new JsonObject();
                        r.add("basic_equipment", equipOut(store, row(store, "equips", "id", parts.get(0))));
                        r.add("senior_equipment", equipOut(store, senior));
                        relation.add(r);
                    }
                }
            }
            out.add("relation", relation);
            return files(server, out);
        });

        server.register("lol.sucai.list", call -> {
            List<JsonObject> rows = store.filter("sucai", "type", "2".equals(call.p("type")) ? "2" : "1");
            // Oldest first: a page holds the rows after last_id.
            rows.sort(Collections.reverseOrder(byNumber("id")));
            long last = call.intP("last_id", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                if (Store.number(r, "id") > last && out.size() < 12) {
                    JsonObject o = r.deepCopy();
                    o.addProperty("resource_path", server.absolute(Store.text(r, "resource_path")));
                    o.addProperty("resource_thumb", server.absolute(Store.text(r, "resource_thumb")));
                    out.add(o);
                }
            }
            return out;
        });

        registerTaskCentre(server, store);
    }

    // ---- task centre: tasks, reward video, weekly sign-in, coins ----

    static void registerTaskCentre(StubServer server, final Store store) {
        final Store users = server.store("user"); // coins are the user part's coin records
        server.register("coin.mine", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("b_coins", UserHandlers.coins(users, requireLogin(call)));
            return out;
        });
        server.register("task.listnew", call -> {
            String user = call.userId();
            long now = now();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject group : store.table("task_groups")) {
                JsonObject g = group.deepCopy();
                g.addProperty("remain_time", String.valueOf(DAY - now % DAY));
                for (JsonElement t : g.getAsJsonArray("tasks")) {
                    JsonObject task = t.getAsJsonObject();
                    JsonObject done = taskDone(store, user, Store.text(task, "alias"), Store.text(task, "frequency"), now);
                    int completed = done == null ? 0 : (int) Store.number(done, "count");
                    if ("register".equals(Store.text(task, "alias")) && users.find("users", "user_id", user) != null) {
                        completed = 1; // a user the store holds has registered
                    }
                    task.addProperty("completed", completed);
                    long cooldown = Store.number(task, "cooldown");
                    long wait = done == null ? 0 : Store.number(done, "last") + cooldown - now;
                    task.addProperty("next_time", String.valueOf(Math.max(0, wait)));
                    task.remove("cooldown");
                }
                out.add(g);
            }
            return out;
        });
        server.register("task.videoreward", call -> {
            String user = requireLogin(call);
            long now = now();
            JsonObject task = null;
            for (JsonObject group : store.table("task_groups")) {
                for (JsonElement t : group.getAsJsonArray("tasks")) {
                    if (need(call, "ads_id").equals(Store.text(t.getAsJsonObject(), "related_ads_id"))
                            && "reward_video_ad".equals(Store.text(t.getAsJsonObject(), "alias"))) {
                        task = t.getAsJsonObject();
                    }
                }
            }
            if (task == null) {
                throw new StubServer.ApiError(404, "任务不存在");
            }
            JsonObject done = taskDone(store, user, "reward_video_ad", Store.text(task, "frequency"), now);
            if (done != null && Store.number(done, "count") >= Store.number(task, "times")) {
                throw new StubServer.ApiError(10001, "今日次数已用完");
            }
            if (done != null && Store.number(done, "last") + Store.number(task, "cooldown") > now) {
                throw new StubServer.ApiError(10001, "请稍后再来");
            }
            if (done == null) {
                done = new JsonObject();
                done.addProperty("user_id", user);
                done.addProperty("alias", "reward_video_ad");
                done.addProperty("day", now / DAY);
                done.addProperty("count", 0);
                store.table("task_done");
                store.root.getAsJsonArray("task_done").add(done);
            }
            done.addProperty("count", Store.number(done, "count") + 1);
            done.addProperty("last", now);
            int reward = Integer.parseInt(Store.text(task, "reward_num"));
            UserHandlers.addCoins(users, user, "观看视频", reward);
            JsonObject out = new JsonObject();
            out.addProperty("reward_num", reward);
            return out;
        });
        server.register("sign.info", call -> signInfo(store, requireLogin(call), now()));
        server.register("sign.submit", call -> {
            String user = requireLogin(call);
            long today = now() / DAY;
            int slot;
            try {
                slot = Integer.parseInt(need(call, "id"));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError(400, "数据异常");
            }
            List<Long> signs = weekSigns(store, user, today);
            JsonObject out = new JsonObject();
            if (slot < signs.size()) {
                out.addProperty("is_success", false);
                return out;
            }
            if (slot != signs.size() || slot > 6) {
                throw new StubServer.ApiError(30000, "签到周期已更新");
            }
            long day = today;
            if (signs.contains(today)) {
                // Making up a missed day comes after today's sign-in and costs MAKE_UP_COST coins;
                // it fills the week's earliest day that has no sign-in.
                day = weekStart(today);
                while (signs.contains(day)) {
                    day++;
                }
                if (day >= today) {
                    throw new StubServer.ApiError(30000, "没有可补签的日子");
                }
                if (UserHandlers.coins(users, user) < MAKE_UP_COST) {
                    throw new StubServer.ApiError(30000, "掌豆不足，无法补签");
                }
                UserHandlers.addCoins(users, user, "补签", -MAKE_UP_COST);
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("user_id", user);
            sign.addProperty("day", day);
            store.table("signs");
            store.root.getAsJsonArray("signs").add(sign);
            JsonObject conf = store.table("sign_week").get(slot);
            int bonus = (int) Store.number(conf, "bonus");
            UserHandlers.addCoins(users, user, "每日签到", Store.number(conf, "base") * (bonus > 0 ? bonus : 1));
            out.addProperty("is_success", true);
            return out;
        });
    }

    /**
     * The sign-in week (Monday first) as seven slots, one per sign-in: slot i holds the coins of
     * the week's (i+1)th sign-in (base, bonus multiplier). The first slots are the sign-ins made;
     * the next one is today's (type 0) until today is signed; then come one slot per missed day to
     * make up (type 1), then the slots still to come (type 2).
     */
    static JsonObject signInfo(Store store, String user, long now) {
        long today = now / DAY;
        List<Long> signs = weekSigns(store, user, today);
        boolean todaySigned = signs.contains(today);
        int todaySlot = todaySigned ? signs.indexOf(today) : signs.size();
        int open = (int) (today - weekStart(today)) + 1 - signs.size();
        JsonArray config = new JsonArray();
        JsonObject todayConf = null;
        List<JsonObject> week = store.table("sign_week");
        for (int i = 0; i < 7; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(i));
            c.addProperty("base", Store.number(week.get(i), "base"));
            c.addProperty("bonus", Store.number(week.get(i), "bonus"));
            c.addProperty("type", i == todaySlot ? 0 : i < signs.size() + open ? 1 : 2);
            c.addProperty("is_completed", i < signs.size());
            config.add(c);
            if (i == todaySlot) {
                todayConf = c;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("icon", "");
        out.add("config", config);
        out.add("auto_sign", todayConf);
        return out;
    }

    static long weekStart(long epochDay) {
        // Day 0 (1970-01-01) was a Thursday: Monday is 3 days before.
        return epochDay - Math.floorMod(epochDay + 3, 7);
    }

    /** The days of this week the user signed in for, in the order of the sign-ins. */
    static List<Long> weekSigns(Store store, String user, long today) {
        List<Long> days = new ArrayList<>();
        for (JsonObject s : store.filter("signs", "user_id", user)) {
            long day = Store.number(s, "day");
            if (day >= weekStart(today) && day <= today) {
                days.add(day);
            }
        }
        return days;
    }

    static JsonObject taskDone(Store store, String user, String alias, String frequency, long now) {
        for (JsonObject d : store.filter("task_done", "user_id", user)) {
            if (alias.equals(Store.text(d, "alias")) && (!"everyday".equals(frequency) || Store.number(d, "day") == now / DAY)) {
                return d;
            }
        }
        return null;
    }

    /** Seconds since 1970; a test may set the server's clock with -Dstubserver.now. */
    static long now() {
        String fixed = System.getProperty("stubserver.now");
        return fixed != null ? Long.parseLong(fixed) : System.currentTimeMillis() / 1000;
    }

    // ---- pieces and plans ----

    /** A piece by its id or by its item id (comments are kept under the item id). */
    static JsonObject pieceRow(Store store, String id) {
        JsonObject p = store.find("pieces", "id", id);
        return p != null ? p : row(store, "pieces", "item_id", id);
    }

    /** A piece with its synergies: one entry per race and occupation, with their tiers. */
    static JsonObject detail(Store store, JsonObject piece) {
        JsonObject out = piece.deepCopy();
        JsonArray fetters = new JsonArray();
        for (String kind : new String[]{"race", "occupation"}) {
            JsonArray list = piece.getAsJsonArray(kind);
            for (int i = 0; list != null && i < list.size(); i++) {
                JsonObject f = store.find("fetters", "id", Store.text(list.get(i).getAsJsonObject(), "id"));
                if (f == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty(kind + "_id", Store.text(f, "id"));
                o.add("latitude", f.get("name"));
                o.add("latitude_name", f.get("name"));
                o.add("latitude_pic", f.get("pic"));
                o.add("fetter_data", f.get("fetter_data"));
                fetters.add(o);
            }
        }
        out.add("fetter", fetters);
        if (!out.has("fit_equipment")) {
            out.add("fit_equipment", new JsonArray());
        }
        return out;
    }

    /** Recommended plans (type "1") of the game, or the user's own (type "0"). */
    static List<JsonObject> plans(Store store, String gameAlias, String type, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject plan : store.filter("plans", "game_alias", gameAlias)) {
            if (type.equals(Store.text(plan, "type")) && ("1".equals(type) || user.equals(Store.text(plan, "user_id")))) {
                out.add(plan);
            }
        }
        return out;
    }

    static JsonObject ownPlan(Store store, String user, String gameAlias, JsonObject in) {
        for (JsonObject plan : plans(store, gameAlias, "0", user)) {
            String id = Store.text(in, "id");
            if ((id != null && !id.isEmpty() && !"0".equals(id) && id.equals(Store.text(plan, "id")))
                    || (Store.text(in, "create_time") != null && Store.text(in, "create_time").equals(Store.text(plan, "create_time")))) {
                return plan;
            }
        }
        return null;
    }

    /** The piece ids of "x-y-star-id,..." in order. */
    static List<String> pieceIds(JsonObject plan) {
        List<String> out = new ArrayList<>();
        for (String cell : ids(Store.text(plan, "piece_ids"))) {
            String[] parts = cell.split("-");
            out.add(parts[parts.length - 1]);
        }
        return out;
    }

    /**
     * A plan as the screens read it: its pieces and core pieces in full, and each active synergy
     * (level: how many tiers the plan's pieces reach; active_ratio: its pieces / the next tier's
     * count, or the top tier's once all are reached, as the boards save it).
     */
    static JsonObject planOut(Store store, JsonObject plan) {
        JsonObject out = plan.deepCopy();
        JsonArray detail = new JsonArray();
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String> seen = new ArrayList<>();
        for (String id : pieceIds(plan)) {
            JsonObject p = store.find("pieces", "id", id);
            if (p == null) {
                continue;
            }
            detail.add(planChess(p));
            if (seen.contains(id)) {
                continue;
            }
            seen.add(id);
            for (String kind : new String[]{"race", "occupation"}) {
                JsonArray list = p.getAsJsonArray(kind);
                for (int i = 0; list != null && i < list.size(); i++) {
                    String fid = Store.text(list.get(i).getAsJsonObject(), "id");
                    counts.put(fid, counts.containsKey(fid) ? counts.get(fid) + 1 : 1);
                }
            }
        }
        out.add("piece_ids_detail", detail);
        out.add("perfer_piece", chessList(store, ids(Store.text(plan, "perfer_piece_ids"))));
        out.add("early_piece_ids", chessList(store, ids(Store.text(plan, "early_piece_ids"))));
        out.add("mid_piece_ids", chessList(store, ids(Store.text(plan, "mid_piece_ids"))));
        JsonArray fetters = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject f = store.find("fetters", "id", e.getKey());
            if (f == null) {
                continue;
            }
            int level = 0;
            long next = 0;
            for (JsonElement tier : f.getAsJsonArray("fetter_data")) {
                long num = Store.number(tier.getAsJsonObject(), "fetters_num");
                if (e.getValue() >= num) {
                    level++;
                }
                if (next <= e.getValue()) {
                    next = num;
                }
            }
            if (level > 0) {
                JsonObject o = new JsonObject();
                o.add("pic", f.get("pic"));
                o.addProperty("level", String.valueOf(level));
                o.addProperty("active_ratio", e.getValue() + "/" + next);
                fetters.add(o);
            }
        }
        out.add("fetter", fetters);
        return out;
    }

    static JsonArray chessList(Store store, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject p = store.find("pieces", "id", id);
            if (p != null) {
                out.add(planChess(p));
            }
        }
        return out;
    }

    static JsonObject planChess(JsonObject p) {
        JsonObject c = new JsonObject();
        c.add("id", p.get("id"));
        c.add("item_id", p.get("item_id"));
        c.add("piece_name", p.get("name"));
        c.add("piece_nickname", p.get("nickname"));
        c.add("big_pic", p.get("big_pic"));
        c.add("cartoon_pic", p.get("cartoon_pic"));
        c.add("quality_color", p.get("quality_color"));
        return c;
    }

    static JsonArray fitPieces(Store store, JsonObject equip) {
        JsonArray out = new JsonArray();
        for (String id : strings(equip.getAsJsonArray("fit_piece"))) {
            JsonObject p = store.find("pieces", "id", id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    static JsonObject equipOut(Store store, JsonObject e) {
        JsonObject o = new JsonObject();
        o.add("id", e.get("id"));
        o.add("name", e.get("name"));
        o.add("pic", e.get("pic"));
        o.add("explain", e.get("explain"));
        o.add("fit_piece", fitPieces(store, e));
        return o;
    }

    // ---- helpers ----

    /**
     * A piece's comments with the caller's likes. An equipment item's (game blzz) are the blct
     * part's, kept under the item id as their topic_id, with their likes there (BlctHandlers.comment).
     */
    static List<JsonObject> comments(StubServer server, Store store, StubServer.Call call) {
        String id = need(call, "piece_id");
        if (!"blzz".equals(call.p("game_alias"))) {
            return liked(store, call, "1", store.filter("comments", "piece_id", id));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : server.store("blct").filter("comments", "topic_id", id)) {
            JsonObject o = BlctHandlers.comment(server.store("blct"), c, call.userId());
            o.add("publish_time", c.get("create_time"));
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> liked(Store store, StubServer.Call call, String type, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject o = r.deepCopy();
            o.addProperty("is_up", isLiked(store, call.userId(), type, Store.text(r, "id")));
            out.add(o);
        }
        return out;
    }

    static boolean isLiked(Store store, String user, String type, String id) {
        for (JsonObject r : store.filter("praises", "user_id", user)) {
            if (type.equals(Store.text(r, "type")) && id.equals(Store.text(r, "target_id"))) {
                return true;
            }
        }
        return false;
    }

    static String alias(StubServer.Call call) {
        String alias = call.p("game_alias");
        return alias == null || alias.isEmpty() ? "lolchess" : alias;
    }

    static String requireLogin(StubServer.Call call) {
        if ("0".equals(call.userId())) {
            throw new StubServer.ApiError(401, "请先登录");
        }
        return call.userId();
    }

    static String need(StubServer.Call call, String name) {
        String v = call.p(name);
        if (v == null || v.isEmpty()) {
            throw new StubServer.ApiError(400, "缺少参数 " + name);
        }
        return v;
    }

    static JsonObject row(Store store, String table, String field, String value) {
        JsonObject r = store.find(table, field, value);
        if (r == null) {
            throw new StubServer.ApiError(404, "数据不存在");
        }
        return r;
    }

    static JsonObject without(JsonObject row, String field) {
        JsonObject o = row.deepCopy();
        o.remove(field);
        return o;
    }

    static boolean contains(JsonObject row, String field, String text) {
        String v = Store.text(row, field);
        return v != null && v.contains(text);
    }

    static boolean match(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || "0".equals(value) || value.equals(Store.text(row, field));
    }

    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String s : Arrays.asList(joined.split(","))) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.get(i).getAsString());
        }
        return out;
    }

    static Comparator<JsonObject> byNumber(final String field) {
        return (a, b) -> Long.compare(Store.number(b, field), Store.number(a, field));
    }

    /** A copy of the answer with each "/files/.." path of the data a full address (StubServer.absolute). */
    static JsonElement files(StubServer server, Object answer) {
        JsonElement e = StubServer.GSON.toJsonTree(answer);
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, files(server, e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(files(server, f.getValue()));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(server.absolute(e.getAsString()));
        }
        return e;
    }

    static JsonObject ok(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("is_success", success);
        return o;
    }
}
