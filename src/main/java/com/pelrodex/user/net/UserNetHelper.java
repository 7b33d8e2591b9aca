/*
 * Turns the user module's calls (login and code-based registration, third-party binding, password
 * and phone changes, account safety, feedback, coins, tasks, sign-in, follows, collections,
 * message lists, reports and uploads) into IUserNetService requests. Most wrappers put a fixed api
 * name in front of their own arguments and return the service's Flowable without subscribing. The
 * two upload builders at the end assemble a multipart part map themselves, with the api name as a
 * part inside it, and send it through the same upLoadPicFile service call. All methods share one
 * service proxy, created when the enum is first used.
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
import com.pelrodex.base.util.RequestBodyUtil;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.evvenix.net.RetrofitClient;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Single-instance wrapper around IUserNetService, in the pattern of BlctNetHelper: each method
 * fills in the fixed api name and returns the service stream; no request starts here.
 */
public enum UserNetHelper {

    /**
     * The enum's one constant is its only instance. Java creates it, and with it the service
     * field, once, when the enum class is first initialised, and class initialisation makes that
     * creation thread-safe.
     */
    INSTANCE;

    /**
     * Retrofit.create builds a proxy whose methods turn each call into a request. It is built
     * once, so RetrofitClient must already be configured when UserNetHelper is first touched, and
     * this proxy stays bound to the Retrofit object it got then.
     */
    private IUserNetService userNetService = RetrofitClient.getInstance().getRetrofit().create(IUserNetService.class);

    /**
     * With Retrofit's RxJava adapter the Flowable is cold, so each subscription sends the account
     * and password again as a new request.
     */
    public Flowable<Result<UserBean>> userLogin(String account, String password) {
        return userNetService.userLogin("user.login", account, password);
    }

    public Flowable<Result<UserBean>> loginWithCode(String phone, String code) {
        return userNetService.loginWithCode("user.codelogin", phone, code);
    }

    /**
     * The code asked for here is checked by register, which sends the same phone with the code
     * under "user.checkcode".
     */
    public Flowable<Result<VerCodeBean>> getVerificationCode(String phone) {
        return userNetService.getVerificationCode("user.sendcode", phone);
    }

    /**
     * Whatever its name, this only submits phone and code to "user.checkcode". Creating the
     * account with profile data is a separate call, registerFillInfo, under "user.register".
     */
    public Flowable<Result<Boolean>> register(String phone, String code) {
        return userNetService.register("user.checkcode", phone, code);
    }

    public Flowable<Result<BooleanBean>> checkUserNickName(String nickname) {
        return userNetService.checkUserNickName("user.checknickname", nickname);
    }

    /**
     * Takes the same three third-party values as checkThirdLogin, which yields only a Boolean,
     * while this call yields a full UserBean.
     */
    public Flowable<Result<UserBean>> thirdLogin(String openId, String thirdToken, String thirdName) {
        return userNetService.thirdLogin("user.thirdlogin", openId, thirdToken, thirdName);
    }

    public Flowable<Result<Boolean>> checkThirdLogin(String openId, String thirdToken, String thirdName) {
        return userNetService.checkThirdLogin("user.checkthirdlogin", openId, thirdToken, thirdName);
    }

    public Flowable<Result<VerCodeBean>> getThirdVerificationCode(String phone) {
        return userNetService.getThirdVerificationCode("user.sendthirdcode", phone);
    }

    public Flowable<Result<Boolean>> sendThirdVerificationCode(String phone, String code) {
        return userNetService.sendThirdVerificationCode("user.checkthirdcode", phone, code);
    }

    /**
     * Phone, code, openId, thirdToken and thirdName go out in this order. All are Strings, so
     * swapped arguments still compile and reach the server in the wrong slot.
     */
    public Flowable<Result<Boolean>> thirdRegisterBind(String phone, String code, String openId, String thirdToken, String thirdName) {
        return userNetService.thirdRegisterBind("user.thirdbind", phone, code, openId, thirdToken, thirdName);
    }

    public Flowable<Result<Boolean>> getFindPasswordCode(String phone) {
        return userNetService.getFindPasswordCode("user.sendfindpwdcode", phone);
    }

