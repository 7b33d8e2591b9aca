/*
 * Gives the app one shared entry to the news endpoints: the enum's single constant owns a
 * Retrofit-built INewsNetService, and each method adds the fixed api name and passes its arguments
 * through. Callers pick threads and subscribe, and nothing here retries, maps or caches results.
 * Several methods reuse one service method under different api names, such as the own-comment
 * variants and the message-board comment. The two comment senders and the upload first reshape
 * their input into the map the service expects.
 */
package com.pelrodex.news.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.base.util.RequestBodyUtil;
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
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.search.HotSearchBean;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-instance wrapper around INewsNetService. Each method fills in the fixed api name and
 * returns the service's stream unchanged; no request starts here.
 */
public enum NewsNetModel {

    /**
     * The enum constant is the single instance. It is built when the enum class is first
     * initialised, which the JVM runs once and thread-safely.
     */
    INSTANCE;

    /**
     * Created once, with whatever RetrofitClient has configured when the enum is first used.
     */
    private INewsNetService newsNetService = RetrofitClient.getInstance().getRetrofit().create(INewsNetService.class);

    /**
     * The banner call and its cached twin send the same api name and fields, so the cached read
     * asks for what this call stored.
     */
    public Flowable<Result<List<BannerBean>>> getNewsBanner(String position, String topicId) {
        return newsNetService.getNewsBanner("news.banner", position, topicId);
    }

    public Flowable<Result<List<BannerBean>>> getNewsBannerCache(String position, String topicId) {
        return newsNetService.getNewsBannerCache("news.banner", position, topicId);
    }

    /**
     * lastTimeline passes through as given, and a null value leaves the field out of the request.
     */
    public Flowable<Result<List<NewsCardBean>>> getNewsCardList(String lastTimeline) {
        return newsNetService.getNewsCardList("news.cardlist", lastTimeline);
    }

    public Flowable<Result<List<NewsCardBean>>> getNewsCardListCache(String lastTimeline) {
        return newsNetService.getNewsCardListCache("news.cardlist", lastTimeline);
    }

    /**
     * The argument named lastArticleId here travels as params[last_id].
     */
    public Flowable<Result<List<NewsTypeBean>>> getNewsList(String topicId, String lastArticleId) {
        return newsNetService.getNewsList("news.articles", topicId, lastArticleId);
    }

    public Flowable<Result<List<NewsTypeBean>>> getNewsListCache(String topicId, String lastArticleId) {
        return newsNetService.getNewsListCache("news.articles", topicId, lastArticleId);
    }

    /**
     * version is sent as given, with no formatting.
     */
    public Flowable<Result<List<EnterConfigBean>>> getEnterConfig(String version) {
        return newsNetService.getEnterConfig("news.enterconfig", version);
    }

    public Flowable<Result<List<HotSearchBean>>> getHotSearchData(String topicId) {
        return newsNetService.getHotSearchData("search.hot", topicId);
    }

    /**
     * commitNewsVote and upLoadVote both send news.vote but expect different answer types:
     * BooleanBean here, FavoriteResultBean there.
     */
    public Flowable<Result<BooleanBean>> commitNewsVote(String newsId, String gameAlias, String voteId, String voteOptionId) {
        return newsNetService.commitNewsVote("news.vote", newsId, gameAlias, voteId, voteOptionId);
    }

    /**
     * Takes voteId before gameAlias, the reverse of commitNewsVote, and forwards them in the
     * service's own order.
     */
    public Flowable<Result<FavoriteResultBean>> upLoadVote(String newsId, String voteId, String gameAlias, String voteOptionId) {
        return newsNetService.upLoadVote("news.vote", newsId, voteId, gameAlias, voteOptionId);
    }

    public Flowable<Result<NewsDetailBean>> getNewsDetail(String id, String gameAlias) {
        return newsNetService.getNewsDetail("news.detail", id, gameAlias);
    }

    public Flowable<Result<List<RecommendNewsBean>>> getNewsRecommend(String id, String gameAlias) {
        return newsNetService.getNewsRecommend("news.recommend", id, gameAlias);
    }

