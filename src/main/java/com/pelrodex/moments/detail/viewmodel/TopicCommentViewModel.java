/*
 * Sends, likes and deletes comments on a topic through MomentsNetModel. Each request runs on the
 * io scheduler and is added to getDisposable(). Sending starts at sendComment, which marks the
 * send as LOADING and then takes either the text-only path or the upload-then-send path. Both
 * paths report through sendStatusLiveData, or through sendErrorLiveData for an ApiException, and
 * both wrap the request in PermissionChecker setRequesting/recordSuccess calls. Deletion results
 * arrive on the main thread as a Boolean in mDeleteCommentData, while the DeleteCommentEvent field
 * only holds whatever event the caller stored.
 */
package com.pelrodex.moments.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.moments.detail.entity.SendCommentResult;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicCommentViewModel extends BaseViewModel implements Serializable {

    /**
     * Progress of a send: LOADING when started, COMPLETE on a confirmed success, API_ERROR when
     * the server rejects the send or an unclassified error occurs, and NO_NET on a NetException.
     */
    public MutableLiveData<PageStatus> sendStatusLiveData = new MutableLiveData<>();
    /**
     * Receives the ApiException when a send fails with one; in that case sendStatusLiveData is not
     * updated again and keeps its LOADING value.
     */
    public MutableLiveData<ApiException> sendErrorLiveData = new MutableLiveData<>();

    /**
     * True only when the server's is_success flag is set; a null result, null data, a false flag
     * or any error all yield false.
     */
    public MutableLiveData<Boolean> mDeleteCommentData = new MutableLiveData<>();

    /**
     * Only set and read through the two accessors below; no request in this class uses it.
     */
    private DeleteCommentEvent mDeleteEvent;

    /**
     * Turns uploaded attachment ids into indexed form fields, for example ids [a, b] give
     * params[image_ids][0]=a and params[image_ids][1]=b. The map returned is a fresh HashMap, so
     * sendCommentWithPic can add the text fields to it.
     */
    private Map<String, String> buildImageIdParams(List<String> images) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < images.size(); i++) {
            String id = images.get(i);
            params.put("params[image_ids][" + i + "]", id);
        }
        return params;
    }


    /**
     * 点赞
     *
     * @param topicId
     */
    public void commentUpAction(String topicId, String commentId) {
        // Fire-and-forget: there is no observeOn and both callbacks are empty, so neither success
        // nor failure reaches any LiveData.
        getDisposable().add(MomentsNetModel.INSTANCE
                .addUpAction(topicId, "1", "0", commentId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        stringResult -> {
                        }
                        , throwable -> {
                        }
                ));
    }

    /**
     * 删除评论
     *
     * @param dynamicId
     * @param commentId
     */
    public void deleteComment(String dynamicId, String commentId) {
        // Result is delivered on the main thread, where setValue on mDeleteCommentData is allowed.
        getDisposable().add(
                MomentsNetModel.INSTANCE.deleteComment(dynamicId, commentId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> result) throws Exception {
                                boolean isSuccess = false;
                                // A null result or null data counts as failure; otherwise the
                                // server's is_success flag decides.
                                if (result != null && result.getData() != null) {
                                    isSuccess = result.getData().isIs_success();
                                    mDeleteCommentData.setValue(isSuccess);
                                }else {
                                    mDeleteCommentData.setValue(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mDeleteCommentData.setValue(false);
                            }
                        })
        );
    }

    public DeleteCommentEvent getDeleteEvent() {
        return mDeleteEvent;
    }

    public void setDeleteCommentEvent(DeleteCommentEvent event) {
        mDeleteEvent = event;
    }

    /**
     * Entry point for posting; a null info is ignored with no status change. LOADING is set before
     * branching, so both paths start from the same state.
     */
    public void sendComment(SendCommentInfo info) {
        if (info == null) {
            return;
        }
        sendStatusLiveData.setValue(PageStatus.LOADING);
        if (info.getImageList().isEmpty()) {
            sendCommentNopic(info);
        } else {
            sendCommentWithPic(info);
        }
    }


    /**
     * Marks the permission slot as requesting before the call, using 2 when the info is a reply
     * and 1 otherwise. Each outcome below either records success for the same slot or clears its
     * requesting flag.
     */
    public void sendCommentNopic(SendCommentInfo info) {
        if (info.isReply()) {
            PermissionChecker.getInstance().setRequesting(2, true);
        } else {
            PermissionChecker.getInstance().setRequesting(1, true);
        }
        getDisposable().add(
                Flowable.just(info)
                        .flatMap((sendCommentInfo) -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("params[content]", sendCommentInfo.getContent());
                            params.put("params[parent_id]", sendCommentInfo.getParentId());
                            params.put("params[to_post_id]", sendCommentInfo.getToPostId());
                            params.put("params[to_user_id]", sendCommentInfo.getToUserId());
                            params.put("params[dynamic_id]", sendCommentInfo.getTopicId());
                            params.put("params[game_alias]", sendCommentInfo.getGameAlias());
                            return MomentsNetModel.INSTANCE.sendComment(params);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Result<SendCommentResult> sendCommentResultResult) -> {
                            //发送成功
                            if (sendCommentResultResult != null
                                    && sendCommentResultResult.getData() != null
                                    && sendCommentResultResult.getData().isIs_success()) {
                                //发送成功消息通知
                                sendStatusLiveData.setValue(PageStatus.COMPLETE);
                                // Posts event code 1001 through CommentEventHelper, only after a
                                // confirmed success.
                                CommentEventHelper.getInstance().post(1001);
                                //权限判断部分
                                if (info.isReply()) {
                                    //回复
                                    PermissionChecker.getInstance().recordSuccess(2);
                                } else {
                                    //评论
                                    PermissionChecker.getInstance().recordSuccess(1);
                                }
                            } else {
                                //评论失败
                                if (info.isReply()) {
                                    // A response without is_success is treated as a failure: the
                                    // requesting flag is cleared rather than recorded as a
                                    // success.
                                    PermissionChecker.getInstance().setRequesting(2, false);
                                } else {
                                    PermissionChecker.getInstance().setRequesting(1, false);
                                }
                                sendStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            // Errors clear the requesting flag first and are then sorted:
                            // NetException goes to NO_NET, ApiException goes to sendErrorLiveData,
                            // and anything else goes to API_ERROR.
                            if (info.isReply()) {
                                PermissionChecker.getInstance().setRequesting(2, false);
                            } else {
                                PermissionChecker.getInstance().setRequesting(1, false);
                            }
                            //评论失败异常
                            if (throwable instanceof NetException) {
                                //网络异常
                                sendStatusLiveData.setValue(PageStatus.NO_NET);
                            } else if (throwable instanceof ApiException) {
                                //接口报错
                                sendErrorLiveData.setValue((ApiException) throwable);
                            } else {
                                //其他异常
                                sendStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * Uploads each image, collects their attachment ids, then sends the text and ids in a single
     * comment request. Permission slot 1 is used here whatever info.isReply() returns.
     */
    public void sendCommentWithPic(SendCommentInfo info) {

        //权限判断部分
        List<ImageItem> images = info.getImageList();
        PermissionChecker.getInstance().setRequesting(1, true);
        // Traced with three images: fromIterable emits them one at a time, and concatMap uploads
        // them in order, each tagged with the total 3 and its indexOf position. buffer(3) waits
        // for all three results, which are then flattened and mapped to attachment ids. The second
        // buffer(3) regroups those ids into one list for buildImageIdParams. Because concatMap
        // keeps the order, the ids match the image order, and an error from any upload ends the
        // chain in the error callback.
        getDisposable().add(
                Flowable.just(info.getImageList())
                        .flatMap(Flowable::fromIterable)
                        .concatMap((images2) -> MomentsNetModel.INSTANCE
                                .upLoadPicFile(images2, "10", images.size(), images.indexOf(images2), info.getGameAlias())
                        )
                        .buffer(info.getImageList().size())
                        .flatMap(Flowable::fromIterable)
                        .map((Result<UploadPicResultBean> uploadPicResultBeanResult) -> uploadPicResultBeanResult.getData().getAttachment_id())
                        .buffer(info.getImageList().size())
                        .map(this::buildImageIdParams)
                        .flatMap((params) -> {
                            // Text fields are added to the map that already holds the image ids,
                            // so one request carries both.
                            params.put("params[content]", info.getContent());
                            params.put("params[parent_id]", info.getParentId());
                            params.put("params[to_post_id]", info.getToPostId());
                            params.put("params[to_user_id]", info.getToUserId());
                            params.put("params[dynamic_id]", info.getTopicId());
                            params.put("params[game_alias]", info.getGameAlias());
                            return MomentsNetModel.INSTANCE.sendComment(params);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Result<SendCommentResult> sendCommentResultResult) -> {
                            //请求完成
                            if (sendCommentResultResult != null
                                    && sendCommentResultResult.getData() != null
                                    && sendCommentResultResult.getData().isIs_success()) {
                                //发送成功
                                sendStatusLiveData.setValue(PageStatus.COMPLETE);
                                // Same success event as the text-only path.
                                CommentEventHelper.getInstance().post(1001);
                                //权限收集
                                PermissionChecker.getInstance().recordSuccess(1);
                            } else {
                                //发送失败
                                PermissionChecker.getInstance().setRequesting(1, false);
                                // A missing is_success flag clears the requesting flag and reports
                                // API_ERROR.
                                sendStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        }, throwable -> {
                            //权限判断
                            PermissionChecker.getInstance().setRequesting(1, false);
                            //评论失败异常
                            if (throwable instanceof NetException) {
                                //网络异常
                                sendStatusLiveData.setValue(PageStatus.NO_NET);
                            } else if (throwable instanceof ApiException) {
                                //接口报错
                                sendErrorLiveData.setValue((ApiException) throwable);

                            } else {
                                //其他异常
                                sendStatusLiveData.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }
}