    /**
     * Submits phone and code under "user.checkfindpwdcode", the check paired with
     * getFindPasswordCode, whatever the send in its name suggests.
     */
    public Flowable<Result<Boolean>> sendFindPasswordCode(String phone, String code) {
        return userNetService.sendFindPasswordCode("user.checkfindpwdcode", phone, code);
    }

    public Flowable<Result<Boolean>> getBindVerificationCode(String phone) {
        return userNetService.getBindVerificationCode("user.sendbindcode", phone);
    }

    /**
     * This pair's second step goes to "user.bindphone" rather than to a check api like the other
     * send…Code methods.
     */
    public Flowable<Result<Boolean>> sendBindVerificationCode(String phone, String code) {
        return userNetService.sendBindVerificationCode("user.bindphone", phone, code);
    }

    public Flowable<Result<Boolean>> getRebindVerificationCode(String phone) {
        return userNetService.getRebindVerificationCode("user.sendrebindcode", phone);
    }

    public Flowable<Result<Boolean>> sendRebindVerificationCode(String phone, String code) {
        return userNetService.sendRebindVerificationCode("user.checkrebindcode", phone, code);
    }

    /**
     * Carries the code again next to the new password. Nothing here ties it to an earlier
     * sendFindPasswordCode call.
     */
    public Flowable<Result<Boolean>> resetPassword(String phone, String code, String password) {
        return userNetService.resetPassword("user.resetpwd", phone, code, password);
    }

    public Flowable<Result<BooleanBean>> userLogout() {
        return userNetService.userLogout("user.logout");
    }

    public Flowable<Result<UserBean>> getMyUserInfo(String userId) {
        return userNetService.getMyUserInfo("user.myinfo", userId);
    }

    /**
     * Same argument as getMyUserInfo but sent to "user.info" instead of "user.myinfo".
     */
    public Flowable<Result<UserBean>> getUserInfo(String userId) {
        return userNetService.getUserInfo("user.info", userId);
    }

    public Flowable<Result<CommitSuccessBean>> getChangePhoneCode(String phone) {
        return userNetService.getChangePhoneCode("user.sendchangephonecode", phone);
    }

    /**
     * Needs phone, code and password in one request, with the code coming from
     * getChangePhoneCode's api.
     */
    public Flowable<Result<CommitSuccessBean>> changePhone(String phone, String code, String password) {
        return userNetService.changePhone("user.changephone", phone, code, password);
    }

    public Flowable<Result<BooleanBean>> getLogOffCode(String phone) {
        return userNetService.getLogOffCode("user.sendlogoffcode", phone);
    }

    public Flowable<Result<AccountSafeBean>> checkAccountSafe(String phone, String code) {
        return userNetService.checkAccountSafe("user.checkaccountsafe", phone, code);
    }

    public Flowable<Result<List<AccountBelongBean>>> findAccountBelong() {
        return userNetService.findAccountBelong("user.accountbelong");
    }

    public Flowable<Result<BooleanBean>> logOff() {
        return userNetService.logOff("user.logoff");
    }

    /**
     * Pages by an int page number, which is forwarded unchanged; the caller chooses the first
     * page's value.
     */
    public Flowable<Result<List<UserListBean>>> getBlackLists(int page) {
        return userNetService.getBlackLists("user.blacklist", page);
    }

    /**
     * followOpt is forwarded as an int with no checking of its range here.
     */
    public Flowable<Result<BooleanBean>> addlUserBlack(String userId, int followOpt) {
        return userNetService.addlUserBlack("user.addblack", userId, followOpt);
    }

    public Flowable<Result<BooleanBean>> cancelUserBlack(String userId) {
        return userNetService.cancelUserBlack("user.cancelblack", userId);
    }

    public Flowable<Result<List<FeedBackTypeBean>>> getFeedBackTypeList() {
        return userNetService.getFeedBackTypeList("feedback.types");
    }

    public Flowable<Result<DeviceIdBaseBean.DeviceIdBean>> getDeviceId(String cpuSerial, String deviceIdentifier, String networkType, String operatorName) {
        return userNetService.getDeviceId("device.getid", cpuSerial, deviceIdentifier, networkType, operatorName);
    }

