package com.pelrodex.moments.net;

import com.evvenix.net.Result;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;
import com.pelrodex.moments.detail.entity.SendCommentResult;
import com.pelrodex.moments.detail.entity.TopicDetailInfoBean;
import com.pelrodex.moments.gameselect.entity.GameInfo;
import com.pelrodex.moments.gameselect.entity.GameSelectDetailBean;
import com.pelrodex.moments.label.entity.LabelDetailBean;
import com.pelrodex.moments.main.entity.CircleTagDetailBean;
import com.pelrodex.moments.main.entity.CommitSuccessBean;
import com.pelrodex.moments.main.entity.ResultSuccessBean;
import com.pelrodex.moments.main.entity.VideoListBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.DynamicTopBean;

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
 * The circle's (moments') server calls: every one a form POST to "." with its api name.
 */
public interface IMomentsNetService {

    /** 一个游戏圈子的动态列表（热门或最新） */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<DynamicBean>>> getDynamicList(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                      @Field("params[lastDynamicId]") String lastDynamicId, @Field("params[dynamicTopicId]") String tagId);

    /** 一个标签圈子的动态列表 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<DynamicBean>>> getTagDynamicList(@Field("api") String api, @FieldMap Map<String, String> info);

    /** 置顶动态 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<DynamicTopBean>>> getRecommendTopic(@Field("api") String api);

    /** 动态点赞 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> topicZan(@Field("api") String api, @Field("params[type]") String type, @Field("params[id]") String id,
                                                @Field("params[cancel]") String cancel, @Field("params[game_alias]") String gameAlias);

    /** 动态详情 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TopicDetailInfoBean>> getDetailInfo(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /** 动态评论列表 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getDetailComment(@Field("api") String api, @FieldMap Map<String, String> info,
                                                              @Field("params[lastId]") String lastId, @Field("apiVersion") String apiVersion);

    /** 发送评论回复 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<SendCommentResult>> sendComment(@Field("api") String api, @FieldMap Map<String, String> info, @Field("apiVersion") String apiVersion);

    /** 收藏、取消收藏 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<ResultSuccessBean>> collectTopic(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /** 删除动态、删除评论 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteById(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /** 点赞、取消点赞（动态或评论） */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> upAction(@Field("api") String api, @Field("params[target_id]") String targetId, @Field("params[target_type]") String targetType,
                                      @Field("params[action]") String action, @Field("params[game_alias]") String gameAlias);

    /** 关注、取消关注 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> userAttention(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[game_alias]") String gameAlias);

    /** 在部落中隐藏动态 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> shieldTribeTopic(@Field("api") String api, @Field("params[id]") String topicId, @Field("params[tribe_id]") String tribeId,
                                                  @Field("params[game_alias]") String gameAlias);

    /** 我的部落 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeListBean>>> getMyTribeList(@Field("api") String api, @Field("params[page]") String page, @Field("params[page_size]") String pageSize,
                                                        @Field("params[keyword]") String keyword, @Field("params[game_alias]") String gameAlias);

    /** 游戏的标签 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<LabelDetailBean>>> getLabelData(@Field("api") String api, @Field("params[game_tag_id]") String gameTagId, @Field("params[game_alias]") String gameAlias);

    /** 我的云顶棋谱 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MomentsChessRecomondCastBean>>> getPiecePlanList(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                                         @Field("params[limit]") String limit, @Field("params[offset]") String offset);

    /** 标签详情 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CircleTagDetailBean>> getTagDetail(@Field("api") String api, @Field("params[id]") String labelId, @Field("params[game_alias]") String gameAlias);

    /** 视频动态（某条之前或之后） */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VideoListBean>> getVideoList(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[game_tag_id]") String gameTagId,
                                                @Field("params[id]") String topicId, @Field("params[direction]") String direction, @Field("params[user_id]") String userId);

    /** 上传图片或视频 */
    @Multipart
    @POST(".")
    @Headers({"urlname:upload"})
    Flowable<Result<UploadPicResultBean>> upLoadPicFile(@PartMap Map<String, RequestBody> file);

    /** 圈子列表（关注的和其他的游戏） */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<GameSelectDetailBean>> getGameSelect(@Field("api") String api);

    /** 一个游戏的圈子 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<GameInfo>> getGameInfo(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /** 发表动态 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> publishTopic(@Field("api") String api, @FieldMap Map<String, String> info);
}
