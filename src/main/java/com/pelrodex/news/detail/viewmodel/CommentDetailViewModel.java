/*
 * Loads one comment's detail and its paged replies, publishing data and page states through
 * LiveData fields on the main thread. getSingleComment fetches the comment and, only after
 * success, chains getReplyList with the same arguments, so replies never load for a comment that
 * failed. Replies page by cursor: getReplyList and refreshReplyList pass "0" in place of the
 * cursor, and each non-empty page stores its last reply's id in mLastId, which loadMoreReply sends
 * next. The isMine flag picks the "my" variant of each NewsNetModel call, and every subscription
 * is added to getDisposable() from the base class.
 */
package com.pelrodex.news.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.log.Logger;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.router.entity.BooleanMsgBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class CommentDetailViewModel extends BaseViewModel implements Serializable {

    /**
     * Set by the latest successful getSingleComment before mCommentLiveData is posted; null until
     * then.
     */
    public CommentDetailBean commentDetailBean;

    public MutableLiveData<CommentDetailBean> mCommentLiveData = new MutableLiveData<>();

    /**
     * Holds only the latest page from loadMoreReply, while mReplyLiveData holds the first page
     * from getReplyList or refreshReplyList.
     */
    public MutableLiveData<List<CommentsReplyBean>> mReplyMoreLiveData = new MutableLiveData<>();

    public MutableLiveData<List<CommentsReplyBean>> mReplyLiveData = new MutableLiveData<>();

    /**
     * Page state of the comment detail request in getSingleComment.
     */
    public MutableLiveData<PageStatus> statusLiveData = new MutableLiveData<>();

    /**
     * State of getReplyList; refreshReplyList and loadMoreReply report to their own state fields
     * below.
     */
    public MutableLiveData<PageStatus> mReplyStatusLiveData = new MutableLiveData<>();

    public MutableLiveData<PageStatus> mRefreshStatusLiveData = new MutableLiveData<>();
    public MutableLiveData<PageStatus> mReplyMoreStatusLiveData = new MutableLiveData<>();

    /**
     * Set to true by upAction as soon as it is called; this class never sets it back to false.
     */
    public MutableLiveData<Boolean> mIsUpLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> mCommentUpCountLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> mCommentCountLiveData = new MutableLiveData<>();

    /**
     * Receives the error code of an ApiException raised by getSingleComment, posted just before
     * statusLiveData becomes API_ERROR.
     */
    public MutableLiveData<Integer> mErrorCodeData = new MutableLiveData<>();

    /**
     * Set to true each time a comment detail loads successfully.
     */
    public MutableLiveData<Boolean> isCheckCommentItemStatus = new MutableLiveData<>();

    /**
     * Receives the data of checkReplyStatus; on failure it keeps its previous value.
     */
    public MutableLiveData<BooleanMsgBean> mReplyStatus = new MutableLiveData<>();


    /**
     * Reply cursor for loadMoreReply; null until the first non-empty reply page arrives.
     */
    private String mLastId;

    /**
     * Takes the id of the list's last element, e.g. replies [r1, r2, r3] set mLastId to r3's id;
     * callers only pass non-empty lists, because an empty one would throw
     * IndexOutOfBoundsException.
     */
    private void updateLastId(List<CommentsReplyBean> data) {
        mLastId = data.get(data.size() - 1).getId();
    }

    /**
     * Errors are only logged, so no page state is posted for this request.
     */
    public void checkReplyStatus(String uid, String id, String topReplyId, String news_id) {
        getDisposable()
                .add(NewsNetModel.INSTANCE.checkReplyStatus(uid, id, topReplyId, news_id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            mReplyStatus.setValue(result.getData());
                        }, throwable -> Logger.log("", "")));
    }

    /**
     * Posts LOADING first, then fetches the first reply page by passing "0" where loadMoreReply
     * passes mLastId.
     */
    public void getReplyList(String id, boolean isMine, String newsId) {
        mReplyStatusLiveData.setValue(PageStatus.LOADING);
        Flowable<Result<List<CommentsReplyBean>>> flowable;
        if (isMine) {
            flowable = NewsNetModel.INSTANCE.getMySingleCommentReplyList(id, "0", newsId);
        } else {
            flowable = NewsNetModel.INSTANCE.getSingleCommentReplyList(id, "0", newsId);
        }
        getDisposable().add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null result, null data or empty list all give NO_DATA and leave
                    // mReplyLiveData and mLastId untouched.
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        mReplyStatusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    // The list is posted before COMPLETE, so an observer reacting to COMPLETE
                    // already finds the replies set.
                    mReplyLiveData.setValue(result.getData());
                    mReplyStatusLiveData.setValue(PageStatus.COMPLETE);
                    updateLastId(result.getData());
                }, throwable -> {
                    // A NetException maps to NO_NET; any other failure, including ApiException,
                    // maps to API_ERROR.
                    if (throwable instanceof NetException) {
                        mReplyStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        mReplyStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }


    /**
     * Posts LOADING, fetches the comment, and on success starts the reply load.
     */
    public void getSingleComment(String id, boolean isMine, String newsId) {
        statusLiveData.setValue(PageStatus.LOADING);
        Flowable<Result<CommentDetailBean>> flowable;
        if (isMine) {
            flowable = NewsNetModel.INSTANCE.getMySingleCommentDetail(id, newsId);
        } else {
            flowable = NewsNetModel.INSTANCE.getSingleCommentDetail(id, newsId);
        }
        getDisposable().add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a null result or null data counts as empty here, and in that case
                    // getReplyList is not called.
                    if (result == null || result.getData() == null ) {
                        statusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    commentDetailBean = result.getData();
                    mCommentLiveData.setValue(result.getData());
                    statusLiveData.setValue(PageStatus.COMPLETE);
                    isCheckCommentItemStatus.setValue(true);
                    // Replies load only after the detail succeeds, so mReplyStatusLiveData stays
                    // untouched if the detail fails.
                    getReplyList(id, isMine, newsId);
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        statusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        // Only ApiException carries an error code; other non-network failures give
                        // API_ERROR with no code posted.
                        if (throwable instanceof ApiException) {
                            int mErrorCode = ((ApiException) throwable).getErrorCode();
                            mErrorCodeData.setValue(mErrorCode);
                        }
                        statusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * Requests the page after mLastId and reports through mReplyMoreStatusLiveData, leaving the
     * first-page state alone.
     */
    public void loadMoreReply(String id, boolean isMine, String newsId) {
        mReplyMoreStatusLiveData.setValue(PageStatus.LOADING);
        Flowable<Result<List<CommentsReplyBean>>> flowable;
        if (isMine) {
            flowable = NewsNetModel.INSTANCE.getMySingleCommentReplyList(id, mLastId, newsId);
        } else {
            flowable = NewsNetModel.INSTANCE.getSingleCommentReplyList(id, mLastId, newsId);
        }
        getDisposable().add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An empty page gives NO_DATA and keeps mLastId, so calling again asks for the
                    // same position.
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        mReplyMoreStatusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    mReplyMoreLiveData.setValue(result.getData());
                    // The cursor moves to this page's last reply only after the page is posted.
                    updateLastId(result.getData());
                    mReplyMoreStatusLiveData.setValue(PageStatus.COMPLETE);
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        mReplyMoreStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        mReplyMoreStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }


    /**
     * Reloads the first page without posting LOADING; data goes to mReplyLiveData like
     * getReplyList, but state goes to mRefreshStatusLiveData.
     */
    public void refreshReplyList(String id, boolean isMine, String newsId) {
        Flowable<Result<List<CommentsReplyBean>>> flowable;
        if (isMine) {
            flowable = NewsNetModel.INSTANCE.getMySingleCommentReplyList(id, "0", newsId);
        } else {
            flowable = NewsNetModel.INSTANCE.getSingleCommentReplyList(id, "0", newsId);
        }
        getDisposable().add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An empty list is still posted to mReplyLiveData, replacing the earlier page,
                    // while mLastId keeps its old value.
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        mReplyLiveData.setValue(result.getData());
                        mRefreshStatusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    mReplyLiveData.setValue(result.getData());
                    mRefreshStatusLiveData.setValue(PageStatus.COMPLETE);
                    updateLastId(result.getData());
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        mRefreshStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        mRefreshStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * The flag is set before the request runs and the request has no observeOn; both handlers are
     * empty, so the result or an error never changes any LiveData.
     */
    public void upAction(String id, String userId) {
        mIsUpLiveData.setValue(true);
        getDisposable()
                .add(NewsNetModel.INSTANCE.doUpDownAction(id, "1",
                        "0", userId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> {

                        }, throwable -> {

                        }));
    }

}
