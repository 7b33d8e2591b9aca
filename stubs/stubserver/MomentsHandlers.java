package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The circle's (moments) api names on the stand-in server (see StubServer): game circles and their
 * labels, the post feeds (recommend, newest, by label, pinned), a post's detail, likes, favourites,
 * comments, deleting, hiding from a tribe, the vertical video feed, chess plans and publishing.
 * Data: data/moments.json; users, their sign-in, phone and follows come from the user part's store.
 */
public class MomentsHandlers {
    static final int PAGE = 20;
    static final int VIDEO_PAGE = 5;

    public static void register(final StubServer server) {
        final Store store = server.store("moments");
        final Store users = server.store("user");

        // ---- circles and labels
        server.register("circle.gamelist", call -> {
            List<String> followed = new ArrayList<>();
            for (JsonObject f : store.filter("game_follows", "user_id", call.userId())) {
                followed.add(Store.text(f, "game_alias"));
            }
            JsonArray mine = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject g : store.table("games")) {
                (followed.contains(Store.text(g, "game_alias")) ? mine : others).add(g);
            }
            JsonObject o = new JsonObject();
            o.add("followed_games", mine);
            o.add("other_games", others);
            return o;
        });
        server.register("circle.gameinfo", call -> store.find("games", "game_alias", need(call, "game_alias", "缺少游戏")));
        server.register("circle.labels", call -> {
            List<JsonObject> out = new ArrayList<>();
            String tagId = call.p("game_tag_id");
            for (JsonObject l : store.table("labels")) {
                boolean ofGame = tagId == null || tagId.isEmpty() ? Store.text(l, "game_alias").equals(call.p("game_alias"))
                        : tagId.equals(Store.text(l, "game_tag_id"));
                if (ofGame) {
                    JsonObject o = l.deepCopy();
                    o.addProperty("dynamic_count", String.valueOf(withLabel(store, Store.text(l, "id")).size()));
                    out.add(o);
                }
            }
            return out;
        });
        server.register("circle.tagdetail", call -> {
            JsonObject label = store.find("labels", "id", need(call, "id", "缺少标签"));
            if (label == null) {
                throw new StubServer.ApiError(404, "标签不存在");
            }
            JsonObject game = store.find("games", "game_tag_id", Store.text(label, "game_tag_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.text(label, "id"));
            o.addProperty("title", Store.text(label, "title"));
            JsonObject image = new JsonObject();
            image.addProperty("url", server.absolute(Store.text(label, "image")));
            o.add("image", image);
            o.addProperty("users_count_num", Store.text(label, "users_count_num"));
            o.addProperty("game_tag_id", Store.text(label, "game_tag_id"));
            o.addProperty("game_tag_name", game == null ? "" : Store.text(game, "game_name"));
            return o;
        });

        // ---- feeds
        server.register("circle.newestlist", call -> feed(server, store, users, call,
                Store.page(ofGame(store, call.p("game_alias")), "id", call.p("lastDynamicId"), PAGE)));
        server.register("circle.recommendlist", call -> feed(server, store, users, call,
                afterId(byHeat(store, ofGame(store, call.p("game_alias"))), call.p("lastDynamicId"), PAGE)));
        server.register("circle.tagnewestlist", call -> feed(server, store, users, call,
                Store.page(tagged(store, users, call), "id", call.p("lastDynamicId"), call.intP("pageSize", PAGE))));
        server.register("circle.tagrecommendlist", call -> feed(server, store, users, call,
                afterId(byHeat(store, tagged(store, users, call)), call.p("lastDynamicId"), call.intP("pageSize", PAGE))));
        server.register("circle.recommendtopic", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pin : store.table("pinned")) {
                JsonObject t = live(store, Store.text(pin, "topic_id"));
                if (t != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Store.text(t, "id"));
                    o.addProperty("title", Store.text(pin, "title"));
                    o.addProperty("game_alias", Store.text(t, "game_alias"));
                    out.add(o);
                }
            }
            return out;
        });

        // ---- one post
        server.register("circle.detail", call -> {
            JsonObject t = live(store, need(call, "id", "缺少动态"));
            if (t == null) {
                throw new StubServer.ApiError(603, "该动态已被删除");
            }
            return detail(server, store, users, call, t);
        });
        server.register("circle.topiczan", call -> {
            String me = signedIn(users, call);
            String id = topic(store, need(call, "id", "缺少动态"));
            setFlag(store, "ups", me + ":0:" + id, !"1".equals(call.p("cancel")));
            return ok(true);
        });
        server.register("circle.upaction.add", call -> upAction(store, users, call, true));
        server.register("circle.upaction.delete", call -> upAction(store, users, call, false));
        // A favourite row also names its user, post and time: the user part's collect.topics and collect.posts list them.
        server.register("circle.fav.add", call -> {
            String me = signedIn(users, call);
            String id = topic(store, need(call, "id", "缺少动态"));
            setFlag(store, "favs", me + ":" + id, true);
            JsonObject f = store.find("favs", "key", me + ":" + id);
            f.addProperty("user_id", me);
            f.addProperty("topic_id", id);
            f.addProperty("fav_time", String.valueOf(System.currentTimeMillis() / 1000));
            return ok(true);
        });
        server.register("circle.fav.delete", call -> {
            String me = signedIn(users, call);
            setFlag(store, "favs", me + ":" + need(call, "id", "缺少动态"), false);
            return ok(true);
        });
        // Only the author deletes a post.
        server.register("circle.delete", call -> {
            String me = signedIn(users, call);
            JsonObject t = live(store, need(call, "id", "缺少动态"));
            if (t == null || !me.equals(Store.text(t, "user_id"))) {
                return ok(false);
            }
            t.addProperty("status", "3");
            return ok(true);
        });
        // The post is no longer listed in that tribe's circle; only the tribe's managers (role 2 and up in
        // the blct part's members) may do it.
        server.register("circle.tribeshield", call -> {
            String me = signedIn(users, call);
            JsonObject t = live(store, need(call, "id", "缺少动态"));
            String tribe = need(call, "tribe_id", "缺少部落");
            boolean manager = false;
            for (JsonObject m : server.store("blct").filter("tribe_members", "tribe_id", tribe)) {
                manager |= me.equals(Store.text(m, "user_id")) && Store.number(m, "role") >= 2;
            }
            if (!manager) {
                throw new StubServer.ApiError(403, "只有部落管理员可以屏蔽动态");
            }
            if (t == null || !tribe.equals(Store.text(t, "tribe_id"))) {
                return ok(false);
            }
            t.addProperty("tribe_hidden", "1");
            return ok(true);
        });

        // ---- comments
        server.register("dynamic.getcommentslist", call -> {
            JsonObject t = live(store, need(call, "dynamicId", "缺少动态"));
            if (t == null) {
                // a base layout's comments (game_alias blzz, a formation id): the blct part keeps them
                JsonObject f = BlctHandlers.formation(server, call, "dynamicId");
                return f == null ? new ArrayList<JsonObject>() : BlctHandlers.formationComments(server, call, f);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.filter("comments", "topic_id", Store.text(t, "id"))) {
                boolean top = Store.text(c, "parent_id") == null || Store.text(c, "parent_id").isEmpty() || "0".equals(Store.text(c, "parent_id"));
                if (top && (!"owner".equals(call.p("type")) || Store.text(t, "user_id").equals(Store.text(c, "user_id")))) {
                    rows.add(c);
                }
            }
            final boolean oldestFirst = "asc".equals(call.p("type"));
            rows.sort(Comparator.comparingLong(c -> oldestFirst ? Store.number(c, "id") : -Store.number(c, "id")));
            long last = 0;
            try {
                last = Long.parseLong(call.p("lastId"));
            } catch (Exception ignored) {
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows) {
                long id = Store.number(c, "id");
                if ((last <= 0 || (oldestFirst ? id > last : id < last)) && out.size() < PAGE) {
                    out.add(comment(server, store, users, call, t, c));
                }
            }
            return out;
        });
        server.register("circle.commentadd", call -> {
            String me = signedIn(users, call);
            JsonObject t = live(store, need(call, "dynamic_id", "缺少动态"));
            JsonObject f = t == null ? BlctHandlers.formation(server, call, "dynamic_id") : null;
            if (f != null) {
                return BlctHandlers.addFormationComment(server, call, f);
            }
            if (t == null) {
                throw new StubServer.ApiError(603, "该动态已被删除");
            }
            JsonArray images = new JsonArray();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                if (e.getKey().startsWith("params[image_ids][")) {
                    images.add(attachment(server, users, e.getValue()));
                }
            }
            String content = call.p("content") == null ? "" : call.p("content").trim();
            if (content.isEmpty() && images.size() == 0) {
                throw new StubServer.ApiError(400, "评论内容不能为空");
            }
            addComment(store, call, Store.text(t, "id"), me, content, images);
            return ok(true);
        });
        // The comment's author or the post's author deletes a comment.
        server.register("circle.commentdelete", call -> {
            String me = signedIn(users, call);
            JsonObject c = store.find("comments", "id", need(call, "id", "缺少评论"));
            if (c == null) {
                return ok(false);
            }
            JsonObject t = store.find("topics", "id", Store.text(c, "topic_id"));
            if (!me.equals(Store.text(c, "user_id")) && (t == null || !me.equals(Store.text(t, "user_id")))) {
                return ok(false);
            }
            store.delete("comments", "parent_id", Store.text(c, "id"));
            store.delete("comments", "id", Store.text(c, "id"));
            return ok(true);
        });

        // ---- the vertical video feed: videos of a game (and label, and author when given),
        // newest first; "now" answers the post itself first in after, with the newer ones before.
        server.register("circle.videolist", call -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject t : ofGame(store, call.p("game_alias"))) {
                String author = call.p("user_id");
                String label = call.p("game_tag_id");
                if (t.has("video") && (author == null || author.isEmpty() || author.equals(Store.text(t, "user_id")))
                        && (label == null || label.isEmpty() || hasLabel(t, label) || label.equals(gameTagId(store, t)))) {
                    videos.add(t);
                }
            }
            videos.sort(Comparator.comparingLong(t -> -Store.number(t, "id")));
            int at = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (Store.text(videos.get(i), "id").equals(call.p("id"))) {
                    at = i;
                }
            }
            String direction = call.p("direction");
            List<JsonObject> before = new ArrayList<>();
            List<JsonObject> after = new ArrayList<>();
            if (at >= 0) {
                if (!"after".equals(direction)) {
                    before = videos.subList(Math.max(0, at - VIDEO_PAGE), at);
                }
                if (!"before".equals(direction)) {
                    int from = "now".equals(direction) ? at : at + 1;
                    after = videos.subList(Math.min(from, videos.size()), Math.min(videos.size(), from + VIDEO_PAGE));
                }
            }
            JsonObject o = new JsonObject();
            o.add("before", videoBeans(server, store, users, call, before));
            o.add("after", videoBeans(server, store, users, call, after));
            return o;
        });

        // ---- chess plans the signed-in user saved, for sharing in a post
        server.register("circle.pieceplans", call -> {
            String me = signedIn(users, call);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : store.filter("piece_plans", "user_id", me)) {
                if (call.p("game_alias") == null || call.p("game_alias").isEmpty() || call.p("game_alias").equals(Store.text(p, "game_alias"))) {
                    mine.add(p);
                }
            }
            int offset = call.intP("offset", 0);
            int limit = call.intP("limit", 10);
            return mine.subList(Math.min(mine.size(), offset * limit), Math.min(mine.size(), (offset + 1) * limit));
        });

        // ---- publishing: text and/or media; a group game's post needs a label; the author must
        // have bound a phone (10001).
        server.register("circle.publish", call -> {
            String me = signedIn(users, call);
            JsonObject user = users.find("users", "user_id", me);
            String phone = Store.text(user, "phone");
            if (phone == null || phone.isEmpty()) {
                throw new StubServer.ApiError(10001, "请先绑定手机号");
            }
            String alias = need(call, "game_alias", "缺少游戏");
            String content = call.p("content") == null ? "" : call.p("content").trim();
            JsonArray images = new JsonArray();
            JsonObject video = null;
            JsonArray labels = new JsonArray();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                if (e.getKey().startsWith("params[image_ids][")) {
                    images.add(attachment(server, users, e.getValue()));
                } else if (e.getKey().startsWith("params[video_ids][")) {
                    video = new JsonObject();
                    video.addProperty("url", attachment(server, users, e.getValue()));
                    video.addProperty("cover", "");
                    video.addProperty("length", "0");
                    video.addProperty("width", 720);
                    video.addProperty("height", 1280);
                } else if (e.getKey().startsWith("params[label_ids][")) {
                    if (store.find("labels", "id", e.getValue()) == null) {
                        throw new StubServer.ApiError(400, "标签不存在");
                    }
                    labels.add(e.getValue());
                }
            }
            if (content.isEmpty() && images.size() == 0 && video == null) {
                throw new StubServer.ApiError(400, "发表内容不能为空");
            }
            JsonObject game = store.find("games", "game_alias", alias);
            if (game != null && "1".equals(Store.text(game, "is_group")) && labels.size() == 0) {
                throw new StubServer.ApiError(400, "必须要选择一个标签才能发表");
            }
            JsonObject t = new JsonObject();
            t.addProperty("user_id", me);
            t.addProperty("game_alias", alias);
            t.addProperty("content", content);
            t.addProperty("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
            t.addProperty("status", "1");
            t.add("images", images);
            if (video != null) {
                t.add("video", video);
            }
            t.add("label_ids", labels);
            if (call.p("piece_plan_id") != null) {
                t.addProperty("piece_plan_id", call.p("piece_plan_id"));
            }
            store.add("topics", "id", t);
            return ok(true);
        });
    }

    // ---- helpers

    static String need(StubServer.Call call, String name, String what) {
        String v = call.p(name);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.ApiError(400, what);
        }
        return v.trim();
    }

    static JsonObject ok(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("is_success", success);
        return o;
    }

    /** The signed-in user's id (the user part checks the token). */
    static String signedIn(Store users, StubServer.Call call) {
        return Store.text(UserHandlers.me(users, call), "user_id");
    }

    /** A post that is shown (not deleted), or null. */
    static JsonObject live(Store store, String id) {
        JsonObject t = store.find("topics", "id", id);
        return t == null || "3".equals(Store.text(t, "status")) ? null : t;
    }

    static String topic(Store store, String id) {
        if (live(store, id) == null) {
            throw new StubServer.ApiError(603, "该动态已被删除");
        }
        return id;
    }

    static List<JsonObject> ofGame(Store store, String alias) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.table("topics")) {
            if (!"3".equals(Store.text(t, "status")) && (alias == null || alias.isEmpty() || alias.equals(Store.text(t, "game_alias")))) {
                out.add(t);
            }
        }
        return out;
    }

    static boolean hasLabel(JsonObject t, String labelId) {
        if (t.has("label_ids")) {
            for (JsonElement e : t.getAsJsonArray("label_ids")) {
                if (labelId.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<JsonObject> withLabel(Store store, String labelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : ofGame(store, null)) {
            if (hasLabel(t, labelId)) {
                out.add(t);
            }
        }
        return out;
    }

    static String gameTagId(Store store, JsonObject t) {
        JsonObject game = store.find("games", "game_alias", Store.text(t, "game_alias"));
        return game == null ? "" : Store.text(game, "game_tag_id");
    }

    /**
     * A label's posts, by the author's gender (0 all, 1 male, 2 female) and the ranking period
     * (rankType 1 the last day, 2 the last week; 0 and 3 all).
     */
    static List<JsonObject> tagged(Store store, Store users, StubServer.Call call) {
        String gender = call.p("gender");
        int rank = call.intP("rankType", 0);
        long now = System.currentTimeMillis() / 1000;
        long since = rank == 1 ? now - 24 * 3600 : rank == 2 ? now - 7 * 24 * 3600 : 0;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : withLabel(store, need(call, "dynamicTopicId", "缺少标签"))) {
            JsonObject author = users.find("users", "user_id", Store.text(t, "user_id"));
            boolean sexOk = gender == null || "0".equals(gender) || gender.isEmpty()
                    || (author != null && gender.equals(Store.text(author, "sex")));
            if (sexOk && Store.number(t, "publish_time") >= since) {
                out.add(t);
            }
        }
        return out;
    }

    static int count(Store store, String table, String suffix) {
        int n = 0;
        for (JsonObject r : store.table(table)) {
            if (Store.text(r, "key").endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    static int ups(Store store, JsonObject t) {
        return count(store, "ups", ":0:" + Store.text(t, "id"));
    }

    static int comments(Store store, JsonObject t) {
        return store.filter("comments", "topic_id", Store.text(t, "id")).size();
    }

    /** Hottest first: two points a like, one a comment; newer first on a tie. */
    static List<JsonObject> byHeat(final Store store, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> {
            int ha = 2 * ups(store, a) + comments(store, a);
            int hb = 2 * ups(store, b) + comments(store, b);
            return ha != hb ? Integer.compare(hb, ha) : Long.compare(Store.number(b, "id"), Store.number(a, "id"));
        });
        return sorted;
    }

    /** The rows that come after the row lastId in the given order ("0" or empty: from the start). */
    static List<JsonObject> afterId(List<JsonObject> ordered, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < ordered.size(); i++) {
                if (lastId.equals(Store.text(ordered.get(i), "id"))) {
                    from = i + 1;
                }
            }
        }
        return ordered.subList(Math.min(from, ordered.size()), Math.min(ordered.size(), from + size));
    }

    static void setFlag(Store store, String table, String key, boolean on) {
        store.delete(table, "key", key);
        if (on) {
            JsonObject row = new JsonObject();
            row.addProperty("key", key);
            store.add(table, "id", row);
        }
    }

    static boolean flag(Store store, String table, String key) {
        return store.find(table, "key", key) != null;
    }

    static Object upAction(Store store, Store users, StubServer.Call call, boolean on) {
        String me = signedIn(users, call);
        String type = call.p("target_type") == null ? "0" : call.p("target_type");
        String id = need(call, "target_id", "缺少对象");
        if ("0".equals(type)) {
            topic(store, id);
        } else if (store.find("comments", "id", id) == null) {
            throw new StubServer.ApiError(404, "评论不存在");
        }
        setFlag(store, "ups", me + ":" + type + ":" + id, on);
        return true;
    }

    /** The url of an uploaded attachment (the user part keeps the uploads). */
    static String attachment(StubServer server, Store users, String id) {
        JsonObject a = users.find("attachments", "attachment_id", id);
        if (a == null) {
            throw new StubServer.ApiError(400, "附件不存在");
        }
        return Store.text(a, "url");
    }

    static JsonObject author(StubServer server, Store users, String userId) {
        JsonObject u = users.find("users", "user_id", userId);
        JsonObject o = new JsonObject();
        o.addProperty("user_name", u == null ? "用户" + userId : Store.text(u, "nickname"));
        o.addProperty("avatar_url", u == null ? "" : server.absolute(Store.text(u, "avatar")));
        o.addProperty("is_vip", u != null && "1".equals(Store.text(u, "is_vip")));
        o.addProperty("certification_title", u == null ? "0" : Store.text(u, "certification_title"));
        return o;
    }

    static JsonArray images(StubServer server, JsonObject t) {
        JsonArray out = new JsonArray();
        if (t.has("images")) {
            int i = 0;
            for (JsonElement e : t.getAsJsonArray("images")) {
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(++i));
                String url = server.absolute(e.getAsString());
                r.addProperty("type", url.endsWith(".gif") ? "gif" : "image");
                r.addProperty("image_url", url);
                r.addProperty("thumbnail_image_url", url);
                r.addProperty("image_width", 600);
                r.addProperty("image_height", 600);
                out.add(r);
            }
        }
        return out;
    }

    static JsonArray labelsOf(Store store, JsonObject t, boolean asTags) {
        JsonArray out = new JsonArray();
        if (t.has("label_ids")) {
            for (JsonElement e : t.getAsJsonArray("label_ids")) {
                JsonObject l = store.find("labels", "id", e.getAsString());
                if (l != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Store.text(l, "id"));
                    o.addProperty(asTags ? "name" : "title", Store.text(l, "title"));
                    o.addProperty("game_alias", Store.text(l, "game_alias"));
                    out.add(o);
                }
            }
        }
        return out;
    }

    static JsonObject plan(Store store, JsonObject t) {
        JsonObject p = store.find("piece_plans", "id", Store.text(t, "piece_plan_id"));
        return p == null ? null : p.deepCopy();
    }

    /** A post as a feed row (DynamicBean). */
    static List<JsonObject> feed(StubServer server, Store store, Store users, StubServer.Call call, List<JsonObject> rows) {
        String me = call.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject o = author(server, users, Store.text(t, "user_id"));
            for (String f : new String[]{"id", "user_id", "content", "publish_time", "game_alias"}) {
                o.addProperty(f, Store.text(t, f));
            }
            JsonObject game = store.find("games", "game_alias", Store.text(t, "game_alias"));
            o.addProperty("card_name", game == null ? "" : Store.text(game, "game_name"));
            o.addProperty("good_count", String.valueOf(ups(store, t)));
            o.addProperty("comment_count", String.valueOf(comments(store, t)));
            o.addProperty("is_up", flag(store, "ups", me + ":0:" + Store.text(t, "id")));
            JsonArray images = images(server, t);
            o.add("resource_list", images);
            if (t.has("video")) {
                JsonObject v = t.getAsJsonObject("video");
                o.addProperty("resource_type", "video");
                o.addProperty("video_url", server.absolute(Store.text(v, "url")));
                o.addProperty("image_url", server.absolute(Store.text(v, "cover")));
            } else {
                o.addProperty("resource_type", images.size() > 0 ? "image" : "");
            }
            o.add("tag_list", labelsOf(store, t, true));
            JsonObject plan = plan(store, t);
            if (plan != null) {
                o.add("piece_plan_info", plan);
            }
            out.add(o);
        }
        return out;
    }

    /** A post's detail (TopicDetailInfoBean) for the caller. */
    static JsonObject detail(StubServer server, Store store, Store users, StubServer.Call call, JsonObject t) {
        String me = call.userId();
        String id = Store.text(t, "id");
        String authorId = Store.text(t, "user_id");
        JsonObject o = author(server, users, authorId);
        o.addProperty("is_vip", o.get("is_vip").getAsBoolean() ? 1 : 0);
        o.addProperty("id", Store.number(t, "id"));
        o.addProperty("user_id", Store.number(t, "user_id"));
        for (String f : new String[]{"content", "publish_time", "game_alias"}) {
            o.addProperty(f, Store.text(t, f));
        }
        JsonObject game = store.find("games", "game_alias", Store.text(t, "game_alias"));
        o.addProperty("card_name", game == null ? "" : Store.text(game, "game_name"));
        o.addProperty("card_label", "");
        o.addProperty("share_url", server.url() + "/share/topic/" + id);
        o.addProperty("good_count", ups(store, t));
        o.addProperty("comment_count", comments(store, t));
        JsonArray images = images(server, t);
        o.add("resource_list", images);
        o.addProperty("image_count", images.size());
        o.addProperty("is_up", flag(store, "ups", me + ":0:" + id) ? 1 : 0);
        o.addProperty("is_fav", flag(store, "favs", me + ":" + id) ? 1 : 0);
        boolean follows = false;
        boolean blacked = false;
        for (JsonObject f : users.filter("follows", "from", me)) {
            follows |= authorId.equals(Store.text(f, "to"));
        }
        for (JsonObject b : users.table("blacks")) {
            blacked |= me.equals(Store.text(b, "from")) && authorId.equals(Store.text(b, "to"));
        }
        o.addProperty("is_attented", follows);
        o.addProperty("is_blacked", blacked);
        o.add("dynamic_topic_relations", labelsOf(store, t, false));
        JsonArray videos = new JsonArray();
        if (t.has("video")) {
            JsonObject v = t.getAsJsonObject("video");
            JsonObject vb = new JsonObject();
            vb.addProperty("source_url", server.absolute(Store.text(v, "url")));
            vb.addProperty("cover_url", server.absolute(Store.text(v, "cover")));
            vb.addProperty("video_length", Store.text(v, "length"));
            vb.addProperty("video_width", Store.number(v, "width"));
            vb.addProperty("video_height", Store.number(v, "height"));
            videos.add(vb);
        }
        o.add("videos", videos);
        JsonObject plan = plan(store, t);
        if (plan != null) {
            o.add("piece_plan_info", plan);
        }
        return o;
    }

    /** Stores a comment on post topicId, or a reply when the call names parent_id (and to_post_id, to_user_id). */
    static JsonObject addComment(Store store, StubServer.Call call, String topicId, String me, String content, JsonArray images) {
        JsonObject c = new JsonObject();
        c.addProperty("topic_id", topicId);
        c.addProperty("user_id", me);
        c.addProperty("content", content);
        c.addProperty("parent_id", call.p("parent_id") == null ? "" : call.p("parent_id"));
        c.addProperty("to_post_id", call.p("to_post_id") == null ? "" : call.p("to_post_id"));
        c.addProperty("to_user_id", call.p("to_user_id") == null ? "" : call.p("to_user_id"));
        c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.add("images", images);
        return store.add("comments", "id", c);
    }

    static JsonObject comment(StubServer server, Store store, Store users, StubServer.Call call, JsonObject t, JsonObject c) {
        String me = call.userId();
        JsonObject o = author(server, users, Store.text(c, "user_id"));
        o.addProperty("id", Store.text(c, "id"));
        o.addProperty("sort", Store.text(c, "id"));
        o.addProperty("topic_id", Store.text(t, "id"));
        o.addProperty("content", Store.text(c, "content"));
        o.addProperty("user_id", Store.text(c, "user_id"));
        o.addProperty("to_user_id", Store.text(c, "to_user_id"));
        o.addProperty("to_user_name", toUserName(server, store, users, c));
        o.addProperty("publish_time", Store.text(c, "create_time"));
        o.addProperty("game_alias", Store.text(t, "game_alias"));
        o.addProperty("good_count", count(store, "ups", ":1:" + Store.text(c, "id")));
        o.addProperty("is_up", flag(store, "ups", me + ":1:" + Store.text(c, "id")));
        o.addProperty("is_lz", Store.text(t, "user_id").equals(Store.text(c, "user_id")));
        o.addProperty("can_delete", me.equals(Store.text(c, "user_id")) || me.equals(Store.text(t, "user_id")));
        JsonArray urls = new JsonArray();
        if (c.has("images")) {
            for (JsonElement e : c.getAsJsonArray("images")) {
                JsonObject u = new JsonObject();
                u.addProperty("url", server.absolute(e.getAsString()));
                u.addProperty("type", "image");
                urls.add(u);
            }
        }
        o.add("image_urls", urls);
        o.addProperty("image_count", urls.size());
        // Its first two replies show beneath it, with the count of the rest.
        List<JsonObject> all = store.filter("comments", "parent_id", Store.text(c, "id"));
        JsonArray replies = new JsonArray();
        for (int i = 0; i < Math.min(2, all.size()); i++) {
            JsonObject r = all.get(i);
            JsonObject ro = author(server, users, Store.text(r, "user_id"));
            ro.addProperty("id", Store.text(r, "id"));
            ro.addProperty("user_id", Store.text(r, "user_id"));
            ro.addProperty("content", Store.text(r, "content"));
            ro.addProperty("to_user_id", Store.text(r, "to_user_id"));
            ro.addProperty("to_user_name", toUserName(server, store, users, r));
            replies.add(ro);
        }
        o.add("comments", replies);
        o.addProperty("more_num", Math.max(0, all.size() - 2));
        return o;
    }

    /** A reply names the one it answers, the author of its to_post_id comment ("" for none), as news replies do. */
    static String toUserName(StubServer server, Store store, Store users, JsonObject c) {
        JsonObject to = store.find("comments", "id", Store.text(c, "to_post_id"));
        return to == null ? "" : Store.text(author(server, users, Store.text(to, "user_id")), "user_name");
    }

    static JsonArray videoBeans(StubServer server, Store store, Store users, StubServer.Call call, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject v = t.getAsJsonObject("video");
            JsonObject o = author(server, users, Store.text(t, "user_id"));
            for (String f : new String[]{"id", "user_id", "content", "game_alias"}) {
                o.addProperty(f, Store.text(t, f));
            }
            o.addProperty("share_url", server.url() + "/share/topic/" + Store.text(t, "id"));
            o.addProperty("good_count", String.valueOf(ups(store, t)));
            o.addProperty("comment_count", String.valueOf(comments(store, t)));
            o.addProperty("is_up", flag(store, "ups", call.userId() + ":0:" + Store.text(t, "id")));
            o.addProperty("is_fav", flag(store, "favs", call.userId() + ":" + Store.text(t, "id")));
            JsonObject r = new JsonObject();
            r.addProperty("type", "video");
            r.addProperty("video_url", server.absolute(Store.text(v, "url")));
            r.addProperty("video_length", Store.text(v, "length"));
            r.addProperty("image_url", server.absolute(Store.text(v, "cover")));
            r.addProperty("thumbnail_image_url", server.absolute(Store.text(v, "cover")));
            r.addProperty("image_width", Store.number(v, "width"));
            r.addProperty("image_height", Store.number(v, "height"));
            JsonArray list = new JsonArray();
            list.add(r);
            o.add("resource_list", list);
            out.add(o);
        }
        return out;
    }
}