    /**
     * Eleven String arguments are forwarded positionally to the service. The compiler cannot catch
     * two of them being swapped, so the call site's order must match this signature exactly.
     */
    public Flowable<Result<CommitSuccessBean>> commitFeedBack(String imageIds, String content, String extra, String typeId, String device, String parentId, String network, String networkType, String version, String contact, String extraInfo) {
        return userNetService.commitFeedBack("feedback.commit", imageIds, content, extra, typeId, device, parentId, network, networkType, version, contact, extraInfo);
    }

    public Flowable<Result<List<FeedBackContentBean>>> getFeedBackContent(String parentId) {
        return userNetService.getFeedBackContent("feedback.content", parentId);
    }

    /**
     * Pages by the id of the last item already held rather than by a page number. lastId is
     * forwarded unchanged, so the caller decides what the first request sends.
     */
    public Flowable<Result<List<MyFeedBackBean>>> getMyFeedBack(String lastId) {
        return userNetService.getMyFeedBack("feedback.mylist", lastId);
    }

    /**
     * Two cursors: feedbackId picks the conversation and lastChatId pages within it.
     */
    public Flowable<Result<List<FeedBackChatBean>>> getChatListData(String feedbackId, String lastChatId) {
        return userNetService.getChatListData("feedback.chatlist", feedbackId, lastChatId);
    }

    public Flowable<Result<Boolean>> sendChatMsg(String attachmentId, String content, String feedbackId) {
        return userNetService.sendChatMsg("feedback.sendchat", attachmentId, content, feedbackId);
    }

    public Flowable<Result<List<TestSubjectEntity>>> getTestSubject() {
        return userNetService.getTestSubject("user.testsubject");
    }

    public Flowable<Result<BooleanBean>> reportPassTest() {
        return userNetService.reportPassTest("user.passtest");
    }

    public Flowable<Result<PropBooleanBean>> checkIsPassTest() {
        return userNetService.checkIsPassTest("user.ispasstest");
    }

    public Flowable<Result<CurrencyInfoBean>> getCointCountByTag() {
        return userNetService.getCointCountByTag("coin.currency");
    }

    /**
     * type, page and pagesize are Strings, so numeric paging values must be turned into text by
     * the caller, for example String.valueOf(1).
     */
    public Flowable<Result<List<CoinRecordItemBean>>> getMyCoinRecord(String type, String page, String pagesize) {
        return userNetService.getMyCoinRecord("coin.records", type, page, pagesize);
    }

    public Flowable<Result<List<TaskListBean>>> getTaskList() {
        return userNetService.getTaskList("task.list");
    }

    public Flowable<Result<BeanWelFareMeCoin>> getMeCoin() {
        return userNetService.getMeCoin("coin.mine");
    }

    public Flowable<Result<BeanQiandao>> getQiandao() {
        return userNetService.getQiandao("sign.info");
    }

    /**
     * Both id and type are forwarded as given to "sign.submit"; the result is a BeanQiandaoSub,
     * not a Boolean.
     */
    public Flowable<Result<BeanQiandaoSub>> submitQiandao(String id, String type) {
        return userNetService.submitQiandao("sign.submit", id, type);
    }

    public Flowable<Result<List<BeanTask>>> getTaskListNew() {
        return userNetService.getTaskListNew("task.listnew");
    }

    public Flowable<Result<BeanGetTask>> getVideoTaskReward(String adsId) {
        return userNetService.getVideoTaskReward("task.videoreward", adsId);
    }

    public Flowable<Result<NumBean>> getDynamicAndArticleNum(String userId) {
        return userNetService.getDynamicAndArticleNum("user.postnum", userId);
    }

    public Flowable<Result<List<GameCardBean>>> getAllGameCard(String userId) {
        return userNetService.getAllGameCard("user.gamecards", userId);
    }

    public Flowable<Result<BooleanBean>> addAttention(String userId) {
        return userNetService.addAttention("user.follow", userId);
    }

