/*
 * Declares the news module's Retrofit endpoints. Retrofit builds the implementation, and each call
 * returns a cold Flowable that sends nothing until it is subscribed to. Most methods send the api
 * name in "api" and their arguments as params[...] form fields, while upLoadFile sends multipart
 * parts instead and is the only one with a "urlname:upload" header. Banner, card list and article
 * list come in pairs: the plain method carries "Cache-Control:write" and its twin
 * "Cache-Control:read". Each twin keeps the same fields, since it reads what the plain method
 * stored.
 */
package com.pelrodex.news.net;

import com.evvenix.net.Result;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.news.album.entity.AlbumHeaderBean;
import com.pelrodex.news.album.entity.AlbumListBean;
import com.pelrodex.news.album.entity.MainAlbumBean;
import com.pelrodex.news.detail.entity.FavoriteResultBean;
import com.pelrodex.news.detail.entity.NewsDetailBean;
import com.pelrodex.news.detail.entity.RecommendNewsBean;
import com.pelrodex.news.detail.entity.SendCommentResult;
import com.pelrodex.news.main.entity.AllGamesBean;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.main.entity.EnterConfigBean;
import com.pelrodex.news.main.entity.NewsCardBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.search.entity.SearchFilterBean;
import com.pelrodex.news.search.entity.SearchResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMsgBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.search.HotSearchBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The news module's server calls: every one a form POST to "." carrying the api name.
 * The "Cache" variants read the answer the matching call last stored ("Cache-Control:read").
 */
public interface INewsNetService {

    /** 顶部banner */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<BannerBean>>> getNewsBanner(@Field("api") String api, @Field("params[position]") String position, @Field("params[topic_id]") String topicId);

    /**
     * Same fields as getNewsBanner and only the cache header differs, so a change to one signature
     * belongs in the other too.
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<BannerBean>>> getNewsBannerCache(@Field("api") String api, @Field("params[position]") String position, @Field("params[topic_id]") String topicId);

    /** 推荐卡片流，按最后一组的timeline翻页 */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<NewsCardBean>>> getNewsCardList(@Field("api") String api, @Field("params[last_timeline]") String lastTimeline);

    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<NewsCardBean>>> getNewsCardListCache(@Field("api") String api, @Field("params[last_timeline]") String lastTimeline);

    /** 资讯分区列表，按最后一篇文章的id翻页 */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<NewsTypeBean>>> getNewsList(@Field("api") String api, @Field("params[topic_id]") String topicId, @Field("params[last_id]") String lastId);

