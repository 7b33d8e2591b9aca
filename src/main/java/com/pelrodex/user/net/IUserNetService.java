/*
 * Declares the user module's server calls for Retrofit. Each method returns a Flowable of Result,
 * and its request runs when the Flowable is subscribed. Retrofit requires a base URL ending in
 * "/", so "." resolves to the base URL itself; every call posts there and differs on the wire only
 * by its api value and parameter keys. The form methods send api plus fixed params[...] fields.
 * The three multipart methods have no api argument and take every part from their map.
 */
package com.pelrodex.user.net;

import com.evvenix.net.Result;
import com.pelrodex.activitys.activitytaskcenter.BeanGetTask;
import com.pelrodex.activitys.activitytaskcenter.BeanQiandao;
import com.pelrodex.activitys.activitytaskcenter.BeanQiandaoSub;
import com.pelrodex.activitys.activitytaskcenter.BeanTask;
import com.pelrodex.activitys.activitytaskcenter.BeanWelFareMeCoin;
import com.pelrodex.base.entity.DeviceIdBaseBean;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.PropBooleanBean;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.evaluation.entity.TestSubjectEntity;
import com.pelrodex.user.mine.entity.CommonSimpleResultBean;
import com.pelrodex.user.mine.entity.GameCardBean;
import com.pelrodex.user.mine.entity.LSCSCollectionCardsListBean;
import com.pelrodex.user.mine.entity.LSCSCollectionFactionListBean;
import com.pelrodex.user.mine.entity.LittleBabyMsgBean;
import com.pelrodex.user.mine.entity.MyArticleBean;
import com.pelrodex.user.mine.entity.MyCollectBean;
import com.pelrodex.user.mine.entity.MyCommentBean;
import com.pelrodex.user.mine.entity.MyFormationPublishBean;
import com.pelrodex.user.mine.entity.MyMatchBean;
import com.pelrodex.user.mine.entity.MyMessageBean;
import com.pelrodex.user.mine.entity.MyNewsBean;
import com.pelrodex.user.mine.entity.MyPostBean;
import com.pelrodex.user.mine.entity.NumBean;
import com.pelrodex.user.mine.entity.ReportOptionBean;
import com.pelrodex.user.mine.entity.SubmissionNoticeBean;
import com.pelrodex.user.mine.entity.TopicIdBean;
import com.pelrodex.user.mine.entity.UploadHeadBean;
import com.pelrodex.user.mine.entity.UserListBean;
import com.pelrodex.user.login.entity.VerCodeBean;
import com.pelrodex.user.setting.entity.AccountBelongBean;
import com.pelrodex.user.setting.entity.AccountSafeBean;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.user.setting.entity.FeedBackChatBean;
import com.pelrodex.user.setting.entity.FeedBackContentBean;
import com.pelrodex.user.setting.entity.FeedBackTypeBean;
import com.pelrodex.user.setting.entity.MyFeedBackBean;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;
import com.pelrodex.user.task.entity.TaskListBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.DynamicListBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit service of the user module: every call is a form POST to "." naming its api.
 */
public interface IUserNetService {

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> userLogin(@Field("api") String api, @Field("params[account]") String account, @Field("params[password]") String password);

