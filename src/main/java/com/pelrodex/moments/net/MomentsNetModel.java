/*
 * Turns each circle (moments) action into a call on one IMomentsNetService proxy built from the
 * shared Retrofit client, so callers never pass api names themselves. Paired actions share one
 * service method and differ only in the api string: recommend and newest lists, collect and
 * uncollect, post and comment delete, up-action add and delete, follow and unfollow. Every method
 * except the upload hands back the service's Flowable as it is; the upload first builds a
 * multipart map.
 */
package com.pelrodex.moments.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.base.util.RequestBodyUtil;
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
import com.pelrodex.view.imagepicker.bean.ImageItem;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Single-instance wrapper around IMomentsNetService. Each method fills in the fixed api name (and
 * version) and returns the service's stream unchanged; no request starts here. Posts are named by
 * their id first, then their game alias.
 */
public enum MomentsNetModel {

    INSTANCE;

    /**
     * Created once, when the enum constant is first touched, so RetrofitClient must already be set
     * up by then; every method below shares this proxy.
     */
    private IMomentsNetService service = RetrofitClient.getInstance().getRetrofit().create(IMomentsNetService.class);

    /**
     * Sends gameAlias, lastDynamicId and tagId through untouched under "circle.recommendlist";
     * getNewestDynamicList differs only in its api name.
     */
    public Flowable<Result<List<DynamicBean>>> getRecommendDynamicList(String gameAlias, String lastDynamicId, String tagId) {
        return service.getDynamicList("circle.recommendlist", gameAlias, lastDynamicId, tagId);
    }

    public Flowable<Result<List<DynamicBean>>> getNewestDynamicList(String gameAlias, String lastDynamicId, String tagId) {
        return service.getDynamicList("circle.newestlist", gameAlias, lastDynamicId, tagId);
    }

    /**
     * Each entry of params becomes one form field named exactly by its key, so callers must write
     * the full field names in the params[...] form the other calls use; the tag lists take a free
     * map where the game lists take fixed arguments.
     */
    public Flowable<Result<List<DynamicBean>>> getTagRecommendDynamicList(Map<String, String> params) {
        return service.getTagDynamicList("circle.tagrecommendlist", params);
    }

    public Flowable<Result<List<DynamicBean>>> getTagNewestDynamicList(Map<String, String> params) {
        return service.getTagDynamicList("circle.tagnewestlist", params);
    }

    public Flowable<Result<List<DynamicTopBean>>> getRecommenTopic() {
        return service.getRecommendTopic("circle.recommendtopic");
    }

    /**
     * cancel "1" takes the like back.
     */
    public Flowable<Result<CommitSuccessBean>> topicZan(String type, String id, String cancel, String gameAlias) {
        return service.topicZan("circle.topiczan", type, id, cancel, gameAlias);
    }

    public Flowable<Result<TopicDetailInfoBean>> getDetailInfo(String topicId, String gameAlias) {
        return service.getDetailInfo("circle.detail", topicId, gameAlias);
    }

    /**
     * lastId "0" asks for the first page; otherwise the sort value of the last comment shown.
     */
    public Flowable<Result<List<CommentDetailBean>>> getDetailComment(Map<String, String> params, String lastId) {
        // The version field "v2" is fixed here and in sendComment; the other calls send no
        // apiVersion field at all.
        return service.getDetailComment("dynamic.getcommentslist", params, lastId, "v2");
    }

    public Flowable<Result<SendCommentResult>> sendComment(Map<String, String> params) {
        return service.sendComment("circle.commentadd", params, "v2");
    }

    /**
     * Adding and removing a favourite use the same service method and field layout; only the api
     * name tells the server which to do.
     */
    public Flowable<Result<ResultSuccessBean>> collectTopic(String topicId, String gameAlias) {
        return service.collectTopic("circle.fav.add", topicId, gameAlias);
    }

    public Flowable<Result<ResultSuccessBean>> unCollectTopic(String topicId, String gameAlias) {
        return service.collectTopic("circle.fav.delete", topicId, gameAlias);
    }

    /**
     * Posts and comments are deleted through the same service call; the id field holds whichever
     * kind the api name refers to.
     */
    public Flowable<Result<BooleanBean>> deleteTopic(String topicId, String gameAlias) {
        return service.deleteById("circle.delete", topicId, gameAlias);
    }

    public Flowable<Result<BooleanBean>> deleteComment(String commentId, String gameAlias) {
        return service.deleteById("circle.commentdelete", commentId, gameAlias);
    }

