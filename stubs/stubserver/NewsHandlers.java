/*
 * Registers one handler per api name on the given server, and each handler reads and edits rows of
 * in-memory stores, then returns Gson objects or lists built from copies of those rows. Per-user
 * state lives in side tables keyed by composed strings, such as "user:type:target" for up/down
 * actions and "user:vote" for votes, and the detail and list builders look these up to set flags
 * like is_up or user_option_id. Comment calls are routed by id among three stores: board messages
 * in the user store, comments kept here, and circle comments handed to MomentsHandlers. The static
 * home store is set only by register, so findArticle must not run before register has.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The news module's api names (NewsNetModel) for the stand-in server: game tabs, banners, card
 * feed, article lists and details, up/down and favourites, votes, comments and replies, albums,
 * hot words and search. Data: data/news.json, changed in memory. Signed-in calls are checked
 * against the user part's store (UserHandlers.me).
 */
public final class NewsHandlers {

    private NewsHandlers() {
    }

    public static void register(final StubServer server) {
        final Store news = server.store("news");
        final Store users = server.store("user");
        final Store moments = server.store("moments");
        home = server.store("home");

        // ---- game tabs of the news home and the edit screen
        server.register("news.gametabs", call -> gameTabs(news, call.userId(), "1".equals(call.p("type"))));
        server.register("news.savegametabs", call -> {
            String owner = call.userId();
            String ids = call.p("ids") == null ? "" : call.p("ids");
            news.delete("user_tabs", "user_id", owner);
            int order = 0;
            for (String id : ids.split(",")) {
                id = id.trim();
                JsonObject t = news.find("tabs", "id", id);
                if (t == null || fixed(t)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("user_id", owner);
                row.addProperty("tab_id", id);
                row.addProperty("order", order++);
                news.add("user_tabs", "id", row);
            }
            return UserHandlers.success(true);
        });
        server.register("news.reddot", call -> {
            String id = UserHandlers.need(call, "id", "缺少游戏");
            JsonObject seen = new JsonObject();
            seen.addProperty("user_id", call.userId());
            seen.addProperty("tab_id", id);
            news.add("seen_tabs", "id", seen);
            return UserHandlers.success(true);
        });

        // ---- home lists
        server.register("news.banner", call -> {
            String position = call.p("position");
            String topic = call.p("topic_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : news.filter("banners", "position", position)) {
                if (topic == null || topic.isEmpty() || topic.equals(Store.text(b, "topic_id"))) {
                    JsonObject o = b.deepCopy();
                    o.addProperty("image_url", server.absolute(Store.text(b, "image_url")));
                    out.add(o);
                }
            }
            return out;
        });
        server.register("news.cardlist", call -> {
            List<JsonObject> groups = Store.page(news.table("cards"), "timeline", call.p("last_timeline"), 2);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups) {
                JsonObject o = new JsonObject();
                o.addProperty("timeline", Store.number(g, "timeline"));
                JsonArray cards = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("template_data")) {
                    JsonObject card = e.getAsJsonObject().deepCopy();
                    JsonArray topics = new JsonArray();
                    for (JsonElement id : card.getAsJsonArray("article_ids")) {
                        JsonObject a = news.find("articles", "id", id.getAsString());
                        if (a != null) {
                            topics.add(cardInfo(server, news, a, call.userId()));
                        }
                    }
                    card.remove("article_ids");
                    card.add("topics", topics);
                    cards.add(card);
                }
                o.add("template_data", cards);
                out.add(o);
            }
            return out;
        });
        server.register("news.articles", call -> {
            String topic = UserHandlers.need(call, "topic_id", "缺少分区");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : Store.page(news.filter("articles", "topic_id", topic), "id", call.p("last_id"), 10)) {
                JsonObject row = new JsonObject();
                row.add("article", listArticle(server, news, a, call.userId()));
                out.add(row);
            }
            // The first page shows the game's albums as one row after the second article.
            String last = call.p("last_id");
            JsonObject tab = news.find("tabs", "id", topic);
            if ((last == null || last.isEmpty() || "0".equals(last)) && tab != null && out.size() >= 2) {
                JsonArray collections = new JsonArray();
                for (JsonObject album : news.filter("albums", "game_alias", Store.text(tab, "game_aliases"))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", Store.text(album, "id"));
                    c.addProperty("name", Store.text(album, "name"));
                    c.addProperty("cover_image_url", server.absolute(Store.text(album, "pic")));
                    c.addProperty("game_alias", Store.text(album, "game_alias"));
                    c.addProperty("update_time", Store.number(album, "update_time"));
                    collections.add(c);
                }
                if (collections.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("group_name", "专辑");
                    group.addProperty("game_alias", Store.text(tab, "game_aliases"));
                    group.addProperty("cover_shape", "square");
                    group.add("collections", collections);
                    JsonObject row = new JsonObject();
                    row.add("collection_group", group);
                    out.add(2, row);
                }
            }
            return out;
        });
        server.register("news.enterconfig", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : news.filter("tools", "version", call.p("version"))) {
                out.add(t.deepCopy());
            }
            return out;
        });
        server.register("search.hot", call -> {
            JsonObject page = new JsonObject();
            page.addProperty("type", "home_page");
            JsonArray hot = new JsonArray();
            String topic = call.p("topic_id");
            for (JsonObject w : news.table("hot_words")) {
                String t = Store.text(w, "topic_id");
                if (t == null || t.isEmpty() || t.equals(topic)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("content", Store.text(w, "word"));
                    hot.add(o);
                }
            }
            if (hot.size() > 0) {
                page.add("bar_content", hot.get(0).deepCopy());
            }
            page.add("hot_list", hot);
            return Collections.singletonList(page);
        });

        // ---- votes: one per user and vote
        StubServer.Handler vote = call -> {
            JsonObject user = UserHandlers.me(users, call);
            String voteId = UserHandlers.need(call, "vote_id", "缺少投票");
            String option = UserHandlers.need(call, "vote_option_id", "缺少选项");
            String key = Store.text(user, "user_id") + ":" + voteId;
            if (news.find("user_votes", "key", key) != null) {
                throw UserHandlers.error(602, "已经投过票了");
            }
            for (JsonObject a : news.table("articles")) {
                JsonObject v = a.getAsJsonObject("vote");
                if (v != null && voteId.equals(Store.text(v, "vote_id"))) {
                    for (String side : new String[]{"red", "blue"}) {
                        JsonObject o = v.getAsJsonObject(side);
                        if (option.equals(Store.text(o, "vote_option_id"))) {
                            o.addProperty("votes", Store.number(o, "votes") + 1);
                            JsonObject row = new JsonObject();
                            row.addProperty("key", key);
                            row.addProperty("option_id", option);
                            news.add("user_votes", "id", row);
                            return UserHandlers.success(true);
                        }
                    }
                }
            }
            throw UserHandlers.error(404, "投票不存在");
        };
        server.register("news.vote", vote);

        // ---- article detail and recommendations
        server.register("news.detail", call -> {
            JsonObject a = article(news, UserHandlers.need(call, "id", "缺少资讯"));
            return detail(server, news, users, a, call.userId());
        });
        server.register("news.recommend", call -> {
            JsonObject a = article(news, UserHandlers.need(call, "id", "缺少资讯"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.page(news.filter("articles", "topic_id", Store.text(a, "topic_id")), "id", "0", 4)) {
                if (Store.text(o, "id").equals(Store.text(a, "id")) || out.size() == 3) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", Store.text(o, "id"));
                r.addProperty("title", Store.text(o, "title"));
                r.addProperty("type", Store.text(o, "type"));
                r.addProperty("game_alias", Store.text(o, "game_alias"));
                r.addProperty("cover_url", firstCover(server, o));
                r.addProperty("comment_count", topComments(news, Store.text(o, "id")).size());
                r.addProperty("create_time", Store.number(o, "publish_time"));
                r.addProperty("has_video", false);
                out.add(r);
            }
            return out;
        });

        // ---- up/down (target_type 0 news, 1 comment; action 0 up, 1 down)
        server.register("useraction.add", call -> {
            JsonObject user = UserHandlers.me(users, call);
            String me = Store.text(user, "user_id");
            String target = UserHandlers.need(call, "target_id", "缺少对象");
            String type = call.p("target_type") == null ? "0" : call.p("target_type");
            String action = "1".equals(call.p("action")) ? "1" : "0";
            JsonObject old = news.find("actions", "key", me + ":" + type + ":" + target);
            if (old != null) {
                // 750: already up, 751: already down
                throw UserHandlers.error("0".equals(Store.text(old, "action")) ? 750 : 751,
                        "0".equals(Store.text(old, "action")) ? "已经顶过了" : "已经踩过了");
            }
            addAction(news, me, type, target, action);
            return answer(call);
        });
        server.register("useraction.delete", call -> {
            JsonObject user = UserHandlers.me(users, call);
            String me = Store.text(user, "user_id");
            String target = UserHandlers.need(call, "target_id", "缺少对象");
            String type = call.p("target_type") == null ? "0" : call.p("target_type");
            String key = me + ":" + type + ":" + target;
            JsonObject old = news.find("actions", "key", key);
            if (old == null) {
                return call.param("apiVersion") != null ? (Object) Boolean.FALSE : UserHandlers.success(false, "尚未操作");
            }
            count(news, type, target, Store.text(old, "action"), -1);
            news.delete("actions", "key", key);
            // is_must: the cancel is a switch, so the opposite action is recorded at once
            if ("1".equals(call.p("is_must"))) {
                addAction(news, me, type, target, "0".equals(Store.text(old, "action")) ? "1" : "0");
            }
            return answer(call);
        });

        // ---- favourites (also listed by the user part's collect.news)
        server.register("userfav.add", call -> {
            JsonObject user = UserHandlers.me(users, call);
            String me = Store.text(user, "user_id");
            String target = UserHandlers.need(call, "target_id", "缺少对象");
            for (JsonObject f : users.filter("favorites", "user_id", me)) {
                if (target.equals(Store.text(f, "topic_id"))) {
                    throw UserHandlers.error(601, "已经收藏过了");
                }
            }
            JsonObject a = news.find("articles", "id", target);
            if (a != null && users.find("topics", "id", target) == null) {
                JsonObject t = new JsonObject();
                t.addProperty("id", target);
                t.addProperty("user_id", Store.text(a, "author_user_id"));
                t.addProperty("type", "2");
                t.addProperty("status", "1");
                t.addProperty("game_alias", Store.text(a, "game_alias"));
                t.addProperty("related_id", target);
                t.addProperty("title", Store.text(a, "title"));
                t.addProperty("publish_time", Store.text(a, "publish_time"));
                t.addProperty("has_video", "0");
                t.add("resource_list", new JsonArray());
                t.addProperty("comment_count", String.valueOf(topComments(news, target).size()));
                users.add("topics", "id", t);
            }
            JsonObject f = new JsonObject();
            f.addProperty("user_id", me);
            f.addProperty("topic_id", target);
            f.addProperty("fav_time", String.valueOf(System.currentTimeMillis() / 1000));
            users.add("favorites", "id", f);
            return UserHandlers.success(true);
        });
        server.register("userfav.delete", call -> {
            JsonObject user = UserHandlers.me(users, call);
            String me = Store.text(user, "user_id");
            String target = UserHandlers.need(call, "target_id", "缺少对象");
            boolean removed = false;
            for (JsonObject f : users.filter("favorites", "user_id", me)) {
                if (target.equals(Store.text(f, "topic_id"))) {
                    users.delete("favorites", "id", Store.text(f, "id"));
                    removed = true;
                }
            }
            return UserHandlers.success(removed);
        });

        // ---- comments
        server.register("comment.hot", call -> {
            List<JsonObject> rows = topComments(news, UserHandlers.need(call, "topic_id", "缺少资讯"));
            rows.sort((a, b) -> Long.compare(Store.number(b, "good_count"), Store.number(a, "good_count")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows) {
                if (Store.number(c, "good_count") > 0 && out.size() < 5) {
                    out.add(comment(news, c, call.userId()));
                }
            }
            return out;
        });
        server.register("comment.list", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Store.page(topComments(news, UserHandlers.need(call, "topic_id", "缺少资讯")), "id", call.p("last_id"), 10)) {
                out.add(comment(news, c, call.userId()));
            }
            return out;
        });
        // A message on a user's board (game_alias "platform") is the user part's board row; its
        // replies are the board rows under it. A circle post's comment is answered as the circle
        // answers it, and so are its replies.
        StubServer.Handler commentDetail = call -> {
            String id = UserHandlers.need(call, "id", "缺少评论");
            JsonObject m = circleComment(news, moments, call, id);
            JsonObject t = m == null ? null : MomentsHandlers.live(moments, Store.text(m, "topic_id"));
            if (t != null) {
                return MomentsHandlers.comment(server, moments, users, call, t, m);
            }
            JsonObject c = "platform".equals(call.p("game_alias")) ? UserHandlers.boardComment(users, users.find("msgboard", "id", id)) : news.find("comments", "id", id);
            if (c == null) {
                throw UserHandlers.error(404, "该评论已被删除");
            }
            return comment(news, c, call.userId());
        };
        server.register("comment.detail", commentDetail);
        server.register("comment.mydetail", commentDetail);
        StubServer.Handler replies = call -> {
            String id = UserHandlers.need(call, "id", "缺少评论");
            List<JsonObject> out = new ArrayList<>();
            boolean board = "platform".equals(call.p("game_alias"));
            JsonObject m = circleComment(news, moments, call, id);
            JsonObject t = m == null ? null : MomentsHandlers.live(moments, Store.text(m, "topic_id"));
            List<JsonObject> rows = Store.page(board ? users.filter("msgboard", "parent_id", id) : t != null ? moments.filter("comments", "parent_id", id)
                    : news.filter("comments", "parent_id", id), "id", call.p("last_id"), 20);
            Collections.reverse(rows);
            for (JsonObject r : rows) {
                out.add(t != null ? MomentsHandlers.comment(server, moments, users, call, t, r) : reply(news, board ? UserHandlers.boardComment(users, r) : r, call.userId()));
            }
            return out;
        };
        server.register("comment.replies", replies);
        server.register("comment.myreplies", replies);
        server.register("comment.delete", call -> {
            JsonObject user = UserHandlers.me(users, call);
            JsonObject c = news.find("comments", "id", UserHandlers.need(call, "id", "缺少评论"));
            if (c == null || !Store.text(user, "user_id").equals(Store.text(c, "user_id"))) {
                return UserHandlers.success(false, "评论不存在");
            }
            news.delete("comments", "parent_id", Store.text(c, "id"));
            news.delete("comments", "id", Store.text(c, "id"));
            return UserHandlers.success(true);
        });
        StubServer.Handler send = call -> {
            JsonObject user = UserHandlers.me(users, call);
            String phone = Store.text(user, "phone");
            if (phone == null || phone.isEmpty()) {
                throw UserHandlers.error(10001, "请先绑定手机号");
            }
            String topic = UserHandlers.need(call, "topic_id", "缺少资讯");
            String content = UserHandlers.need(call, "content", "请输入评论内容");
            String parent = call.p("parent_id") == null ? "" : call.p("parent_id");
            // A reply to a circle post's comment is kept with the circle's comments.
            JsonObject m = parent.isEmpty() ? null : circleComment(news, moments, call, parent);
            if (m != null) {
                JsonObject o = UserHandlers.success(true);
                o.addProperty("id", Store.text(MomentsHandlers.addComment(moments, call, Store.text(m, "topic_id"), Store.text(user, "user_id"), content, new JsonArray()), "id"));
                return o;
            }
            if (!parent.isEmpty() && news.find("comments", "id", parent) == null) {
                throw UserHandlers.error(404, "该评论已被删除");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(nextId(news)));
            c.addProperty("topic_id", topic);
            c.addProperty("parent_id", parent);
            c.addProperty("to_post_id", call.p("to_post_id") == null ? "" : call.p("to_post_id"));
            c.addProperty("to_user_id", call.p("to_user_id") == null ? "" : call.p("to_user_id"));
            c.addProperty("user_id", Store.text(user, "user_id"));
            c.addProperty("user_name", Store.text(user, "nickname"));
            c.addProperty("content", content);
            c.addProperty("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("good_count", 0);
            JsonArray images = new JsonArray();
            for (int i = 0; call.params.containsKey("params[image_ids][" + i + "]"); i++) {
                images.add(call.params.get("params[image_ids][" + i + "]"));
            }
            c.add("image_ids", images);
            news.add("comments", "id", c);
            JsonObject o = UserHandlers.success(true);
            o.addProperty("id", Store.text(c, "id"));
            return o;
        };
        server.register("news.comment", send);
        // A reply from the comment reminders (评论我的) is kept as the article's or post's comment page keeps one:
        // comment_id is the comment it goes under, the other id the comment it answers.
        server.register("comment.newsreply", call -> send.handle(asReply(call, "parent_comment_id")));
        server.register("comment.circlereply", call -> send.handle(asReply(call, "reply_cmt_id")));

        // ---- albums
        server.register("album.main", call -> {
            String game = call.p("game_alias");
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject a : news.filter("albums", "game_alias", game)) {
                JsonObject group = null;
                for (JsonObject g : groups) {
                    if (Store.text(g, "id").equals(Store.text(a, "group_id"))) {
                        group = g;
                    }
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("id", Store.text(a, "group_id"));
                    group.addProperty("name", Store.text(a, "group_name"));
                    group.add("collections", new JsonArray());
                    groups.add(group);
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", Store.text(a, "id"));
                c.addProperty("name", Store.text(a, "name"));
                c.addProperty("cover_image_url", server.absolute(Store.text(a, "pic")));
                c.addProperty("game_alias", Store.text(a, "game_alias"));
                c.addProperty("update_time", Store.number(a, "update_time"));
                group.getAsJsonArray("collections").add(c);
            }
            return groups;
        });
        server.register("album.detail", call -> {
            JsonObject a = news.find("albums", "id", UserHandlers.need(call, "album_id", "缺少专辑"));
            if (a == null) {
                throw UserHandlers.error(404, "专辑不存在");
            }
            JsonObject o = a.deepCopy();
            o.addProperty("pic", server.absolute(Store.text(a, "pic")));
            o.remove("article_ids");
            return o;
        });
        server.register("album.articles", call -> {
            JsonObject album = news.find("albums", "id", UserHandlers.need(call, "album_id", "缺少专辑"));
            if (album == null) {
                throw UserHandlers.error(404, "专辑不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : album.getAsJsonArray("article_ids")) {
                JsonObject a = news.find("articles", "id", id.getAsString());
                if (a != null) {
                    rows.add(a);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : Store.page(rows, "id", call.p("last_id"), 10)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.text(a, "id"));
                o.addProperty("type", Store.number(a, "type"));
                o.addProperty("title", Store.text(a, "title"));
                o.addProperty("cover_url", firstCover(server, a));
                o.addProperty("publish_time", Store.number(a, "publish_time"));
                o.addProperty("comment_count", topComments(news, Store.text(a, "id")).size());
                if (a.has("videos") && a.getAsJsonArray("videos").size() > 0) {
                    o.addProperty("video_length", Store.text(a.getAsJsonArray("videos").get(0).getAsJsonObject(), "video_length"));
                }
                out.add(o);
            }
            return out;
        });

        // ---- search: category 1 articles (by title), 2 circle posts (none kept here)
        server.register("search.filter", call -> {
            List<JsonObject> out = new ArrayList<>();
            String[][] cats = {{"1", "资讯"}, {"2", "动态"}};
            for (String[] cat : cats) {
                JsonObject o = new JsonObject();
                o.addProperty("category_id", cat[0]);
                o.addProperty("name", cat[1]);
                JsonArray games = new JsonArray();
                String aliases = call.p("game_aliases");
                for (String alias : (aliases == null ? "" : aliases).split(",")) {
                    if (!alias.trim().isEmpty()) {
                        JsonObject g = new JsonObject();
                        g.addProperty("game_alias", alias.trim());
                        games.add(g);
                    }
                }
                o.add("games", games);
                out.add(o);
            }
            return out;
        });
        server.register("search.list", call -> {
            String keyword = UserHandlers.need(call, "keyword", "请输入关键字");
            int page = call.intP("page", 1);
            JsonObject out = new JsonObject();
            JsonArray articles = new JsonArray();
            JsonArray circle = new JsonArray();
            if (!"2".equals(call.p("category_id"))) {
                List<JsonObject> found = new ArrayList<>();
                String aliases = call.p("game_aliases");
                for (JsonObject a : Store.page(news.table("articles"), "id", "0", Integer.MAX_VALUE)) {
                    boolean game = aliases == null || aliases.isEmpty() || ("," + aliases + ",").contains("," + Store.text(a, "game_alias") + ",");
                    if (game && Store.text(a, "title_long").contains(keyword)) {
                        found.add(a);
                    }
                }
                int from = Math.max(0, page - 1) * 10;
                for (int i = from; i < Math.min(found.size(), from + 10); i++) {
                    JsonObject a = found.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Store.text(a, "id"));
                    o.addProperty("title", Store.text(a, "title_long"));
                    o.addProperty("type", Store.number(a, "type"));
                    o.addProperty("game_alias", Store.text(a, "game_alias"));
                    o.addProperty("cover_url", firstCover(server, a));
                    o.addProperty("comment_count", topComments(news, Store.text(a, "id")).size());
                    o.addProperty("image_count", String.valueOf(a.has("image_urls") ? a.getAsJsonArray("image_urls").size() : 0));
                    o.addProperty("publish_time", Store.number(a, "publish_time"));
                    boolean video = a.has("videos") && a.getAsJsonArray("videos").size() > 0;
                    o.addProperty("has_video", video);
                    if (video) {
                        o.addProperty("video_length", Store.text(a.getAsJsonArray("videos").get(0).getAsJsonObject(), "video_length"));
                    }
                    o.addProperty("article_tag", Store.text(a, "article_tag"));
                    articles.add(o);
                }
            }
            out.add("article", articles);
            out.add("circle", circle);
            return out;
        });
    }

    /**
     * Followed tabs in the user's order (the default ones until the user saves), then the rest.
     * The fixed tab ("推荐") leads the news home (type 1) and is not offered on the edit screen.
     */
    static JsonObject gameTabs(Store news, String owner, boolean home) {
        List<JsonObject> mine = news.filter("user_tabs", "user_id", owner);
        mine.sort((a, b) -> Long.compare(Store.number(a, "order"), Store.number(b, "order")));
        List<String> focusedIds = new ArrayList<>();
        for (JsonObject row : mine) {
            focusedIds.add(Store.text(row, "tab_id"));
        }
        if (focusedIds.isEmpty()) {
            for (JsonObject t : news.table("tabs")) {
                if (t.has("default_focus") && t.get("default_focus").getAsBoolean()) {
                    focusedIds.add(Store.text(t, "id"));
                }
            }
        }
        JsonArray focused = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonObject t : news.table("tabs")) {
            if (fixed(t) && home) {
                focused.add(tab(news, t, owner));
            }
        }
        for (String id : focusedIds) {
            JsonObject t = news.find("tabs", "id", id);
            if (t != null && !fixed(t)) {
                focused.add(tab(news, t, owner));
            }
        }
        for (JsonObject t : news.table("tabs")) {
            if (!fixed(t) && !focusedIds.contains(Store.text(t, "id"))) {
                others.add(tab(news, t, owner));
            }
        }
        JsonObject out = new JsonObject();
        out.add("focused_game", focused);
        out.add("unfocused_game", others);
        return out;
    }

    /**
     * The answer of a done up/down: the news screens read {is_success}, the formation screens
     * (which send an apiVersion) a plain true.
     */
    private static Object answer(StubServer.Call call) {
        String version = call.param("apiVersion");
        return version != null && !version.isEmpty() ? (Object) Boolean.TRUE : UserHandlers.success(true);
    }

    private static boolean fixed(JsonObject t) {
        return t.has("fixed") && t.get("fixed").getAsBoolean();
    }

    private static JsonObject tab(Store news, JsonObject t, String owner) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "game_aliases", "focus_icon", "unfocus_icon"}) {
            o.addProperty(f, Store.text(t, f));
        }
        boolean isNew = t.has("is_new") && t.get("is_new").getAsBoolean();
        boolean seen = false;
        for (JsonObject s : news.filter("seen_tabs", "tab_id", Store.text(t, "id"))) {
            seen |= owner.equals(Store.text(s, "user_id"));
        }
        o.addProperty("is_new", isNew);
        o.addProperty("is_reddot", isNew && !seen);
        o.addProperty("is_selected", false);
        return o;
    }

    /** The home part's store: the news tab's channel rows hold articles that open this detail too. */
    private static Store home;

    /** The article id names, a news article or a news tab's channel row's, or null. */
    static JsonObject findArticle(Store news, String id) {
        JsonObject a = news.find("articles", "id", id);
        JsonObject row = a == null ? home.find("zixun_articles", "id", id) : null;
        return row != null ? row.getAsJsonObject("article") : a;
    }

    private static JsonObject article(Store news, String id) {
        JsonObject a = findArticle(news, id);
        if (a == null) {
            throw UserHandlers.error(404, "资讯不存在");
        }
        return a;
    }

    static List<JsonObject> topComments(Store news, String topic) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : news.filter("comments", "topic_id", topic)) {
            String parent = Store.text(c, "parent_id");
            if (parent == null || parent.isEmpty()) {
                out.add(c);
            }
        }
        return out;
    }

    static String firstCover(StubServer server, JsonObject a) {
        JsonArray covers = a.getAsJsonArray("recommend_covers");
        return covers == null || covers.size() == 0 ? "" : server.absolute(covers.get(0).getAsString());
    }

    private static JsonArray absolute(StubServer server, JsonArray urls) {
        JsonArray out = new JsonArray();
        if (urls != null) {
            for (JsonElement u : urls) {
                out.add(server.absolute(u.getAsString()));
            }
        }
        return out;
    }

    /** The vote with the option the caller chose (user_option_id), or null. */
    private static JsonObject vote(Store news, JsonObject a, String owner) {
        JsonObject v = a.getAsJsonObject("vote");
        if (v == null) {
            return null;
        }
        JsonObject o = v.deepCopy();
        JsonObject mine = news.find("user_votes", "key", owner + ":" + Store.text(v, "vote_id"));
        o.addProperty("user_option_id", mine == null ? "" : Store.text(mine, "option_id"));
        return o;
    }

    private static JsonArray hotComments(Store news, String topic, String owner) {
        JsonArray out = new JsonArray();
        for (JsonObject c : Store.page(topComments(news, topic), "id", "0", 2)) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "user_id", "user_name", "content"}) {
                o.addProperty(f, Store.text(c, f));
            }
            o.addProperty("avatar_url", "");
            o.addProperty("is_blacked", false);
            out.add(o);
        }
        return out;
    }

    private static JsonObject listArticle(StubServer server, Store news, JsonObject a, String owner) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "title_long", "game_alias", "game_name", "article_tag"}) {
            o.addProperty(f, Store.text(a, f));
        }
        o.addProperty("type", Store.number(a, "type"));
        o.addProperty("publish_time", Store.number(a, "publish_time"));
        o.addProperty("comment_count", topComments(news, Store.text(a, "id")).size());
        o.add("recommend_covers", absolute(server, a.getAsJsonArray("recommend_covers")));
        o.add("recommend_banner_covers", absolute(server, a.getAsJsonArray("recommend_banner_covers")));
        o.add("hot_comments", hotComments(news, Store.text(a, "id"), owner));
        o.add("videos", new JsonArray());
        JsonObject v = vote(news, a, owner);
        if (v != null) {
            o.add("vote", v);
        }
        return o;
    }

    private static JsonObject cardInfo(StubServer server, Store news, JsonObject a, String owner) {
        JsonObject o = listArticle(server, news, a, owner);
        o.addProperty("description", Store.text(a, "description"));
        o.addProperty("type", Store.text(a, "type"));
        o.addProperty("comment_count", String.valueOf(topComments(news, Store.text(a, "id")).size()));
        o.addProperty("image_count", String.valueOf(a.has("image_urls") ? a.getAsJsonArray("image_urls").size() : 0));
        return o;
    }

    private static JsonObject detail(StubServer server, Store news, Store users, JsonObject a, String owner) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "title_long", "description", "content", "author", "share_url"}) {
            o.addProperty(f, Store.text(a, f));
        }
        o.addProperty("publish_time", Store.text(a, "publish_time"));
        JsonObject author = new JsonObject();
        author.addProperty("user_id", Store.text(a, "author_user_id"));
        author.addProperty("avatar_url", "");
        author.addProperty("certification_title", "");
        o.add("author_detail", author);
        o.addProperty("comment_count", topComments(news, Store.text(a, "id")).size());
        o.addProperty("good_count", Store.number(a, "good_count"));
        o.addProperty("down_count", Store.number(a, "down_count"));
        JsonObject mine = news.find("actions", "key", owner + ":0:" + Store.text(a, "id"));
        o.addProperty("is_up", mine != null && "0".equals(Store.text(mine, "action")));
        o.addProperty("is_down", mine != null && "1".equals(Store.text(mine, "action")));
        boolean fav = false;
        for (JsonObject f : users.filter("favorites", "user_id", owner)) {
            fav |= Store.text(a, "id").equals(Store.text(f, "topic_id"));
        }
        o.addProperty("is_fav", fav);
        JsonArray videos = a.has("videos") ? a.getAsJsonArray("videos").deepCopy() : new JsonArray();
        for (JsonElement v : videos) {
            JsonObject urls = v.getAsJsonObject().getAsJsonObject("video_urls");
            for (String quality : new String[]{"sd", "hd", "shd"}) {
                if (urls != null && urls.has(quality)) {
                    urls.addProperty(quality, server.absolute(Store.text(urls, quality)));
                }
            }
        }
        o.addProperty("has_video", videos.size() > 0);
        o.add("videos", videos);
        o.add("image_urls", absolute(server, a.getAsJsonArray("image_urls")));
        o.addProperty("share_icon_url", firstCover(server, a));
        JsonObject v = vote(news, a, owner);
        JsonArray votes = new JsonArray();
        long total = 0;
        if (v != null) {
            votes.add(v);
            total = Store.number(v.getAsJsonObject("red"), "votes") + Store.number(v.getAsJsonObject("blue"), "votes");
        }
        o.add("votes", votes);
        o.addProperty("voted_total_sum", total);
        return o;
    }

    static JsonObject comment(Store news, JsonObject c, String owner) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "topic_id", "user_id", "user_name", "content", "publish_time"}) {
            o.addProperty(f, Store.text(c, f));
        }
        o.addProperty("sort", Store.text(c, "id"));
        o.addProperty("good_count", Store.number(c, "good_count"));
        o.addProperty("avatar_url", "");
        o.addProperty("is_up", news.find("actions", "key", owner + ":1:" + Store.text(c, "id")) != null);
        o.addProperty("can_delete", owner.equals(Store.text(c, "user_id")));
        List<JsonObject> replies = news.filter("comments", "parent_id", Store.text(c, "id"));
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(2, replies.size()); i++) {
            first.add(reply(news, replies.get(i), owner));
        }
        o.add("comments", first);
        o.addProperty("more_num", Math.max(0, replies.size() - 2));
        o.add("image_urls", new JsonArray());
        return o;
    }

    private static JsonObject reply(Store news, JsonObject r, String owner) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "user_id", "user_name", "content", "publish_time", "to_user_id", "topic_id"}) {
            o.addProperty(f, Store.text(r, f));
        }
        JsonObject to = news.find("comments", "id", Store.text(r, "to_post_id"));
        // a board reply (UserHandlers.boardComment) carries the name of the one it answers
        o.addProperty("to_user_name", r.has("to_user_name") ? Store.text(r, "to_user_name") : to == null ? "" : Store.text(to, "user_name"));
        o.addProperty("good_count", String.valueOf(Store.number(r, "good_count")));
        o.addProperty("is_up", news.find("actions", "key", owner + ":1:" + Store.text(r, "id")) != null);
        return o;
    }

    private static void addAction(Store news, String me, String type, String target, String action) {
        JsonObject row = new JsonObject();
        row.addProperty("key", me + ":" + type + ":" + target);
        row.addProperty("action", action);
        news.add("actions", "id", row);
        count(news, type, target, action, 1);
    }

    /** Moves the up (good_count) or down (down_count) count of an article or comment. */
    private static void count(Store news, String type, String target, String action, int delta) {
        JsonObject row = news.find("1".equals(type) ? "comments" : "articles", "id", target);
        if (row != null) {
            String field = "1".equals(action) ? "down_count" : "good_count";
            row.addProperty(field, Math.max(0, Store.number(row, field) + delta));
        }
    }

    /** The circle post's comment (the moments part's) that id names when it names no news or board comment, else null. */
    private static JsonObject circleComment(Store news, Store moments, StubServer.Call call, String id) {
        return "platform".equals(call.p("game_alias")) || news.find("comments", "id", id) != null ? null : moments.find("comments", "id", id);
    }

    private static StubServer.Call asReply(StubServer.Call call, String answered) {
        call.params.put("params[parent_id]", call.p("comment_id"));
        call.params.put("params[to_post_id]", call.p(answered));
        call.params.put("params[to_user_id]", call.p("reply_user_id"));
        return call;
    }

    private static long nextId(Store news) {
        long max = 0;
        for (JsonObject c : news.table("comments")) {
            max = Math.max(max, Store.number(c, "id"));
        }
        return max + 1;
    }
}
