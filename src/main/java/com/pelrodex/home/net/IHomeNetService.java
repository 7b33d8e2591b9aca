/*
 * Declares the home module's server calls as Retrofit methods, each a form-encoded POST to "."
 * relative to the client's base URL, with the endpoint chosen by the api field. Request values go
 * as form fields named params[...], either one per parameter or, for submitQuestion, a whole map.
 * The cached and fresh variants of a call differ only in their Cache-Control header, read or
 * write. Each method returns a Flowable of Result, and Retrofit starts the request only when it is
 * subscribed.
 */
package com.pelrodex.home.net;

import com.evvenix.net.Result;
import com.pelrodex.lol.activitys.activitysucai.BeanBizhi;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.home.main.activity.fragments.fragmentme.usertask.BeanNewUserTask;
import com.pelrodex.home.main.activity.fragments.fragmentme.usertask.BeanWelFareTask;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageItem;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageTab;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.startquestion.BeanFristInQuestion;
import com.pelrodex.home.main.activity.startquestion.BeanQuestion;
import com.pelrodex.user.loltask.bean.TaskDetailBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The home module's calls: every one a form POST to "." named by its api field.
 */
public interface IHomeNetService {

    /** 首次启动的调查问卷 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BeanFristInQuestion>>> getFirstInQuestion(@Field("api") String api);

    /** 提交问卷答案，answers 的每一项作为 params[key] 发出 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanQuestion>> submitQuestion(@Field("api") String api, @FieldMap Map<String, String> answers);

    /**
     * All chosen game ids travel in this one form field, so several ids must already be joined
     * into one string by the caller.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> saveChoiceGameList(@Field("api") String api, @Field("params[game_ids]") String gameIds);

    /** 推荐页 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanRecommen>> getRecommenList(@Field("api") String api);

    /** 推荐内容是否有用 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Object>> subHelpful(@Field("api") String api, @Field("params[status]") int status);

    /** 发现页模板（读取缓存） */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<GameTemplateBean>> getToolDataCache(@Field("api") String api);

    /** 发现页模板 */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<GameTemplateBean>> getToolData(@Field("api") String api);

    /** 资讯分类（读取缓存） */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<BeanFragmentMessageTab>>> getMessageTabsCache(@Field("api") String api);

    /** 资讯分类 */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<BeanFragmentMessageTab>>> getMessageTabs(@Field("api") String api);

    /** 资讯列表（读取缓存） */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<BeanFragmentMessageItem>>> getMessageItemTabListCache(@Field("api") String api, @Field("params[tab_id]") String tabId,
                                                                             @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias);

    /** 资讯列表，按最后一篇文章的 id 翻页 */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<BeanFragmentMessageItem>>> getMessageItemTabList(@Field("api") String api, @Field("params[tab_id]") String tabId,
                                                                        @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias);

    /** 新手与日常任务 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BeanNewUserTask>>> getNewUserTask(@Field("api") String api);

    /** 福利任务 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BeanWelFareTask>>> getWelFareTask(@Field("api") String api);

    /** 福利任务的游戏详情 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TaskDetailBean>> getGameDetail(@Field("api") String api, @Field("params[mobileGameId]") String gameId);

    /** 素材 (wallpapers type 1, ringtones type 2), paged by the last id. */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BeanBizhi>>> getSucai(@Field("api") String api, @Field("params[type]") String type, @Field("params[last_id]") String lastId);
}