    /**
     * type "0" is a post, "1" a comment.
     */
    public Flowable<Result<Boolean>> addUpAction(String targetId, String type, String action, String gameAlias) {
        // Adding and cancelling an up action reach the same service method; type and action go out
        // as given, and the reply is a bare Boolean rather than a BooleanBean.
        return service.upAction("circle.upaction.add", targetId, type, action, gameAlias);
    }

    public Flowable<Result<Boolean>> cancelUpAction(String targetId, String type, String action, String gameAlias) {
        return service.upAction("circle.upaction.delete", targetId, type, action, gameAlias);
    }

    /**
     * Follow and unfollow differ only in api name; gameAlias is sent along with the user id.
     */
    public Flowable<Result<BooleanBean>> toUserAttention(String userId, String gameAlias) {
        return service.userAttention("user.follow", userId, gameAlias);
    }

    public Flowable<Result<BooleanBean>> cancelUserAttention(String userId, String gameAlias) {
        return service.userAttention("user.unfollow", userId, gameAlias);
    }

    public Flowable<Result<BooleanBean>> shieldBLCTTopic(String topicId, String tribeId, String gameAlias) {
        return service.shieldTribeTopic("circle.tribeshield", topicId, tribeId, gameAlias);
    }

    /**
     * The tribes the signed-in user belongs to.
     */
    public Flowable<Result<List<TribeListBean>>> getMyTribeList(String page, int pageSize, String keyword) {
        // pageSize is turned into text here, so 20 becomes "20", and the game alias is always
        // "blzz"; no alias is taken from the caller.
        return service.getMyTribeList("blzz.mytribes", page, String.valueOf(pageSize), keyword, "blzz");
    }

    public Flowable<Result<List<LabelDetailBean>>> getLabelData(String gameTagId, String gameAlias) {
        return service.getLabelData("circle.labels", gameTagId, gameAlias);
    }

    public Flowable<Result<List<MomentsChessRecomondCastBean>>> getPiecePlanList(String gameAlias, String limit, String offset) {
        return service.getPiecePlanList("circle.pieceplans", gameAlias, limit, offset);
    }

    public Flowable<Result<CircleTagDetailBean>> getTagDetail(String labelId, String gameAlias) {
        return service.getTagDetail("circle.tagdetail", labelId, gameAlias);
    }

    /**
     * direction "now" gives the post itself (in after) with its neighbours; "before" and "after"
     * the posts on either side of topicId. userId, when set, keeps to that author's videos.
     */
    public Flowable<Result<VideoListBean>> getVideoList(String gameAlias, String gameTagId, String topicId, String direction, String userId) {
        return service.getVideoList("circle.videolist", gameAlias, gameTagId, topicId, direction, userId);
    }

    /**
     * Uploads the picture (or the video, for an item marked isVideo) as attachment index of count.
     */
    public Flowable<Result<UploadPicResultBean>> upLoadPicFile(ImageItem item, String type, int count, int index, String gameAlias) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody(type));
        // A null gameAlias is sent as an empty text part, so the game field is always present.
        map.put("params[game]", RequestBodyUtil.createTextBody(gameAlias == null ? "" : gameAlias));
        // index and count go out as decimal text: index 2 with count 3 gives sort "2" and total
        // "3".
        map.put("params[sort]", RequestBodyUtil.createTextBody(String.valueOf(index)));
        map.put("params[total]", RequestBodyUtil.createTextBody(String.valueOf(count)));
        // Only item.path is read from the item.
        File file = new File(item.path);
        // Retrofit names a PartMap part as form-data; name="<key>", so this key closes the name as
        // "file" and appends a filename: a path ending in a.jpg gives name="file";
        // filename="a.jpg". The body itself comes from RequestBodyUtil.
        map.put("file\"; filename=\"" + file.getName(), RequestBodyUtil.createFileBody(file));
        return service.upLoadPicFile(map);
    }

    public Flowable<Result<GameSelectDetailBean>> getGameSelect() {
        return service.getGameSelect("circle.gamelist");
    }

    public Flowable<Result<GameInfo>> getGameInfo(String gameAlias) {
        return service.getGameInfo("circle.gameinfo", gameAlias);
    }

    /**
     * params go out as form fields under their own keys beside the fixed api name; the reply is a
     * BooleanBean.
     */
    public Flowable<Result<BooleanBean>> publishTopic(Map<String, String> params) {
        return service.publishTopic("circle.publish", params);
    }
}