    /**
     * Sends params[phone] and params[code], the same two keys as register,
     * sendThirdVerificationCode and the other code checks below; only the api value tells them
     * apart.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> loginWithCode(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VerCodeBean>> getVerificationCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> register(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> checkUserNickName(@Field("api") String api, @Field("params[nickname]") String nickname);

    /**
     * thirdLogin, checkThirdLogin and thirdRegisterBind all send openId, thirdToken and thirdName
     * under the same keys. thirdLogin returns a UserBean, while checkThirdLogin returns only a
     * Boolean.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> thirdLogin(@Field("api") String api, @Field("params[openId]") String openId, @Field("params[thirdToken]") String thirdToken, @Field("params[thirdName]") String thirdName);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> checkThirdLogin(@Field("api") String api, @Field("params[openId]") String openId, @Field("params[thirdToken]") String thirdToken, @Field("params[thirdName]") String thirdName);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VerCodeBean>> getThirdVerificationCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> sendThirdVerificationCode(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    /**
     * Six String arguments come in a row, so the compiler cannot catch a swap. The key each value
     * lands under follows the argument order declared here.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> thirdRegisterBind(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code, @Field("params[openId]") String openId, @Field("params[thirdToken]") String thirdToken, @Field("params[thirdName]") String thirdName);

    /**
     * The code requests come in pairs: getFindPasswordCode with sendFindPasswordCode,
     * getBindVerificationCode with sendBindVerificationCode, and getRebindVerificationCode with
     * sendRebindVerificationCode. The first of each pair sends only params[phone], and the second
     * adds params[code].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> getFindPasswordCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> sendFindPasswordCode(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> getBindVerificationCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> sendBindVerificationCode(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> getRebindVerificationCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> sendRebindVerificationCode(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    /**
     * Sends phone, code and the new password together in one form, with no separate code check.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> resetPassword(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code, @Field("params[password]") String password);

    /**
     * userLogout, findAccountBelong, logOff and the other methods with only an api argument post
     * nothing but that field. The form itself names no user.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> userLogout(@Field("api") String api);

    /**
     * getMyUserInfo and getUserInfo send the same single params[user_id] key and both return a
     * UserBean; only the api value differs.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> getMyUserInfo(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> getUserInfo(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> getChangePhoneCode(@Field("api") String api, @Field("params[phone]") String phone);

    /**
     * Unlike getChangePhoneCode, this also sends params[code] and params[password]. Both return
     * CommitSuccessBean rather than a boolean result.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> changePhone(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code, @Field("params[password]") String password);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> getLogOffCode(@Field("api") String api, @Field("params[phone]") String phone);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<AccountSafeBean>> checkAccountSafe(@Field("api") String api, @Field("params[phone]") String phone, @Field("params[code]") String code);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<AccountBelongBean>>> findAccountBelong(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> logOff(@Field("api") String api);

    /**
     * Paged by an int page, sent as its decimal text, so page 2 becomes "2". Other lists below
     * page by a last id, cursor, sort key or time string instead, and each caller must pass the
     * value its method's key expects.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<UserListBean>>> getBlackLists(@Field("api") String api, @Field("params[page]") int page);

    /**
     * follow_opt is an int and goes out as its decimal text like page; user_id is a String.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> addlUserBlack(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[follow_opt]") int followOpt);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> cancelUserBlack(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FeedBackTypeBean>>> getFeedBackTypeList(@Field("api") String api);

    /**
     * Returns the nested DeviceIdBean type rather than DeviceIdBaseBean itself. Any of the four
     * device strings left null is dropped from the form.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<DeviceIdBaseBean.DeviceIdBean>> getDeviceId(@Field("api") String api, @Field("params[cpu_serial]") String cpuSerial, @Field("params[device_identifier]") String deviceIdentifier, @Field("params[network_type]") String networkType, @Field("params[operator_name]") String operatorName);

    /**
     * Eleven String fields follow api, and any passed as null is left out of the form. image_ids
     * is a single String, not a list.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> commitFeedBack(@Field("api") String api, @Field("params[image_ids]") String imageIds, @Field("params[content]") String content, @Field("params[extra]") String extra, @Field("params[type_id]") String typeId, @Field("params[device]") String device, @Field("params[parent_id]") String parentId, @Field("params[network]") String network, @Field("params[network_type]") String networkType, @Field("params[version]") String version, @Field("params[contact]") String contact, @Field("params[extra_info]") String extraInfo);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FeedBackContentBean>>> getFeedBackContent(@Field("api") String api, @Field("params[parent_id]") String parentId);

    /**
     * Paged by params[last_id] rather than a page number. In getChatListData below, the argument
     * named lastChatId is the one sent under params[last_id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyFeedBackBean>>> getMyFeedBack(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<FeedBackChatBean>>> getChatListData(@Field("api") String api, @Field("params[feedback_id]") String feedbackId, @Field("params[last_id]") String lastChatId);

    /**
     * Three Strings in a row: attachment_id, content and feedback_id, in that order.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> sendChatMsg(@Field("api") String api, @Field("params[attachment_id]") String attachmentId, @Field("params[content]") String content, @Field("params[feedback_id]") String feedbackId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TestSubjectEntity>>> getTestSubject(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> reportPassTest(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<PropBooleanBean>> checkIsPassTest(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CurrencyInfoBean>> getCointCountByTag(@Field("api") String api);

    /**
     * The argument named page is sent as params[last_id], and the one named pagesize as
     * params[last_create_time]. The server sees only these keys, so pass values meant for them.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CoinRecordItemBean>>> getMyCoinRecord(@Field("api") String api, @Field("params[type]") String type, @Field("params[last_id]") String page, @Field("params[last_create_time]") String pagesize);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TaskListBean>>> getTaskList(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanWelFareMeCoin>> getMeCoin(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanQiandao>> getQiandao(@Field("api") String api);

    /**
     * id and type are both Strings, so numeric values must be given as text.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanQiandaoSub>> submitQiandao(@Field("api") String api, @Field("params[id]") String id, @Field("params[type]") String type);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<BeanTask>>> getTaskListNew(@Field("api") String api);

    /**
     * Sends only the params[ads_id] key besides api.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BeanGetTask>> getVideoTaskReward(@Field("api") String api, @Field("params[ads_id]") String adsId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<NumBean>> getDynamicAndArticleNum(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<GameCardBean>>> getAllGameCard(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> addAttention(@Field("api") String api, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> cancelAttention(@Field("api") String api, @Field("params[user_id]") String userId);

    /**
     * Four Strings follow api: game_alias, parent_id, post_id and to_post_id, in that order.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommonSimpleResultBean>> checkReplyStatus(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[parent_id]") String parentId, @Field("params[post_id]") String postId, @Field("params[to_post_id]") String toPostId);

    /**
     * getArticleList and getPostList share one shape: page, then user_id, returning a list of
     * MyPostBean. getAttentionList and getFansList take user_id before page. An int and a String
     * swapped in either does not compile.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyPostBean>>> getArticleList(@Field("api") String api, @Field("params[page]") int page, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<UserListBean>>> getAttentionList(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[page]") int page);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<UserListBean>>> getFansList(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[page]") int page);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> changeNickName(@Field("api") String api, @Field("params[nickname]") String nickname);

    /**
     * type is sent as a String, not as an int like page.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> checkCanChangeNickName(@Field("api") String api, @Field("params[type]") String type);

    /**
     * Birthday, city, signature and qq each go under their own key, and a null argument sends no
     * key for that field.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> editUserInfo(@Field("api") String api, @Field("params[birthday]") String birthday, @Field("params[city]") String city, @Field("params[signature]") String signature, @Field("params[qq]") String qq);

    /**
     * sex is a String, so an int such as ChangeSexDialog's 1 or 2 has to be turned into "1" or "2"
     * first.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> editUserSex(@Field("api") String api, @Field("params[sex]") String sex);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> setUserSignature(@Field("api") String api, @Field("params[signature]") String signature);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyCollectBean>>> getCollectList(@Field("api") String api, @Field("params[page]") int page, @Field("params[user_id]") String userId);

    /**
     * getCollectionCards and getCollectionFactions take page and pagesize as Strings, unlike
     * getCollectList's int page.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<LSCSCollectionCardsListBean>>> getCollectionCards(@Field("api") String api, @Field("params[page]") String page, @Field("params[pagesize]") String pagesize);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<LSCSCollectionFactionListBean>>> getCollectionFactions(@Field("api") String api, @Field("params[page]") String page, @Field("params[pagesize]") String pagesize);

    /**
     * Paged by params[cursor]. The argument named gameName is sent as params[game_alias], and the
     * news list below does the same.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<DynamicBean>>> getCollectionDynamicList(@Field("api") String api, @Field("params[cursor]") String cursor, @Field("params[game_alias]") String gameName);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyNewsBean>>> getCollectionNewsList(@Field("api") String api, @Field("params[last_fav_time]") String lastFavTime, @Field("params[game_alias]") String gameName);

    /**
     * Returns a single MyMatchBean rather than a list, and pages by int.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<MyMatchBean>> getCollectionMatchList(@Field("api") String api, @Field("params[page]") int page);

    /**
     * Paged by params[last_id] and returns MyCommentBean items, the same type getMyCommentList
     * returns with int paging.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyCommentBean>>> getCommentRemindMsgList(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> circleReplyComment(@Field("api") String api, @Field("params[content]") String content, @Field("params[comment_id]") String commentId, @Field("params[topic_id]") String topicId, @Field("params[reply_cmt_id]") String replyCmtId, @Field("params[reply_user_id]") String replyUserId, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> newsReplyComment(@Field("api") String api, @Field("params[content]") String content, @Field("params[comment_id]") String commentId, @Field("params[parent_comment_id]") String parentCommentId, @Field("params[reply_user_id]") String replyUserId, @Field("params[topic_id]") String topicId, @Field("params[game_alias]") String gameAlias);

    /**
     * Each delete with a max_id sends just that one key. This one returns CommitSuccessBean, while
     * the other five return Boolean.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> deleteCommentMessage(@Field("api") String api, @Field("params[max_id]") String maxId);

    /**
     * getBrawlStarMsgList, getMsgBoardRemindList, getSubmissionNoticeList and getTribeMsgList
     * share one shape: params[last_id] in, a list of SubmissionNoticeBean out.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<SubmissionNoticeBean>>> getBrawlStarMsgList(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> deleteBrawlStarMsgNotice(@Field("api") String api, @Field("params[max_id]") String maxId);

    /**
     * Besides last_id, this sends install_time and max_delete_id, two of the keys getMyMessageList
     * also uses.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<LittleBabyMsgBean>>> getLittleBabyMsgList(@Field("api") String api, @Field("params[last_id]") String lastId, @Field("params[max_delete_id]") String maxDeleteId, @Field("params[install_time]") String installTime);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> deleteLittleBabyMessage(@Field("api") String api, @Field("params[max_id]") String maxId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<SubmissionNoticeBean>>> getMsgBoardRemindList(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> deleteMsgBoardNotice(@Field("api") String api, @Field("params[max_id]") String maxId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<SubmissionNoticeBean>>> getSubmissionNoticeList(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> deleteSubmissionNotice(@Field("api") String api, @Field("params[max_id]") String maxId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<SubmissionNoticeBean>>> getTribeMsgList(@Field("api") String api, @Field("params[last_id]") String lastId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<Boolean>> deleteTribeMsgNotice(@Field("api") String api, @Field("params[max_id]") String maxId);

    /**
     * Three Strings in a row: install_time, max_read_id and max_delete_id. There is no last_id
     * key.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyMessageBean>>> getMyMessageList(@Field("api") String api, @Field("params[install_time]") String installTime, @Field("params[max_read_id]") String maxReadId, @Field("params[max_delete_id]") String maxDeleteId);

    /**
     * Paged by params[last_sort], a String, after params[user_id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getMsgBoardList(@Field("api") String api, @Field("params[user_id]") String userId, @Field("params[last_sort]") String lastSort);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteMsgBoardItem(@Field("api") String api, @Field("params[id]") String id);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<TopicIdBean>> getUserTopicId(@Field("api") String api, @Field("params[user_id]") String userId);

    /**
     * Sends the comment id together with game_alias, unlike deleteMsgBoardItem, which sends only
     * params[id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> deleteComment(@Field("api") String api, @Field("params[id]") String id, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyCommentBean>>> getMyCommentList(@Field("api") String api, @Field("params[page]") int page, @Field("params[user_id]") String userId);

    /**
     * Sends both params[uid] and params[user_id], each from its own argument, with the int page
     * between them.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyArticleBean>>> getMyArticleList(@Field("api") String api, @Field("params[uid]") String uid, @Field("params[page]") int page, @Field("params[user_id]") String userId);

    /**
     * Returns a DynamicListBean wrapper rather than a list, paged by params[last_id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<DynamicListBean>> getMyDynamicList(@Field("api") String api, @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias, @Field("params[user_id]") String userId);

    /**
     * Three Strings in a row: query_type, user_id and cursor, in that order.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyFormationPublishBean>>> getMyPublishFormationList(@Field("api") String api, @Field("params[query_type]") String queryType, @Field("params[user_id]") String userId, @Field("params[cursor]") String cursor);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<MyPostBean>>> getPostList(@Field("api") String api, @Field("params[page]") int page, @Field("params[user_id]") String userId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<ReportOptionBean>> getReportOption(@Field("api") String api);

    /**
     * Five Strings follow api: game_alias, type, target_id, reason and desc.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommonSimpleResultBean>> sendReport(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[type]") String reportType, @Field("params[target_id]") String targetId, @Field("params[reason]") String reason, @Field("params[desc]") String desc);

    /**
     * cancel is sent as a String together with type, id and game_alias.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<CommitSuccessBean>> topicZan(@Field("api") String api, @Field("params[type]") String type, @Field("params[id]") String id, @Field("params[cancel]") String cancel, @Field("params[game_alias]") String gameAlias);

    /**
     * Map entries are added after api as ordinary form fields, with keys used exactly as given;
     * Retrofit adds no params[...] wrapping to them. Retrofit throws if the map, any key or any
     * value is null, so leave absent entries out. A key equal to api adds a second api field.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> registerFillInfo(@Field("api") String api, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<UserBean>> thirdRegisterFillInfo(@Field("api") String api, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> sendMsgBoardItem(@Field("api") String api, @FieldMap Map<String, String> params);

    /**
     * Each map entry becomes one form-data part named by its key and carrying its RequestBody's
     * own media type. Retrofit rejects a null map, key or value. The three uploads differ only in
     * the result type: UploadHeadBean here, UploadPicResultBean for the other two.
     */
    @Multipart
    @POST(".")
    Flowable<Result<UploadHeadBean>> uploadHeadPic(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST(".")
    Flowable<Result<UploadPicResultBean>> uploadFeedBackImage(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST(".")
    Flowable<Result<UploadPicResultBean>> upLoadPicFile(@PartMap Map<String, RequestBody> params);
}
