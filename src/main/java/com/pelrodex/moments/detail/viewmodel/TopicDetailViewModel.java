/*
 * Backs a topic detail screen: loads the topic, pages through its comments, and handles favourite,
 * delete, follow and like actions through MomentsNetModel. Comment loading keeps state:
 * loadDetailComments, reached through the all, owner and newest entry points, stores the query map
 * and resets the paging cursor mLastId. getCommentsMoreList then reuses both and moves the cursor
 * to the sort value of the last comment in each non-empty page. Likes go through sendUpStateDelay,
 * which cancels any pending timer and sends only when the requested state differs from
 * mTopicOldUpState. mIsSelf is set when detail info arrives, by comparing the topic's user id with
 * the logged-in account.
 */
package com.pelrodex.moments.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.moments.detail.entity.TopicDetailInfoBean;
import com.pelrodex.moments.main.entity.ResultSuccessBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TopicDetailViewModel extends BaseViewModel implements Serializable {

    /**
     * Paging cursor: "0" for a fresh load, then the sort value of the last comment received; it is
     * passed with params to each page request.
     */
    private String mLastId;
    /**
     * Query of the latest loadDetailComments call; getCommentsMoreList reads it, so a first page
     * has to be loaded before more pages are requested.
     */
    private Map<String, String> params;

    /**
     * False until getDetailInfo succeeds, then true only when the topic's user id string equals
     * the logged-in account's id.
     */
    private boolean mIsSelf;
    /**
     * Last like state sent (or seeded); sendUpStateDelay treats 1 as liked and any other value as
     * not liked, and skips any request equal to it.
     */
    private int mTopicOldUpState;
    /**
     * Pending delayed like timer; each sendUpStateDelay call disposes it, so only the latest
     * request can fire.
     */
    private Disposable mUpActionDisable;

    public MutableLiveData<TopicDetailInfoBean> mDetailInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<List<CommentDetailBean>> mListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<CommentDetailBean>> mMoreListLiveData = new MutableLiveData<>();
    /**
     * Status of a load-more page: COMPLETE, NO_DATA on an empty or missing list, NO_NET, or
     * API_ERROR.
     */
    public MutableLiveData<PageStatus> mMoreStatusLiveData = new MutableLiveData<>();
    /**
     * Status of the first comment page, with the same values as mMoreStatusLiveData.
     */
    public MutableLiveData<PageStatus> mCommentStatusLiveData = new MutableLiveData<>();

    public MutableLiveData<PageStatus> statusLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> allCommentStatus = new MutableLiveData<>();
    public MutableLiveData<Boolean> newestCommentStatus = new MutableLiveData<>();
    public MutableLiveData<Boolean> ownerCommentStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> attentionStatus = new MutableLiveData<>();

    public MutableLiveData<Integer> commentUpCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> commentCountLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> newestAndOldestStatus = new MutableLiveData<>();

    public MutableLiveData<PageStatus> mColletStatusLiveData = new MutableLiveData<>();
    /**
     * Favourite state: true after a confirmed add, false as soon as removal is requested.
     */
    public MutableLiveData<Boolean> mCollectLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> mDeleteTopicData = new MutableLiveData<>();

    /**
     * Error code of an ApiException from getDetailInfo, emitted before statusLiveData changes to
     * API_ERROR.
     */
    public MutableLiveData<Integer> mErrorCodeData = new MutableLiveData<>();

    /**
     * Seeds the last known like state; call it with the topic's current state before
     * sendUpStateDelay, since equal states send nothing.
     */
    public void setTopicOldUpState(int topicOldUpState) {
        mTopicOldUpState = topicOldUpState;
    }

    /**
     * mDetailInfoLiveData and statusLiveData are set before mIsSelf, and setValue notifies active
     * observers at once. As a result, isSelf() read inside those observers still returns the
     * previous value.
     */
    public void getDetailInfo(String gameAlias, String feedId) {
        statusLiveData.setValue(PageStatus.LOADING);
        getDisposable().add(
                MomentsNetModel.INSTANCE.getDetailInfo(gameAlias, feedId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Result<TopicDetailInfoBean> detailInfoBeanResult) -> {
                            //请求完成
                            if (detailInfoBeanResult == null || detailInfoBeanResult.getData() == null) {
                                //无数据
                                statusLiveData.setValue(PageStatus.NO_DATA);
                                // A missing body gives NO_DATA and leaves both mDetailInfoLiveData
                                // and mIsSelf unchanged.
                                return;
                            }
                            //详情信息
                            mDetailInfoLiveData.setValue(detailInfoBeanResult.getData());
                            //状态
                            statusLiveData.setValue(PageStatus.COMPLETE);
                            //用户自己
                            mIsSelf = String.valueOf(detailInfoBeanResult.getData().getUser_id())
                                    .equals(AccountManager.getInstance().getUserId());
                        }, throwable -> {
                            //请求异常
                            if (throwable instanceof NetException) {
                                //网络异常
                                statusLiveData.setValue(PageStatus.NO_NET);
                            } else {//接口报错
                                // Only an ApiException carries a code; other errors go straight to
                                // API_ERROR.
                                if (throwable instanceof ApiException) {
                                    int code = ((ApiException) throwable).getErrorCode();
                                    mErrorCodeData.setValue(code);
                                }
                                //其他异常
                                statusLiveData.setValue(PageStatus.API_ERROR);

                            }
                        })
        );

    }

    public boolean isSelf() {
        return mIsSelf;
    }

    /**
     * Each of these three entry points passes a different type value ("desc", "owner", "asc") to
     * loadDetailComments, which restarts paging from "0".
     */
    public void getAllCommentsList(String aid, String gameAlias) {
        loadDetailComments(aid, "desc", gameAlias);
    }

    public void getOwnerCommentList(String aid, String gameAlias) {
        loadDetailComments(aid, "owner", gameAlias);
    }

    public void getNewestCommentList(String aid, String gameAlias) {
        loadDetailComments(aid, "asc", gameAlias);
    }

    /**
     * Continues the query stored by the last loadDetailComments from the mLastId cursor. The
     * cursor moves only on a non-empty page, so after NO_DATA a repeated call requests the same
     * position again.
     */
    public void getCommentsMoreList() {
        getDisposable().add(
                MomentsNetModel.INSTANCE.getDetailComment(params, mLastId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Result<List<CommentDetailBean>> detailCommentsResult) -> {
                            //请求完成
                            if (detailCommentsResult != null
                                    && detailCommentsResult.getData() != null
                                    && !detailCommentsResult.getData().isEmpty()) {
                                //有数据
                                updateLastId(detailCommentsResult.getData());
                                mMoreListLiveData.setValue(detailCommentsResult.getData());
                                mMoreStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                //无数据
                                mMoreStatusLiveData.setValue(PageStatus.NO_DATA);
                            }
                        }, throwable -> {
                            //请求异常
                            if (throwable instanceof NetException) {
                                //网络异常
                                mMoreStatusLiveData.setValue(PageStatus.NO_NET);
                            } else {
                                //接口报错或其他异常
                                mMoreStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * Needs a non-empty list; both callers check isEmpty() before calling it.
     */
    private void updateLastId(List<CommentDetailBean> data) {
        mLastId = data.get(data.size() - 1).getSort();
    }

    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Starts a fresh comment list: resets the cursor to "0", builds the query with the given type
     * and fixed "0" flags, stores it for paging, then requests the first page.
     */
    private void loadDetailComments(String aid, String sort, String gameAlias) {
        mLastId = "0";
        Map<String, String> params = new HashMap<>();
        params.put("params[type]", sort);
        params.put("params[sort]", "0");
        params.put("params[includeLast]", "0");
        params.put("params[dynamicId]", aid);
        params.put("params[tagsFilter]", "0");
        params.put("params[game_alias]", gameAlias);
        // Stored before the request, so getCommentsMoreList reuses this exact query even while the
        // first page is still loading.
        setParams(params);
        getDisposable().add(
                MomentsNetModel.INSTANCE.getDetailComment(params, mLastId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Result<List<CommentDetailBean>> detailCommentsResult) -> {
                            //请求完成
                            if (detailCommentsResult != null
                                    && detailCommentsResult.getData() != null
                                    && !detailCommentsResult.getData().isEmpty()) {
                                //有数据
                                updateLastId(detailCommentsResult.getData());
                                mListLiveData.setValue(detailCommentsResult.getData());
                                mCommentStatusLiveData.setValue(PageStatus.COMPLETE);
                            } else {
                                //无数据
                                mCommentStatusLiveData.setValue(PageStatus.NO_DATA);
                                // The response's empty or null data is still published, replacing
                                // the list set by any earlier load.
                                mListLiveData.setValue(detailCommentsResult.getData());
                            }
                        }, throwable -> {
                            //请求异常
                            if (throwable instanceof NetException) {
                                //网络异常
                                mCommentStatusLiveData.setValue(PageStatus.NO_NET);
                            } else {
                                //接口报错或其他异常
                                mCommentStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * 取消点赞
     *
     * @param dynamicId
     */
    private void cancelUpAction(String gameAlias,String dynamicId) {
        // Both callbacks are empty, so the server's answer changes neither mTopicOldUpState nor
        // any LiveData.
        getDisposable().add(MomentsNetModel.INSTANCE
                .cancelUpAction(gameAlias, "0", "0", dynamicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                       @Override
                       public void accept(Result<Boolean> stringResult) throws Exception {

                       }
                   }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }
                ));
    }

    /**
     * 点赞
     *
     * @param dynamicId
     */
    private void addUpAction(String gameAlias,String dynamicId) {
        // Same fire-and-forget pattern as cancelUpAction, without observeOn since nothing runs in
        // the callbacks.
        getDisposable().add(MomentsNetModel.INSTANCE
                .addUpAction(gameAlias, "0", "0", dynamicId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        stringResult -> {
                        }
                        , throwable -> {
                        }
                ));
    }

    /**
     * 收藏
     *
     * @param dynamicId
     */
    public void addToFva(String gameAlias,String dynamicId) {
        // On success, sets mCollectLiveData to true and then COMPLETE. A false flag reports
        // API_ERROR without touching the favourite state.
        getDisposable().add(MomentsNetModel.INSTANCE.collectTopic(gameAlias, dynamicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Result<ResultSuccessBean> resultSuccessBeanResult) -> {
                    //收藏结果
                    if (resultSuccessBeanResult.getData().isIs_success()) {
                        //收藏成功
                        mCollectLiveData.setValue(true);
                        mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                    } else {
                        //收藏失败
                        mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }, throwable -> {
                    //收藏异常
                    if (throwable instanceof NetException) {
                        //网络异常
                        mColletStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        //其他异常
                        mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                })
        );
    }

    /**
     * 取消收藏
     *
     * @param gameAlias
     * @param dynamicId
     */
    public void deleteFva(String gameAlias, String dynamicId) {
        //取消收藏
        mCollectLiveData.setValue(false);
        // mCollectLiveData is already false before this request, so observers see the removal
        // before the server answers. A failure reports API_ERROR or NO_NET but does not set it
        // back to true.
        getDisposable().add(MomentsNetModel.INSTANCE.unCollectTopic(gameAlias, dynamicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Result<ResultSuccessBean> resultSuccessBeanResult) -> {
                    //取消收藏结果
                    if (resultSuccessBeanResult != null && resultSuccessBeanResult.getData() != null
                            && resultSuccessBeanResult.getData().isIs_success()) {
                        //取消收藏成功
                        mCollectLiveData.setValue(false);
                        mColletStatusLiveData.setValue(PageStatus.COMPLETE);
                    } else {
                        //取消收藏失败
                        mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }, throwable -> {
                    //取消收藏异常
                    if (throwable instanceof NetException) {
                        //网络异常
                        mColletStatusLiveData.setValue(PageStatus.NO_NET);
                    } else {
                        //其他异常
                        mColletStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                })
        );
    }

    /**
     * 删除话题
     */
    public void deleteTopic(String gameAlias, String topicId) {
        // A null result, null data or any error yields false; otherwise the server's is_success
        // flag is published.
        getDisposable().add(
                MomentsNetModel.INSTANCE.deleteTopic(gameAlias, topicId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> result) throws Exception {
                                if (result == null) {
                                    mDeleteTopicData.setValue(false);
                                }else {
                                    BooleanBean booleanBean = result.getData();
                                    if (booleanBean == null) {
                                        mDeleteTopicData.setValue(false);
                                    }else {
                                        mDeleteTopicData.setValue(booleanBean.isIs_success());
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mDeleteTopicData.setValue(false);
                            }
                        })
        );
    }

    /**
     * attentionStatus is set to true before the request, and the response is ignored, so it stays
     * true whatever the server returns.
     */
    public void addUserAttention(String gameAlias, String uid) {
        attentionStatus.setValue(true);
        getDisposable().add(
                MomentsNetModel.INSTANCE
                        .toUserAttention(gameAlias, uid)
                        .subscribeOn(Schedulers.io())
                        .subscribe((resultSuccessBeanResult) -> {
                        }, (throwable) -> {
                        })
        );
    }

    /**
     * Mirror of addUserAttention: attentionStatus is set to false up front, and the response is
     * ignored.
     */
    public void cancelUserAttention(String gameAlias, String uid) {
        attentionStatus.setValue(false);
        getDisposable().add(
                MomentsNetModel.INSTANCE
                        .cancelUserAttention(gameAlias, uid)
                        .subscribeOn(Schedulers.io())
                        .subscribe((resultSuccessBeanResult) -> {
                        }, (throwable) -> {
                        })
        );
    }

    /**
     * Does nothing when logged out, and cancels any pending delayed like first. With delay <= 0
     * the change is handled at once; otherwise a timer of delay seconds handles it later. In both
     * cases a state equal to mTopicOldUpState sends nothing, 1 adds a like and any other value
     * cancels one. Example with old state 0: like (1, delay 2), then unlike (0, delay 2) within
     * two seconds. The first timer is disposed, the second fires with 0 equal to the old state,
     * and no request is made.
     */
    public void sendUpStateDelay(String gameAlias,String topicId, int state, int delay) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        if (mUpActionDisable != null && !mUpActionDisable.isDisposed()) {
            mUpActionDisable.dispose();
        }
        if (delay <= 0) {
            ErrorToast.log("TopicDetailViewModel", "delay sendUpState delay : " + delay + "  state : " + state + "  oldState : " + mTopicOldUpState);
            if (state == mTopicOldUpState) {
                return;
            }
            if (state == 1) {
                addUpAction(gameAlias,topicId);
            } else {
                cancelUpAction(gameAlias,topicId);

            }
            // Updated right after dispatch, before the server answers.
            mTopicOldUpState = state;
        } else {
            // observeOn puts the timer's handlers on the main thread, where mTopicOldUpState is
            // read and written.
            mUpActionDisable = Observable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            ErrorToast.log("TopicDetailViewModel", "accept sendUpState delay : " + delay + "  state : " + state + "  oldState : " + mTopicOldUpState);
                            if (state == mTopicOldUpState) {
                                return;
                            }
                            if (state == 1) {
                                addUpAction(gameAlias,topicId);
                            } else {
                                cancelUpAction(gameAlias,topicId);
                            }
                            mTopicOldUpState = state;
                            // Disposing the finished timer makes the next call's isDisposed check
                            // skip it.
                            mUpActionDisable.dispose();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error path repeats the success path's comparison and send, so
                            // the change is still attempted if the timer fails.
                            ErrorToast.log("TopicDetailViewModel", "throwable sendUpState delay : " + delay + "  state : " + state + "  oldState : " + mTopicOldUpState);

                            if (state == mTopicOldUpState) {
                                return;
                            }
                            if (state == 1) {
                                addUpAction(gameAlias,topicId);
                            } else {
                                cancelUpAction(gameAlias,topicId);
                            }
                            mTopicOldUpState = state;
                            mUpActionDisable.dispose();
                        }
                    });
        }
    }
}
