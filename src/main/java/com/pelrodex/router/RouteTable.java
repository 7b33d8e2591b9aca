package com.pelrodex.router;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the routes the screens open ("/login", "/userCenter", ...) to their activities, by class
 * name so that a module left out of the app leaves its routes unanswered. The host of a route
 * only names its module; the path decides the screen.
 */
public class RouteTable {
    /** The scheme of the app's route URIs: exampleapp://host/path?query. */
    public static final String SCHEME = "exampleapp";

    private static final Map<String, String> ROUTES = new HashMap<>();
    private static final Map<String, Bundle> DEFAULTS = new HashMap<>();

    static {
        add("/homePage", "com.pelrodex.home.main.activity.HomeActivity");
        add("/login", "com.pelrodex.user.login.ui.LoginActivity");
        add("/userCenter", "com.pelrodex.user.mine.activity.UserCenterActivity");
        add("/taskDetail", "com.pelrodex.user.loltask.ui.activity.TaskDetailActivity");
        add("/newsDetail", "com.pelrodex.news.detail.view.NewsDetailActivity");
        add("/imageListDetail", "com.pelrodex.news.detail.view.ImageDetailActivity");
        add("/commentDetail", "com.pelrodex.news.detail.view.CommentDetailActivity");
        add("/topicDetail", "com.pelrodex.moments.detail.view.TopicDetaiActivity");
        add("/blctTopicDetail", "com.pelrodex.moments.detail.view.TopicBLCTActivity");
        add("/circleMainList", "com.pelrodex.moments.main.activity.CircleMainActivity");
        add("/videoPlayList", "com.pelrodex.moments.main.activity.VideoListPlayActivity");
        add("/publish", "com.pelrodex.moments.send.activity.SendMomentActivity");
        add("/cocTagInfo", "com.pelrodex.blct.tribe.activity.TribePlayerActivity");
        add("/cocTagBind", "com.pelrodex.blct.tribe.activity.BindPlayerTagActivity");
        add("/createGameCard", "com.pelrodex.blct.card.activity.CreateCardFirstActivity");
        add("/blzzCardInfo", "com.pelrodex.blct.card.activity.CardInfoActivity");
        add("/tribeDetail", "com.pelrodex.blct.tribe.activity.TribeDetailsActivity");
        add("/formationDetail", "com.pelrodex.blct.formation.activity.FormationDetailActivity");
        add("/planDetail", "com.pelrodex.zzq.plan.activity.LolPlanPreviewActivity");
        add("/webView", "com.pelrodex.view.webview.WebViewActivity");
        Bundle bindPhone = new Bundle();
        bindPhone.putInt("intent_from", 1);
        add("/bindPhone", "com.pelrodex.user.login.ui.FindPasswordActivity", bindPhone);
    }

    private RouteTable() {
    }

    private static void add(String path, String activity) {
        ROUTES.put(path, activity);
    }

    private static void add(String path, String activity, Bundle defaults) {
        ROUTES.put(path, activity);
        DEFAULTS.put(path, defaults);
    }

    /**
     * The activity class that answers the path, or null when no screen of the app does.
     */
    public static Class<?> find(String path) {
        String name = path == null ? null : ROUTES.get(normalize(path));
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Extras the route always carries (put before the caller's own), or null.
     */
    public static Bundle defaults(String path) {
        return path == null ? null : DEFAULTS.get(normalize(path));
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }
}
