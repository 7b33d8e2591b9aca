/*
 * Registers the user-side api names on a StubServer: each handler is a lambda that reads the
 * call's parameters and reads or changes JSON rows in the "user" store, and the comment, post and
 * favourite lists also read the "news" and "moments" stores. signIn puts 32 random hex characters
 * on the user row as its token, and me() answers 401 unless the call's userToken equals that
 * token, so every handler that calls me() needs a sign-in first; logout and resetpwd remove the
 * token again. The SMS flows chain their purposes: proving a code for one purpose issues a code
 * for the next (login to register, third to thirdbind, findpwd to resetpwd), and the final step
 * needs that row and deletes it. A coin balance is not stored but summed from coin_records,
 * counting each income row up and each other row down. Refusals either throw an ApiError carrying
 * a code and a message, or answer an is_success of false with a message.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The user part's api names on the stand-in server (see StubServer): accounts (password, phone
 * code and third-party login, registration, SMS flows, logout, account deletion), profiles,
 * follows and the blacklist, messages, posts, collections, the message board, reports, feedback,
 * the quiz gate, coins and tasks, the game profile and the task wall. Data: data/user.json.
 * Text messages are not sent: each code is kept in the store (table sms_codes) and printed.
 */
public class UserHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static StubServer.ApiError error(int code, String message) {
        return new StubServer.ApiError(code, message);
    }

    static String need(StubServer.Call call, String name, String what) {
        String v = call.p(name);
        if (v == null || v.trim().isEmpty()) {
            throw error(400, what);
        }
        return v.trim();
    }

    /** The signed-in user: the row whose id and token match the call, else a 401. */
    static JsonObject me(Store store, StubServer.Call call) {
        JsonObject user = store.find("users", "user_id", call.userId());
        String token = call.param("userToken");
        if (user == null || token == null || token.isEmpty() || !token.equals(Store.text(user, "token"))) {
            throw error(401, "请先登录");
        }
        return user;
    }

    static JsonObject user(Store store, String userId) {
        JsonObject user = store.find("users", "user_id", userId);
        if (user == null) {
            throw error(404, "用户不存在");
        }
        return user;
    }

    static boolean follows(Store store, String from, String to) {
        for (JsonObject f : store.filter("follows", "from", from)) {
            if (to.equals(Store.text(f, "to"))) {
                return true;
            }
        }
        return false;
    }

    static boolean blacked(Store store, String from, String to) {
        for (JsonObject b : store.filter("blacks", "from", from)) {
            if (to.equals(Store.text(b, "to"))) {
                return true;
            }
        }
        return false;
    }

    /** A user as the app's UserBean, seen by viewer ("0" when none); the token only for its owner. */
    static JsonObject userBean(Store store, JsonObject user, String viewer) {
        JsonObject bean = user.deepCopy();
        bean.remove("pwd");
        bean.remove("nickname_changes");
        String id = Store.text(user, "user_id");
        if (!id.equals(viewer)) {
            bean.remove("token");
            bean.remove("phone");
        }
        bean.addProperty("attentions", String.valueOf(store.filter("follows", "from", id).size()));
        bean.addProperty("fans", String.valueOf(store.filter("follows", "to", id).size()));
        bean.addProperty("attented_user", follows(store, viewer, id) ? "1" : "0");
        bean.addProperty("is_black", blacked(store, viewer, id));
        bean.addProperty("is_blacked", blacked(store, id, viewer));
        bean.addProperty("third_part_user", store.find("third_accounts", "user_id", id) != null);
        return bean;
    }

    static JsonObject signIn(Store store, JsonObject user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        user.addProperty("token", token.toString());
        return userBean(store, user, Store.text(user, "user_id"));
    }

    static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("is_success", ok);
        return o;
    }

    static JsonObject success(boolean ok, String message) {
        JsonObject o = success(ok);
        o.addProperty("message", message);
        return o;
    }

    /** Keeps a fresh six-digit code for this phone and purpose; the "text message" is the log line. */
    static String sendCode(Store store, String phone, String purpose) {
        if (!phone.matches("1\\d{10}")) {
            throw error(400, "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.delete("sms_codes", "key", purpose + ":" + phone);
        JsonObject row = new JsonObject();
        row.addProperty("key", purpose + ":" + phone);
        row.addProperty("code", code);
        store.add("sms_codes", "id", row);
        System.out.println("[stub sms] " + purpose + " code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the code; a wrong one is refused. */
    static void checkCode(Store store, String phone, String purpose, String code) {
        JsonObject row = store.find("sms_codes", "key", purpose + ":" + phone);
        if (row == null || code == null || !code.equals(Store.text(row, "code"))) {
            throw error(1002, "验证码错误");
        }
        store.delete("sms_codes", "key", purpose + ":" + phone);
    }

    /** Whether the phone has an account (so a code logs in) and, if so, who it is. */
    static JsonObject verCode(Store store, String phone) {
        JsonObject o = new JsonObject();
        JsonObject user = store.find("users", "phone", phone);
        o.addProperty("canlogin", user != null);
        if (user != null) {
            JsonObject info = new JsonObject();
            info.addProperty("nickname", Store.text(user, "nickname"));
            info.addProperty("avatar_small", Store.text(user, "avatar_small"));
            o.add("user_simply_info_of_phone", info);
        }
        return o;
    }

    static JsonObject newUser(Store store, String phone, String nickname, String pwd, int sex) {
        JsonObject user = new JsonObject();
        long max = 10000;
        for (JsonObject u : store.table("users")) {
            max = Math.max(max, Store.number(u, "user_id"));
        }
        user.addProperty("user_id", String.valueOf(max + 1));
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("pwd", pwd == null ? "" : pwd);
        user.addProperty("avatar", "");
        user.addProperty("avatar_small", "");
        user.addProperty("sex", sex);
        user.addProperty("gender_change_left", 2);
        user.addProperty("signature", "");
        user.addProperty("city", "");
        user.addProperty("birth", "");
        user.addProperty("qq", "");
        user.addProperty("is_vip", "0");
        user.addProperty("certification_title", 0);
        user.addProperty("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        user.addProperty("nickname_changes", 0);
        store.add("users", "user_id", user);
        return user;
    }

    static void checkNickname(Store store, String nickname, String exceptUser) {
        JsonObject other = store.find("users", "nickname", nickname);
        if (other != null && !Store.text(other, "user_id").equals(exceptUser)) {
            throw error(1003, "昵称已被使用");
        }
    }

    /** Rows of a table in pages of size, by page number from 0, newest first by idField. */
    static List<JsonObject> pageNo(List<JsonObject> rows, String idField, int page, int size) {
        List<JsonObject> sorted = Store.page(rows, idField, "0", Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * size; i < sorted.size() && i < (page + 1) * size; i++) {
            out.add(sorted.get(i));
        }
        return out;
    }

    static JsonObject userListBean(Store store, JsonObject user, String viewer) {
        JsonObject o = new JsonObject();
        String id = Store.text(user, "user_id");
        o.addProperty("user_id", id);
        o.addProperty("nickname", Store.text(user, "nickname"));
        o.addProperty("avatar_small", Store.text(user, "avatar_small"));
        o.addProperty("signature", Store.text(user, "signature"));
        o.addProperty("certification_title", Store.text(user, "certification_title"));
        o.addProperty("is_vip", Store.text(user, "is_vip"));
        o.addProperty("is_black", blacked(store, viewer, id));
        return o;
    }

    static JsonObject topicBean(JsonObject topic) {
        JsonObject t = new JsonObject();
        for (String f : new String[]{"id", "type", "status", "game_alias", "related_id", "title", "publish_time", "has_video"}) {
            t.addProperty(f, Store.text(topic, f));
        }
        t.add("resource_list", topic.has("resource_list") ? topic.get("resource_list") : new JsonArray());
        return t;
    }

    /**
     * A board message, or a reply under one with the name of the one it answers, as the comment
     * screens read it (null stays null).
     */
    static JsonObject boardComment(Store store, JsonObject m) {
        if (m == null) {
            return null;
        }
        JsonObject c = m.deepCopy();
        c.addProperty("user_name", Store.text(m, "nickname"));
        JsonObject to = store.find("msgboard", "id", Store.text(m, "to_post_id"));
        c.addProperty("to_user_name", to == null ? "" : Store.text(to, "nickname"));
        c.addProperty("publish_time", Store.text(m, "create_time"));
        c.addProperty("topic_id", "board-" + Store.text(m, "owner_id"));
        return c;
    }

    /** The live circle posts (the moments part's store) that userId wrote, in alias's circle when given. */
    static List<JsonObject> circlePosts(StubServer server, String userId, String alias) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : MomentsHandlers.ofGame(server.store("moments"), alias)) {
            if (userId.equals(Store.text(t, "user_id"))) {
                mine.add(t);
            }
        }
        return mine;
    }

    /** A circle post as a MyPostBean topic: type 4, its text as the title, its pictures or video. */
    static JsonObject postTopic(StubServer server, JsonObject t) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "status", "game_alias", "publish_time"}) {
            o.addProperty(f, Store.text(t, f));
        }
        o.addProperty("type", "4");
        o.addProperty("related_id", Store.text(t, "id"));
        o.addProperty("title", Store.text(t, "content"));
        o.addProperty("has_video", t.has("video") ? "1" : "0");
        JsonArray resources = MomentsHandlers.images(server, t);
        if (t.has("video")) {
            JsonObject v = new JsonObject();
            v.addProperty("type", "video");
            v.addProperty("image_url", server.absolute(Store.text(t.getAsJsonObject("video"), "cover")));
            v.addProperty("video_length", Store.text(t.getAsJsonObject("video"), "length"));
            resources.add(v);
        }
        o.add("resource_list", resources);
        return o;
    }

    static List<JsonObject> notices(Store store, String userId, String kind, String lastId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : store.filter("notices", "user_id", userId)) {
            if (kind.equals(Store.text(n, "kind"))) {
                mine.add(n);
            }
        }
        return Store.page(mine, "id", lastId, 20);
    }

    /** Marks this kind's messages read by userId up to the newest of rows; answers rows. */
    static List<JsonObject> read(Store store, String userId, String kind, List<JsonObject> rows) {
        JsonObject mark = store.find("msg_reads", "key", userId + ":" + kind);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("key", userId + ":" + kind);
            store.add("msg_reads", "id", mark);
        }
        for (JsonObject r : rows) {
            mark.addProperty("max_id", Math.max(Store.number(mark, "max_id"), Store.number(r, "id")));
        }
        return rows;
    }

    static Object deleteNotices(Store store, String userId, String kind) {
        for (JsonObject n : store.filter("notices", "user_id", userId)) {
            if (kind.equals(Store.text(n, "kind"))) {
                store.delete("notices", "id", Store.text(n, "id"));
            }
        }
        return true;
    }

    static JsonObject gameData(Store store, String userId) {
        JsonObject row = store.find("gamedata", "user_id", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", userId);
            store.add("gamedata", "id", row);
        }
        return row;
    }

    static long coins(Store store, String userId) {
        long total = 0;
        for (JsonObject r : store.filter("coin_records", "user_id", userId)) {
            total += (Store.number(r, "in_or_ex") == 1 ? 1 : -1) * Store.number(r, "count");
        }
        return total;
    }

    static void addCoins(Store store, String userId, String desc, long count) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", userId);
        r.addProperty("create_time", String.valueOf(now()));
        r.addProperty("desc", desc);
        r.addProperty("in_or_ex", count < 0 ? 2 : 1);
        r.addProperty("count", String.valueOf(Math.abs(count)));
        store.add("coin_records", "id", r);
    }

    public static void register(final StubServer server) {
        final Store store = server.store("user");

        // ---- accounts
        server.register("user.login", call -> {
            String account = need(call, "account", "请输入帐号");
            String pwd = need(call, "password", "请输入密码");
            JsonObject user = store.find("users", "phone", account);
            if (user == null) {
                user = store.find("users", "nickname", account);
            }
            if (user == null) {
                throw error(1004, "帐号不存在");
            }
            if (!pwd.equals(Store.text(user, "pwd"))) {
                throw error(1001, "密码错误");
            }
            return signIn(store, user);
        });
        server.register("user.sendcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            sendCode(store, phone, "login");
            return verCode(store, phone);
        });
        server.register("user.codelogin", call -> {
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "login", call.p("code"));
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                throw error(1004, "该手机号未注册");
            }
            return signIn(store, user);
        });
        // A new phone: the code is checked and marked so the fill-info step may register it.
        server.register("user.checkcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "login", call.p("code"));
            if (store.find("users", "phone", phone) != null) {
                throw error(1005, "该手机号已注册");
            }
            sendCode(store, phone, "register");
            return true;
        });
        server.register("user.checknickname", call -> {
            String nickname = need(call, "nickname", "请输入昵称");
            return success(store.find("users", "nickname", nickname) == null, "昵称已被使用");
        });
        server.register("user.register", call -> {
            String phone = need(call, "phone", "请输入手机号");
            JsonObject ok = store.find("sms_codes", "key", "register:" + phone);
            if (ok == null) {
                throw error(1002, "验证码已失效，请重新获取");
            }
            String nickname = need(call, "nickname", "请输入昵称");
            checkNickname(store, nickname, null);
            store.delete("sms_codes", "key", "register:" + phone);
            int sex = call.intP("sex", 0);
            return signIn(store, newUser(store, phone, nickname, call.p("pwd"), sex));
        });
        server.register("user.checkthirdlogin", call -> {
            need(call, "openId", "缺少第三方帐号");
            return store.find("third_accounts", "open_id", call.p("openId")) != null;
        });
        server.register("user.thirdlogin", call -> {
            JsonObject link = store.find("third_accounts", "open_id", need(call, "openId", "缺少第三方帐号"));
            if (link == null) {
                throw error(1006, "请先绑定手机号");
            }
            return signIn(store, user(store, Store.text(link, "user_id")));
        });
        server.register("user.sendthirdcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            sendCode(store, phone, "third");
            return verCode(store, phone);
        });
        server.register("user.checkthirdcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "third", call.p("code"));
            sendCode(store, phone, "thirdbind");
            return true;
        });
        // Links the third-party account to the existing user of this phone.
        server.register("user.thirdbind", call -> {
            String phone = need(call, "phone", "请输入手机号");
            JsonObject user = store.find("users", "phone", phone);
            if (user == null || store.find("sms_codes", "key", "thirdbind:" + phone) == null) {
                throw error(1002, "验证码已失效，请重新获取");
            }
            store.delete("sms_codes", "key", "thirdbind:" + phone);
            JsonObject link = new JsonObject();
            link.addProperty("open_id", need(call, "openId", "缺少第三方帐号"));
            link.addProperty("third_name", call.p("thirdName"));
            link.addProperty("user_id", Store.text(user, "user_id"));
            store.add("third_accounts", "id", link);
            return true;
        });
        server.register("user.thirdregister", call -> {
            String phone = need(call, "phone", "请输入手机号");
            if (store.find("sms_codes", "key", "thirdbind:" + phone) == null) {
                throw error(1002, "验证码已失效，请重新获取");
            }
            String nickname = need(call, "nickname", "请输入昵称");
            checkNickname(store, nickname, null);
            store.delete("sms_codes", "key", "thirdbind:" + phone);
            JsonObject user = newUser(store, phone, nickname, call.p("password"), call.intP("sex", 0));
            user.addProperty("avatar", call.p("avatar") == null ? "" : call.p("avatar"));
            user.addProperty("avatar_small", Store.text(user, "avatar"));
            JsonObject link = new JsonObject();
            link.addProperty("open_id", need(call, "openId", "缺少第三方帐号"));
            link.addProperty("third_name", call.p("thirdName"));
            link.addProperty("user_id", Store.text(user, "user_id"));
            store.add("third_accounts", "id", link);
            return signIn(store, user);
        });
        server.register("user.sendfindpwdcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            if (store.find("users", "phone", phone) == null) {
                throw error(1004, "该手机号未注册");
            }
            sendCode(store, phone, "findpwd");
            return true;
        });
        server.register("user.checkfindpwdcode", call -> {
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "findpwd", call.p("code"));
            sendCode(store, phone, "resetpwd");
            return true;
        });
        server.register("user.resetpwd", call -> {
            String phone = need(call, "phone", "请输入手机号");
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                throw error(1004, "该手机号未注册");
            }
            String code = call.p("code");
            JsonObject row = store.find("sms_codes", "key", "resetpwd:" + phone);
            if (row == null && code != null) {
                checkCode(store, phone, "findpwd", code);
            } else if (row == null) {
                throw error(1002, "验证码已失效，请重新获取");
            }
            store.delete("sms_codes", "key", "resetpwd:" + phone);
            user.addProperty("pwd", need(call, "password", "请输入新密码"));
            user.addProperty("pwd_changed", now());
            user.remove("token");
            return true;
        });
        server.register("user.sendbindcode", call -> {
            me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            if (store.find("users", "phone", phone) != null) {
                throw error(727, "该手机号已绑定其他帐号");
            }
            sendCode(store, phone, "bind");
            return true;
        });
        server.register("user.bindphone", call -> {
            JsonObject user = me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "bind", call.p("code"));
            user.addProperty("phone", phone);
            return true;
        });
        // Rebinding moves a phone bound to another account to the caller, once its code is proved.
        server.register("user.sendrebindcode", call -> {
            me(store, call);
            sendCode(store, need(call, "phone", "请输入手机号"), "rebind");
            return true;
        });
        server.register("user.checkrebindcode", call -> {
            JsonObject user = me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            checkCode(store, phone, "rebind", call.p("code"));
            for (JsonObject other : store.filter("users", "phone", phone)) {
                other.addProperty("phone", "");
            }
            user.addProperty("phone", phone);
            return true;
        });
        server.register("user.sendchangephonecode", call -> {
            me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            if (store.find("users", "phone", phone) != null) {
                throw error(10001, "该手机号已绑定其他帐号");
            }
            sendCode(store, phone, "changephone");
            return success(true);
        });
        server.register("user.changephone", call -> {
            JsonObject user = me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            if (!need(call, "password", "请输入密码").equals(Store.text(user, "pwd"))) {
                throw error(1001, "密码错误");
            }
            checkCode(store, phone, "changephone", call.p("code"));
            user.addProperty("phone", phone);
            user.addProperty("phone_changed", now());
            return success(true);
        });
        server.register("user.logout", call -> {
            JsonObject user = store.find("users", "user_id", call.userId());
            if (user != null) {
                user.remove("token");
            }
            return success(true);
        });
        server.register("user.myinfo", call -> userBean(store, me(store, call), call.userId()));
        server.register("user.info", call -> userBean(store, user(store, need(call, "user_id", "缺少用户")), call.userId()));

        // ---- account deletion
        server.register("user.sendlogoffcode", call -> {
            JsonObject user = me(store, call);
            String phone = need(call, "phone", "请输入手机号");
            if (!phone.equals(Store.text(user, "phone"))) {
                return success(false, "请输入当前绑定的手机号");
            }
            sendCode(store, phone, "logoff");
            return success(true);
        });
        // The safety check: a password or phone change within 30 days, or a ban, stops deletion.
        server.register("user.checkaccountsafe", call -> {
            JsonObject user = me(store, call);
            checkCode(store, need(call, "phone", "请输入手机号"), "logoff", call.p("code"));
            long month = now() - 30L * 86400;
            JsonObject o = new JsonObject();
            o.addProperty("has_change_phone", Store.number(user, "phone_changed") > month);
            o.addProperty("has_change_pwd", Store.number(user, "pwd_changed") > month);
            o.addProperty("is_forbid", "1".equals(Store.text(user, "forbid")));
            return o;
        });
        server.register("user.accountbelong", call -> {
            String id = Store.text(me(store, call), "user_id");
            List<JsonObject> list = new ArrayList<>();
            long coinCount = coins(store, id);
            int cards = store.filter("game_cards", "user_id", id).size();
            String[][] rows = {{"金币", String.valueOf(coinCount), coinCount > 0 ? "剩余" + coinCount + "个" : "无"},
                    {"游戏名片", String.valueOf(cards), cards > 0 ? cards + "张" : "无"}};
            for (String[] r : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("desc", r[0]);
                o.addProperty("number", r[1]);
                o.addProperty("num_dec", r[2]);
                list.add(o);
            }
            return list;
        });
        server.register("user.logoff", call -> {
            String id = Store.text(me(store, call), "user_id");
            store.delete("users", "user_id", id);
            store.delete("third_accounts", "user_id", id);
            store.delete("follows", "from", id);
            store.delete("follows", "to", id);
            return success(true);
        });

        // ---- profile
        server.register("user.canchangenickname", call -> Store.number(me(store, call), "nickname_changes") < 1);
        server.register("user.changenickname", call -> {
            JsonObject user = me(store, call);
            if (Store.number(user, "nickname_changes") >= 1) {
                throw error(1008, "昵称每月只能修改一次");
            }
            String nickname = need(call, "nickname", "请输入昵称");
            checkNickname(store, nickname, Store.text(user, "user_id"));
            user.addProperty("nickname", nickname);
            user.addProperty("nickname_changes", Store.number(user, "nickname_changes") + 1);
            return true;
        });
        server.register("user.editinfo", call -> {
            JsonObject user = me(store, call);
            for (String f : new String[]{"birthday", "city", "signature", "qq"}) {
                if (call.p(f) != null) {
                    user.addProperty("birthday".equals(f) ? "birth" : f, call.p(f));
                }
            }
            return success(true);
        });
        server.register("user.editsex", call -> {
            JsonObject user = me(store, call);
            long left = Store.number(user, "gender_change_left");
            if (left <= 0) {
                return success(false, "性别修改次数已用完");
            }
            user.addProperty("sex", call.intP("sex", 0));
            user.addProperty("gender_change_left", left - 1);
            return success(true);
        });
        server.register("user.signature", call -> {
            me(store, call).addProperty("signature", call.p("signature") == null ? "" : call.p("signature"));
            return success(true);
        });
        server.register("user.newavatar", call -> {
            JsonObject user = me(store, call);
            StubServer.Upload file = call.file("file");
            if (file == null) {
                throw error(400, "请选择图片");
            }
            String url = server.fileUrl(file.fileName, file.bytes);
            user.addProperty("avatar", url);
            user.addProperty("avatar_small", url);
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            return o;
        });
        server.register("file.uploadwithattachment", call -> {
            StubServer.Upload file = call.file("file");
            if (file == null) {
                throw error(400, "请选择图片");
            }
            String url = server.fileUrl(file.fileName, file.bytes);
            JsonObject row = new JsonObject();
            row.addProperty("url", url);
            store.add("attachments", "attachment_id", row);
            JsonObject o = new JsonObject();
            o.addProperty("attachment_id", Store.text(row, "attachment_id"));
            o.addProperty("url", url);
            return o;
        });

        // ---- follows and the blacklist
        server.register("user.follow", call -> {
            String me = Store.text(me(store, call), "user_id");
            String to = need(call, "user_id", "缺少用户");
            user(store, to);
            if (blacked(store, to, me)) {
                throw error(1009, "对方已将你拉黑");
            }
            if (!follows(store, me, to)) {
                JsonObject f = new JsonObject();
                f.addProperty("from", me);
                f.addProperty("to", to);
                store.add("follows", "id", f);
            }
            return success(true);
        });
        server.register("user.unfollow", call -> {
            String me = Store.text(me(store, call), "user_id");
            String to = need(call, "user_id", "缺少用户");
            for (JsonObject f : store.filter("follows", "from", me)) {
                if (to.equals(Store.text(f, "to"))) {
                    store.delete("follows", "id", Store.text(f, "id"));
                }
            }
            return success(true);
        });
        server.register("user.attentions", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : pageNo(store.filter("follows", "from", need(call, "user_id", "缺少用户")), "id", Math.max(0, call.intP("page", 1) - 1), 20)) {
                JsonObject u = store.find("users", "user_id", Store.text(f, "to"));
                if (u != null) {
                    out.add(userListBean(store, u, call.userId()));
                }
            }
            return out;
        });
        server.register("user.fans", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : pageNo(store.filter("follows", "to", need(call, "user_id", "缺少用户")), "id", Math.max(0, call.intP("page", 1) - 1), 20)) {
                JsonObject u = store.find("users", "user_id", Store.text(f, "from"));
                if (u != null) {
                    out.add(userListBean(store, u, call.userId()));
                }
            }
            return out;
        });
        // Blocking also ends following both ways.
        server.register("user.addblack", call -> {
            String me = Store.text(me(store, call), "user_id");
            String to = need(call, "user_id", "缺少用户");
            if (me.equals(to)) {
                return success(false, "不能拉黑自己");
            }
            if (!blacked(store, me, to)) {
                JsonObject b = new JsonObject();
                b.addProperty("from", me);
                b.addProperty("to", to);
                b.addProperty("time", now());
                store.add("blacks", "id", b);
            }
            for (JsonObject f : store.table("follows")) {
                String from = Store.text(f, "from"), t = Store.text(f, "to");
                if ((me.equals(from) && to.equals(t)) || (to.equals(from) && me.equals(t))) {
                    store.delete("follows", "id", Store.text(f, "id"));
                }
            }
            return success(true);
        });
        server.register("user.cancelblack", call -> {
            String me = Store.text(me(store, call), "user_id");
            String to = need(call, "user_id", "缺少用户");
            for (JsonObject b : store.filter("blacks", "from", me)) {
                if (to.equals(Store.text(b, "to"))) {
                    store.delete("blacks", "id", Store.text(b, "id"));
                }
            }
            return success(true);
        });
        server.register("user.blacklist", call -> {
            String me = Store.text(me(store, call), "user_id");
            List<JsonObject> out = new ArrayList<>();
            call.totalSize = store.filter("blacks", "from", me).size();
            for (JsonObject b : pageNo(store.filter("blacks", "from", me), "id", Math.max(0, call.intP("page", 1) - 1), 20)) {
                JsonObject u = store.find("users", "user_id", Store.text(b, "to"));
                if (u != null) {
                    out.add(userListBean(store, u, me));
                }
            }
            return out;
        });

        // ---- posts, articles, comments and game cards of a user
        server.register("user.postnum", call -> {
            String id = need(call, "user_id", "缺少用户");
            int posts = 0, articles = 0;
            for (JsonObject t : store.filter("topics", "user_id", id)) {
                if ("2".equals(Store.text(t, "type"))) {
                    articles++;
                } else {
                    posts++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("dynamic_num", posts);
            o.addProperty("article_num", articles);
            o.addProperty("collect_num", store.filter("favorites", "user_id", id).size());
            o.addProperty("formation_num", 0);
            return o;
        });
        server.register("user.postlist", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : pageNo(circlePosts(server, need(call, "user_id", "缺少用户"), null), "id", call.intP("page", 0), 20)) {
                JsonObject o = new JsonObject();
                o.add("topic", postTopic(server, t));
                out.add(o);
            }
            return out;
        });
        server.register("user.articles", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : pageNo(store.filter("topics", "type", "2"), "id", call.intP("page", 0), 20)) {
                if (Store.text(t, "user_id").equals(call.p("user_id"))) {
                    JsonObject o = new JsonObject();
                    o.add("topic", topicBean(t));
                    out.add(o);
                }
            }
            return out;
        });
        server.register("user.myarticles", call -> {
            List<JsonObject> out = new ArrayList<>();
            String id = call.p("uid") == null || call.p("uid").isEmpty() ? call.p("user_id") : call.p("uid");
            for (JsonObject t : pageNo(store.filter("topics", "type", "2"), "id", call.intP("page", 0), 20)) {
                if (Store.text(t, "user_id").equals(id)) {
                    JsonObject o = topicBean(t);
                    o.addProperty("game_name", "部落冲突");
                    o.addProperty("comment_count", Store.text(t, "comment_count"));
                    o.addProperty("cover_url", "");
                    o.addProperty("has_video", "1".equals(Store.text(t, "has_video")));
                    out.add(o);
                }
            }
            return out;
        });
        // An empty user_id means the signed-in user's own posts.
        server.register("user.posts", call -> {
            String id = call.p("user_id") == null || call.p("user_id").isEmpty() ? Store.text(me(store, call), "user_id") : call.p("user_id");
            List<JsonObject> mine = circlePosts(server, id, call.p("game_alias"));
            JsonObject o = new JsonObject();
            o.add("list", StubServer.GSON.toJsonTree(MomentsHandlers.feed(server, server.store("moments"), store, call, Store.page(mine, "id", call.p("last_id"), 20))));
            o.addProperty("total_size", String.valueOf(mine.size()));
            return o;
        });
        server.register("user.formations", call -> new ArrayList<>());
        // A user's comments are those sent on news articles (the news part keeps them) and on circle
        // posts (the moments part's), newest first: each row is the comment as comment.mydetail
        // answers it, with its post's title, author and cover.
        server.register("user.comments", call -> pageNo(comments(server, store, call, "user_id", need(call, "user_id", "缺少用户")), "create_time", Math.max(0, call.intP("page", 1) - 1), 20));
        server.register("user.delcomment", call -> {
            String me = Store.text(me(store, call), "user_id");
            String id = need(call, "id", "缺少评论");
            Store part = server.store("news").find("comments", "id", id) != null ? server.store("news") : server.store("moments");
            JsonObject c = part.find("comments", "id", id);
            if (c == null || !me.equals(Store.text(c, "user_id"))) {
                return success(false, "评论不存在");
            }
            part.delete("comments", "parent_id", id);
            part.delete("comments", "id", id);
            return success(true);
        });
        server.register("user.gamecards", call -> store.filter("game_cards", "user_id", need(call, "user_id", "缺少用户")));
        server.register("topic.zan", call -> {
            String me = Store.text(me(store, call), "user_id");
            String id = need(call, "id", "缺少动态");
            boolean cancel = "1".equals(call.p("cancel"));
            store.delete("zans", "key", me + ":" + id);
            if (!cancel) {
                JsonObject z = new JsonObject();
                z.addProperty("key", me + ":" + id);
                store.add("zans", "id", z);
            }
            return success(true);
        });

        // ---- collections
        // The favourites here, and the circle posts' from the moments store's favs (rows with a key).
        server.register("collect.topics", call -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> favs = store.filter("favorites", "user_id", need(call, "user_id", "缺少用户"));
            favs.addAll(server.store("moments").filter("favs", "user_id", call.p("user_id")));
            for (JsonObject f : pageNo(favs, "fav_time", call.intP("page", 0), 20)) {
                JsonObject t = f.has("key") ? MomentsHandlers.live(server.store("moments"), Store.text(f, "topic_id")) : store.find("topics", "id", Store.text(f, "topic_id"));
                if (t != null) {
                    JsonObject topic = topicBean(f.has("key") ? postTopic(server, t) : t);
                    topic.addProperty("fav_time", Store.text(f, "fav_time"));
                    JsonObject o = new JsonObject();
                    o.add("topic", topic);
                    out.add(o);
                }
            }
            return out;
        });
        server.register("collect.news", call -> {
            List<JsonObject> out = new ArrayList<>();
            long before = 0;
            try {
                before = Long.parseLong(call.p("last_fav_time"));
            } catch (Exception ignored) {
            }
            for (JsonObject f : store.filter("favorites", "user_id", call.userId())) {
                JsonObject t = store.find("topics", "id", Store.text(f, "topic_id"));
                if (t != null && "2".equals(Store.text(t, "type")) && (before <= 0 || Store.number(f, "fav_time") < before)) {
                    JsonObject o = topicBean(t);
                    o.addProperty("fav_time", Store.text(f, "fav_time"));
                    o.addProperty("comment_count", Store.text(t, "comment_count"));
                    out.add(o);
                }
            }
            return out;
        });
        // Each circle post collected from its detail (the moments store's favs) as the circle's lists
        // answer it (DynamicBean), paged by fav_time.
        server.register("collect.posts", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : Store.page(server.store("moments").filter("favs", "user_id", call.userId()), "fav_time", call.p("cursor"), 20)) {
                JsonObject post = MomentsHandlers.live(server.store("moments"), Store.text(f, "topic_id"));
                if (post != null) {
                    JsonObject o = MomentsHandlers.feed(server, server.store("moments"), store, call, java.util.Collections.singletonList(post)).get(0);
                    o.addProperty("fav_time", Store.text(f, "fav_time"));
                    out.add(o);
                }
            }
            return out;
        });
        // Collected matches, one group per day (newest first), on page 0 only; the status follows
        // the start: 0 to come, 1 playing (three hours), 2 over.
        server.register("collect.matches", call -> {
            String me = Store.text(me(store, call), "user_id");
            java.util.TreeMap<String, JsonArray> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            for (JsonObject f : call.intP("page", 0) > 0 ? new ArrayList<JsonObject>() : store.filter("match_favorites", "user_id", me)) {
                long start = Store.number(f, "timestamp");
                JsonObject m = f.deepCopy();
                m.addProperty("timestamp", String.valueOf(start));
                m.addProperty("time", time.format(new java.util.Date(start * 1000)));
                m.addProperty("status", now() < start ? 0 : now() < start + 3 * 3600 ? 1 : 2);
                days.computeIfAbsent(day.format(new java.util.Date(start * 1000)), k -> new JsonArray()).add(m);
            }
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("title", e.getKey());
                g.add("match", e.getValue());
                list.add(g);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        server.register("collect.cards", call -> store.filter("card_favorites", "user_id", Store.text(me(store, call), "user_id")));
        server.register("collect.factions", call -> store.filter("faction_favorites", "user_id", Store.text(me(store, call), "user_id")));

        // ---- messages
        // Signed out, only the assistant's announcements are listed, less those deleted up to max_delete_id.
        // Unread: the rows above what the user has read (a list read marks its rows), and for the
        // assistant above max_read_id too.
        server.register("msg.summary", call -> {
            JsonObject viewer = store.find("users", "user_id", call.userId());
            String token = call.param("userToken");
            String me = viewer != null && token != null && token.equals(Store.text(viewer, "token")) ? call.userId() : "";
            String[][] kinds = {{"notification", "评论提醒", "comment"}, {"announcement", "小助手", "assistant"}, {"submission_notice", "投稿通知", "submission"},
                    {"message_board", "留言板", "msgboard"}, {"tribe_message", "部落消息", "tribe"}, {"brawl_message", "荒野乱斗消息", "brawlstar"}};
            List<JsonObject> out = new ArrayList<>();
            for (String[] k : kinds) {
                List<JsonObject> rows;
                if ("assistant".equals(k[2])) {
                    rows = new ArrayList<>();
                    long deleted = 0;
                    try {
                        deleted = Long.parseLong(call.p("max_delete_id"));
                    } catch (Exception ignored) {
                    }
                    for (JsonObject m : store.table("assistant_msgs")) {
                        if (Store.number(m, "id") > deleted) {
                            rows.add(m);
                        }
                    }
                } else if (me.isEmpty()) {
                    continue;
                } else if ("comment".equals(k[2])) {
                    rows = reminders(server, store, call, me);
                } else if ("msgboard".equals(k[2])) {
                    rows = store.filter("msgboard", "owner_id", me);
                } else {
                    rows = notices(store, me, k[2], "0");
                }
                if (rows.isEmpty()) {
                    continue;
                }
                JsonObject last = Store.page(rows, "id", "0", 1).get(0);
                JsonObject mark = store.find("msg_reads", "key", me + ":" + k[2]);
                long readTo = me.isEmpty() || mark == null ? 0 : Store.number(mark, "max_id");
                if ("assistant".equals(k[2])) {
                    try {
                        readTo = Math.max(readTo, Long.parseLong(call.p("max_read_id")));
                    } catch (Exception ignored) {
                    }
                }
                int unread = 0;
                for (JsonObject r : rows) {
                    unread += Store.number(r, "id") > readTo ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("type", k[0]);
                o.addProperty("title", k[1]);
                o.addProperty("content", Store.text(last, last.has("content") ? "content" : "text"));
                o.addProperty("create_time", Store.text(last, "create_time"));
                o.addProperty("unread", String.valueOf(unread));
                o.addProperty("max_id", Store.text(last, "id"));
                out.add(o);
            }
            return out;
        });
        server.register("msg.commentremind", call -> {
            List<JsonObject> out = new ArrayList<>();
            String me = Store.text(me(store, call), "user_id");
            for (JsonObject o : read(store, me, "comment", Store.page(reminders(server, store, call, me), "id", call.p("last_id"), 20))) {
                o.addProperty("topic_is_dynamic", Store.text(o, "topic_type"));
                o.addProperty("frompost_status", "1");
                o.addProperty("topost_status", "1");
                o.addProperty("parent_status", o.has("parent_post") ? "1" : "3");
                out.add(o);
            }
            return out;
        });
        server.register("msg.delcommentremind", call -> {
            String me = Store.text(me(store, call), "user_id");
            for (JsonObject o : reminders(server, store, call, me)) {
                JsonObject k = new JsonObject();
                k.addProperty("key", me + ":" + Store.text(o, "topic_type") + ":" + Store.text(o, "id"));
                store.add("cleared_reminds", "id", k);
            }
            return success(true);
        });
        server.register("comment.checkreply", call -> {
            JsonObject user = store.find("users", "user_id", call.userId());
            return user == null ? success(false, "请先登录") : success(true);
        });
        server.register("msg.assistant", call -> read(store, call.userId(), "assistant", Store.page(store.table("assistant_msgs"), "id", call.p("last_id"), 20)));
        server.register("msg.delassistant", call -> {
            me(store, call);
            return true;
        });
        server.register("msg.submission", call -> {
            String me = Store.text(me(store, call), "user_id");
            return read(store, me, "submission", notices(store, me, "submission", call.p("last_id")));
        });
        server.register("msg.delsubmission", call -> deleteNotices(store, Store.text(me(store, call), "user_id"), "submission"));
        server.register("msg.tribe", call -> {
            String me = Store.text(me(store, call), "user_id");
            return read(store, me, "tribe", notices(store, me, "tribe", call.p("last_id")));
        });
        server.register("msg.deltribe", call -> deleteNotices(store, Store.text(me(store, call), "user_id"), "tribe"));
        server.register("msg.brawlstar", call -> {
            String me = Store.text(me(store, call), "user_id");
            return read(store, me, "brawlstar", notices(store, me, "brawlstar", call.p("last_id")));
        });
        server.register("msg.delbrawlstar", call -> deleteNotices(store, Store.text(me(store, call), "user_id"), "brawlstar"));
        server.register("msg.msgboard", call -> {
            List<JsonObject> out = new ArrayList<>();
            String me = Store.text(me(store, call), "user_id");
            for (JsonObject m : read(store, me, "msgboard", Store.page(store.filter("msgboard", "owner_id", me), "id", call.p("last_id"), 20))) {
                JsonObject o = m.deepCopy();
                o.addProperty("target_uri", "");
                o.addProperty("target_content", Store.text(m, "content"));
                o.addProperty("content", Store.text(m, "nickname") + " 给你留言了");
                out.add(o);
            }
            return out;
        });
        server.register("msg.delmsgboard", call -> {
            String me = Store.text(me(store, call), "user_id");
            for (JsonObject m : store.filter("msgboard", "owner_id", me)) {
                m.addProperty("notified", true);
            }
            return true;
        });

        // ---- message board
        server.register("msgboard.topicid", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("topic_id", "board-" + need(call, "user_id", "缺少用户"));
            return o;
        });
        server.register("msgboard.list", call -> {
            String owner = need(call, "user_id", "缺少用户");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> messages = store.filter("msgboard", "owner_id", owner);
            messages.removeIf(m -> m.has("parent_id") && !Store.text(m, "parent_id").isEmpty());
            for (JsonObject m : Store.page(messages, "sort", call.p("last_sort"), 20)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.text(m, "id"));
                o.addProperty("user_id", Store.text(m, "user_id"));
                o.addProperty("nickname", Store.text(m, "nickname"));
                o.addProperty("user_name", Store.text(m, "nickname"));
                o.addProperty("content", Store.text(m, "content"));
                o.addProperty("publish_time", Store.text(m, "create_time"));
                o.addProperty("sort", Store.text(m, "sort"));
                // Its first two replies show beneath it, with the count of the rest.
                List<JsonObject> replies = store.filter("msgboard", "parent_id", Store.text(m, "id"));
                JsonArray first = new JsonArray();
                for (int i = 0; i < Math.min(2, replies.size()); i++) {
                    first.add(boardComment(store, replies.get(i)));
                }
                o.add("comments", first);
                o.addProperty("more_num", Math.max(0, replies.size() - 2));
                out.add(o);
            }
            return out;
        });
        server.register("msgboard.send", call -> {
            JsonObject user = me(store, call);
            String topic = need(call, "dynamic_id", "缺少留言板");
            String content = need(call, "content", "请输入留言内容");
            String owner = topic.startsWith("board-") ? topic.substring(6) : topic;
            user(store, owner);
            if (blacked(store, owner, Store.text(user, "user_id"))) {
                return success(false, "对方已将你拉黑");
            }
            JsonObject m = new JsonObject();
            m.addProperty("owner_id", owner);
            m.addProperty("user_id", Store.text(user, "user_id"));
            m.addProperty("nickname", Store.text(user, "nickname"));
            m.addProperty("content", content);
            for (String f : new String[]{"parent_id", "to_post_id", "to_user_id"}) {
                m.addProperty(f, call.p(f) == null ? "" : call.p(f));
            }
            m.addProperty("create_time", String.valueOf(now()));
            store.add("msgboard", "id", m);
            m.addProperty("sort", Store.text(m, "id"));
            return success(true);
        });
        server.register("msgboard.delete", call -> {
            String me = Store.text(me(store, call), "user_id");
            JsonObject m = store.find("msgboard", "id", need(call, "id", "缺少留言"));
            if (m == null || !(me.equals(Store.text(m, "owner_id")) || me.equals(Store.text(m, "user_id")))) {
                return success(false, "无权删除");
            }
            store.delete("msgboard", "id", Store.text(m, "id"));
            return success(true);
        });

        // ---- report
        server.register("report.options", call -> {
            JsonObject o = new JsonObject();
            o.add("reason", StubServer.GSON.toJsonTree(store.table("report_reasons")));
            return o;
        });
        server.register("report.send", call -> {
            me(store, call);
            String reason = need(call, "reason", "请选择举报原因");
            if (store.find("report_reasons", "key", reason) == null) {
                return success(false, "举报原因无效");
            }
            JsonObject r = new JsonObject();
            r.addProperty("user_id", call.userId());
            for (String f : new String[]{"game_alias", "type", "target_id", "reason", "desc"}) {
                r.addProperty(f, call.p(f));
            }
            store.add("reports", "id", r);
            return success(true, "举报成功");
        });

        // ---- feedback
        server.register("feedback.types", call -> store.table("feedback_types"));
        server.register("feedback.content", call -> store.filter("feedback_contents", "parent_id", need(call, "parent_id", "缺少类型")));
        server.register("device.getid", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("device_id", md5(call.p("cpu_serial") + "|" + call.p("device_identifier")));
            return o;
        });
        server.register("feedback.commit", call -> {
            String content = need(call, "content", "请描述你的问题");
            JsonObject type = store.find("feedback_types", "id", call.p("parent_id"));
            JsonObject sub = store.find("feedback_contents", "id", call.p("type_id"));
            JsonObject f = new JsonObject();
            f.addProperty("user_id", call.userId());
            f.addProperty("fq_parent_name", type == null ? "其他" : Store.text(type, "name"));
            f.addProperty("fq_name", sub == null ? "" : Store.text(sub, "name"));
            f.addProperty("status", "1");
            f.addProperty("create_time", String.valueOf(now()));
            store.add("feedbacks", "id", f);
            JsonObject chat = new JsonObject();
            chat.addProperty("feedback_id", Store.text(f, "id"));
            chat.addProperty("content", content);
            chat.addProperty("pic_url", attachmentUrl(store, call.p("image_ids")));
            chat.addProperty("create_time", String.valueOf(now()));
            chat.addProperty("is_user", true);
            chat.addProperty("is_question", true);
            store.add("feedback_chats", "id", chat);
            return success(true);
        });
        server.register("feedback.mylist", call -> Store.page(store.filter("feedbacks", "user_id", call.userId()), "id", call.p("last_id"), 20));
        server.register("feedback.chatlist", call -> {
            List<JsonObject> rows = store.filter("feedback_chats", "feedback_id", need(call, "feedback_id", "缺少反馈"));
            List<JsonObject> page = Store.page(rows, "id", call.p("last_id"), 20);
            List<JsonObject> out = new ArrayList<>();
            for (int i = page.size() - 1; i >= 0; i--) {
                out.add(page.get(i));
            }
            return out;
        });
        // A message in a closed feedback is refused; a new one reopens nothing by itself.
        server.register("feedback.sendchat", call -> {
            JsonObject f = store.find("feedbacks", "id", need(call, "feedback_id", "缺少反馈"));
            if (f == null || "2".equals(Store.text(f, "status"))) {
                return false;
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("feedback_id", Store.text(f, "id"));
            chat.addProperty("content", call.p("content"));
            chat.addProperty("pic_url", attachmentUrl(store, call.p("attachment_id")));
            chat.addProperty("create_time", String.valueOf(now()));
            chat.addProperty("is_user", true);
            chat.addProperty("is_question", false);
            store.add("feedback_chats", "id", chat);
            return true;
        });

        // ---- quiz gate
        server.register("user.testsubject", call -> store.table("test_subjects"));
        server.register("user.passtest", call -> {
            String me = Store.text(me(store, call), "user_id");
            if (store.find("passed_tests", "user_id", me) == null) {
                JsonObject p = new JsonObject();
                p.addProperty("user_id", me);
                store.add("passed_tests", "id", p);
            }
            return success(true);
        });
        server.register("user.ispasstest", call -> {
            String me = Store.text(me(store, call), "user_id");
            // is_success: the user passed the quiz; is_prop: the quiz may be skipped with a prop (none here).
            JsonObject o = success(store.find("passed_tests", "user_id", me) != null);
            o.addProperty("is_prop", false);
            return o;
        });

        // ---- coins and tasks
        server.register("coin.currency", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("b_coins", String.valueOf(coins(store, Store.text(me(store, call), "user_id"))));
            return o;
        });
        // Newest first, below last_id (the first page when it is empty).
        server.register("coin.records", call -> Store.page(store.filter("coin_records", "user_id", Store.text(me(store, call), "user_id")), "id", call.p("last_id"), 20));
        server.register("task.list", call -> store.table("tasks"));

        // ---- game profile
        server.register("user.gamedata", call -> gameData(store, need(call, "user_id", "缺少用户")));
        server.register("user.gamedataoptions", call -> store.table("gamedata_options"));
        server.register("user.savegamedata", call -> {
            JsonObject row = gameData(store, Store.text(me(store, call), "user_id"));
            for (String f : new String[]{"nickname", "level", "pref_lane", "rank", "server", "tft_rank"}) {
                row.addProperty(f, call.p(f) == null ? "" : call.p(f));
            }
            return success(true);
        });

        // ---- task wall
        server.register("task.wall.list", call -> store.table("wall_tasks"));
        server.register("task.wall.adverts", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : store.table("wall_games")) {
                JsonObject o = new JsonObject();
                o.addProperty("mobileGameId", Store.number(g, "mobileGameId"));
                o.addProperty("name", Store.text(g, "name"));
                o.addProperty("icon", server.absolute(Store.text(g, "icon")));
                out.add(o);
            }
            return out;
        });
        server.register("task.wall.getsub", call -> {
            JsonObject row = store.find("wall_subs", "user_id", call.userId());
            JsonObject o = new JsonObject();
            o.addProperty("status", row == null ? 0 : Store.number(row, "status"));
            return o;
        });
        server.register("task.wall.setsub", call -> {
            String me = Store.text(me(store, call), "user_id");
            store.delete("wall_subs", "user_id", me);
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("status", call.intP("status", 0));
            store.add("wall_subs", "id", row);
            JsonObject o = new JsonObject();
            o.addProperty("status", call.intP("status", 0));
            return o;
        });
        server.register("task.wall.freecoinlist", call -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.table("wall_free_coins")) {
                JsonObject o = c.deepCopy();
                o.addProperty("status_4_user", store.find("wall_claims", "key", call.userId() + ":coin:" + Store.text(c, "id")) == null ? "0" : "-1");
                out.add(o);
            }
            return out;
        });
        server.register("task.wall.freecoin", call -> {
            String me = Store.text(me(store, call), "user_id");
            JsonObject c = store.find("wall_free_coins", "id", need(call, "id", "缺少福利"));
            if (c == null || store.find("wall_claims", "key", me + ":coin:" + Store.text(c, "id")) != null) {
                return false;
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("key", me + ":coin:" + Store.text(c, "id"));
            store.add("wall_claims", "id", claim);
            addCoins(store, me, Store.text(c, "name"), Store.number(c, "coin"));
            return true;
        });
        server.register("task.wall.videoreward", call -> {
            String me = Store.text(me(store, call), "user_id");
            addCoins(store, me, "观看视频", 5);
            JsonObject o = new JsonObject();
            o.addProperty("reward_num", "5");
            return o;
        });
        server.register("task.wall.detail", call -> {
            JsonObject g = store.find("wall_games", "mobileGameId", need(call, "mobileGameId", "缺少游戏"));
            if (g == null) {
                throw error(404, "任务不存在");
            }
            JsonObject claim = store.find("wall_claims", "key", call.userId() + ":task:" + Store.text(g, "mobileGameId"));
            JsonObject info = new JsonObject();
            info.addProperty("userTargeted", claim == null ? 0 : 1);
            info.addProperty("targetRemain", Store.number(g, "targetRemain"));
            info.addProperty("taskType", 1);
            info.addProperty("status", claim == null ? 0 : Store.number(claim, "status"));
            info.addProperty("rewardNum", Store.number(g, "rewardNum"));
            info.addProperty("rewardNumB", Store.number(g, "rewardNumB"));
            info.addProperty("has_extra", 0);
            info.addProperty("extra_desc", "");
            JsonArray items = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("itemId", 1);
            item.addProperty("taskId", Store.number(g, "mobileGameId"));
            item.addProperty("name", "安装并打开游戏");
            item.addProperty("shortDesc", Store.text(g, "shortDesc"));
            item.addProperty("detailDesc", "下载安装后打开一次即可领取奖励");
            item.addProperty("status", claim == null ? -1 : Store.number(claim, "status"));
            item.addProperty("checkType", 1);
            item.addProperty("uploadNum", 0);
            item.addProperty("rewardNum", Store.number(g, "rewardNum"));
            item.addProperty("rewardNumB", Store.number(g, "rewardNumB"));
            items.add(item);
            info.add("items", items);
            JsonObject basic = g.deepCopy();
            basic.addProperty("downloadUrl", server.absolute(Store.text(g, "downloadUrl")));
            basic.addProperty("icon", server.absolute(Store.text(g, "icon")));
            JsonObject detail = new JsonObject();
            detail.addProperty("id", Store.number(g, "mobileGameId"));
            detail.addProperty("overviewId", Store.number(g, "mobileGameId"));
            detail.addProperty("targetId", 1);
            detail.add("basicInfo", basic);
            detail.add("taskInfo", info);
            return detail;
        });
        server.register("task.wall.receive", call -> {
            String me = Store.text(me(store, call), "user_id");
            JsonObject g = store.find("wall_games", "mobileGameId", need(call, "mobileGameId", "缺少游戏"));
            // The codes the task detail screens tell apart: none left, this device, this user.
            if (g == null || Store.number(g, "targetRemain") <= 0) {
                throw error(50007, "余量为0");
            }
            if (store.find("wall_claims", "key", me + ":task:" + Store.text(g, "mobileGameId")) != null) {
                throw error(50009, "该用户已领取该任务");
            }
            String device = call.p("deviceId");
            if (device != null && !device.isEmpty() && store.find("wall_claims", "device", Store.text(g, "mobileGameId") + ":" + device) != null) {
                throw error(50008, "该设备已领取该任务");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("key", me + ":task:" + Store.text(g, "mobileGameId"));
            claim.addProperty("device", Store.text(g, "mobileGameId") + ":" + device);
            // A taken claim is in progress (0) until its screenshots wait for review (5) or its reward is taken (2).
            claim.addProperty("status", 0);
            store.add("wall_claims", "id", claim);
            g.addProperty("targetRemain", Store.number(g, "targetRemain") - 1);
            return "领取成功";
        });
        server.register("task.wall.reward", call -> {
            String me = Store.text(me(store, call), "user_id");
            JsonObject g = store.find("wall_games", "mobileGameId", call.p("taskId"));
            JsonObject claim = g == null ? null : store.find("wall_claims", "key", me + ":task:" + Store.text(g, "mobileGameId"));
            if (claim == null) {
                throw error(1011, "请先领取任务");
            }
            if (Store.number(claim, "status") == 2) {
                throw error(1012, "奖励已领取");
            }
            claim.addProperty("status", 2);
            long reward = "b".equals(call.p("side")) ? Store.number(g, "rewardNumB") : Store.number(g, "rewardNum");
            addCoins(store, me, "试玩" + Store.text(g, "name"), reward);
            return "获得" + reward + "金币";
        });
        server.register("task.wall.additional", call -> {
            JsonObject o = new JsonObject();
            o.add("taskItems", new JsonArray());
            return o;
        });
        // The screenshots of a received task wait for review (status 5).
        server.register("task.wall.uploadpic", call -> {
            String me = Store.text(me(store, call), "user_id");
            JsonObject claim = store.find("wall_claims", "key", me + ":task:" + need(call, "mobileGameId", "缺少游戏"));
            if (claim == null) {
                throw error(1011, "请先领取任务");
            }
            claim.addProperty("pictures", need(call, "pictures", "请上传截图"));
            claim.addProperty("status", 5);
            return "上传成功，等待审核";
        });
    }

    /** The comments whose field (user_id: sent by, to_user_id: answering) is uid, on news articles and on circle posts, as 我的评论 lists them. */
    static List<JsonObject> comments(StubServer server, Store store, StubServer.Call call, String field, String uid) {
        Store news = server.store("news"), moments = server.store("moments");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : news.filter("comments", field, uid)) {
            JsonObject a = NewsHandlers.findArticle(news, Store.text(c, "topic_id"));
            JsonObject o = NewsHandlers.comment(news, c, call.userId());
            o.addProperty("create_time", Store.text(c, "publish_time"));
            o.addProperty("topic_type", a != null && "10".equals(Store.text(a, "type")) ? "10" : "2");
            o.addProperty("topic_title", a == null ? "" : Store.text(a, "title"));
            o.addProperty("topic_user_name", a == null ? "" : Store.text(a, "author"));
            o.addProperty("topic_status", a == null ? "3" : "1");
            o.addProperty("topic_cover_url", a == null ? "" : NewsHandlers.firstCover(server, a));
            o.addProperty("game_alias", a == null ? "" : Store.text(a, "game_alias"));
            rows.add(myComment(server, store, news, c, o));
        }
        for (JsonObject c : moments.filter("comments", field, uid)) {
            JsonObject t = moments.find("topics", "id", Store.text(c, "topic_id"));
            if (t == null) {
                continue;
            }
            JsonObject o = MomentsHandlers.comment(server, moments, store, call, t, c);
            JsonObject v = t.getAsJsonObject("video");
            JsonArray images = t.getAsJsonArray("images");
            o.addProperty("create_time", Store.text(c, "create_time"));
            o.addProperty("topic_type", "4");
            o.addProperty("topic_title", Store.text(t, "content"));
            o.addProperty("topic_user_name", Store.text(MomentsHandlers.author(server, store, Store.text(t, "user_id")), "user_name"));
            o.addProperty("topic_status", MomentsHandlers.live(moments, Store.text(t, "id")) == null ? "3" : "1");
            o.addProperty("topic_cover_url", images != null && images.size() > 0 ? server.absolute(images.get(0).getAsString()) : v == null ? "" : server.absolute(Store.text(v, "cover")));
            o.addProperty("topic_cover_type", v == null ? "image" : "video");
            o.addProperty("topic_video_length", v == null ? "" : Store.text(v, "length"));
            o.addProperty("is_vip", o.get("is_vip").getAsBoolean() ? 1 : 0);
            rows.add(myComment(server, store, moments, c, o));
        }
        return rows;
    }

    /** The signed-in user's comment reminders: the comments answering him, less those he cleared. */
    static List<JsonObject> reminders(StubServer server, Store store, StubServer.Call call, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : comments(server, store, call, "to_user_id", me)) {
            if (store.find("cleared_reminds", "key", me + ":" + Store.text(o, "topic_type") + ":" + Store.text(o, "id")) == null) {
                out.add(o);
            }
        }
        return out;
    }

    /** A row of 我的评论: its state, its reply count and, for a reply, the comment it answers (from part, where it was sent). */
    static JsonObject myComment(StubServer server, Store users, Store part, JsonObject c, JsonObject o) {
        o.addProperty("status", "1");
        o.addProperty("parent_id", Store.text(c, "parent_id"));
        o.addProperty("comment_count", String.valueOf(part.filter("comments", "parent_id", Store.text(c, "id")).size()));
        JsonObject p = part.find("comments", "id", Store.text(c, "parent_id"));
        if (p != null) {
            JsonObject pp = new JsonObject();
            pp.addProperty("id", Store.text(p, "id"));
            pp.addProperty("status", "1");
            pp.addProperty("user_name", Store.text(MomentsHandlers.author(server, users, Store.text(p, "user_id")), "user_name"));
            pp.addProperty("content", Store.text(p, "content"));
            o.add("parent_post", pp);
        }
        return o;
    }

    static String attachmentUrl(Store store, String attachmentId) {
        JsonObject a = attachmentId == null ? null : store.find("attachments", "attachment_id", attachmentId);
        return a == null ? "" : Store.text(a, "url");
    }
}