    public Flowable<Result<BooleanBean>> cancelAttention(String userId) {
        return userNetService.cancelAttention("user.unfollow", userId);
    }

    public Flowable<Result<CommonSimpleResultBean>> checkReplyStatus(String gameAlias, String parentId, String postId, String toPostId) {
        return userNetService.checkReplyStatus("comment.checkreply", gameAlias, parentId, postId, toPostId);
    }

    /**
     * Takes page before userId, while getAttentionList and getFansList take userId before page, so
     * argument order differs between these similar calls.
     */
    public Flowable<Result<List<MyPostBean>>> getArticleList(int page, String userId) {
        return userNetService.getArticleList("user.articles", page, userId);
    }

    public Flowable<Result<List<UserListBean>>> getAttentionList(String userId, int page) {
        return userNetService.getAttentionList("user.attentions", userId, page);
    }

    public Flowable<Result<List<UserListBean>>> getFansList(String userId, int page) {
        return userNetService.getFansList("user.fans", userId, page);
    }

    public Flowable<Result<Boolean>> changeNickName(String nickname) {
        return userNetService.changeNickName("user.changenickname", nickname);
    }

    public Flowable<Result<Boolean>> checkCanChangeNickName(String type) {
        return userNetService.checkCanChangeNickName("user.canchangenickname", type);
    }

    /**
     * The four profile fields go out in the order birthday, city, signature, qq as plain Strings.
     */
    public Flowable<Result<CommitSuccessBean>> editUserInfo(String birthday, String city, String signature, String qq) {
        return userNetService.editUserInfo("user.editinfo", birthday, city, signature, qq);
    }

    public Flowable<Result<CommitSuccessBean>> editUserSex(String sex) {
        return userNetService.editUserSex("user.editsex", sex);
    }

    public Flowable<Result<BooleanBean>> setUserSignature(String signature) {
        return userNetService.setUserSignature("user.signature", signature);
    }

    public Flowable<Result<List<MyCollectBean>>> getCollectList(int page, String userId) {
        return userNetService.getCollectList("collect.topics", page, userId);
    }

    /**
     * Unlike the int-paged lists, page and pagesize here are Strings.
     */
    public Flowable<Result<List<LSCSCollectionCardsListBean>>> getCollectionCards(String page, String pagesize) {
        return userNetService.getCollectionCards("collect.cards", page, pagesize);
    }

    public Flowable<Result<List<LSCSCollectionFactionListBean>>> getCollectionFactions(String page, String pagesize) {
        return userNetService.getCollectionFactions("collect.factions", page, pagesize);
    }

    /**
     * Pages by an opaque cursor string, while getCollectionNewsList pages by lastFavTime.
     */
    public Flowable<Result<List<DynamicBean>>> getCollectionDynamicList(String cursor, String gameName) {
        return userNetService.getCollectionDynamicList("collect.posts", cursor, gameName);
    }

    public Flowable<Result<List<MyNewsBean>>> getCollectionNewsList(String lastFavTime, String gameName) {
        return userNetService.getCollectionNewsList("collect.news", lastFavTime, gameName);
    }

    /**
     * Returns a single MyMatchBean rather than a list, though it takes a page number.
     */
    public Flowable<Result<MyMatchBean>> getCollectionMatchList(int page) {
        return userNetService.getCollectionMatchList("collect.matches", page);
    }

    public Flowable<Result<List<MyCommentBean>>> getCommentRemindMsgList(String lastId) {
        return userNetService.getCommentRemindMsgList("msg.commentremind", lastId);
    }

    /**
     * Argument order differs from newsReplyComment: here topicId comes third, there it comes fifth
     * after parentCommentId and replyUserId.
     */
    public Flowable<Result<CommitSuccessBean>> circleReplyComment(String content, String commentId, String topicId, String replyCmtId, String replyUserId, String gameAlias) {
        return userNetService.circleReplyComment("comment.circlereply", content, commentId, topicId, replyCmtId, replyUserId, gameAlias);
    }

