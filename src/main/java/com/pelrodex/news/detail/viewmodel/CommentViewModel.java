/*
 * Sends post and message-board comments, optionally uploading images first, deletes comments and
 * fires an up action, each as an RxJava chain registered with getDisposable(). The send methods
 * report through the two public LiveData fields: sendStatusLiveData goes to LOADING, then
 * COMPLETE, API_ERROR or NO_NET, while an ApiException goes to sendErrorLiveData instead. Around
 * each send, PermissionChecker's requesting flag for slot 2 (reply) or slot 1 (otherwise) is set,
 * then either recordSuccess or a cleared flag follows. A delete only broadcasts its result if
 * setDeleteCommentEvent was called beforehand.
 */
package com.pelrodex.news.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.news.detail.entity.FavoriteResultBean;
import com.pelrodex.news.net.NewsNetModel;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 评论相关viewModel
 */
public class CommentViewModel extends BaseViewModel implements Serializable {
    /**
     * Posted on EventBus after a successful delete; while it is null, a successful delete posts
     * nothing and shows no toast.
     */
    private DeleteCommentEvent mDeleteEvent;

    /**
     * Send progress: LOADING from sendComment, then one final status per send, except when the
     * failure is an ApiException.
     */
    public MutableLiveData<PageStatus> sendStatusLiveData = new MutableLiveData<PageStatus>();

    /**
     * Receives ApiException failures from the send methods; sendStatusLiveData is not updated in
     * that case, so it stays at LOADING.
     */
    public MutableLiveData<ApiException> sendErrorLiveData = new MutableLiveData<ApiException>();

