/*
 * Declares the app's Retrofit client calls to a single backend endpoint. They cover tribes and
 * clans, player tag and game card binding, stray players, formations and their comments, likes and
 * favourites, the equipment library, and fishing statistics. Each call posts a form whose "api"
 * field names the server operation and whose "params[...]" fields carry its arguments; many calls
 * also send an "apiVersion" field. Responses arrive as a Result wrapper through RxJava Flowable or
 * Observable streams. The interface holds no state, and no call here depends on another having run
 * first. A few pairs of otherwise identical calls differ only in a Cache-Control header set to
 * read or write.
 */
package com.pelrodex.blct.net;

import com.evvenix.net.Result;
import com.evvenix.next.entity.FishingStatus;
import com.evvenix.next.entity.FishingTotals;
import com.pelrodex.blct.entity.BindCardFilterItemEntity;
import com.pelrodex.blct.entity.CardInfoEntity;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.entity.EquipLibraryBean;
import com.pelrodex.blct.entity.FormationFilter;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.entity.StrayTribeEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.entity.UcmCardEntity;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.formation.entity.FormationCommentBean;
import com.pelrodex.blct.formation.entity.FormationCommentListBean;
import com.pelrodex.blct.formation.entity.FormationFilterBean;
import com.pelrodex.blct.formation.entity.FormationInfoBean;
import com.pelrodex.blct.formation.entity.FormationOptionBean;
import com.pelrodex.blct.formation.entity.HasPostBean;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.blct.tribe.entiy.EditRecruitEntity;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;
import com.pelrodex.blct.tribe.entiy.IconBean;
import com.pelrodex.blct.tribe.entiy.PlayerStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeListEntity;
import com.pelrodex.blct.tribe.entiy.TribeWarEntity;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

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

public interface IBlctNetService {

    /**
     * 部落列表筛选条件（读取缓存）
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<TribeFillterItemEntity>> getBlzzTribeListfilterCache(@Field("api") String api,
                                                                  @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias, @Field("params[type]") String type);

    /**
     * 部落列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeListBean>>> getTribeList(@Field("api") String api, @FieldMap Map<String, String> info);

    /**
     * Takes the same arguments as getTribeList but decodes the reply as a list of TribeListEntity
     * instead of TribeListBean. The map's keys become form field names exactly as given, so the
     * caller must write them in the "params[...]" form the server expects. For example, the map
     * {"params[page]": "1"} sends the field params[page]=1 next to api. Retrofit throws
     * IllegalArgumentException if the map is null or holds a null key or value.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeListEntity>>> getFilterTribeList(@Field("api") String api, @FieldMap Map<String, String> info);

    /**
     * 部落信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TribeInfoEntity>> getTribeDetail(@Field("api") String api, @Field("params[clan_tag]") String clanTag, @Field("params[game_alias]") String gameAlias);

    /**
     * UCM 上传玩家信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UcmCardEntity>> uploadPlayerUcmData(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_info]") String playerInfo);

    /**
     * UCM 上传部落信息
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Result<LuaTribeInfoEntity>> uploadLuaTribeInfo(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                     @Field("params[fresh]") boolean fresh, @Field("params[clan]") String clan
            , @Field("params[members]") String members, @Field("params[rankings]") String rankings);


    /**
     * 获取 UCM 部落信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<LuaTribeInfoEntity>> getLastLuaTribeInfo(@Field("api") String api, @Field("params[tag]") String tag);


    /**
     * 获取玩家基本信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UcmCardEntity>> getPlayerInfoByLabel(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[tag]") String tag);

    /**
     * 查询该用户是否已经绑定过 PlayerTag
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> checkTagHasBind(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_tag]") String playerTag);

    /**
     * 绑定玩家Tag
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> bindPlayerTag(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_tag]") String bindType, @Field("params[type]") String type, @Field("params[clan_user_relation_id]") String clan_user_relation_id);

    /**
     * 绑定游戏名片
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> bindCard(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[tag]") String tag,
                                    @Field("params[name]") String name, @Field("params[level]") String level, @Field("params[clan_name]") String clanName,
                                    @Field("params[position]") String position, @Field("params[bh_level]") String bhLevel);

    /**
     * 游戏名片绑定筛选数据
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BindCardFilterItemEntity>> getBindCardFilterData(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 获取用户的游戏名片信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CardInfoEntity>> getCardInfo(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[user_id]") String userId);

    /**
     * 绑定描述提交接口
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> commitVerify(@Field("api") String api, @FieldMap Map<String, String> info);

    /**
     * 查看绑定描述上传状态
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BindStatusBean>> getVerifyStatus(@Field("api") String api, @Field("params[game_alias]") String game_alias);

    /**
     * 解绑玩家标签
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> unBindPlayerTag(@Field("api") String api, @Field("params[game_alias]") String game_alias);

    /**
     * 解绑玩家标签
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> unbindPlayerTagNew(@Field("api") String api, @Field("params[game_alias]") String game_alias);


    /**
     * 获取我的部落列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeListBean>>> getMyTribeList(@Field("api") String api, @Field("params[page]") String page, @Field("params[page_size]") String page_size, @Field("params[game_alias]") String gameAlias);

    /**
     * 检查玩家绑定状态
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BindStatusBean>> checkPlayerBindStatus(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_tag]") String playerTag, @Field("params[bind_type]") String bindType);


    /**
     * 检查用户是否是部落成员角色
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BindMemberDetail>> checkTribeRole(@Field("api") String api, @Field("params[clan_tag]") String clan_tag, @Field("params[player_tag]") String player_tag, @Field("params[game_alias]") String gameAlias);

    /**
     * 我的部落信息列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyTribeBean>>> getMyClanList(@Field("api") String api);

    /**
     * 判断部落标识是否可用
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> checkTribeLabelEnable(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[uk_label]") String ukLael);

    /**
     * 创建部落
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> createTribeNew(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias, @FieldMap Map<String, String> info);


    /**
     * 判断用户是否可以创建部落
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> canCreateTribe(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 上传图片文件
     */
    @Multipart
    @POST(".")
    @Headers({"urlname:upload"})
    Flowable<Result<UploadPicResultBean>> upLoadPicFile(@PartMap() Map<String, RequestBody> file);