    public Flowable<Result<CommitSuccessBean>> newsReplyComment(String content, String commentId, String parentCommentId, String replyUserId, String topicId, String gameAlias) {
        return userNetService.newsReplyComment("comment.newsreply", content, commentId, parentCommentId, replyUserId, topicId, gameAlias);
    }

    /**
     * Returns a CommitSuccessBean, while the other message-notice deletes below return a plain
     * Boolean.
     */
    public Flowable<Result<CommitSuccessBean>> deleteCommentMessage(String maxId) {
        return userNetService.deleteCommentMessage("msg.delcommentremind", maxId);
    }

    public Flowable<Result<List<SubmissionNoticeBean>>> getBrawlStarMsgList(String lastId) {
        return userNetService.getBrawlStarMsgList("msg.brawlstar", lastId);
    }

    public Flowable<Result<Boolean>> deleteBrawlStarMsgNotice(String maxId) {
        return userNetService.deleteBrawlStarMsgNotice("msg.delbrawlstar", maxId);
    }

    /**
     * Sends three cursors in the order lastId, maxDeleteId, installTime; getMyMessageList uses the
     * order installTime, maxReadId, maxDeleteId.
     */
    public Flowable<Result<List<LittleBabyMsgBean>>> getLittleBabyMsgList(String lastId, String maxDeleteId, String installTime) {
        return userNetService.getLittleBabyMsgList("msg.assistant", lastId, maxDeleteId, installTime);
    }

    public Flowable<Result<Boolean>> deleteLittleBabyMessage(String maxId) {
        return userNetService.deleteLittleBabyMessage("msg.delassistant", maxId);
    }

    public Flowable<Result<List<SubmissionNoticeBean>>> getMsgBoardRemindList(String lastId) {
        return userNetService.getMsgBoardRemindList("msg.msgboard", lastId);
    }

    public Flowable<Result<Boolean>> deleteMsgBoardNotice(String maxId) {
        return userNetService.deleteMsgBoardNotice("msg.delmsgboard", maxId);
    }

    public Flowable<Result<List<SubmissionNoticeBean>>> getSubmissionNoticeList(String lastId) {
        return userNetService.getSubmissionNoticeList("msg.submission", lastId);
    }

    public Flowable<Result<Boolean>> deleteSubmissionNotice(String maxId) {
        return userNetService.deleteSubmissionNotice("msg.delsubmission", maxId);
    }

    public Flowable<Result<List<SubmissionNoticeBean>>> getTribeMsgList(String lastId) {
        return userNetService.getTribeMsgList("msg.tribe", lastId);
    }

    public Flowable<Result<Boolean>> deleteTribeMsgNotice(String maxId) {
        return userNetService.deleteTribeMsgNotice("msg.deltribe", maxId);
    }

    public Flowable<Result<List<MyMessageBean>>> getMyMessageList(String installTime, String maxReadId, String maxDeleteId) {
        return userNetService.getMyMessageList("msg.summary", installTime, maxReadId, maxDeleteId);
    }

    public Flowable<Result<List<CommentDetailBean>>> getMsgBoardList(String userId, String lastSort) {
        return userNetService.getMsgBoardList("msgboard.list", userId, lastSort);
    }

    public Flowable<Result<BooleanBean>> deleteMsgBoardItem(String id) {
        return userNetService.deleteMsgBoardItem("msgboard.delete", id);
    }

    public Flowable<Result<TopicIdBean>> getUserTopicId(String userId) {
        return userNetService.getUserTopicId("msgboard.topicid", userId);
    }

    public Flowable<Result<BooleanBean>> deleteComment(String id, String gameAlias) {
        return userNetService.deleteComment("user.delcomment", id, gameAlias);
    }

    public Flowable<Result<List<MyCommentBean>>> getMyCommentList(int page, String userId) {
        return userNetService.getMyCommentList("user.comments", page, userId);
    }

    /**
     * Sends both uid and userId, forwarded separately in that order around page.
     */
    public Flowable<Result<List<MyArticleBean>>> getMyArticleList(String uid, int page, String userId) {
        return userNetService.getMyArticleList("user.myarticles", uid, page, userId);
    }

