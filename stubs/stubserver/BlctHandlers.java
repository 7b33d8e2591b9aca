package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The blct part's api names on the stand-in server (see StubServer): the equipment library,
 * base layouts (formations) with their comments, favourites, likes and error reports, fishing
 * data, and the tribe, clan, player and game card calls. Data: data/blct.json.
 */
public class BlctHandlers {

    static JsonObject ok(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("is_success", success);
        return o;
    }

    static JsonObject okMessage(boolean success, String message) {
        JsonObject o = ok(success);
        o.addProperty("message", message);
        return o;
    }

    static void requireLogin(StubServer.Call call) {
        if ("0".equals(call.userId())) {
            throw new StubServer.ApiError(401, "请先登录");
        }
    }

    static String need(StubServer.Call call, String name) {
        String v = call.p(name);
        if (v == null || v.isEmpty()) {
            throw new StubServer.ApiError(400, "缺少参数 " + name);
        }
        return v;
    }

    static JsonObject row(Store store, String table, String field, String value, String what) {
        JsonObject r = store.find(table, field, value);
        if (r == null) {
            throw new StubServer.ApiError(404, what + "不存在");
        }
        return r;
    }

    /** Rows whose field matches the value; an empty value or "0" matches all. */
    static List<JsonObject> match(List<JsonObject> rows, String field, String value) {
        if (value == null || value.isEmpty() || "0".equals(value)) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (value.equals(Store.text(r, field))) {
                out.add(r);
            }
        }
        return out;
    }

    static boolean has(Store store, String table, String user, String target) {
        for (JsonObject r : store.filter(table, "user_id", user)) {
            if (target.equals(Store.text(r, "target_id"))) {
                return true;
            }
        }
        return false;
    }

    static void toggle(Store store, String table, String user, String target, boolean on) {
        if (on && !has(store, table, user, target)) {
            JsonObject r = new JsonObject();
            r.addProperty("user_id", user);
            r.addProperty("target_id", target);
            store.add(table, "id", r);
        } else if (!on) {
            JsonArray rows = store.root.getAsJsonArray(table);
            for (int i = rows == null ? -1 : rows.size() - 1; i >= 0; i--) {
                JsonObject r = rows.get(i).getAsJsonObject();
                if (user.equals(Store.text(r, "user_id")) && target.equals(Store.text(r, "target_id"))) {
                    rows.remove(i);
                }
            }
        }
    }

    static int count(Store store, String table, String target) {
        int n = 0;
        for (JsonObject r : store.table(table)) {
            if (target.equals(Store.text(r, "target_id"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Likes and favourites go through the generic "useraction.*" and "userfav.*" calls, which the
     * news part answers: a like is its action row "user:0:id" with action "0", a favourite the
     * user part's favorites row. A formation's likes are its seeded count plus those actions.
     */
    static boolean liked(StubServer server, String user, String id) {
        JsonObject a = server.store("news").find("actions", "key", user + ":0:" + id);
        return a != null && "0".equals(Store.text(a, "action"));
    }

    static int likes(StubServer server, JsonObject f) {
        String suffix = ":0:" + Store.text(f, "id");
        int n = (int) Store.number(f, "good_count");
        for (JsonObject a : server.store("news").table("actions")) {
            String key = Store.text(a, "key");
            if (key != null && key.endsWith(suffix) && "0".equals(Store.text(a, "action"))) {
                n++;
            }
        }
        return n;
    }

    static boolean faved(StubServer server, String user, String id) {
        for (JsonObject f : server.store("user").filter("favorites", "user_id", user)) {
            if (id.equals(Store.text(f, "topic_id"))) {
                return true;
            }
        }
        return false;
    }

    /** A formation as the lists show it, with its live like count. */
    static JsonObject formationItem(StubServer server, JsonObject f, String user) {
        JsonObject o = f.deepCopy();
        for (JsonElement e : o.has("imageUrls") ? o.getAsJsonArray("imageUrls") : new JsonArray()) {
            for (String k : new String[]{"image_url", "thumbnail_image_url"}) {
                e.getAsJsonObject().addProperty(k, server.absolute(Store.text(e.getAsJsonObject(), k)));
            }
        }
        o.addProperty("good_count", String.valueOf(likes(server, f)));
        o.addProperty("is_good", liked(server, user, Store.text(f, "id")) ? "1" : "0");
        return o;
    }

    /** The comments on a topic: those seeded here and those posted through "news.comment". */
    static List<JsonObject> comments(StubServer server, Store store, String topic) {
        List<JsonObject> rows = new ArrayList<>(store.filter("comments", "topic_id", topic));
        for (JsonObject c : server.store("news").filter("comments", "topic_id", topic)) {
            JsonObject o = c.deepCopy();
            if (!o.has("create_time")) {
                o.add("create_time", c.get("publish_time"));
            }
            rows.add(o);
        }
        return rows;
    }

    /**
     * The base layout a circle comment call means: the detail screen asks "dynamic.getcommentslist"
     * and "circle.commentadd" with game_alias blzz and the formation's id as the dynamic id, and
     * MomentsHandlers hands a call here when that id is no post of the circle (formation ids are
     * kept apart from post ids). Null when the call is no formation's.
     */
    static JsonObject formation(StubServer server, StubServer.Call call, String idField) {
        return "blzz".equals(call.p("game_alias")) ? server.store("blct").find("formations", "id", call.p(idField)) : null;
    }

    /** A formation's top-level comments as the circle lists them: "owner" (the author's), "asc" or newest first, after params[sort]. */
    static List<JsonObject> formationComments(StubServer server, StubServer.Call call, JsonObject f) {
        Store store = server.store("blct");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : comments(server, store, Store.text(f, "id"))) {
            String parent = Store.text(c, "parent_id");
            if ((parent == null || parent.isEmpty() || "0".equals(parent))
                    && (!"owner".equals(call.p("type")) || Store.text(f, "user_id").equals(Store.text(c, "user_id")))) {
                rows.add(c);
            }
        }
        boolean asc = "asc".equals(call.p("type"));
        rows.sort((a, b) -> asc ? Long.compare(Store.number(a, "id"), Store.number(b, "id")) : Long.compare(Store.number(b, "id"), Store.number(a, "id")));
        long last = 0;
        try {
            last = Long.parseLong(call.p("sort"));
        } catch (Exception ignored) {
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            long id = Store.number(c, "id");
            if ((last <= 0 || (asc ? id > last : id < last)) && out.size() < 20) {
                out.add(MomentsHandlers.comment(server, store, server.store("user"), call, f, c));
            }
        }
        return out;
    }

    /** A comment (or a reply, with parent_id) on a formation, by the signed-in user. */
    static JsonObject addFormationComment(StubServer server, StubServer.Call call, JsonObject f) {
        String me = MomentsHandlers.signedIn(server.store("user"), call);
        JsonArray images = new JsonArray();
        for (int i = 0; call.params.containsKey("params[image_ids][" + i + "]"); i++) {
            images.add(MomentsHandlers.attachment(server, server.store("user"), call.params.get("params[image_ids][" + i + "]")));
        }
        String content = call.p("content") == null ? "" : call.p("content").trim();
        if (content.isEmpty() && images.size() == 0) {
            throw new StubServer.ApiError(400, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("topic_id", Store.text(f, "id"));
        c.addProperty("user_id", me);
        c.addProperty("content", content);
        c.addProperty("parent_id", call.p("parent_id") == null ? "" : call.p("parent_id"));
        c.addProperty("to_user_id", call.p("to_user_id") == null ? "" : call.p("to_user_id"));
        c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.addProperty("status", "1");
        c.add("images", images);
        server.store("blct").add("comments", "id", c);
        return ok(true);
    }

    /** Newest first, those below last_id, at most size. */
    static List<JsonObject> page(List<JsonObject> rows, String lastId, int size) {
        return Store.page(rows, "id", lastId, size);
    }

    static JsonObject comment(Store store, JsonObject c, String user) {
        JsonObject o = c.deepCopy();
        String id = Store.text(c, "id");
        o.addProperty("good_count", count(store, "comment_ups", id));
        o.addProperty("is_up", has(store, "comment_ups", user, id));
        return o;
    }

    /** The names of a tribe member's stored role (3 leads, 2 helps lead, 1 member). */
    static final String[] ROLES = {"", "成员", "副首领", "首领"};

    static JsonObject item(String id, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("value", value);
        return o;
    }

    /**
     * A clan's page: its row as the title, its stats named by the filter, its players, its
     * recruit fields named by the form, and the caller's bound player when he is in it.
     */
    static JsonObject clanPage(Store store, StubServer.Call call, String tag) {
        JsonObject c = row(store, "clans", "tag", tag, "部落");
        JsonObject o = new JsonObject();
        // The header reads the badge and the country's flag as full addresses (badge_urls, location_icon) and the type by its name (type_str).
        JsonObject title = c.deepCopy();
        title.addProperty("badge_urls", call.server.absolute(Store.text(c, "badge")));
        title.addProperty("location_icon", call.server.absolute(Store.text(c, "flag")));
        title.addProperty("type_str", Store.text(named(store, c), "type"));
        o.add("title", title);
        JsonArray summary = new JsonArray();
        String[] fields = {"level", "donate", "war_frequency", "league_level", "open_league"};
        for (int i = 0; i < fields.length; i++) {
            JsonObject group = store.root.getAsJsonArray("clan_filter").get(i).getAsJsonObject();
            // The clan's own value by the recruit form's name where it has one (open_league 0 is 不参加, not the filter's 不限).
            JsonArray own = store.root.getAsJsonObject("recruit_form").getAsJsonArray(fields[i]);
            for (JsonElement e : group.getAsJsonArray("value")) {
                if (Store.text(e.getAsJsonObject(), "value").equals(Store.text(c, fields[i]))) {
                    JsonObject s = new JsonObject();
                    s.addProperty("name", Store.text(group, "name"));
                    s.addProperty("value", Store.text(e.getAsJsonObject(), "name"));
                    for (JsonElement r : own == null ? new JsonArray() : own) {
                        if (Store.text(r.getAsJsonObject(), "key").equals(Store.text(c, fields[i]))) {
                            s.addProperty("value", Store.text(r.getAsJsonObject(), "value"));
                        }
                    }
                    summary.add(s);
                }
            }
        }
        // The rest of its stored row and what its war log adds up to, for the page's 11 cells.
        List<JsonObject> wars = store.filter("wars", "clan_tag", Store.text(c, "tag"));
        long won = 0, lost = 0, stars = 0;
        for (JsonObject w : wars) {
            won += "win".equals(Store.text(w, "result")) ? 1 : 0;
            lost += "lose".equals(Store.text(w, "result")) ? 1 : 0;
            stars += Store.number(w, "stars");
        }
        String[][] more = {{"所在地区", Store.text(c, "location")}, {"部落人数", Store.text(c, "members") + "/" + Store.text(c, "max_embers")},
                {"对战场次", String.valueOf(wars.size())}, {"对战胜场", String.valueOf(won)}, {"对战败场", String.valueOf(lost)}, {"对战总星数", String.valueOf(stars)}};
        for (String[] m : more) {
            JsonObject s = new JsonObject();
            s.addProperty("name", m[0]);
            s.addProperty("value", m[1]);
            summary.add(s);
        }
        o.add("summary", summary);
        JsonArray members = new JsonArray();
        for (JsonObject p : store.filter("players", "clan_tag", Store.text(c, "tag"))) {
            JsonObject m = new JsonObject();
            m.addProperty("name", Store.text(p, "name"));
            m.addProperty("tag", Store.text(p, "tag"));
            m.addProperty("exp_level", Store.text(p, "exp_level"));
            m.addProperty("trophies", Store.text(p, "trophies"));
            m.addProperty("versus_trophies", Store.text(p, "versus_trophies"));
            m.addProperty("role", Store.text(p, "role_str"));
            m.addProperty("clan_rank", String.valueOf(members.size() + 1));
            members.add(m);
            JsonObject b = store.find("bindings", "player_tag", Store.text(p, "tag"));
            if (b != null && call.userId().equals(Store.text(b, "user_id"))) {
                JsonObject d = m.deepCopy();
                d.addProperty("role", Store.text(p, "role"));
                d.addProperty("role_str", Store.text(p, "role_str"));
                d.addProperty("status", Store.text(b, "status"));
                o.addProperty("is_bind", true);
                o.add("bind_member_detail", d);
            }
        }
        o.add("members", members);
        if (c.has("recruit")) {
            JsonObject recruit = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> f : c.getAsJsonObject("recruit").entrySet()) {
                JsonArray form = store.root.getAsJsonObject("recruit_form").getAsJsonArray(f.getKey());
                for (JsonElement e : form == null ? new JsonArray() : form) {
                    if (f.getValue().getAsString().equals(Store.text(e.getAsJsonObject(), "key"))) {
                        recruit.add(f.getKey(), e);
                    }
                }
            }
            o.add("recruit", recruit);
        }
        return o;
    }

    /** A war row as the app reads it: both sides, the team size, the end and the result. */
    static JsonObject war(StubServer server, Store store, JsonObject w) {
        JsonObject o = new JsonObject();
        o.add("clan", warSide(server, store, w, Store.text(w, "clan_tag"), ""));
        o.add("opponent", warSide(server, store, w, Store.text(w, "opponent_tag"), "opponent_"));
        o.addProperty("teamSize", Store.text(w, "team_size"));
        o.addProperty("endTime", Store.text(w, "end_time"));
        o.addProperty("result", Store.text(w, "result"));
        return o;
    }

    /** One side of a war: the clan's name, tag, level and badge, and its counts (fields with the prefix) from the war row. */
    static JsonObject warSide(StubServer server, Store store, JsonObject w, String tag, String prefix) {
        JsonObject c = row(store, "clans", "tag", tag, "部落");
        JsonObject o = new JsonObject();
        o.addProperty("name", Store.text(c, "name"));
        o.addProperty("tag", tag);
        o.addProperty("clanLevel", Store.text(c, "level"));
        o.addProperty("attacks", Store.text(w, prefix + "attacks"));
        o.addProperty("stars", Store.text(w, prefix + "stars"));
        o.addProperty("destructionPercentage", Store.text(w, prefix + "destruction"));
        o.addProperty("expEarned", Store.text(w, prefix + "exp_earned"));
        JsonObject badge = new JsonObject();
        for (String size : new String[]{"small", "medium", "large"}) {
            badge.addProperty(size, server.absolute(Store.text(c, "badge")));
        }
        o.add("badgeUrls", badge);
        return o;
    }

    public static void register(final StubServer server) {
        final Store store = server.store("blct");

        // ---- equipment library ----
        StubServer.Handler library = call -> {
            JsonArray groups = store.root.getAsJsonArray("equip_library").deepCopy();
            for (JsonElement g : groups) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("list")) {
                    e.getAsJsonObject().addProperty("pic", server.absolute(Store.text(e.getAsJsonObject(), "pic")));
                }
            }
            return groups;
        };
        server.register("blzz.piecelistfilter", library);

        server.register("blzz.piecelist", call -> {
            String type = need(call, "type");
            JsonObject menu = row(store, "equip_menus", "type", type, "图鉴");
            JsonObject out = new JsonObject();
            out.add("keys", menu.get("keys"));
            JsonArray list = new JsonArray();
            for (JsonObject item : store.filter("equip_items", "type", type)) {
                list.add(item);
            }
            out.add("list", list);
            return out;
        });

        server.register("blzz.pieceinfo", call -> {
            JsonObject item = row(store, "equip_items", "id", need(call, "id"), "装备");
            JsonObject details = item.getAsJsonObject("details").deepCopy();
            details.addProperty("share_url", server.absolute("/share/piece/" + Store.text(item, "id")));
            return details;
        });

        // Hot comments of an equipment page: its comments, most liked first, at most three.
        server.register("autochess.comment.hotlist", call -> {
            String id = need(call, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.filter("comments", "topic_id", id)) {
                rows.add(comment(store, c, call.userId()));
            }
            rows.sort((a, b) -> Long.compare(Store.number(b, "good_count"), Store.number(a, "good_count")));
            JsonObject out = new JsonObject();
            out.addProperty("total_size", rows.size());
            out.add("list", StubServer.GSON.toJsonTree(rows.subList(0, Math.min(3, rows.size()))));
            return out;
        });

        // ---- formations (base layouts) ----
        server.register("blzz.formation.listfilter", call -> store.root.get("formation_filter"));
        server.register("coc.layout.listfilter", call -> store.root.get("formation_list_filter"));
        server.register("coc.layout.addfilter", call -> store.table("formation_options"));

        // The library list (and "my published" with is_self=1): filtered by level, mode and the
        // chosen sort ("hot" by likes, otherwise newest), paged by last_id.
        server.register("blzz.formation.list", call -> {
            String user = call.userId();
            List<JsonObject> rows = new ArrayList<>();
            boolean self = "1".equals(call.p("is_self"));
            if (self) {
                requireLogin(call);
            }
            for (JsonObject f : store.table("formations")) {
                if (self ? user.equals(Store.text(f, "user_id")) : "1".equals(Store.text(f, "status"))) {
                    rows.add(f);
                }
            }
            rows = match(rows, "level", call.p("level"));
            rows = match(rows, "camp_mode", call.p("mode"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject f : page(rows, call.p("last_id"), 10)) {
                items.add(formationItem(server, f, user));
            }
            if ("hot".equals(call.p("sort"))) {
                items.sort((a, b) -> Long.compare(Store.number(b, "good_count"), Store.number(a, "good_count")));
            }
            return items;
        });

        // The library list by mode, town hall level and type, newest or (order "hot") most liked
        // first, ten a page.
        server.register("coc.layout.list", call -> {
            List<JsonObject> rows = match(store.filter("formations", "status", "1"), "level", call.p("level"));
            rows = match(rows, "camp_mode", call.p("camp_mode"));
            rows = match(rows, "layout_tag", call.p("layout_tag"));
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonObject f : page(rows, "", Integer.MAX_VALUE)) {
                sorted.add(formationItem(server, f, call.userId()));
            }
            if ("hot".equals(call.p("order"))) {
                sorted.sort((a, b) -> Long.compare(Store.number(b, "good_count"), Store.number(a, "good_count")));
            }
            int page = Math.max(1, call.intP("page", 1));
            return sorted.subList(Math.min(sorted.size(), (page - 1) * 10), Math.min(sorted.size(), page * 10));
        });

        server.register("blzz.formation.userfavlist", call -> {
            requireLogin(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject fav : server.store("user").filter("favorites", "user_id", call.userId())) {
                JsonObject f = store.find("formations", "id", Store.text(fav, "topic_id"));
                if (f != null) {
                    rows.add(f);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : page(rows, call.p("last_id"), 10)) {
                out.add(formationItem(server, f, call.userId()));
            }
            return out;
        });

        server.register("coc.layout.info", call -> {
            String id = need(call, "id");
            JsonObject f = row(store, "formations", "id", id, "阵型");
            JsonObject o = formationItem(server, f, call.userId());
            o.addProperty("is_fav", faved(server, call.userId(), id) ? "1" : "0");
            o.addProperty("is_up", o.get("is_good").getAsString());
            o.addProperty("comment_count", String.valueOf(comments(server, store, id).size()));
            o.addProperty("share_url", server.absolute("/share/formation/" + id));
            return o;
        });

        server.register("blzz.formation.hotcomments", call -> {
            String id = need(call, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : comments(server, store, id)) {
                rows.add(comment(store, c, call.userId()));
            }
            rows.sort((a, b) -> Long.compare(Store.number(b, "good_count"), Store.number(a, "good_count")));
            JsonObject out = new JsonObject();
            out.addProperty("total_size", String.valueOf(rows.size()));
            out.add("list", StubServer.GSON.toJsonTree(rows.subList(0, Math.min(3, rows.size()))));
            return out;
        });

        server.register("blzz.formation.newcomments", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(comments(server, store, need(call, "id")), call.p("last_id"), 10)) {
                out.add(comment(store, c, call.userId()));
            }
            return out;
        });

        server.register("blzz.formation.goodadd", call -> {
            requireLogin(call);
            toggle(store, "comment_ups", call.userId(), need(call, "target_id"), !"0".equals(call.p("action")));
            return ok(true);
        });

        // Only the author deletes a formation.
        server.register("blzz.formation.delete", call -> {
            requireLogin(call);
            JsonObject f = row(store, "formations", "id", need(call, "id"), "阵型");
            if (!call.userId().equals(Store.text(f, "user_id"))) {
                throw new StubServer.ApiError(403, "只能删除自己发布的阵型");
            }
            store.delete("formations", "id", Store.text(f, "id"));
            return ok(true);
        });

        server.register("blzz.gettribeformationerr", call -> store.table("error_types"));

        server.register("blzz.pusherrors", call -> {
            requireLogin(call);
            String topic = need(call, "topic_id");
            row(store, "formations", "id", topic, "阵型");
            for (String type : need(call, "error_type").split(",")) {
                row(store, "error_types", "id", type, "错误类型");
            }
            JsonObject r = new JsonObject();
            r.addProperty("topic_id", topic);
            r.addProperty("error_type", call.p("error_type"));
            r.addProperty("content", call.p("content"));
            r.addProperty("user_id", call.userId());
            store.add("error_reports", "id", r);
            return ok(true);
        });

        // One formation a day per user: "has post" is true once today's is in.
        server.register("blzz.checkhaspost", call -> {
            requireLogin(call);
            long today = System.currentTimeMillis() / 86400000L;
            for (JsonObject f : store.filter("formations", "user_id", call.userId())) {
                if (Store.number(f, "create_time") / 86400L == today) {
                    return okMessage(true, "今天已经发布过阵型了");
                }
            }
            return okMessage(false, "");
        });

        server.register("coc.layout.add", call -> {
            requireLogin(call);
            String code = need(call, "formation_code");
            if (!code.startsWith("https://") && !code.startsWith("http://")) {
                throw new StubServer.ApiError(400, "阵型链接不正确");
            }
            String name = Store.text(UserHandlers.me(server.store("user"), call), "nickname");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", call.userId());
            f.addProperty("user_name", name);
            f.addProperty("nickname", name);
            f.addProperty("formation_code", code);
            f.addProperty("content", call.p("content"));
            f.addProperty("title", call.p("content"));
            f.addProperty("level", call.p("level"));
            f.addProperty("camp_mode", call.p("camp_mode"));
            f.addProperty("layout_tag", call.p("layout_tag"));
            f.addProperty("status", "0");
            f.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonArray images = new JsonArray();
            for (int i = 0; i < call.params.size(); i++) {
                String id = call.params.get("params[imageIds][" + i + "]");
                if (id != null) {
                    JsonObject image = new JsonObject();
                    image.addProperty("image_url", MomentsHandlers.attachment(server, server.store("user"), id));
                    image.addProperty("thumbnail_image_url", Store.text(image, "image_url"));
                    image.addProperty("type", "image");
                    images.add(image);
                }
            }
            f.add("imageUrls", images);
            store.add("formations", "id", f);
            return ok(true);
        });

        // ---- fishing data ----
        // The live state: each region's numbers (the first region is China, the screen's first
        // row), the other regions summed as "current_loot" (the screen's foreign row) with their
        // change since the previous hour of the history, and the loot index: the share of
        // attackable players among those online, over all regions, as a score out of 10 (the
        // screen's 说明), kept here in tenths.
        server.register("fishing.stats", call -> {
            JsonArray regions = new JsonArray();
            int total = 0, online = 0, shielded = 0, allOnline = 0, allAttackable = 0;
            List<JsonObject> rows = store.table("fishing_regions");
            for (int i = 0; i < rows.size(); i++) {
                JsonObject r = rows.get(i);
                int players = (int) Store.number(r, "players_online");
                int sh = (int) Store.number(r, "shielded_players");
                JsonObject value = r.deepCopy();
                value.addProperty("attackable_players", players - sh);
                JsonObject entry = new JsonObject();
                entry.addProperty("name", Store.text(r, "name"));
                entry.add("value", value);
                regions.add(entry);
                allOnline += players;
                allAttackable += players - sh;
                if (i > 0) {
                    total += (int) Store.number(r, "total_players");
                    online += players;
                    shielded += sh;
                }
            }
            List<JsonObject> history = store.table("fishing_history");
            int onlineChange = 0, shieldedChange = 0;
            if (history.size() >= 2) {
                JsonObject last = history.get(history.size() - 1), prev = history.get(history.size() - 2);
                onlineChange = (int) (Store.number(last, "players_online") - Store.number(prev, "players_online"));
                shieldedChange = (int) (Store.number(last, "shielded_players") - Store.number(prev, "shielded_players"));
            }
            int index = allOnline == 0 ? 0 : allAttackable * 100 / allOnline;
            JsonObject loot = new JsonObject();
            loot.addProperty("total_players", total);
            loot.addProperty("players_online", online);
            loot.addProperty("shielded_players", shielded);
            loot.addProperty("attackable_players", online - shielded);
            loot.addProperty("players_online_change", onlineChange);
            loot.addProperty("shielded_players_change", shieldedChange);
            loot.addProperty("attackable_players_change", onlineChange - shieldedChange);
            loot.addProperty("loot_minutes", index / 10);
            loot.addProperty("trend", onlineChange - shieldedChange);
            JsonObject data = new JsonObject();
            data.add("current_loot", loot);
            data.addProperty("loot_index_string", index / 10 + "." + index % 10);
            data.addProperty("forecast_word_now", index >= 50 ? "鱼情好" : "鱼情一般");
            data.addProperty("forecast_messages", index >= 50 ? "现在可进攻的玩家多，适合打鱼" : "现在开盾的玩家多，稍后再来");
            data.add("region_stats", regions);
            JsonObject out = new JsonObject();
            out.add("data", data);
            out.addProperty("update_time", System.currentTimeMillis() / 1000);
            return out;
        });

        // The series of the last hours with their maxima; the loot index in whole points of 10,
        // its scale one marker a point (the chart labels every other marker by its value).
        server.register("fishing.totals", call -> {
            JsonArray stamps = new JsonArray(), online = new JsonArray(), shielded = new JsonArray(), loot = new JsonArray();
            // each sample's bar colour (hex, no '#'): green from an index of 5 up, else orange
            JsonArray colors = new JsonArray();
            int maxOnline = 0, maxLoot = 0;
            for (JsonObject s : store.table("fishing_history")) {
                stamps.add(Store.number(s, "time"));
                int on = (int) Store.number(s, "players_online");
                int sh = (int) Store.number(s, "shielded_players");
                int lm = on == 0 ? 0 : (on - sh) * 10 / on;
                online.add(on);
                shielded.add(sh);
                loot.add(lm);
                colors.add(lm >= 5 ? "4CAF50" : "F5A623");
                maxOnline = Math.max(maxOnline, on);
                maxLoot = Math.max(maxLoot, lm);
            }
            JsonObject totals = new JsonObject();
            totals.add("playersOnline", online);
            totals.add("shieldedPlayers", shielded);
            totals.add("lootMinutes", loot);
            JsonObject data = new JsonObject();
            data.add("totals", totals);
            data.add("dtStamps", stamps);
            data.add("mainColor", colors);
            JsonArray markers = new JsonArray();
            for (int m = 0; m <= 10; m++) {
                markers.add(m);
            }
            data.add("lootIndexScaleMarkers", markers);
            data.addProperty("maxPlayersOnline", String.valueOf(maxOnline));
            data.addProperty("maxLootMinute", String.valueOf(maxLoot));
            JsonObject out = new JsonObject();
            out.add("data", data);
            out.addProperty("update_time", System.currentTimeMillis() / 1000);
            return out;
        });

        registerTribes(server, store);
    }

    /**
     * A tribe as answered: the edit screen sends back the ids of the chosen options, which are what
     * is stored; the answer gives each as <field>_id and, where the tribe filter lists it, names it
     * there (a type may hold several ids, "1,2"; assist_num under its options assist).
     */
    static JsonObject named(Store store, JsonObject tribe) {
        JsonObject t = tribe.deepCopy();
        for (String f : new String[]{"type", "level", "league_level", "is_quick", "assist_num", "battle_frequency"}) {
            if (t.has(f)) {
                t.addProperty(f + "_id", Store.text(t, f));
                JsonArray options = store.root.getAsJsonObject("tribe_filter").getAsJsonArray("assist_num".equals(f) ? "assist" : f);
                List<String> names = new ArrayList<>();
                for (String id : Store.text(t, f).split(",")) {
                    // Id 0 is a row left unset (as the edit page's 重置 saves it), not the filter's 全部: it stays unnamed.
                    String name = "0".equals(id) ? "" : id;
                    for (int i = 0; options != null && !name.isEmpty() && i < options.size(); i++) {
                        name = id.equals(Store.text(options.get(i).getAsJsonObject(), "id")) ? Store.text(options.get(i).getAsJsonObject(), "name") : name;
                    }
                    names.add(name);
                }
                t.addProperty(f, String.join(",", names));
            }
        }
        return t;
    }

    /** The tribe keeps the ids of its icons; the answer names their pictures (background_icon, icon). */
    static JsonObject icons(StubServer server, Store store, JsonObject o) {
        for (String[] k : new String[][]{{"color_icon", "background_icon", "background_icon"}, {"tribe_icon", "tribe_icon", "icon"}}) {
            JsonObject icon = null;
            for (JsonElement i : store.root.getAsJsonObject("tribe_icons").getAsJsonArray(k[0])) {
                icon = i.getAsJsonObject().get("id").getAsString().equals(Store.text(o, k[1])) ? i.getAsJsonObject() : icon;
            }
            o.addProperty(k[2], icon == null ? "" : server.absolute(Store.text(icon, "icon")));
        }
        return o;
    }

    /**
     * A clan as its rows show it: the type named as a tribe's (named), the war frequency as the
     * clan filter names it; the stored ids under type_id and war_frequency_id.
     */
    static JsonObject clanRow(Store store, JsonObject clan) {
        JsonObject o = named(store, clan);
        nameOption(o, "war_frequency", store.root.getAsJsonArray("clan_filter").get(2).getAsJsonObject().getAsJsonArray("value"));
        return o;
    }

    /** The stored value of field f kept under f_id, and f named as the option of that value names it. */
    static void nameOption(JsonObject o, String f, JsonArray options) {
        o.addProperty(f + "_id", Store.text(o, f));
        for (JsonElement e : options) {
            if (Store.text(o, f + "_id").equals(Store.text(e.getAsJsonObject(), "value"))) {
                o.addProperty(f, Store.text(e.getAsJsonObject(), "name"));
            }
        }
    }

    /** A player as a clan row names him (bind_member_detail), with a binding's status. */
    static JsonObject memberDetail(JsonObject player, String status) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"name", "tag", "role", "role_str"}) {
            d.addProperty(f, Store.text(player, f));
        }
        d.addProperty("status", status);
        return d;
    }

    /** The community tribes, clans, players and game cards. */
    static void registerTribes(final StubServer server, final Store store) {
        // A player who leads a tribe already is refused (as blzz.tribe.add refuses him), so 我的部落 hides 创建.
        server.register("blzz.cancreatetribe", call -> {
            requireLogin(call);
            if (!store.filter("tribes", "owner_id", call.userId()).isEmpty()) {
                throw new StubServer.ApiError(400, "你已经创建过部落");
            }
            return ok(true);
        });

        // Community tribe list: the searched name in the name or label, type and level filters, paged.
        server.register("blzz.tribelist", call -> {
            String keyword = call.p("name");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table("tribes")) {
                String name = Store.text(t, "name") + " " + Store.text(t, "uk_label");
                if (keyword == null || keyword.isEmpty() || name.contains(keyword)) {
                    rows.add(t);
                }
            }
            rows = match(rows, "type", call.p("type"));
            rows = match(rows, "level", call.p("level"));
            rows = match(rows, "league_level", call.p("legend_level"));
            int page = Math.max(1, call.intP("page", 1));
            int size = call.intP("page_size", 20);
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonObject t : page(rows, "", Integer.MAX_VALUE)) {
                sorted.add(icons(server, store, named(store, t)));
            }
            return sorted.subList(Math.min(sorted.size(), (page - 1) * size), Math.min(sorted.size(), page * size));
        });

        server.register("blzz.mytribes", call -> {
            requireLogin(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.filter("tribe_members", "user_id", call.userId())) {
                JsonObject t = store.find("tribes", "id", Store.text(m, "tribe_id"));
                if (t != null) {
                    rows.add(icons(server, store, named(store, t)));
                }
            }
            // Pages count from 0, as MyTribeActivity and BLCTInputView ask.
            int page = Math.max(0, call.intP("page", 0));
            int size = call.intP("page_size", 20);
            return rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size));
        });

        server.register("blzz.tribe.gethasmessage", call -> {
            requireLogin(call);
            String id = call.p("tribe_id");
            boolean any = false;
            for (JsonObject r : store.table("tribe_requests")) {
                JsonObject t = store.find("tribes", "id", Store.text(r, "tribe_id"));
                if (t != null && call.userId().equals(Store.text(t, "owner_id"))
                        && (id == null || id.equals(Store.text(t, "id")))) {
                    any = true;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("has_message", any);
            return o;
        });

        // A tribe's page: for the caller, is_member "1" (member), "2" (asked to join) or "0", and
        // whether the caller leads it.
        StubServer.Handler tribePage = call -> {
            JsonObject t = icons(server, store, named(store, row(store, "tribes", "id", need(call, "id"), "部落")));
            String id = Store.text(t, "id");
            String member = "0";
            String role = "0";
            for (JsonObject m : store.filter("tribe_members", "tribe_id", id)) {
                if (call.userId().equals(Store.text(m, "user_id"))) {
                    member = "1";
                    role = Store.text(m, "role");
                }
            }
            for (JsonObject r : store.filter("tribe_requests", "tribe_id", id)) {
                if ("0".equals(member) && call.userId().equals(Store.text(r, "user_id"))) {
                    member = "2";
                }
            }
            t.addProperty("is_member", member);
            t.addProperty("role", ROLES[Math.min(3, Math.max(0, Integer.parseInt(role)))]);
            t.addProperty("is_chief", call.userId().equals(Store.text(t, "owner_id")));
            if (!t.has("template_id")) {
                t.addProperty("template_id", "1");
            }
            if (!t.has("image_urls")) {
                t.add("image_urls", new JsonArray());
            }
            // The zone's actions for the caller's role: 3 leads, 2 helps lead, 1 is a member.
            JsonArray actions = new JsonArray();
            int rank = "1".equals(member) ? Math.max(1, Integer.parseInt(role)) : 0;
            String[][] all = {{"3", "edit", "编辑部落"}, {"2", "verify", "成员审核"}, {"3", "manage", "成员管理"},
                    {"1", "see_user", "部落成员"}, {"1", "release_dynamic", "发布动态"}, {"1", "sign_out_tribe", "退出部落"}};
            for (String[] a : all) {
                if (rank >= Integer.parseInt(a[0])) {
                    JsonObject p = new JsonObject();
                    p.addProperty("type", a[1]);
                    p.addProperty("title", a[2]);
                    p.addProperty("pic", server.absolute("/files/zone-icon-" + a[1] + ".png"));
                    actions.add(p);
                }
            }
            t.add("permission", actions);
            // The zone marks 成员审核 while someone asks to join (read on the tribe, not on the action).
            t.addProperty("has_message", rank >= 2 && !store.filter("tribe_requests", "tribe_id", id).isEmpty());
            return t;
        };
        server.register("blzz.tribeinfo", tribePage);
        server.register("blzz.tribemanage", tribePage);

        // Join (action 1) asks the owner; action 0 leaves.
        server.register("blzz.jointribe", call -> {
            requireLogin(call);
            String id = need(call, "id");
            row(store, "tribes", "id", id, "部落");
            if ("0".equals(call.p("action"))) {
                JsonArray rows = store.root.getAsJsonArray("tribe_members");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject m = rows.get(i).getAsJsonObject();
                    if (id.equals(Store.text(m, "tribe_id")) && call.userId().equals(Store.text(m, "user_id"))) {
                        rows.remove(i);
                    }
                }
                return ok(true);
            }
            for (JsonObject m : store.filter("tribe_members", "tribe_id", id)) {
                if (call.userId().equals(Store.text(m, "user_id"))) {
                    throw new StubServer.ApiError(400, "你已经是部落成员");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("tribe_id", id);
            r.addProperty("user_id", call.userId());
            JsonObject user = server.store("user").find("users", "user_id", call.userId());
            r.addProperty("nickname", user == null ? "" : Store.text(user, "nickname"));
            r.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("tribe_requests", "id", r);
            return ok(true);
        });

        // Members with their game card (name and tag, empty when none) and whether a member was
        // asked to fill one in for this tribe.
        server.register("blzz.tribememberlist", call -> {
            String id = need(call, "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : store.filter("tribe_members", "tribe_id", id)) {
                JsonObject o = m.deepCopy();
                String user = Store.text(m, "user_id");
                JsonObject card = store.find("cards", "user_id", user);
                o.addProperty("card_name", card == null ? "" : Store.text(card, "name"));
                o.addProperty("card_label", card == null ? "" : Store.text(card, "tag"));
                boolean invited = false;
                for (JsonObject r : store.filter("invitations", "tribe_id", id)) {
                    invited |= user.equals(Store.text(r, "to_user_id"));
                }
                o.addProperty("is_invited", invited);
                String role = Store.text(m, "role");
                o.addProperty("role", ROLES[Math.min(3, Math.max(0, Integer.parseInt(role)))]);
                // The leader may make any other member a co-leader or a plain member.
                JsonArray choices = new JsonArray();
                JsonObject t = store.find("tribes", "id", id);
                if (t != null && call.userId().equals(Store.text(t, "owner_id")) && !"3".equals(role)) {
                    for (String r : new String[]{"2", "1"}) {
                        JsonObject c = new JsonObject();
                        c.addProperty("type", r);
                        c.addProperty("title", ROLES[Integer.parseInt(r)]);
                        c.addProperty("is_select", r.equals(role));
                        choices.add(c);
                    }
                }
                o.add("permission", choices);
                out.add(o);
            }
            return out;
        });
        server.register("blzz.tribeverifylist", call -> store.filter("tribe_requests", "tribe_id", need(call, "id")));

        // The owner accepts (action 1) or refuses a join request.
        server.register("blzz.tribeverify", call -> {
            requireLogin(call);
            String id = need(call, "id");
            JsonObject t = row(store, "tribes", "id", id, "部落");
            if (!call.userId().equals(Store.text(t, "owner_id"))) {
                throw new StubServer.ApiError(403, "只有首领可以审核");
            }
            String user = need(call, "user_id");
            boolean found = false;
            String nickname = null;
            JsonArray rows = store.root.getAsJsonArray("tribe_requests");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject r = rows.get(i).getAsJsonObject();
                if (id.equals(Store.text(r, "tribe_id")) && user.equals(Store.text(r, "user_id"))) {
                    rows.remove(i);
                    found = true;
                    nickname = Store.text(r, "nickname");
                }
            }
            if (!found) {
                return okMessage(false, "申请不存在");
            }
            if ("1".equals(call.p("action"))) {
                JsonObject m = new JsonObject();
                m.addProperty("tribe_id", id);
                m.addProperty("user_id", user);
                m.addProperty("nickname", nickname);
                m.addProperty("role", "1");
                m.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                store.add("tribe_members", "id", m);
            }
            return okMessage(true, "");
        });

        server.register("blzz.tribe.getusertribe", call -> {
            requireLogin(call);
            List<JsonObject> own = store.filter("tribes", "owner_id", call.userId());
            // The caller's tribe, passed at once (1): the review page shows its date, name, tag, icons.
            JsonObject o = own.isEmpty() ? new JsonObject() : own.get(0).deepCopy();
            o.addProperty("status", own.isEmpty() ? "0" : "1");
            o.addProperty("id", own.isEmpty() ? "" : Store.text(own.get(0), "id"));
            icons(server, store, o);
            JsonObject clan = own.isEmpty() ? null : store.find("clans", "tag", Store.text(o, "uk_label"));
            o.addProperty("location", clan == null ? "" : Store.text(clan, "location"));
            return o;
        });

        // A taken tag: 10010 with the holding tribe's contact group, where the appeal goes.
        server.register("blzz.tribe.checkadd", call -> {
            JsonObject taken = store.find("tribes", "uk_label", need(call, "uk_label"));
            if (taken != null) {
                throw new StubServer.ApiError(10010, Store.text(taken, "connect"));
            }
            return ok(true);
        });

        server.register("blzz.tribe.add", call -> {
            requireLogin(call);
            if (!store.filter("tribes", "owner_id", call.userId()).isEmpty()) {
                throw new StubServer.ApiError(400, "你已经创建过部落");
            }
            String label = need(call, "uk_label");
            if (store.find("tribes", "uk_label", label) != null) {
                throw new StubServer.ApiError(400, "部落标签已被使用");
            }
            JsonObject t = new JsonObject();
            for (String f : new String[]{"name", "uk_label", "type", "level", "league_level", "people", "connect",
                    "background_icon", "tribe_icon", "desc_attachment", "tribe_attachment", "desc"}) {
                t.addProperty(f, call.p(f));
            }
            t.addProperty("owner_id", call.userId());
            t.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("tribes", "id", t);
            JsonObject m = new JsonObject();
            m.addProperty("tribe_id", Store.text(t, "id"));
            m.addProperty("user_id", call.userId());
            JsonObject user = server.store("user").find("users", "user_id", call.userId());
            m.addProperty("nickname", user == null ? "" : Store.text(user, "nickname"));
            m.addProperty("role", "3");
            store.add("tribe_members", "id", m);
            return ok(true);
        });

        server.register("blzz.tribe.geticonlist", call -> {
            JsonObject icons = store.root.getAsJsonObject("tribe_icons").deepCopy();
            for (java.util.Map.Entry<String, JsonElement> kind : icons.entrySet()) {
                for (JsonElement icon : kind.getValue().getAsJsonArray()) {
                    JsonObject o = icon.getAsJsonObject();
                    o.addProperty("icon", server.absolute(Store.text(o, "icon")));
                }
            }
            return icons;
        });
        // Type 0 asks for the list's filter, which offers 全部 (id 0); type 1 for the options to choose from.
        server.register("blzz.tribelistfilter", call -> {
            JsonObject filter = store.root.getAsJsonObject("tribe_filter").deepCopy();
            if ("1".equals(call.p("type"))) {
                for (java.util.Map.Entry<String, JsonElement> group : filter.entrySet()) {
                    group.getValue().getAsJsonArray().remove(0);
                }
            }
            return filter;
        });

        // Clans of the game: a clan by its tag, its war log, the filter, the filtered list.
        server.register("clan.info", call -> clanPage(store, call, need(call, "clan_tag")));
        server.register("clan.warlog", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : store.filter("wars", "clan_tag", need(call, "clan_tag"))) {
                out.add(war(server, store, w));
            }
            return out;
        });
        server.register("clan.clanlistfilter", call -> store.root.get("clan_filter"));
        // Clans recruiting, by clan level, war frequency, league, donating; ten a page; each badge
        // and flag as a full address (badge_url, location_icon).
        server.register("clan.list", call -> {
            List<JsonObject> rows = match(store.table("clans"), "level", call.p("clan_level"));
            for (String f : new String[]{"war_frequency", "league_level", "open_league", "donate"}) {
                rows = match(rows, f, call.p(f));
            }
            int page = Math.max(1, call.intP("page", 1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10))) {
                JsonObject o = clanRow(store, c);
                o.addProperty("badge_url", server.absolute(Store.text(c, "badge")));
                o.addProperty("location_icon", server.absolute(Store.text(c, "flag")));
                out.add(o);
            }
            return out;
        });

        // Player tags bound to users. A tag can be bound when the game knows it and nobody holds
        // it: 20001 when another user holds it, 20002 when the caller already does.
        server.register("coc.player.checktagexistence", call -> {
            requireLogin(call);
            String tag = need(call, "player_tag");
            if (store.find("players", "tag", tag) == null) {
                throw new StubServer.ApiError(404, "标签不存在，请检查后重新输入");
            }
            JsonObject b = store.find("bindings", "player_tag", tag);
            if (b != null) {
                boolean mine = call.userId().equals(Store.text(b, "user_id"));
                throw new StubServer.ApiError(mine ? 20002 : 20001, mine ? "你已绑定此标签" : "该标签已被其他用户绑定");
            }
            return ok(true);
        });

        server.register("coc.player.bind", call -> {
            requireLogin(call);
            String tag = need(call, "player_tag");
            JsonObject p = row(store, "players", "tag", tag, "玩家标签");
            if (store.find("bindings", "player_tag", tag) != null) {
                throw new StubServer.ApiError(400, "该标签已被绑定");
            }
            // Type 1 (我的部落's add) adds the player's clan to the caller's other clans, with
            // the player as his member there; type 0 binds the tag as the caller's own player.
            if ("1".equals(call.p("type"))) {
                JsonObject m = clanRow(store, row(store, "clans", "tag", Store.text(p, "clan_tag"), "部落"));
                m.addProperty("clan_id", Store.text(m, "id"));
                m.addProperty("user_id", call.userId());
                m.add("bind_member_detail", memberDetail(p, "0"));
                store.add("my_clans", "id", m);
                return ok(true);
            }
            JsonObject b = new JsonObject();
            b.addProperty("user_id", call.userId());
            b.addProperty("player_tag", tag);
            b.addProperty("status", "0");
            store.add("bindings", "id", b);
            return ok(true);
        });

        StubServer.Handler unbind = call -> {
            requireLogin(call);
            store.delete("bindings", "user_id", call.userId());
            return ok(true);
        };
        server.register("coc.player.unbind", unbind);

        // The caller's binding as the pages read it: bound, its tag, its status and whether its player is
        // registered as a wanderer. Signed out, no binding (the wanderers' page then offers the login).
        server.register("coc.player.liststatus", call -> {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject b : store.filter("bindings", "user_id", call.userId())) {
                list.add(b);
            }
            o.add("list", list);
            JsonObject b = store.find("bindings", "user_id", call.userId());
            o.addProperty("bound", b != null);
            o.addProperty("player_tag", b == null ? "" : Store.text(b, "player_tag"));
            o.addProperty("bind_verify_status", b == null ? "-1" : Store.text(b, "status"));
            o.addProperty("wandering", b != null && store.find("strays", "player_tag", Store.text(b, "player_tag")) != null);
            return o;
        });
        server.register("coc.player.verifystatus", call -> {
            requireLogin(call);
            JsonObject b = store.find("bindings", "user_id", call.userId());
            JsonObject o = new JsonObject();
            o.addProperty("status", b == null ? "-1" : Store.text(b, "status"));
            o.addProperty("player_tag", b == null ? "" : Store.text(b, "player_tag"));
            return o;
        });

        // A verification with screenshots marks the binding as under review.
        server.register("coc.player.verify", call -> {
            requireLogin(call);
            JsonObject b = store.find("bindings", "user_id", call.userId());
            if (b == null) {
                throw new StubServer.ApiError(400, "请先绑定标签");
            }
            b.addProperty("evidence_pic_id", need(call, "evidence_pic_ids][0"));
            b.addProperty("status", "1");
            return ok(true);
        });
        server.register("coc.player.cancelverify", call -> {
            requireLogin(call);
            JsonObject b = store.find("bindings", "user_id", call.userId());
            if (b != null) {
                b.addProperty("status", "0");
            }
            return ok(b != null);
        });

        // A player's profile: the header from the game data and its clan, a summary and the seasons the player row keeps.
        server.register("coc.player.info", call -> {
            JsonObject p = row(store, "players", "tag", need(call, "player_tag"), "玩家");
            JsonObject clan = store.find("clans", "tag", Store.text(p, "clan_tag"));
            JsonObject title = new JsonObject();
            title.addProperty("name", Store.text(p, "name"));
            title.addProperty("tag", Store.text(p, "tag"));
            title.addProperty("town_hall_level", Store.text(p, "level"));
            // The header's other level cells: 经验等级, 夜世界等级 and 星数, as the player row keeps them.
            title.addProperty("exp_level", Store.text(p, "exp_level"));
            title.addProperty("builder_hall_level", Store.text(p, "builder_hall_level"));
            title.addProperty("war_stars", Store.text(p, "war_stars"));
            // The halls' pictures, one per level.
            title.addProperty("town_hall_icon", server.absolute("/files/town-hall-icon-" + Store.text(p, "level") + ".png"));
            title.addProperty("builder_hall_icon", server.absolute("/files/builder-hall-icon-" + Store.text(p, "builder_hall_level") + ".png"));
            title.addProperty("role", Store.text(p, "role_str"));
            JsonArray summary = new JsonArray();
            if (clan != null) {
                JsonObject info = new JsonObject();
                info.addProperty("name", Store.text(clan, "name"));
                info.addProperty("tag", Store.text(clan, "tag"));
                info.addProperty("level", Store.text(clan, "level"));
                // The header's badge and country, as the clan row keeps them (badge and flag as full addresses).
                info.addProperty("badge_urls", server.absolute(Store.text(clan, "badge")));
                info.addProperty("location", Store.text(clan, "location"));
                info.addProperty("location_icon", server.absolute(Store.text(clan, "flag")));
                title.add("clan_info", info);
            }
            // The card's eight tiles in their order, each the player row's count; the trophies with the league's icon.
            String[][] tiles = {{"trophies", "奖杯"}, {"best_trophies", "最高奖杯"}, {"versus_trophies", "夜世界奖杯"},
                    {"best_versus_trophies", "夜世界最高奖杯"}, {"attack_wins", "进攻胜利"}, {"defense_wins", "防守胜利"},
                    {"donations", "捐兵"}, {"donations_received", "收兵"}};
            for (String[] t : tiles) {
                JsonObject item = new JsonObject();
                item.addProperty("name", t[1]);
                item.addProperty("value", Store.text(p, t[0]));
                summary.add(item);
            }
            summary.get(0).getAsJsonObject().addProperty("trophy_icon", server.absolute(Store.text(p, "league_icon")));
            // The player's labels, each with its icon.
            JsonArray labels = new JsonArray();
            for (JsonElement e : p.has("labels") ? p.getAsJsonArray("labels") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                JsonObject icons = new JsonObject();
                icons.addProperty("small", server.absolute(Store.text(l, "icon")));
                icons.addProperty("medium", server.absolute(Store.text(l, "icon")));
                l.add("iconUrls", icons);
                labels.add(l);
            }
            JsonObject o = new JsonObject();
            o.add("title", title);
            o.add("summary", summary);
            o.add("achievements", new JsonArray());
            o.add("labels", labels);
            o.add("best_season", p.has("best_season") ? p.get("best_season") : new JsonArray());
            o.add("previous_season", p.has("previous_season") ? p.get("previous_season") : new JsonArray());
            // The grid's groups: the player's heroes and troops, each at its level, with the unit's max level and icon.
            JsonArray troops = new JsonArray();
            for (String[] g : new String[][]{{"heroes", "英雄"}, {"troops", "兵种"}}) {
                JsonArray value = new JsonArray();
                for (JsonElement e : p.has(g[0]) ? p.getAsJsonArray(g[0]) : new JsonArray()) {
                    JsonObject unit = row(store, "units", "name", Store.text(e.getAsJsonObject(), "name"), "兵种");
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    h.addProperty("maxLevel", Store.text(unit, "max_level"));
                    h.addProperty("url", server.absolute(Store.text(unit, "icon")));
                    value.add(h);
                }
                JsonObject group = new JsonObject();
                group.addProperty("name", g[1]);
                group.add("value", value);
                troops.add(group);
            }
            o.add("troops_info", troops);
            JsonObject b = store.find("bindings", "player_tag", Store.text(p, "tag"));
            o.addProperty("zyb_user_id", b == null ? "" : Store.text(b, "user_id"));
            return o;
        });
        server.register("coc.player.updateinfo", call -> {
            JsonObject p = row(store, "players", "tag", need(call, "player_tag"), "玩家");
            p.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
            return ok(true);
        });
        // The page of a player's clan, with that player as the member in question.
        server.register("clan.infobyplayertag", call -> {
            JsonObject p = row(store, "players", "tag", need(call, "player_tag"), "玩家");
            JsonObject o = clanPage(store, call, Store.text(p, "clan_tag"));
            o.add("bind_member_detail", p);
            return o;
        });

        // Wanderers: the registration form, the filter and the list of registered players.
        server.register("coc.wanderer.registerform", call -> store.root.get("stray_form"));
        server.register("coc.wanderer.listfilter", call -> store.root.get("stray_filter"));
        // Registered wanderers, each with the player's game data, filtered by town hall level,
        // league level, league and donating, ten a page.
        server.register("coc.wanderer.list", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject stray : store.table("strays")) {
                JsonObject o = stray.deepCopy();
                JsonObject p = store.find("players", "tag", Store.text(stray, "player_tag"));
                if (p != null) {
                    o.addProperty("tag", Store.text(p, "tag"));
                    o.addProperty("game_name", Store.text(p, "name"));
                    o.addProperty("town_hall_level", Store.text(p, "level"));
                }
                // The user who registered, named as his profile names him.
                JsonObject u = MomentsHandlers.author(server, server.store("user"), Store.text(stray, "user_id"));
                o.addProperty("zyb_name", Store.text(u, "user_name"));
                o.addProperty("avatar_url", Store.text(u, "avatar_url"));
                rows.add(o);
            }
            for (String f : new String[]{"town_hall_level", "league_level", "open_league", "donate"}) {
                rows = match(rows, f, call.p(f));
            }
            int page = Math.max(1, call.intP("page", 1));
            rows = rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10));
            // Donating and war frequency named as the registration form names them.
            for (JsonObject o : rows) {
                nameOption(o, "donate", store.root.getAsJsonArray("stray_form").get(1).getAsJsonObject().getAsJsonArray("values"));
                nameOption(o, "war_frequency", store.root.getAsJsonArray("stray_form").get(5).getAsJsonObject().getAsJsonArray("values"));
            }
            return rows;
        });
        server.register("coc.wanderer.register", call -> {
            requireLogin(call);
            String tag = need(call, "player_tag");
            row(store, "players", "tag", tag, "玩家");
            store.delete("strays", "player_tag", tag);
            JsonObject s = new JsonObject();
            s.addProperty("player_tag", tag);
            s.addProperty("user_id", call.userId());
            s.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            for (String f : new String[]{"in_clan", "donate", "open_league", "league_level", "clan_level", "war_frequency"}) {
                s.addProperty(f, call.p(f));
            }
            store.add("strays", "id", s);
            return ok(true);
        });
        server.register("coc.wanderer.unregister", call -> {
            requireLogin(call);
            return ok(store.delete("strays", "player_tag", need(call, "player_tag")) > 0);
        });

        // The caller's clans: that of his bound player (is_bind, the player with the binding's
        // status as bind_member_detail), then the others he added; each open_recruit as its recruit,
        // its badge and flag as full addresses (badge_url, location_icon).
        server.register("user.clanlist", call -> {
            requireLogin(call);
            List<JsonObject> out = new ArrayList<>();
            JsonObject b = store.find("bindings", "user_id", call.userId());
            JsonObject p = b == null ? null : store.find("players", "tag", Store.text(b, "player_tag"));
            JsonObject bound = p == null ? null : store.find("clans", "tag", Store.text(p, "clan_tag"));
            if (bound != null) {
                JsonObject o = clanRow(store, bound);
                o.addProperty("is_bind", true);
                o.add("bind_member_detail", memberDetail(p, Store.text(b, "status")));
                out.add(o);
            }
            for (JsonObject m : store.filter("my_clans", "user_id", call.userId())) {
                if (bound == null || !Store.text(bound, "tag").equals(Store.text(m, "tag"))) {
                    out.add(m.deepCopy());
                }
            }
            for (JsonObject o : out) {
                JsonObject c = store.find("clans", "tag", Store.text(o, "tag"));
                o.addProperty("open_recruit", c != null && c.has("recruit") && "1".equals(Store.text(c.getAsJsonObject("recruit"), "open_recruit")));
                o.addProperty("badge_url", server.absolute(Store.text(o, "badge")));
                o.addProperty("location_icon", server.absolute(Store.text(o, "flag")));
            }
            return out;
        });
        // Only the caller's own copy of the clan goes; other users keep theirs.
        server.register("user.deleteclan", call -> {
            requireLogin(call);
            String id = need(call, "clan_id");
            boolean found = false;
            JsonArray rows = store.root.getAsJsonArray("my_clans");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject m = rows.get(i).getAsJsonObject();
                if (id.equals(Store.text(m, "clan_id")) && call.userId().equals(Store.text(m, "user_id"))) {
                    rows.remove(i);
                    found = true;
                }
            }
            return ok(found);
        });

        // The game card: filter data, the user's card, and binding one by hand.
        server.register("blzz.tribe.getbindcardfilter", call -> store.root.get("card_filter"));
        server.register("blzz.tribe.getcardinfo", call -> {
            String user = call.p("user_id");
            if (user == null || user.isEmpty()) {
                user = call.userId();
            }
            JsonObject card = store.find("cards", "user_id", user);
            JsonObject o = new JsonObject();
            if (card == null) {
                return o;
            }
            // The role is stored by its en_name and shown by its name from the filter data.
            String position = Store.text(card, "position");
            for (JsonElement role : store.root.getAsJsonObject("card_filter").getAsJsonArray("role")) {
                if (position != null && position.equals(Store.text(role.getAsJsonObject(), "en_name"))) {
                    position = Store.text(role.getAsJsonObject(), "name");
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("position", position);
            info.addProperty("level", Store.text(card, "level"));
            info.addProperty("bh_level", Store.text(card, "bh_level"));
            info.addProperty("clan_name", Store.text(card, "clan_name"));
            o.addProperty("user_id", user);
            o.addProperty("label", Store.text(card, "tag"));
            o.addProperty("role_name", Store.text(card, "name"));
            o.add("info", info);
            return o;
        });
        server.register("blzz.bindcard", call -> {
            requireLogin(call);
            String tag = need(call, "tag");
            if (!tag.matches("#?[0-9A-Z]{3,12}")) {
                throw new StubServer.ApiError(400, "标签格式不正确");
            }
            store.delete("cards", "user_id", call.userId());
            JsonObject card = new JsonObject();
            card.addProperty("user_id", call.userId());
            for (String f : new String[]{"tag", "name", "level", "clan_name", "position", "bh_level"}) {
                card.addProperty(f, call.p(f));
            }
            store.add("cards", "id", card);
            return ok(true);
        });
        server.register("blzz.tribe.getplayerinfo", call -> {
            return row(store, "players", "tag", need(call, "tag"), "玩家");
        });
            // ---- the rest of the tribe calls ----
        server.register("blzz.tribe.cancel", call -> {
            requireLogin(call);
            return ok(store.delete("tribe_requests", "user_id", call.userId()) > 0);
        });

        // Only the leader edits the tribe; the fields sent replace the stored ones.
        server.register("blzz.tribe.edit", call -> {
            requireLogin(call);
            JsonObject t = row(store, "tribes", "id", need(call, "id"), "部落");
            if (!call.userId().equals(Store.text(t, "owner_id"))) {
                throw new StubServer.ApiError(403, "只有首领可以编辑部落");
            }
            for (java.util.Map.Entry<String, String> field : call.params.entrySet()) {
                String name = field.getKey();
                if (name.startsWith("params[") && name.endsWith("]") && name.indexOf('[', 7) < 0
                        && !"params[id]".equals(name) && !"params[game_alias]".equals(name)) {
                    t.addProperty(name.substring(7, name.length() - 1), field.getValue());
                }
            }
            return ok(true);
        });

        // The tribe circle: with a page size the circle's posts published to the tribe and not
        // hidden from it (newest first, below lastDynamicId), otherwise whether the tribe has a notice.
        server.register("blzz.tribecircle", call -> {
            String id = need(call, "id");
            if (call.p("pageSize") == null) {
                return ok(!store.filter("tribe_dynamics", "tribe_id", id).isEmpty());
            }
            Store moments = server.store("moments");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject t : MomentsHandlers.ofGame(moments, null)) {
                if (id.equals(Store.text(t, "tribe_id")) && !"1".equals(Store.text(t, "tribe_hidden"))) {
                    posts.add(t);
                }
            }
            return MomentsHandlers.feed(server, moments, server.store("user"), call,
                    page(posts, call.p("lastDynamicId"), call.intP("pageSize", 10)));
        });

        // The leader sets a member's role.
        server.register("blzz.tribemembermanage", call -> {
            requireLogin(call);
            JsonObject t = row(store, "tribes", "id", need(call, "id"), "部落");
            if (!call.userId().equals(Store.text(t, "owner_id"))) {
                throw new StubServer.ApiError(403, "只有首领可以管理成员");
            }
            String user = need(call, "user_id");
            for (JsonObject m : store.filter("tribe_members", "tribe_id", Store.text(t, "id"))) {
                if (user.equals(Store.text(m, "user_id"))) {
                    m.addProperty("role", need(call, "role"));
                    return okMessage(true, "");
                }
            }
            return okMessage(false, "不是部落成员");
        });

        server.register("blzz.userinfoinvitation", call -> {
            requireLogin(call);
            JsonObject r = new JsonObject();
            r.addProperty("tribe_id", need(call, "tribe_id"));
            r.addProperty("to_user_id", need(call, "to_user_id"));
            r.addProperty("from_user_id", call.userId());
            store.add("invitations", "id", r);
            return ok(true);
        });

        // A player's role in a clan, as the game data has it.
        server.register("clan.checkmemberrole", call -> {
            JsonObject p = row(store, "players", "tag", need(call, "player_tag"), "玩家");
            JsonObject o = new JsonObject();
            boolean in = need(call, "clan_tag").equals(Store.text(p, "clan_tag"));
            o.addProperty("status", in ? "1" : "0");
            o.addProperty("name", Store.text(p, "name"));
            o.addProperty("tag", Store.text(p, "tag"));
            o.addProperty("role", in ? Store.text(p, "role") : "");
            o.addProperty("role_str", in ? Store.text(p, "role_str") : "");
            return o;
        });

        // The app sends the clan's tag under player_tag.
        server.register("clan.leaguewar", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : store.filter("wars", "clan_tag", need(call, "player_tag"))) {
                if ("league".equals(Store.text(w, "kind"))) {
                    out.add(war(server, store, w));
                }
            }
            return out;
        });

        server.register("clan.recruitfilter", call -> store.root.get("recruit_form"));

        server.register("clan.recruitsave", call -> {
            requireLogin(call);
            JsonObject c = row(store, "clans", "tag", need(call, "clan_tag"), "部落");
            JsonObject recruit = new JsonObject();
            for (java.util.Map.Entry<String, String> field : call.params.entrySet()) {
                String name = field.getKey();
                if (name.startsWith("params[") && name.endsWith("]") && !"params[clan_tag]".equals(name)) {
                    recruit.addProperty(name.substring(7, name.length() - 1), field.getValue());
                }
            }
            c.add("recruit", recruit);
            return ok(true);
        });

        // The binding state of a player tag for the caller; 20004 while another user verifies it.
        server.register("coc.player.initverify", call -> {
            requireLogin(call);
            String tag = need(call, "player_tag");
            row(store, "players", "tag", tag, "玩家标签");
            JsonObject b = store.find("bindings", "player_tag", tag);
            if (b != null && !call.userId().equals(Store.text(b, "user_id")) && "1".equals(Store.text(b, "status"))) {
                throw new StubServer.ApiError(20004, "该标签正在被其他用户验证");
            }
            JsonObject o = new JsonObject();
            o.addProperty("player_tag", tag);
            o.addProperty("bound", b != null);
            o.addProperty("status", b == null ? "-1" : Store.text(b, "status"));
            o.addProperty("bind_verify_status", b != null && call.userId().equals(Store.text(b, "user_id")) ? Store.text(b, "status") : "-1");
            o.addProperty("other_verify_status", b != null && !call.userId().equals(Store.text(b, "user_id")) ? Store.text(b, "status") : "-1");
            o.addProperty("wandering", store.find("strays", "player_tag", tag) != null);
            return o;
        });

        // A wanderer's registration, each choice with its name from the form under both name and value
        // (the card shows value, and hands it to the edit screen, which picks choices by name); none for a
        // player not registered.
        server.register("coc.wanderer.info", call -> {
            JsonObject s = store.find("strays", "player_tag", need(call, "player_tag"));
            JsonObject o = new JsonObject();
            if (s == null) {
                return null; // not registered: no data
            }
            String[] fields = {"in_clan", "donate", "open_league", "league_level", "clan_level", "war_frequency"};
            JsonArray form = store.root.getAsJsonArray("stray_form");
            for (int i = 0; i < fields.length; i++) {
                String value = Store.text(s, fields[i]);
                if (value == null) {
                    continue;
                }
                for (JsonElement e : form.get(i).getAsJsonObject().getAsJsonArray("values")) {
                    if (value.equals(Store.text(e.getAsJsonObject(), "value"))) {
                        JsonObject choice = e.getAsJsonObject().deepCopy();
                        choice.addProperty("value", Store.text(choice, "name"));
                        o.add(fields[i], choice);
                    }
                }
            }
            return o;
        });

        // The script path uploads what the game's web API returned: the clan, its members and
        // rankings (for a tribe) or a player; the answer is built from that upload.
        server.register("blzz.getucmtribeinfo", call -> {
            JsonObject clan = com.google.gson.JsonParser.parseString(need(call, "clan")).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("tag", Store.text(clan, "tag"));
            o.addProperty("name", Store.text(clan, "name"));
            o.addProperty("clanLevel", Store.text(clan, "clanLevel"));
            o.addProperty("type", Store.text(clan, "type"));
            o.addProperty("desc", Store.text(clan, "description"));
            JsonElement members = com.google.gson.JsonParser.parseString(need(call, "members"));
            JsonArray items = members.isJsonObject() ? members.getAsJsonObject().getAsJsonArray("items") : members.getAsJsonArray();
            o.addProperty("members", String.valueOf(items == null ? 0 : items.size()));
            // The stats the tribe page lists: points and trophies, then the war record.
            String[][] stats = {{"clanPoints", "部落积分"}, {"clanVersusPoints", "夜世界积分"}, {"requiredTrophies", "所需奖杯"}};
            for (String[] f : stats) {
                o.add(f[0], item(f[1], Store.text(clan, f[0])));
            }
            JsonArray war = new JsonArray();
            for (String[] f : new String[][]{{"warWins", "胜场"}, {"warWinStreak", "连胜"}, {"warFrequency", "出战频率"}}) {
                war.add(item(f[1], Store.text(clan, f[0])));
            }
            o.add("war", war);
            o.add("best", new JsonArray());
            o.add("rankings", new JsonArray());
            JsonObject saved = store.find("lua_tribes", "tag", Store.text(clan, "tag"));
            if (saved != null) {
                store.delete("lua_tribes", "tag", Store.text(clan, "tag"));
            }
            store.add("lua_tribes", "id", o.deepCopy());
            return o;
        });
        server.register("blzz.tribe.getinfo", call -> {
            return store.find("lua_tribes", "tag", need(call, "tag"));
        });
        server.register("blzz.playerinfo", call -> {
            requireLogin(call);
            JsonObject player = com.google.gson.JsonParser.parseString(need(call, "player_info")).getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("user_id", call.userId());
            card.addProperty("tag", Store.text(player, "tag"));
            card.addProperty("name", Store.text(player, "name"));
            card.addProperty("level", Store.text(player, "townHallLevel"));
            store.delete("cards", "user_id", call.userId());
            store.add("cards", "id", card);
            return player;
        });
    }
}
