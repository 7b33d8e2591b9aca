/*
 * Drives a news detail screen. It loads the article, its hot comments and its recommendations, and
 * sends up, down, favorite and vote requests, publishing each outcome through public LiveData
 * fields that the screen observes. Most requests run on the io scheduler and deliver results on
 * the Android main thread, where setValue may be called. Every subscription except the delayed
 * up/down timer is added to the base class's disposable container. Up and down are set
 * optimistically before the request, and on an API error they are corrected from the server's
 * error code through applyUpDownState. Favorites toggle mCollectLiveData and report progress in
 * mColletStatusLiveData.
 */
package com.pelrodex.news.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.news.detail.entity.CommentLoadMoreBean;
import com.pelrodex.news.detail.entity.FavoriteResultBean;
import com.pelrodex.news.detail.entity.HotCommentTitleBean;
import com.pelrodex.news.detail.entity.HotRecommendTitleBean;
import com.pelrodex.news.detail.entity.NewsDetailBean;
import com.pelrodex.news.net.NewsNetModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NewsDetailViewModel extends BaseViewModel implements Serializable {

    public MutableLiveData<Integer> mCurrentPageLiveData = new MutableLiveData<>();
    public MutableLiveData<NewsDetailBean> newsDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<PageStatus> mPageLiveData = new MutableLiveData<>();
    public MutableLiveData<PageStatus> mColletStatusLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Object>> mCommentAndRecommendLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> mUpLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mDownLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mCollectLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> mComentCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mComentUpCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mComentDownCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mErrorCodeData = new MutableLiveData<>();

    /**
     * Holds the pending timer from sendActionStateDelay, so that a newer call can cancel it before
     * it fires. It is kept apart from getDisposable().
     */
    private Disposable mUpActionDisable;


    /**
     * Maps an error code from an up or down request onto the current state. Code 750 leaves up set
     * and down cleared, and code 751 does the opposite. Both the cached detail bean and the two
     * LiveData flags are updated, so a later read of newsDetailLiveData agrees with the buttons.
     * Any other code changes nothing here.
     */
    private void applyUpDownState(int errorCode) {
        if (errorCode == 750) {
            // The bean is changed in place, without a new setValue, so observers of
            // newsDetailLiveData are not notified. A null detail, because nothing has loaded yet,
            // is skipped and only the flags move.
            NewsDetailBean newsDetailBean = newsDetailLiveData.getValue();
            if (newsDetailBean != null) {
                newsDetailBean.setIs_up(true);
                newsDetailBean.setIs_down(false);
            }
            mUpLiveData.setValue(true);
            mDownLiveData.setValue(false);
        } else if (errorCode == 751) {
            NewsDetailBean newsDetailBean = newsDetailLiveData.getValue();
            if (newsDetailBean != null) {
                newsDetailBean.setIs_up(false);
                newsDetailBean.setIs_down(true);
            }
            mUpLiveData.setValue(false);
            mDownLiveData.setValue(true);
        }
    }

    /**
     * Compares the requested 0/1 states with the current LiveData flags and sends at most one
     * request. For example, with old up=0, down=0 and new up=1, down=0, only up changed, so
     * sendUpAction runs. With old up=1, down=0 and new up=0, down=1, both changed and newUpAction
     * is 0, so cancelUpAction runs with isMust true. When neither value changed, no request is
     * sent.
     */
    private void switchUpDownAction(String objectId, String commentId, int newUpAction, int newDownAction) {
        int oldDownAction = 0;
        // A null flag, meaning it has never been set, counts as 0, the same as false.
        if (mDownLiveData.getValue() != null && mDownLiveData.getValue()) {
            oldDownAction = 1;
        }

        int oldUpAction = 0;
        if (mUpLiveData.getValue() != null && mUpLiveData.getValue()) {
            oldUpAction = 1;
        }

        //处理顶的新事件
        if (newUpAction == oldUpAction) {

            //处理踩的新事件
            if (newDownAction == oldDownAction) {
                return;//不做处理
            } else {
                //请求服务器
                if (newDownAction == 1) {//要踩
                    sendDownAction(objectId, commentId);
                } else {//要取消踩
                    mDownLiveData.setValue(false);
                    cancelDownAction(objectId, commentId, false);
                }
            }
        } else {
            //处理踩的新事件
            if (newDownAction == oldDownAction) {
                //处理顶的新事件

                //请求服务器
                if (newUpAction == 1) {//要点
                    sendUpAction(objectId, commentId);
                } else {//要取消顶
                    mUpLiveData.setValue(false);
                    cancelUpAction(objectId, commentId, false);
                }
            } else {
                // Both states flip in one step. A single cancel request is sent with the isMust
                // flag set, and the flags themselves are not touched on this branch.
                if (newUpAction == 1) {//要点
                    //直接取消踩
                    cancelDownAction(objectId, commentId, true);
                } else {
                    //直接取消顶
                    cancelUpAction(objectId, commentId, true);
                }

            }
        }
    }

    /**
     * The result is ignored. On error the optimistic value is cleared, then corrected from the
     * server's error code as in upAction. The third argument "0" selects up and "1" selects down,
     * as in sendDownAction.
     */
    private void sendUpAction(String objectId, String commentId) {
        //乐观更新
        mUpLiveData.setValue(true);
        getDisposable().add(NewsNetModel.INSTANCE
                .doUpDownAction(objectId, "0", "0", commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        favoriteResultBeanResult -> {

                        }, throwable -> {
                            // The optimistic true is dropped first. An API error then may set it
                            // again through applyUpDownState. Any other throwable, such as a
                            // network failure, leaves it false.
                            mUpLiveData.setValue(false);
                            if (throwable instanceof ApiException) {
                                int errorCode = ((ApiException) throwable).getErrorCode();
                                mErrorCodeData.setValue(errorCode);
                                applyUpDownState(errorCode);
                            }
                        }));
    }

    /**
     * Maps isMust to "1" or "0" as the fourth request argument. In the shown code,
     * switchUpDownAction passes true only when up and down change together. The outcome and any
     * error are ignored, and no LiveData is changed here. The caller clears the flag before
     * calling when it wants the button to update.
     */
    private void cancelUpAction(String objectId, String commentId, boolean isMust) {
        String localIsMust = "0";
        if (isMust) {
            localIsMust = "1";
        }
        getDisposable().add(NewsNetModel.INSTANCE
                .cancelUpDownAction(objectId, "0", "0", localIsMust, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Result<FavoriteResultBean>>() {
                            @Override
                            public void accept(Result<FavoriteResultBean> favoriteResultBeanResult) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
    }

    /**
     * Same flow as sendUpAction, but the third argument "1" selects down and mDownLiveData carries
     * the optimistic value.
     */
    private void sendDownAction(String objectId, String commentId) {
        //乐观更新
        mDownLiveData.setValue(true);
        getDisposable().add(NewsNetModel.INSTANCE
                .doUpDownAction(objectId, "0", "1", commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        favoriteResultBeanResult -> {

                        }, throwable -> {
                            // As in sendUpAction, the flag goes back to false unless
                            // applyUpDownState sets it again from an API error code.
                            mDownLiveData.setValue(false);
                            if (throwable instanceof ApiException) {
                                int errorCode = ((ApiException) throwable).getErrorCode();
                                mErrorCodeData.setValue(errorCode);
                                applyUpDownState(errorCode);
                            }
                        }));
    }

    private void cancelDownAction(String objectId, String commentId, boolean isMust) {
        String localIsMust = "0";
        if (isMust) {
            localIsMust = "1";
        }
        getDisposable().add(NewsNetModel.INSTANCE
                .cancelUpDownAction(objectId, "0", "1", localIsMust, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Result<FavoriteResultBean>>() {
                            @Override
                            public void accept(Result<FavoriteResultBean> favoriteResultBeanResult) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
    }


    /**
     * Entry point for up/down taps. If no user is logged in, it returns without sending anything
     * or changing any flag. A delay of zero or less applies the change at once. A positive delay
     * waits that many seconds, and a newer call made within that time replaces the pending one, so
     * only the last requested state is sent.
     */
    public void sendActionStateDelay(String objectId, String commentId, int newUpAction, int newDownAction, int delaySecond) {
        if(!AccountManager.getInstance().isLogin()){
            return;
        }
        // Cancels a timer that has not fired yet, so its older target state is never applied.
        if (mUpActionDisable != null && !mUpActionDisable.isDisposed()) {
            mUpActionDisable.dispose();
        }
        if (delaySecond <= 0) {
            // 执行登大逻辑
            switchUpDownAction(objectId, commentId, newUpAction, newDownAction);
        } else {
            // The timer emits once, after delaySecond seconds, and observeOn moves the callback to
            // the main thread. switchUpDownAction reads and writes LiveData with getValue and
            // setValue there.
            mUpActionDisable = Observable.timer(delaySecond, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // 执行登大逻辑
                            switchUpDownAction(objectId, commentId, newUpAction, newDownAction);
                            // The field still points at this timer when it fires, since any newer
                            // call would have disposed it first. Disposing it here makes the
                            // isDisposed check in the next call skip it.
                            mUpActionDisable.dispose();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Loads the article for objectId. On success it publishes the data. On failure it sets
     * mPageLiveData to NO_NET for a NetException and to API_ERROR for anything else, and
     * newsDetailLiveData keeps its earlier value.
     */
    public void fetchInfo(String objectId, String source) {
        getDisposable().add(NewsNetModel.INSTANCE
                .getNewsDetail(objectId, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // A null result or null data leaves the previous detail in place.
                            // Errors are reported through mPageLiveData.
                            if (result != null && result.getData() != null) {
                                newsDetailLiveData.setValue(result.getData());
                                // A retry after an error clears the error view.
                                if (mPageLiveData.getValue() != null) {
                                    // On a first successful load, mPageLiveData is still null, so
                                    // no status is posted.
                                    mPageLiveData.setValue(PageStatus.COMPLETE);
                                }
                            }
                        }, throwable -> {
                            boolean isNetError = throwable instanceof NetException;
                            mPageLiveData.setValue(isNetError ? PageStatus.NO_NET : PageStatus.API_ERROR);
                        }));
    }

    /**
     * Fetches recommendations and hot comments in parallel. zip waits for one result from each,
     * then merges them into one list for the adapter. If either request fails, the error callback
     * runs and the list is not published.
     */
    public void getRecommendInfo(String channelTopId, String source) {
        getDisposable().add(Flowable.zip(NewsNetModel.INSTANCE.getNewsRecommend(channelTopId, source),
                NewsNetModel.INSTANCE.getNewsComment(channelTopId, source),
                (recommendResult, commentResult) -> {
                    List<Object> baseEntityList = new ArrayList<>();
                    // The comment section goes first, led by a title row. It is left out when the
                    // comment data is null or empty.
                    if (commentResult != null && commentResult.getData() != null && !commentResult.getData().isEmpty()) {
                        baseEntityList.add(new HotCommentTitleBean());
                        baseEntityList.addAll(commentResult.getData());
                        // The load-more row is added only when five or more comments arrived. For
                        // example, 5 comments give title + 5 + load-more = 7 rows, while 4
                        // comments give 5 rows.
                        if (commentResult.getData().size() >= 5) {
                            baseEntityList.add(new CommentLoadMoreBean());//显示加载更多
                        }
                    }
                    // The recommendation block follows the comments. For example, 3 comments and 4
                    // recommendations give 1 + 3 + 1 + 4 = 9 rows. If both sources are empty, an
                    // empty list is still published.
                    if (recommendResult != null && recommendResult.getData() != null && !recommendResult.getData().isEmpty()) {
                        baseEntityList.add(new HotRecommendTitleBean());
                        baseEntityList.addAll(recommendResult.getData());
                    }

                    return baseEntityList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultPair -> {
                    mCommentAndRecommendLiveData.setValue(resultPair);
                }, throwable -> {
                    ErrorToast.show("");
                }));
    }

    /**
     * Sets up optimistically, like sendUpAction, but it never clears the flag on error. An API
     * error is corrected only through the error code. Any other failure leaves up showing true.
     */
    public void upAction(String objectId, String commentId) {
        //乐观更新
        mUpLiveData.setValue(true);
        getDisposable().add(NewsNetModel.INSTANCE
                .doUpDownAction(objectId, "0", "0", commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        favoriteResultBeanResult -> {

                        }, throwable -> {
                            if(throwable instanceof ApiException){
                                int errorCode = ((ApiException) throwable).getErrorCode();
                                mErrorCodeData.setValue(errorCode);
                                applyUpDownState(errorCode);
                            }
                        }));
    }

    /**
     * Mirror of upAction for down, using "1" as the third argument and mDownLiveData.
     */
    public void downAction(String objectId, String commentId) {
        //乐观更新
        mDownLiveData.setValue(true);
        getDisposable().add(NewsNetModel.INSTANCE
                .doUpDownAction(objectId, "0", "1", commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        favoriteResultBeanResult -> {

                        }, throwable -> {
                            if(throwable instanceof ApiException){
                                int errorCode = ((ApiException) throwable).getErrorCode();
                                mErrorCodeData.setValue(errorCode);
                                applyUpDownState(errorCode);
                            }
                        }));
    }

    /**
     * Sends the same request as upAction, except that the second argument is "1". It has no
     * observeOn and both callbacks are empty, so nothing is published and no LiveData is touched.
     */
    public void commentUpAction(String objectId, String commentId) {
        getDisposable().add(NewsNetModel.INSTANCE
                .doUpDownAction(objectId, "1", "0", commentId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        favoriteResultBeanResult -> {

                        }, throwable -> {

                        }));
    }

    /**
     * Adds the news item to favorites. A success flag in the response sets mCollectLiveData to
     * true and the status to COMPLETE. A response without that flag reports API_ERROR and leaves
     * mCollectLiveData as it was.
     */
    public void addToFva(String newsId, String imgSource) {
        getDisposable().add(NewsNetModel.INSTANCE
                .addToFav(newsId, imgSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result != null && result.getData() != null && result.getData().isIs_success()) {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            if (throwable instanceof NetException) {
                                mColletStatusLiveData.setValue(PageStatus.NO_NET);
                            } else if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode() == 601) {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }));
    }

    /**
     * Same result handling as the two-argument overload, with bbsId also passed to addToFav. Every
     * non-network error, including code 601, reports API_ERROR.
     */
    public void addToFva(String newsId, String source, String bbsId) {
        getDisposable().add(NewsNetModel.INSTANCE
                .addToFav(newsId, source, bbsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result != null && result.getData() != null && result.getData().isIs_success()) {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            if (throwable instanceof NetException) {
                                mColletStatusLiveData.setValue(PageStatus.NO_NET);
                            }else{
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }));
    }

    /**
     * Removes the news item from favorites. A reported success keeps the flag false with COMPLETE.
     * A response without the success flag restores it to true with API_ERROR.
     */
    public void deleteFva(String newsId, String source) {
        // The flag is cleared before the request. An API error sets it back to true before
        // mColletStatusLiveData reports it, so the screens name the failed un-collect.
        mCollectLiveData.setValue(false);
        getDisposable().add(NewsNetModel.INSTANCE
                .deleteFav(newsId, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result != null && result.getData() != null && result.getData().isIs_success()) {
                                mCollectLiveData.setValue(false);
                                mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            // On a NetException the flag stays at the false set before the
                            // request, and only NO_NET is reported.
                            if (throwable instanceof NetException) {
                                mColletStatusLiveData.setValue(PageStatus.NO_NET);
                            } else {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }));
    }
    public void deleteFva(String newsId, String source, String bbsId) {
        // The flag is cleared before the request, and set back on an API error, as in the
        // two-argument version.
        mCollectLiveData.setValue(false);
        getDisposable().add(NewsNetModel.INSTANCE
                .deleteFav(newsId, source, bbsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result != null && result.getData() != null && result.getData().isIs_success()) {
                                mCollectLiveData.setValue(false);
                                mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            // As in the two-argument overload, a network failure leaves the flag
                            // false, and every other error restores it to true.
                            if (throwable instanceof NetException) {
                                mColletStatusLiveData.setValue(PageStatus.NO_NET);
                            } else {
                                mCollectLiveData.setValue(true);
                                mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }));
    }

    /**
     * Submits a vote. The arguments are reordered for upLoadVote, with source moving to third
     * place. Nothing is published to LiveData, and errors are swallowed.
     */
    public void upLoadVote(String source, String id, String paramId, String voteOptionId) {
        getDisposable().add(NewsNetModel.INSTANCE
                .upLoadVote(id, paramId, source, voteOptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Only a response with the success flag notifies other screens. The
                            // comment event helper posts event 1003 with a map of the param and
                            // vote option ids sent in the request.
                            if (result != null && result.getData() != null && result.getData().isIs_success()) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("param_id", paramId);
                                params.put("vote_option_id", voteOptionId);
                                CommentEventHelper.getInstance().post(1003, params);
                            }
                        }, throwable -> {
                            boolean isNetError = throwable instanceof NetException;
                        }));
    }
}