    /**
     * 收藏点赞操作
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> addUpAction(@Field("api") String api, @Field("params[target_type]") String target_type, @Field("params[action]") String action,
                                   @Field("params[target_id]") String target_id, @Field("params[game_alias]") String game_alias, @Field("apiVersion") String apiVersion);

    //取消收藏点赞
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> cancelUpAction(@Field("api") String api, @Field("params[target_type]") String target_type, @Field("params[action]") String action,
                                      @Field("params[target_id]") String target_id, @Field("params[game_alias]") String game_alias, @Field("apiVersion") String apiVersion);


    //获取部落列表筛选推荐标签
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FilterDataBean>>> getTribeFilterData(@Field("api") String api);

    //获取游荡者筛选推荐标签
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FilterDataBean>>> getWandererFilterData(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    //获取部落信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<PlayerTribeEntity>> getPlayerTribeInfo(@Field("api") String api, @Field("params[player_tag]") String player_tag, @Field("params[game_alias]") String game_alias);

    //获取游荡者信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<PlayerStrayEntity>> getPlayerStrayInfo(@Field("api") String api, @Field("params[player_tag]") String player_tag, @Field("params[game_alias]") String game_alias);

    //游荡者编辑信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<EditStrayEntity>>> getEditStrayInfo(@Field("api") String api, @Field("params[game_alias]") String game_alias);

    //招募编辑信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<EditRecruitEntity>> getEditRecruitInfo(@Field("api") String api, @Field("params[game_alias]") String game_alias);

    //更新绑定中的基本信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> updatePlayerTribeInfo(@Field("api") String api, @Field("params[player_tag]") String player_tag, @Field("params[game_alias]") String game_alias);


    //根据游荡者筛选标签搜索数据
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<StrayTribeEntity>>> getFilterStrayList(@Field("api") String api, @FieldMap Map<String, String> info);

    //编辑招募信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> saveRecruitInfo(@Field("api") String api, @FieldMap Map<String, String> info);


    //编辑游荡者基本信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> registerStrayInfo(@Field("api") String api, @FieldMap Map<String, String> info);

    //取消游荡者信息
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> unRegisterStrayInfo(@Field("api") String api, @Field("params[player_tag]") String player_tag, @Field("params[game_alias]") String game_alias);

    /**
     * 取消绑定验证
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> cancelVerify(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_tag]") String playerTag, @Field("params[bind_type]") String bindType);


    /**
     * 取消部落申请
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> cancelApplyTribe(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 获得部落信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TribeInfoEntity>> getTribeInfoByTag(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[player_tag]") String playerTag);

    /**
     * 部落列表筛选条件（写入缓存）
     */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<TribeFillterItemEntity>> getBlzzTribeListfilter(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias, @Field("params[type]") String type);

