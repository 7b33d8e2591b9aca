/*
 * Loads the paged comment list for an article, plus an optional hot-comment list, publishing data
 * and page states through LiveData on the main thread. Paging is by cursor: getCommentList and
 * refreshCommentList pass "0", and every non-empty page stores its last comment's sort value in
 * mLastId for getMoreCommentList. setShowHotComment must be called before getCommentList for the
 * hot list to be requested, and it is requested only when that first page holds at least ten
 * comments. Each subscription is added to getDisposable() from the base class.
 */
package com.pelrodex.news.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.view.comment.entity.CommentDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class CommentListViewModel extends BaseViewModel implements Serializable {
    /**
     * First page from getCommentList or refreshCommentList; getMoreCommentList posts to
     * mMoreListLiveData instead.
     */
    public MutableLiveData<List<CommentDetailBean>> mListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<CommentDetailBean>> mMoreListLiveData = new MutableLiveData<>();

    /**
     * Set only when the hot request returns a non-empty list.
     */
    public MutableLiveData<List<CommentDetailBean>> mHotListLiveData = new MutableLiveData<>();

    public MutableLiveData<PageStatus> mMoreStatusLiveData = new MutableLiveData<>();

    /**
     * State of getCommentList; refreshCommentList and getMoreCommentList report to their own state
     * fields.
     */
    public MutableLiveData<PageStatus> statusLiveData = new MutableLiveData<>();

    public MutableLiveData<PageStatus> refreshStatusLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> mDeleteCommentData = new MutableLiveData<>();


    /**
     * Cursor for getMoreCommentList, taken from the sort value of the last comment rather than its
     * id; null until a non-empty page arrives.
     */
    private String mLastId;

    /**
     * False by default, so hot comments are skipped unless setShowHotComment(true) is called
     * first.
     */
    private boolean mShowHot;

    /**
     * Errors, null results and empty lists are ignored, so mHotListLiveData keeps its previous
     * value and no state is posted.
     */
    private void loadHotComments(String newsId, String artId) {
        getDisposable().add(NewsNetModel.INSTANCE.getNewsComment(newsId, artId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<CommentDetailBean>>>() {
                    @Override
                    public void accept(Result<List<CommentDetailBean>> result) throws Exception {
                        if (result == null) {
                            return;
                        }
                        List<CommentDetailBean> data = result.getData();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        mHotListLiveData.setValue(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Callers pass only non-empty lists; an empty one would throw IndexOutOfBoundsException.
     */
    private void updateLastId(List<CommentDetailBean> data) {
        mLastId = data.get(data.size() - 1).getSort();
    }

    /**
     * Posts LOADING, then fetches the first page with "0" in place of the cursor.
     */
    public void getCommentList(String newsId, String artId) {
        statusLiveData.setValue(PageStatus.LOADING);
        getDisposable().add(NewsNetModel.INSTANCE.getCommentList(newsId, "0", artId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null) {
                        statusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    List<CommentDetailBean> data = result.getData();
                    if (data == null || data.isEmpty()) {
                        statusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    // The cursor is updated before the list is posted, so an observer that calls
                    // getMoreCommentList from mListLiveData already sends the new cursor.
                    updateLastId(data);
                    mListLiveData.setValue(data);
                    statusLiveData.setValue(PageStatus.COMPLETE);
                    // With mShowHot true, a first page of 10 comments triggers the hot request and
                    // one of 9 does not; refresh and load-more never trigger it.
                    if (mShowHot) {
                        if (data.size() >= 10) {
                            loadHotComments(newsId, artId);
                        }
                    }
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        statusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        statusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    public void getMoreCommentList(String newsId, String artId) {
        mMoreStatusLiveData.setValue(PageStatus.LOADING);
        getDisposable().add(NewsNetModel.INSTANCE.getCommentList(newsId, mLastId, artId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An empty page gives NO_DATA and keeps mLastId, so a repeated call asks for
                    // the same position.
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        mMoreStatusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    mMoreListLiveData.setValue(result.getData());
                    updateLastId(result.getData());
                    mMoreStatusLiveData.setValue(PageStatus.COMPLETE);
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        mMoreStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        mMoreStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }


    /**
     * Reloads the first page without posting LOADING, posting to the same mListLiveData as
     * getCommentList but with state in refreshStatusLiveData and no hot-comment request.
     */
    public void refreshCommentList(String news_id, String artId) {
        getDisposable().add(NewsNetModel.INSTANCE.getCommentList(news_id, "0", artId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        refreshStatusLiveData.setValue(PageStatus.NO_DATA);
                        return;
                    }
                    updateLastId(result.getData());
                    mListLiveData.setValue(result.getData());
                    refreshStatusLiveData.setValue(PageStatus.COMPLETE);
                }, throwable -> {
                    if (throwable instanceof NetException) {
                        refreshStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        refreshStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * Read only by getCommentList, so a change takes effect on its next call.
     */
    public void setShowHotComment(boolean bool) {
        mShowHot = bool;
    }

    /**
     * Sends the vote with no observeOn; both handlers are empty, so no LiveData changes on success
     * or failure.
     */
    public void upAction(String id, String userId) {
        getDisposable()
                .add(NewsNetModel.INSTANCE.doUpDownAction(id, "1",
                        "0", userId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> {

                        }, throwable -> {

                        }));
    }

}
