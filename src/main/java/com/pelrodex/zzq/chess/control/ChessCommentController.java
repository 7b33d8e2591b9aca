/*
 * Loads, pages and posts comments for one chess item through ZzqNetHelper, and reports results to
 * a ChessCommentListener. The latest lists, the paging cursor and the last send error are kept in
 * fields. refresh starts two separate requests, one for the latest comments and one for hot
 * comments. Each response sets its status field and calls notifyLoadResult, which waits until both
 * have reported. reloadComments instead zips both requests into one callback. Every request
 * subscribes on the io scheduler, is observed on the Android main thread, and is added to the
 * inherited disposables.
 */
package com.pelrodex.zzq.chess.control;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.zzq.chess.entity.ChessHotCommentBean;
import com.pelrodex.zzq.helper.ChessBaseController;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChessCommentController extends ChessBaseController {

    /**
     * 推荐评论状态
     */
    private int hotStatus;
    /**
     * 最新评论状态
     */
    private int commentStatus;

    /**
     * Hot comments handed to the UI; set to null whenever the reported hot total is below 10, so
     * the hot section has nothing to show.
     */
    private List<CommentDetailBean> hotComments;
    /**
     * Latest comments: a first-page load replaces this list and loadMoreComments appends later
     * pages to it.
     */
    private List<CommentDetailBean> comments;
    /**
     * errorCode and errorMessage are written only when sendComment fails with an ApiException, so
     * they keep older values after other outcomes.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * Paging cursor: emptied before a first-page request and then set to the id of the last
     * comment loaded; loadMoreComments sends it to get the next page.
     */
    private String lastCommentId;

    private String gameAlias;
    private String chessId;

    private ChessCommentListener listener;
    /**
     * Total reported by the hot endpoint, compared against 10 to decide whether hot comments are
     * shown; kept from the last response that carried data.
     */
    private int hotTotalSize;

    public void setChessId(String chessId) {
        this.chessId = chessId;
    }

    public void setListener(ChessCommentListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty alias falls back to a fixed default, so requests never send an empty alias
     * after this setter runs.
     */
    public void setGameAlias(String gameAlias) {
        if (TextUtils.isEmpty(gameAlias)) {
            this.gameAlias = "dotaac";
        } else {
            this.gameAlias = gameAlias;
        }
    }

    /**
     * Resetting both statuses to 0 makes notifyLoadResult wait for both new responses; without it,
     * a status left by an earlier refresh would let the first new response notify alone.
     */
    public void refresh() {
        hotStatus = 0;
        commentStatus = 0;
        loadComments();
        loadHotComments();
    }

    /**
     * Fetches the first page and the hot list together and gives the listener one
     * onCommentsReloaded call after both arrive. It is also run after a successful send. It does
     * not touch the status fields and never calls onCommentsLoadFailed.
     */
    public void reloadComments() {
        lastCommentId ="";
        Flowable<Result<List<CommentDetailBean>>> commentFlow = ZzqNetHelper.INSTANCE.getChessComment(
                chessId, lastCommentId, gameAlias).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Flowable<Result<ChessHotCommentBean>> hotCommentFlow = ZzqNetHelper.INSTANCE.getChessHotComment(
                chessId, "", gameAlias).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // zip pairs the first result of each request; if either request errors, the error consumer
        // runs and reports false.
        disposables.add(
                Flowable.zip(commentFlow, hotCommentFlow,
                        new BiFunction<Result<List<CommentDetailBean>>,
                                Result<ChessHotCommentBean>, Boolean>() {
                            @Override
                            public Boolean apply(Result<List<CommentDetailBean>> listResult,
                                             Result<ChessHotCommentBean> chessHotCommentBeanResult)
                                    throws Exception {
                                // With both results null there is nothing to apply, so the reload
                                // reports no data.
                                if (listResult == null && chessHotCommentBeanResult == null) {
                                    return false;
                                }
                                List<CommentDetailBean> comment = listResult.getData();
                                ChessHotCommentBean hotCommentBean =
                                        chessHotCommentBeanResult.getData();
                                List<CommentDetailBean> hot = null;
                                List<CommentDetailBean> hotList = null;
                                if (hotCommentBean != null) {
                                    hotList = hotCommentBean.getList();
                                    hotTotalSize = hotCommentBean.getTotal_size();
                                }
                                // Example: total_size 7 clears hotComments and leaves hot null, so
                                // hot comments cannot make hasData true; total_size 12 with three
                                // items replaces hotComments with those three.
                                if (hotTotalSize < 10) {
                                    //不显示热门
                                    hotComments = null;
                                } else {
                                    hot = hotList;
                                }

                                boolean hasData = false;
                                // A null or empty first page leaves the earlier comments list in
                                // place instead of clearing it.
                                if (comment != null && !comment.isEmpty()) {
                                    comments = comment;
                                    hasData = true;
                                }
                                if (hot != null && !hot.isEmpty()) {
                                    hotComments = hot;
                                    hasData = true;
                                }
                                return hasData;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The cursor is taken from whatever comments now holds, and is
                                // moved only when the zip reported data.
                                if (aBoolean && comments != null && !comments.isEmpty()) {
                                    CommentDetailBean bean =
                                            comments.get(comments.size() - 1);
                                    if (bean != null) {
                                        lastCommentId = bean.getId();
                                    }
                                }
                                if (listener == null) {
                                    return;
                                }
                                listener.onCommentsReloaded(aBoolean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (listener == null) {
                                    return;
                                }
                                listener.onCommentsReloaded(false);
                            }
                        }
                )
        );
    }

    /**
     * Requests the first page of latest comments and records the outcome in commentStatus; the
     * listener hears about it only through notifyLoadResult.
     */
    private void loadComments() {
        lastCommentId = "";
        disposables.add(ZzqNetHelper.INSTANCE.getChessComment(chessId, lastCommentId, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<CommentDetailBean>>>() {
                    @Override
                    public void accept(Result<List<CommentDetailBean>> commentDetailBeans)
                            throws Exception {
                        // The status is set before notifying, so notifyLoadResult can see that
                        // this response has arrived.
                        commentStatus = 10001;
                        if (commentDetailBeans != null) {
                            // Here the list is replaced by the response data even when that data
                            // is null or empty, unlike in reloadComments.
                            comments = commentDetailBeans.getData();
                        }
                        notifyLoadResult();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commentStatus = 10002;
                        notifyLoadResult();
                    }
                }));
    }

    /**
     * Requests hot comments with an empty cursor; the under-10 threshold is applied later in
     * notifyLoadResult, not here.
     */
    private void loadHotComments() {
        disposables.add(ZzqNetHelper.INSTANCE.getChessHotComment(chessId, "", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessHotCommentBean>>() {
                    @Override
                    public void accept(Result<ChessHotCommentBean> result)
                            throws Exception {
                        hotStatus = 10001;
                        if (result != null) {
                            ChessHotCommentBean commentDetailBeans = result.getData();
                            if (commentDetailBeans != null) {
                                hotComments = commentDetailBeans.getList();
                                hotTotalSize = commentDetailBeans.getTotal_size();
                            }
                        }
                        notifyLoadResult();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hotStatus = 10002;
                        notifyLoadResult();
                    }
                }));
    }

    /**
     * Called by both first-load responses and returns until both statuses are non-zero, so the
     * listener is notified once per refresh, by whichever response arrives second.
     */
    private void notifyLoadResult() {
        if (commentStatus == 0 || hotStatus == 0) {
            return;
        }
        if (hotTotalSize < 10) {
            hotComments = null;
        }
        // Failure is reported only when the latest-comments request failed and no hot comments
        // remain. For example, a failed hot request with a loaded latest list still reaches
        // onCommentsLoaded.
        if ((hotComments == null || hotComments.isEmpty()) && commentStatus == 10002) {
            //评论全部失败
            if (listener != null) {
                listener.onCommentsLoadFailed();
            }
            return;
        }
        boolean hasComment = false;
        CommentDetailBean lastComment = null;
        // The cursor source is the hot list first, then the latest list when it has items, so the
        // cursor follows the latest list whenever that list is non-empty.
        if (hotComments != null && !hotComments.isEmpty()) {
            lastComment = hotComments.get(hotComments.size() - 1);
            hasComment = true;
        }
        if (comments != null && !comments.isEmpty()) {
            lastComment = comments.get(comments.size() - 1);
            hasComment = true;
        }
        if (lastComment != null) {
            lastCommentId = lastComment.getId();
        }
        listener.onCommentsLoaded(hasComment);
    }

    /**
     * Fire-and-forget: both the result and any error are ignored, and nothing in this controller
     * is updated.
     */
    public void praiseComment(String commentId) {
        disposables.add(ZzqNetHelper.INSTANCE.praiseChessComment(commentId,
                "0", "1", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult)
                            throws Exception {
                        //点赞成功，不处理
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //点赞失败，不处理
                    }
                }));
    }

    /**
     * Without a chessId the listener hears false at once and no request is made. On success the
     * listener hears true and then reloadComments refreshes both lists.
     */
    public void sendComment(String content) {
        if (TextUtils.isEmpty(chessId)) {
            if (listener != null) {
                listener.onCommentSent(false);
            }
            return;
        }
        disposables.add(ZzqNetHelper.INSTANCE.sendChessComment(chessId, content, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult)
                            throws Exception {
                        if (listener != null) {
                            listener.onCommentSent(true);
                        }
                        reloadComments();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Other throwable types leave errorCode and errorMessage as they were.
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            errorCode = apiException.getErrorCode();
                            errorMessage = apiException.getMessage();
                        }
                        if (listener != null) {
                            listener.onCommentSent(false);
                        }
                    }
                }));
    }

    public List<CommentDetailBean> getHotComments() {
        return hotComments;
    }

    /**
     * The cursor is null before any first-page load has run; an empty cursor then asks for the
     * first page.
     */
    public void loadMoreComments() {
        if (lastCommentId == null) {
            lastCommentId = "";
        }
        disposables.add(ZzqNetHelper.INSTANCE.getChessComment(chessId, lastCommentId, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<CommentDetailBean>>>() {
                    @Override
                    public void accept(Result<List<CommentDetailBean>> commentDetailBeans)
                            throws Exception {
                        if (commentDetailBeans == null) {
                            if (listener != null) {
                                listener.onMoreCommentsLoaded(false);
                            }
                            return;
                        }
                        List<CommentDetailBean> data = commentDetailBeans.getData();
                        // A non-empty page is appended and the cursor moves to its last item; if
                        // that last item is null, the cursor is left as it was.
                        if (data != null && !data.isEmpty()) {
                            CommentDetailBean bean = data.get(data.size() - 1);
                            if (bean != null) {
                                lastCommentId = bean.getId();
                            }
                            // comments can still be null here when the first-page response carried
                            // null data.
                            if (comments == null) {
                                comments = new ArrayList<>();
                            }
                            comments.addAll(data);
                            if (listener != null) {
                                listener.onMoreCommentsLoaded(true);
                            }
                        } else {
                            // An empty page tells the listener there is nothing more to load.
                            if (listener != null) {
                                listener.onMoreCommentsLoaded(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onMoreCommentsLoadFailed();
                        }
                    }
                }));
    }

    public List<CommentDetailBean> getComments() {
        return comments;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