    /**
     * Returns one DynamicListBean, not a List, unlike the other per-user lists here.
     */
    public Flowable<Result<DynamicListBean>> getMyDynamicList(String lastId, String gameAlias, String userId) {
        return userNetService.getMyDynamicList("user.posts", lastId, gameAlias, userId);
    }

    public Flowable<Result<List<MyFormationPublishBean>>> getMyPublishFormationList(String queryType, String userId, String cursor) {
        return userNetService.getMyPublishFormationList("user.formations", queryType, userId, cursor);
    }

    public Flowable<Result<List<MyPostBean>>> getPostList(int page, String userId) {
        return userNetService.getPostList("user.postlist", page, userId);
    }

    public Flowable<Result<ReportOptionBean>> getReportOption() {
        return userNetService.getReportOption("report.options");
    }

    public Flowable<Result<CommonSimpleResultBean>> sendReport(String gameAlias, String reportType, String targetId, String reason, String desc) {
        return userNetService.sendReport("report.send", gameAlias, reportType, targetId, reason, desc);
    }

    /**
     * cancel is a String, forwarded as given.
     */
    public Flowable<Result<CommitSuccessBean>> topicZan(String type, String id, String cancel, String gameAlias) {
        return userNetService.topicZan("topic.zan", type, id, cancel, gameAlias);
    }

    /**
     * The map's keys and values are sent exactly as the caller built them; only the api name is
     * added.
     */
    public Flowable<Result<UserBean>> registerFillInfo(Map<String, String> params) {
        return userNetService.registerFillInfo("user.register", params);
    }

    public Flowable<Result<UserBean>> thirdRegisterFillInfo(Map<String, String> params) {
        return userNetService.thirdRegisterFillInfo("user.thirdregister", params);
    }

    public Flowable<Result<BooleanBean>> sendMsgBoardItem(Map<String, String> params) {
        return userNetService.sendMsgBoardItem("msgboard.send", params);
    }

    /**
     * No api name is added here; the map goes to the service as is. Every part the request needs,
     * such as the "api" part that upLoadPicFile builds, must already be in params.
     */
    public Flowable<Result<UploadHeadBean>> uploadHeadPic(Map<String, RequestBody> params) {
        return userNetService.uploadHeadPic(params);
    }

    public Flowable<Result<UploadPicResultBean>> uploadFeedBackImage(Map<String, RequestBody> params) {
        return userNetService.uploadFeedBackImage(params);
    }

    /**
     * One picture of a message-board post: type "8" for a single picture, "9" for several, with
     * its place (sort) among count pictures.
     */
    public Flowable<Result<UploadPicResultBean>> upLoadPicFile(ImageItem image, String type, int count, int index) {
        // A fresh map per call. HashMap fixes no order, so the parts may be written in any order.
        Map<String, RequestBody> map = new HashMap<>();
        // Here the api name travels as a text part inside the multipart body, not as a separate
        // service argument.
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody(type));
        // index and count are sent as given, with no check that index is below count. For example,
        // index 2 and count 5 become sort "2" and total "5".
        map.put("params[sort]", RequestBodyUtil.createTextBody(String.valueOf(index)));
        map.put("params[total]", RequestBodyUtil.createTextBody(String.valueOf(count)));
        // Retrofit writes each part-map key into Content-Disposition as form-data; name="<key>".
        // This key's embedded quotes therefore give name="file"; filename="cat.jpg" when
        // image.name is "cat.jpg", so the file part carries a filename.
        map.put("file\"; filename=\"" + image.name, RequestBodyUtil.createFileBody(new File(image.path)));
        return userNetService.upLoadPicFile(map);
    }

    /** A feedback screenshot, attachment type "11" as the feedback chat sends it. */
    public Flowable<Result<UploadPicResultBean>> uploadFeedBackImageTwo(ImageItem image) {
        // Sends only the api, attachment type and file parts; there are no sort or total parts as
        // in upLoadPicFile.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody("11"));
        map.put("file\"; filename=\"" + image.name, RequestBodyUtil.createFileBody(new File(image.path)));
        // Goes through the same service method as upLoadPicFile, with only the parts differing.
        return userNetService.upLoadPicFile(map);
    }
}