    /**
     * Hot comments use comment.hot, while getCommentList uses comment.list; both answer with
     * CommentDetailBean lists.
     */
    public Flowable<Result<List<CommentDetailBean>>> getNewsComment(String topicId, String gameAlias) {
        return newsNetService.getNewsComment("comment.hot", topicId, gameAlias);
    }

    public Flowable<Result<List<CommentDetailBean>>> getCommentList(String topicId, String lastId, String gameAlias) {
        return newsNetService.getCommentList("comment.list", topicId, lastId, gameAlias);
    }

    /**
     * targetType "0" is a news item and "1" a comment; action "0" is up and "1" down.
     */
    public Flowable<Result<FavoriteResultBean>> doUpDownAction(String targetId, String targetType, String action, String commentId) {
        // One api name serves news items and comments alike. A null commentId is left out of the
        // form.
        return newsNetService.doUpDownAction("useraction.add", targetId, targetType, action, commentId);
    }

    /**
     * isMust "1" cancels while switching straight to the opposite action, which the server then
     * records.
     */
    public Flowable<Result<FavoriteResultBean>> cancelUpDownAction(String targetId, String targetType, String action, String isMust, String commentId) {
        return newsNetService.cancelUpDownAction("useraction.delete", targetId, targetType, action, isMust, commentId);
    }

    public Flowable<Result<FavoriteResultBean>> addToFav(String newsId, String gameAlias) {
        // With no bbsId the field is sent as an empty string rather than left out, whereas a null
        // bbsId passed to the three-argument form would be omitted.
        return newsNetService.addToFav("userfav.add", newsId, gameAlias, "");
    }

    public Flowable<Result<FavoriteResultBean>> addToFav(String newsId, String gameAlias, String bbsId) {
        return newsNetService.addToFav("userfav.add", newsId, gameAlias, bbsId);
    }

    public Flowable<Result<FavoriteResultBean>> deleteFav(String newsId, String gameAlias) {
        // Same empty-string default for bbs_id as addToFav.
        return newsNetService.deleteFav("userfav.delete", newsId, gameAlias, "");
    }

    public Flowable<Result<FavoriteResultBean>> deleteFav(String newsId, String gameAlias, String bbsId) {
        return newsNetService.deleteFav("userfav.delete", newsId, gameAlias, bbsId);
    }

    public Flowable<Result<BooleanMsgBean>> checkReplyStatus(String userId, String postId, String parentId, String gameAlias) {
        return newsNetService.checkReplyStatus("comment.checkreply", userId, postId, parentId, gameAlias);
    }

    public Flowable<Result<CommentDetailBean>> getSingleCommentDetail(String id, String gameAlias) {
        // Uses comment.detail; getMySingleCommentDetail below reuses the same service method with
        // comment.mydetail.
        return newsNetService.getSingleCommentDetail("comment.detail", id, gameAlias);
    }

    /**
     * The user's own comment: answered also while it awaits review.
     */
    public Flowable<Result<CommentDetailBean>> getMySingleCommentDetail(String id, String gameAlias) {
        return newsNetService.getSingleCommentDetail("comment.mydetail", id, gameAlias);
    }

    public Flowable<Result<List<CommentsReplyBean>>> getSingleCommentReplyList(String id, String lastId, String gameAlias) {
        // comment.replies and comment.myreplies share one service method; only the api name
        // differs.
        return newsNetService.getSingleCommentReplyList("comment.replies", id, lastId, gameAlias);
    }

    public Flowable<Result<List<CommentsReplyBean>>> getMySingleCommentReplyList(String id, String lastId, String gameAlias) {
        return newsNetService.getSingleCommentReplyList("comment.myreplies", id, lastId, gameAlias);
    }

    public Flowable<Result<BooleanBean>> deleteComment(String id, String userId) {
        return newsNetService.deleteComment("comment.delete", id, userId);
    }