    /**
     * Turns attachment ids into indexed form keys: ids ["a","b"] give params[image_ids][0]=a and
     * params[image_ids][1]=b, and an empty list gives an empty map. The map is mutable so
     * sendCommentWithPic can add the comment fields to it.
     */
    private Map<String, String> buildImageIdParams(List<String> imageUrls) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            String key = "params[image_ids][" + i + "]";
            params.put(key, url);

        }
        return params;
    }

    /**
     * Runs doUpDownAction on the io scheduler with no observeOn; both consumers are empty, so the
     * result and any error are dropped, and supplying an error consumer keeps a failure from
     * reaching RxJava's global error handler.
     */
    public void commentUpAction(String id, String type) {
        getDisposable().add(NewsNetModel.INSTANCE.doUpDownAction(id, "1", "0", type).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<FavoriteResultBean>>() {
                    @Override
                    public void accept(Result<FavoriteResultBean> booleanBeanResult) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * 删除评论
     */
    public void deleteComment(String replyId, String userId) {
        getDisposable().add(NewsNetModel.INSTANCE.deleteComment(replyId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        // A null result or null data ends silently; only an explicit is_success of
                        // false shows the failure toast.
                        if (booleanBeanResult != null && booleanBeanResult.getData() != null) {
                            BooleanBean bean = booleanBeanResult.getData();
                            if (bean.isIs_success()) {
                                if (mDeleteEvent == null) {
                                    return;
                                }
                                // The stored event is flagged and posted on the main thread
                                // because of observeOn above; the same instance is reused if
                                // deleteComment runs again.
                                mDeleteEvent.setDeleteBack(true);
                                EventBus.getDefault().post(mDeleteEvent);
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A network or parsing failure shows the same toast as a refusal from the
                        // server.
                        ToastUtil.show("删除失败");
                    }
                }));
    }

    public DeleteCommentEvent getDeleteEvent() {
        return mDeleteEvent;
    }

    public void setDeleteCommentEvent(DeleteCommentEvent event) {
        this.mDeleteEvent = event;
    }


    /**
     * 发送帖子评论
     */
    public void sendComment(SendCommentInfo info) {
        // A null info returns before LOADING is set, so observers see no change.
        if (info == null) {
            return;
        }
        // LiveData.setValue must run on the main thread, so sendComment must be called from it.
        sendStatusLiveData.setValue(PageStatus.LOADING);
        // Null or empty image lists take the plain path, because sendCommentWithPic needs at least
        // one image.
        if (info.getImageList() == null || info.getImageList().isEmpty()) {
            sendCommentNopic(info);
        } else {
            sendCommentWithPic(info);
        }
    }

    /**
     * 发送帖子评论  无图
     */
    public void sendCommentNopic(SendCommentInfo info) {
        // Slot 2 is used for a reply and slot 1 otherwise; the same choice is repeated on success
        // and on both failure paths, so each outcome ends with recordSuccess or
        // setRequesting(false) on the slot set here.
        if (info.isReply()) {
            PermissionChecker.getInstance().setRequesting(2, true);
        } else {
            PermissionChecker.getInstance().setRequesting(1, true);
        }
        // Wrapping info in Flowable.just lets the parameter map be built on the io thread chosen
        // by subscribeOn rather than on the caller's thread.
        getDisposable().add(Flowable.just(info).flatMap(it -> {
            final Map<String, String> params = new HashMap<>();
            params.put("params[content]", it.getContent());
            params.put("params[parent_id]", it.getParentId());
            params.put("params[to_post_id]", it.getToPostId());
            params.put("params[to_user_id]", it.getToUserId());
            params.put("params[topic_id]", it.getTopicId());
            params.put("params[game_alias]", AppUtil.getGameAlias());
            return NewsNetModel.INSTANCE.sendComment(params);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a non-null result whose is_success is true counts as sent; 1001 is then
                    // posted through CommentEventHelper.
                    if (result != null && result.getData() != null && result.getData().isIs_success()) {
                        sendStatusLiveData.setValue(PageStatus.COMPLETE);
                        CommentEventHelper.getInstance().post(1001);
                        if (info.isReply()) {
                            PermissionChecker.getInstance().recordSuccess(2);
                        } else {
                            PermissionChecker.getInstance().recordSuccess(1);
                        }
                    } else {
                        if (info.isReply()) {
                            PermissionChecker.getInstance().setRequesting(2, false);
                        } else {
                            PermissionChecker.getInstance().setRequesting(1, false);
                        }
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }, e -> {
                    // The requesting flag is also cleared here on the error path.
                    if (info.isReply()) {
                        PermissionChecker.getInstance().setRequesting(2, false);
                    } else {
                        PermissionChecker.getInstance().setRequesting(1, false);
                    }
                    // NetException maps to NO_NET, ApiException goes to sendErrorLiveData, and
                    // anything else, such as a NullPointerException thrown inside the chain,
                    // becomes API_ERROR.
                    if (e instanceof NetException) {
                        sendStatusLiveData.setValue(PageStatus.NO_NET);
                    } else if (e instanceof ApiException) {
                        sendErrorLiveData.setValue((ApiException) e);
                    } else {
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * 发送消息板评论  无图
     */
    public void sendCommentNopicMsgBoard(SendCommentInfo info) {
        // Same flow as sendCommentNopic but against the message-board endpoint; sendComment never
        // calls it, so callers invoke it directly, and it neither checks info for null nor sets
        // LOADING.
        if (info.isReply()) {
            PermissionChecker.getInstance().setRequesting(2, true);
        } else {
            PermissionChecker.getInstance().setRequesting(1, true);
        }
        getDisposable().add(Flowable.just(info).flatMap(it -> {
            final Map<String, String> params = new HashMap<>();
            params.put("params[content]", it.getContent());
            params.put("params[parent_id]", it.getParentId());
            params.put("params[to_post_id]", it.getToPostId());
            params.put("params[to_user_id]", it.getToUserId());
            // Unlike sendCommentNopic, the topic id is sent under the dynamic_id key.
            params.put("params[dynamic_id]", it.getTopicId());
            params.put("params[game_alias]", AppUtil.getGameAlias());
            return NewsNetModel.INSTANCE.sendCommentMsgBoard(params);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.getData() != null && result.getData().isIs_success()) {
                        sendStatusLiveData.setValue(PageStatus.COMPLETE);
                        CommentEventHelper.getInstance().post(1001);
                        if (info.isReply()) {
                            PermissionChecker.getInstance().recordSuccess(2);
                        } else {
                            PermissionChecker.getInstance().recordSuccess(1);
                        }
                    } else {
                        if (info.isReply()) {
                            PermissionChecker.getInstance().setRequesting(2, false);
                        } else {
                            PermissionChecker.getInstance().setRequesting(1, false);
                        }
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }, e -> {
                    if (info.isReply()) {
                        PermissionChecker.getInstance().setRequesting(2, false);
                    } else {
                        PermissionChecker.getInstance().setRequesting(1, false);
                    }
                    if (e instanceof NetException) {
                        sendStatusLiveData.setValue(PageStatus.NO_NET);
                    } else if (e instanceof ApiException) {
                        sendErrorLiveData.setValue((ApiException) e);
                    } else {
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * 发送帖子评论  有图
     */
    public void sendCommentWithPic(SendCommentInfo info) {
        // The list must be non-empty: buffer below rejects a size of 0 when the chain is built.
        final List<ImageItem> imageList = info.getImageList();
        // Only slot 1 is used on this path, whatever isReply returns.
        PermissionChecker.getInstance().setRequesting(1, true);
        // concatMap uploads the images one after another in list order, passing the list size and
        // each item's indexOf position. The first buffer waits for every upload, the attachment
        // ids are then extracted, and the second buffer regroups them into one list, so a single
        // comment request carries every id. For example, three images give three uploads whose ids
        // become params[image_ids][0] to [2]. An upload result with null data throws in map and
        // ends on the error path.
        getDisposable().add(Flowable.just(imageList)
                .flatMap(Flowable::fromIterable)
                .concatMap(item -> NewsNetModel.INSTANCE.upLoadFile(item, imageList.size(), imageList.indexOf(item), info.getGameAlias()))
                .buffer(info.getImageList().size())
                .flatMap(Flowable::fromIterable)
                .map(it -> it.getData().getAttachment_id())
                .buffer(info.getImageList().size())
                .map(this::buildImageIdParams)
                .flatMap(params -> {
                    // the image id params are sent together with the comment fields
                    params.put("params[content]", info.getContent());
                    params.put("params[parent_id]", info.getParentId());
                    params.put("params[to_post_id]", info.getToPostId());
                    params.put("params[to_user_id]", info.getToUserId());
                    params.put("params[topic_id]", info.getTopicId());
                    params.put("params[game_alias]", AppUtil.getGameAlias());
                    return NewsNetModel.INSTANCE.sendComment(params);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    // Success records slot 1; a false or missing is_success clears the slot 1 flag
                    // and reports API_ERROR.
                    if (result != null && result.getData() != null && result.getData().isIs_success()) {
                        sendStatusLiveData.setValue(PageStatus.COMPLETE);
                        CommentEventHelper.getInstance().post(1001);
                        PermissionChecker.getInstance().recordSuccess(1);
                    } else {
                        PermissionChecker.getInstance().setRequesting(1, false);
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }, e -> {
                    // Errors from any upload or from the comment request arrive here, so a failed
                    // upload means no comment is sent.
                    PermissionChecker.getInstance().setRequesting(1, false);
                    if (e instanceof NetException) {
                        sendStatusLiveData.setValue(PageStatus.NO_NET);
                    } else if (e instanceof ApiException) {
                        sendErrorLiveData.setValue((ApiException) e);
                    } else {
                        sendStatusLiveData.setValue(PageStatus.API_ERROR);
                    }
                }));
    }
}
