/*
 * Turns each home-screen call into a call on IHomeNetService with its api name filled in, so
 * callers pass only their own parameters. The returned Flowable is the service's own, so nothing
 * is sent until a caller subscribes. Cached and fresh variants of the discover template and the
 * news calls use the same api name; they differ only in which service method, and so which
 * Cache-Control header, is used. Wallpapers and ringtones share one api and one service method and
 * differ only in the type value.
 */
package com.pelrodex.home.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.home.main.activity.fragments.fragmentme.usertask.BeanNewUserTask;
import com.pelrodex.home.main.activity.fragments.fragmentme.usertask.BeanWelFareTask;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageItem;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageTab;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.startquestion.BeanFristInQuestion;
import com.pelrodex.home.main.activity.startquestion.BeanQuestion;
import com.pelrodex.lol.activitys.activitysucai.BeanBizhi;
import com.pelrodex.user.loltask.bean.TaskDetailBean;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-instance wrapper around IHomeNetService: each method fills in the api name and returns
 * the service's stream unchanged, so no request starts here.
 */
public enum HomeNetHelper {

    /**
     * The single instance through which every home call goes.
     */
    INSTANCE;

    /**
     * Built when INSTANCE is first used, so RetrofitClient must already be able to give its
     * Retrofit by then.
     */
    private IHomeNetService homeNetService = RetrofitClient.getInstance().getRetrofit().create(IHomeNetService.class);

    public Flowable<Result<List<BeanFristInQuestion>>> getFirstInQuestion() {
        return homeNetService.getFirstInQuestion("home.question.list");
    }

    /**
     * Each answer goes out as params[question key].
     */
    public Flowable<Result<BeanQuestion>> submibQuestion(Map<String, ?> answers) {
        // For {"age": 18} this sends params[age]=18; a null value becomes the text "null", and a
        // null map sends only the api field.
        Map<String, String> params = new HashMap<>();
        if (answers != null) {
            for (Map.Entry<String, ?> answer : answers.entrySet()) {
                params.put("params[" + answer.getKey() + "]", String.valueOf(answer.getValue()));
            }
        }
        return homeNetService.submitQuestion("home.question.submit", params);
    }

    public Flowable<Result<Boolean>> saveChoiceGameList(String gameIds) {
        return homeNetService.saveChoiceGameList("home.choicegame.save", gameIds);
    }

    public Flowable<Result<BeanRecommen>> getRecommenList() {
        return homeNetService.getRecommenList("home.recommend.list");
    }

    public Flowable<Result<Object>> subHelpful(int status) {
        return homeNetService.subHelpful("home.recommend.helpful", status);
    }

    /**
     * true reads the cached template, false asks the server and caches its answer.
     */
    public Flowable<Result<GameTemplateBean>> getToolData(boolean cache) {
        // Both branches ask for home.discover.template; only the service method, and with it the
        // Cache-Control header, differs.
        if (cache) {
            return homeNetService.getToolDataCache("home.discover.template");
        }
        return homeNetService.getToolData("home.discover.template");
    }

    public Flowable<Result<List<BeanFragmentMessageTab>>> getMessageTabsCache() {
        return homeNetService.getMessageTabsCache("home.zixun.tabs");
    }

    public Flowable<Result<List<BeanFragmentMessageTab>>> getMessageTabs() {
        return homeNetService.getMessageTabs("home.zixun.tabs");
    }

    public Flowable<Result<List<BeanFragmentMessageItem>>> getMessageItemTabListCache(String tabId, String lastId, String gameAlias) {
        return homeNetService.getMessageItemTabListCache("home.zixun.list", tabId, lastId, gameAlias);
    }

    public Flowable<Result<List<BeanFragmentMessageItem>>> getMessageItemTabList(String tabId, String lastId, String gameAlias) {
        return homeNetService.getMessageItemTabList("home.zixun.list", tabId, lastId, gameAlias);
    }

    public Flowable<Result<List<BeanNewUserTask>>> getNewUserTask() {
        return homeNetService.getNewUserTask("home.task.newuser");
    }

    public Flowable<Result<List<BeanWelFareTask>>> getWelFareTask() {
        return homeNetService.getWelFareTask("home.task.welfare");
    }

    /**
     * The same game detail as the task wall's (api task.wall.detail).
     */
    public Flowable<Result<TaskDetailBean>> getGameDetail(String gameId) {
        // Uses the task wall's api name, not a home.* one, and sends the id as
        // params[mobileGameId].
        return homeNetService.getGameDetail("task.wall.detail", gameId);
    }

    /** 壁纸: a page of wallpapers after lastId ("0" for the first page). */
    public Flowable<Result<List<BeanBizhi>>> getBizhi(String lastId) {
        // Type "1" selects wallpapers on lol.sucai.list.
        return homeNetService.getSucai("lol.sucai.list", "1", lastId);
    }

    /** 铃声: a page of ringtones after lastId ("0" for the first page). */
    public Flowable<Result<List<BeanBizhi>>> getLinshen(String lastId) {
        // Same api and result type as getBizhi; only the type is "2".
        return homeNetService.getSucai("lol.sucai.list", "2", lastId);
    }
}