    /**
     * Cached twin of getNewsList, sending the same three fields under the same names.
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<NewsTypeBean>>> getNewsListCache(@Field("api") String api, @Field("params[topic_id]") String topicId, @Field("params[last_id]") String lastId);

    /** 功能入口配置 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<EnterConfigBean>>> getEnterConfig(@Field("api") String api, @Field("params[version]") String version);

    /**
     * Hot searches for one topic. From here on no method carries a Cache-Control header.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<HotSearchBean>>> getHotSearchData(@Field("api") String api, @Field("params[topic_id]") String topicId);

    /**
     * commitNewsVote and upLoadVote send the same four values, but gameAlias is second here and
     * third in upLoadVote, and the answers differ: BooleanBean here, FavoriteResultBean there.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> commitNewsVote(@Field("api") String api, @Field("params[news_id]") String newsId, @Field("params[game_alias]") String gameAlias,
                                                 @Field("params[vote_id]") String voteId, @Field("params[vote_option_id]") String voteOptionId);

    /**
     * The order is newsId, voteId, gameAlias, voteOptionId. Swapping two String arguments still
     * compiles but sends each value under the wrong field name.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FavoriteResultBean>> upLoadVote(@Field("api") String api, @Field("params[news_id]") String newsId, @Field("params[vote_id]") String voteId,
                                                    @Field("params[game_alias]") String gameAlias, @Field("params[vote_option_id]") String voteOptionId);

    /**
     * getNewsDetail and getNewsRecommend send the same params[id] and params[game_alias] fields.
     * They differ only in the result type and in the api name the caller passes.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<NewsDetailBean>> getNewsDetail(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<RecommendNewsBean>>> getNewsRecommend(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /** 热门评论 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getNewsComment(@Field("api") String api, @Field("params[topic_id]") String topicId, @Field("params[game_alias]") String gameAlias);

    /**
     * Same topic and game fields as getNewsComment, plus params[last_id] for paging.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getCommentList(@Field("api") String api, @Field("params[topic_id]") String topicId, @Field("params[last_id]") String lastId,
                                                             @Field("params[game_alias]") String gameAlias);

    /** 顶/踩：target_type 0 资讯、1 评论；action 0 顶、1 踩 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FavoriteResultBean>> doUpDownAction(@Field("api") String api, @Field("params[target_id]") String targetId, @Field("params[target_type]") String targetType,
                                                        @Field("params[action]") String action, @Field("params[comment_id]") String commentId);

    /**
     * Same fields as doUpDownAction plus params[is_must]. The five Strings sit in a fixed order
     * that the field names depend on.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FavoriteResultBean>> cancelUpDownAction(@Field("api") String api, @Field("params[target_id]") String targetId, @Field("params[target_type]") String targetType,
                                                            @Field("params[action]") String action, @Field("params[is_must]") String isMust, @Field("params[comment_id]") String commentId);

    /**
     * addToFav and deleteFav share the same four fields. NewsNetModel's two-argument overloads
     * send bbs_id as an empty string.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FavoriteResultBean>> addToFav(@Field("api") String api, @Field("params[target_id]") String targetId, @Field("params[game_alias]") String gameAlias,
                                                  @Field("params[bbs_id]") String bbsId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FavoriteResultBean>> deleteFav(@Field("api") String api, @Field("params[target_id]") String targetId, @Field("params[game_alias]") String gameAlias,
                                                   @Field("params[bbs_id]") String bbsId);

    /**
     * Four String fields, sent in the order user, post, parent, game.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanMsgBean>> checkReplyStatus(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[post_id]") String postId,
                                                      @Field("params[parent_id]") String parentId, @Field("params[game_alias]") String gameAlias);

    /**
     * NewsNetModel also calls this with a second api name to fetch the user's own comment.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommentDetailBean>> getSingleCommentDetail(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /**
     * Serves both the public and the own reply lists; the api name the caller passes decides
     * which, and params[last_id] pages.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentsReplyBean>>> getSingleCommentReplyList(@Field("api") String api, @Field("params[id]") String id, @Field("params[last_id]") String lastId,
                                                                        @Field("params[game_alias]") String gameAlias);

    /**
     * Sends the comment id together with a user_id field.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteComment(@Field("api") String api, @Field("params[id]") String id, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<SendCommentResult>> sendComment(@Field("api") String api, @FieldMap Map<String, String> params);

    @Multipart
    @POST(".")
    @Headers({"urlname:upload"})
    Flowable<Result<UploadPicResultBean>> upLoadFile(@PartMap() Map<String, RequestBody> file);

    /**
     * The album header, by album_id and game_alias.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<AlbumHeaderBean>> getAlbumDetailHeader(@Field("api") String api, @Field("params[album_id]") String albumId, @Field("params[game_alias]") String gameAlias);

    /**
     * Articles of one album, paged by params[last_id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<AlbumListBean>>> getAlbumList(@Field("api") String api, @Field("params[album_id]") String albumId, @Field("params[last_id]") String lastId,
                                                       @Field("params[game_alias]") String gameAlias);

    /**
     * Takes only the game alias.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MainAlbumBean>>> getMainAlbums(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * game_aliases goes as one String, passed on as given.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<SearchFilterBean>>> searchFilter(@Field("api") String api, @Field("params[game_aliases]") String gameAliases);

    /** The map carries api, apiVersion and the params[...] fields. */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<SearchResultBean>> search(@FieldMap Map<String, String> params);

    /** 全部游戏Tab：type 0 编辑页、1 资讯首页；first_start 1 为首次启动 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<AllGamesBean>> getAllGameTabs(@Field("api") String api, @Field("params[type]") String type, @Field("params[first_start]") String firstStart);

    /**
     * ids goes as a single form field, so several ids must already be joined into one String by
     * the caller.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> commitSelectedGames(@Field("api") String api, @Field("params[ids]") String ids);

    /**
     * Sends one id as params[id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> commitNewsRedDot(@Field("api") String api, @Field("params[id]") String id);
}