    /**
     * 修改部落信息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> editTribe(@Field("api") String api, @Field("apiVersion") String apiVersion, @FieldMap Map<String, String> info);

    /**
     * 创建部落
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> addBlzzTribe(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias
            , @Field("params[background_icon]") String backgroundIcon, @Field("params[desc_attachment]") String descAttachment
            , @Field("params[league_level]") String leagueLevel, @Field("params[level]") String level, @Field("params[name]") String name, @Field("params[people]") String people
            , @Field("params[tribe_attachment]") String tribeAttachment, @Field("params[tribe_icon]") String tribeIcon, @Field("params[type]") String type, @Field("params[uk_label]") String ukLabel
            , @Field("params[connect]") String contact, @Field("params[id]") String id);

    /**
     * 设置部落公告
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> getTribeNotice(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /**
     * 设置部落公告
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> getTribeNotice(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[role]") String role, @Field("params[game_alias]") String gameAlias);


    /**
     * 部落管理
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TribeDetailEntity>> tribeManage(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);


    /**
     * 部落成员信息列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeMemberInfoEntity>>> getTribeMemberList(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[game_alias]") String game_alias);


    /**
     * 部落成员申请列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeMemberInfoEntity>>> getTribeTribeVerifyList(@Field("api") String api, @Field("params[game_alias]") String game_alias, @Field("params[id]") String id);

    /**
     * 部落入会审核
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanMessageBean>> veifyTribeMember(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias, @Field("params[id]") String id, @Field("params[action]") String action, @Field("params[user_id]") String user_id);

    /**
     * 管理部落成员
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanMessageBean>> managetTribeMember(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[role]") String role, @Field("params[user_id]") String user_id, @Field("params[game_alias]") String game_alias);


    /**
     * 获取用户创建部落状态
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserCreateTribeStatue>> getUserTribeStatue(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias);

    /**
     * 用户申请加入部落
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> joinTribe(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[id]") String id, @Field("params[game_alias]") String game_alias, @Field("params[action]") String action);

    /**
     * 获取部落详情
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TribeDetailEntity>> getTribeZoneDetailInfo(@Field("api") String api, @Field("apiVersion") String aapiVersion, @Field("params[id]") String id, @Field("params[game_alias]") String game_alias);


    /**
     * 查询用户部落是否有新消息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<HasMessageBooleanBean>> getUserTribeHasMessage(@Field("api") String api, @Field("params[game_alias]") String game_alias);


    /**
     * 查询指定部落是否有新消息
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<HasMessageBooleanBean>> getUserTribeHasMessageById(@Field("api") String api, @Field("params[game_alias]") String game_alias, @Field("params[tribe_id]") String tribe_id);

    /**
     * 退出部落
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteMyTribe(@Field("api") String api, @Field("params[clan_id]") String clan_id, @Field("params[game_alias]") String game_alias);

    /**
     * 获取部落信息的动态列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<DynamicBean>>> getTribeDynamicList(@Field("api") String api, @Field("params[game_alias]") String game_alias,
                                                     @Field("params[lastDynamicId]") String lastDynamicId, @Field("params[id]") String id,
                                                     @Field("params[pageSize]") String pageSize);

    /**
     * 获取部落图标
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<IconBean>> getTribeIcon(@Field("api") String api, @Field("params[game_alias]") String game_alias);

    /**
     * 获取战争列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeWarEntity>>> getWarList(@Field("api") String api, @Field("params[clan_tag]") String clan_tag, @Field("params[game_alias]") String game_alias);

    /**
     * 获取联赛列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TribeWarEntity>>> getLeagueList(@Field("api") String api, @Field("params[game_alias]") String game_alias, @Field("params[player_tag]") String player_tag);

    /**
     * 发起邀请
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> inviteFillGameCard(@Field("api") String api, @Field("params[to_user_id]") String to_user_id, @Field("params[tribe_id]") String tribe_id, @Field("params[game_alias]") String game_alias);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteComment(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[post_id]") String post_id, @Field("params[game_alias]") String game_alias);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> praiseComment(@Field("api") String api, @Field("params[target_id]") String target_id, @Field("params[action]") String action, @Field("params[target_type]") String target_type, @Field("params[game_alias]") String game_alias);


    /**
     * 新评论列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getDetailComment(@Field("api") String api, @FieldMap Map<String, String> info, @Field("params[sort]") String sort, @Field("apiVersion") String apiVersion);

    /**
     * 发送评论回复
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> sendComment(@Field("api") String api, @FieldMap Map<String, String> info, @Field("apiVersion") String apiVersion);


    /**
     * 查询是否已发表过评论
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<HasPostBean>> checkHasPost(@Field("api") String api, @Field("params[game_alias]") String game_alias, @Field("params[topic_id]") String topic_id);

    /**
     * 发布阵型
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> sendFormation(@Field("api") String api, @FieldMap Map<String, String> info);

    /**
     * 获取阵型筛选数据
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FormationFilterBean>> getFormationFilterData(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias);

    /**
     * 筛选数据列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationItemEntity>>> getFormationList(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String game_alias, @Field("params[order]") String order
            , @Field("params[camp_mode]") String camp_mode, @Field("params[level]") String level, @Field("params[layout_tag]") String layout_tag, @Field("params[page]") int page, @Field("params[auto]") final String auto);

    /**
     * 查询最新评论
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Result<List<FormationCommentBean>>> getFormationNewComment(@Field("api") String api, @Field("params[id]") String id, @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias);

    /**
     * 查询最热评论
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Result<FormationCommentListBean>> getFormationHotComment(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    /**
     * 查询阵型筛选条件数据
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationOptionBean>>> getFormationOptions(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 查询阵型详情
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FormationInfoBean>> getFormationInfo(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[id]") String id);

    /**
     * 提交阵型评论
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> sendFormationComment(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[topic_id]") String postId, @Field("params[content]") String explain, @Field("params[game_alias]") String gameAlias);


    /**
     * 查询绑定状态
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BindStatusBean>> getBindStatus(@Field("api") String api, @Field("params[game_alias]") String game_alias);


    /**
     * 删除阵型
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteFormation(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[id]") String id);

    //收藏阵型
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> favFormation(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias, @Field("params[target_id]") String targetId, @Field("params[target_type]") String target_type);


    //取消收藏阵型
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> favDeleteFormation(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias, @Field("params[target_id]") String targetId, @Field("params[target_type]") String target_type);

    //我发布的阵型列表
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationItemEntity>>> requestMyPublishFormation(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias, @Field("params[is_self]") String isSelf, @Field("params[last_id]") String lastId);

    //我的收藏阵型列表
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationItemEntity>>> requestMyCollectFormation(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias, @Field("params[last_id]") String lastId);

    //阵型筛选条件
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FormationFilter>> getFormationFiliter(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias);

    //筛选后阵型列表
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationItemEntity>>> requestFormation(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias
            , @Field("params[is_self]") String isSelf, @Field("params[last_id]") String lastId, @Field("params[level]") String level, @Field("params[mode]") String mode, @Field("params[sort]") String sort);

    /**
     * 新版筛选列表
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FormationItemEntity>>> requestFormationList(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias
            , @Field("params[is_self]") String isSelf, @Field("params[last_id]") String lastId, @Field("params[level]") String level, @Field("params[mode]") String mode, @Field("params[sort]") String sort, @Field("params[page]") int page);

    //错误原因状态接口
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BaseItemBean>>> getErrorTypeList(@Field("api") String api, @Field("params[game_alias]") String gameAlias);


    //阵型报错接口
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> reportErrorType(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[topic_id]") String topicId
            , @Field("params[error_type]") String errorType, @Field("params[content]") String content);


    /**
     * 设备库列表
     */
    @FormUrlEncoded
    @Headers("Cache-Control:write")
    @POST(".")
    Flowable<Result<List<EquipLibraryBean>>> getEquipLibrary(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 设备库列表（读取缓存）
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<EquipLibraryBean>>> getEquipLibraryCache(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * 获取热门评论
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<EquipDetailsHotCommentsEntity>> requestHotComments(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                                                @Field("params[game_alias]") String game_alias, @Field("params[id]") String id);

    /**
     * 获取设备详情
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<EquipDetailsEntity>> requestEquipDetails(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                                      @Field("params[game_alias]") String game_alias, @Field("params[id]") String id);

    /**
     * 频道页设备菜单
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<EqiupMenuEntity>> requestEquipMenu(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                                @Field("params[game_alias]") String game_alias, @Field("params[type]") String type);


    /**
     * 获取钓鱼状态
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FishingStatus>> getFishingStatus(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias);

    /**
     * 钓鱼统计数据
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FishingTotals>> getFishingTotals(@Field("api") String api, @Field("apiVersion") String apiVersion, @Field("params[game_alias]") String gameAlias);


}