    public Flowable<Result<SendCommentResult>> sendComment(Map<String, String> params) {
        // Null values are dropped from a copy before sending, so the caller's map keeps them.
        return newsNetService.sendComment("news.comment", withValues(params));
    }

    public Flowable<Result<SendCommentResult>> sendCommentMsgBoard(Map<String, String> params) {
        // Same as sendComment but sent under msgboard.send, with the same answer type.
        return newsNetService.sendComment("msgboard.send", withValues(params));
    }

    /**
     * The fields that have a value: a new comment has no parent or target, and a form field
     * can't carry null.
     */
    private static Map<String, String> withValues(Map<String, String> params) {
        // A new map, so the caller's map is left as it was.
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // For example, {content: "hi", parent_id: null} becomes {content: "hi"}. A null params
            // map throws NullPointerException at entrySet.
            if (entry.getValue() != null) {
                out.put(entry.getKey(), entry.getValue());
            }
        }
        return out;
    }

    /**
     * Uploads one comment image; index and count tell the server its place among the images.
     */
    public Flowable<Result<UploadPicResultBean>> upLoadFile(ImageItem item, int count, int index, String gameAlias) {
        // Raw: the values are request bodies built by RequestBodyUtil.
        Map map = new HashMap<>();
        // Every value, the api name included, becomes a text RequestBody, because a multipart
        // request carries parts instead of form fields.
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody("comment"));
        // The alias goes under params[game], not params[game_alias] as in the form calls.
        map.put("params[game]", RequestBodyUtil.createTextBody(gameAlias));
        // Both numbers are sent as decimal text: index 1 and count 3 give "1" and "3".
        map.put("params[sort]", RequestBodyUtil.createTextBody(String.valueOf(index)));
        map.put("params[total]", RequestBodyUtil.createTextBody(String.valueOf(count)));
        // A null item.path throws NullPointerException in the File constructor. Whether the file
        // exists is not checked here.
        File file = new File(item.path);
        // Retrofit writes each @PartMap key as form-data; name="key", so this key closes the name
        // and adds a filename. For photo.jpg the part header reads name="file";
        // filename="photo.jpg".
        map.put("file\"; filename=\"" + file.getName(), RequestBodyUtil.createFileBody(file));
        return newsNetService.upLoadFile(map);
    }

    public Flowable<Result<AlbumHeaderBean>> getAlbumDetailHeader(String albumId, String gameAlias) {
        return newsNetService.getAlbumDetailHeader("album.detail", albumId, gameAlias);
    }

    public Flowable<Result<List<AlbumListBean>>> getAlbumList(String albumId, String lastId, String gameAlias) {
        // lastId pages through the album's articles.
        return newsNetService.getAlbumList("album.articles", albumId, lastId, gameAlias);
    }

    public Flowable<Result<List<MainAlbumBean>>> getMainAlbums(String gameAlias) {
        // album.main, filtered by one game alias.
        return newsNetService.getMainAlbums("album.main", gameAlias);
    }

    public Flowable<Result<List<SearchFilterBean>>> searchFilter(String gameAliases) {
        return newsNetService.searchFilter("search.filter", gameAliases);
    }

    public Flowable<Result<SearchResultBean>> search(Map<String, String> params) {
        // Unlike sendComment, null values are not removed here, so a null value makes Retrofit
        // throw when the request is built.
        return newsNetService.search(params);
    }

    /**
     * type "0" for the edit screen, "1" for the news home; firstStart sends "1" on the first run.
     */
    public Flowable<Result<AllGamesBean>> getAllGameTabs(String type, boolean firstStart) {
        return newsNetService.getAllGameTabs("news.gametabs", type, firstStart ? "1" : "0");
    }

    public Flowable<Result<BooleanBean>> commitSelectedGames(String ids) {
        // Sent under news.savegametabs as one joined String.
        return newsNetService.commitSelectedGames("news.savegametabs", ids);
    }

    public Flowable<Result<BooleanBean>> commitNewsRedDot(String id) {
        // Sent under news.reddot with one id.
        return newsNetService.commitNewsRedDot("news.reddot", id);
    }
}
