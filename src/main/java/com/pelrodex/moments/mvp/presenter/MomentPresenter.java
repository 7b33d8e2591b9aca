/*
 * Keeps the draft's media, labels, game, group flag and chess plan in fields. The screen fills
 * them through setters and through the live lists returned by getImageItems and getSelectedTagIds.
 * publish copies the media, uploads each item in order, collects the attachment ids and then sends
 * a single publish request built by buildParams. The result or error reaches PublishCallback on
 * the main thread. publish itself does not consult canSend, so callers check canSend first.
 */
package com.pelrodex.moments.mvp.presenter;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sends a moment for SendMomentActivity: holds the pictures (or the one video) and the labels the
 * screen edits, uploads the media one by one, then publishes the text with the attachment ids,
 * labels and chess plan. One post at a time, and none within SEND_INTERVAL_MS of the last one.
 */
public class MomentPresenter extends BasePresenter2 {
    /** Attachment types of the upload call. */
    private static final String TYPE_IMAGE = "11";
    private static final String TYPE_VIDEO = "12";
    /**
     * Sending is blocked for 30000 ms after a successful publish: with a success at time t,
     * canSend is false at t+29999 and true at t+30000. A failed publish does not start this wait.
     */
    static final long SEND_INTERVAL_MS = 30 * 1000L;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * The label ids keep their selection order, and buildParams numbers them from 0 in that order;
     * setLabelId never adds a duplicate.
     */
    private final LinkedList<String> selectedTagIds = new LinkedList<>();
    private PublishCallback publishCallback;
    /**
     * Empty rather than null: the setters map null to "", so buildParams never puts a null game or
     * plan value.
     */
    private String gameAlias = "";
    private String chessCastId = "";
    private boolean group;
    private boolean video;
    private boolean publishing;
    private long lastSentAt;

    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias == null ? "" : gameAlias;
    }

    /**
     * The game whose labels the tag panel offers.
     */
    public String getGameTags() {
        return gameAlias;
    }

    /**
     * The label the screen was opened from starts selected ("0" and empty mean none).
     */
    public void setLabelId(String labelId) {
        // For example, "" and "0" are ignored, while "42" is added once and skipped on a repeat
        // call.
        if (!TextUtils.isEmpty(labelId) && !"0".equals(labelId) && !selectedTagIds.contains(labelId)) {
            selectedTagIds.add(labelId);
        }
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setPublishCallback(PublishCallback publishCallback) {
        this.publishCallback = publishCallback;
    }

    public LinkedList<String> getSelectedTagIds() {
        return selectedTagIds;
    }

    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    /**
     * The media list now holds one video instead of pictures.
     */
    public void onVideoSelected() {
        video = true;
    }

    public void setChessCastId(String chessCastId) {
        this.chessCastId = chessCastId == null ? "" : chessCastId;
    }

    public boolean canSend() {
        // A lastSentAt of 0 means nothing has been sent yet by this presenter.
        return !publishing && (lastSentAt == 0 || System.currentTimeMillis() - lastSentAt >= SEND_INTERVAL_MS);
    }

    public void publish(final String content) {
        publishing = true;
        // The media list is copied so that edits to imageItems during the upload change neither
        // what is sent nor the indexes passed to the upload call.
        final List<ImageItem> media = new ArrayList<>(imageItems);
        // A post counts as video only when the flag is set and the first item is marked as a
        // video; otherwise every item is uploaded with the picture type.
        final boolean isVideo = video && !media.isEmpty() && media.get(0).isVideo;
        // With no media, this stage emits one empty id list, so the publish request still runs
        // exactly once.
        Flowable<List<String>> uploads = media.isEmpty()
                ? Flowable.just((List<String>) new ArrayList<String>())
                : Flowable.fromIterable(media)
                .concatMap(item -> MomentsNetModel.INSTANCE.upLoadPicFile(item, isVideo ? TYPE_VIDEO : TYPE_IMAGE, media.size(), media.indexOf(item), gameAlias))
                .map((Result<UploadPicResultBean> result) -> result.getData().getAttachment_id())
                .toList()
                .toFlowable();
        // Any upload failure stops the chain before the publish request is sent.
        disposables.add(uploads
                .flatMap(ids -> MomentsNetModel.INSTANCE.publishTopic(buildParams(content, ids, isVideo)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Result<BooleanBean> result) -> {
                    publishing = false;
                    // The publish counts as a success only when the result, its data and
                    // is_success are all present and true.
                    boolean success = result != null && result.getData() != null && result.getData().isIs_success();
                    if (success) {
                        lastSentAt = System.currentTimeMillis();
                    }
                    if (publishCallback != null) {
                        publishCallback.onPublishResult(success);
                    }
                }, throwable -> {
                    publishing = false;
                    if (publishCallback == null) {
                        return;
                    }
                    // An ApiException hands its code and message on to the callback; any other
                    // failure reports plain false.
                    if (throwable instanceof ApiException) {
                        publishCallback.onPublishFailed(((ApiException) throwable).getErrorCode(), throwable.getMessage());
                    } else {
                        publishCallback.onPublishResult(false);
                    }
                }));
    }

    /**
     * For example, content "hi", ids ["a","b"] for pictures and label "5" give params[content]=hi,
     * the game alias, params[is_group]=0, params[image_ids][0]=a, params[image_ids][1]=b and
     * params[label_ids][0]=5. params[piece_plan_id] is added only when a plan id is set.
     */
    Map<String, String> buildParams(String content, List<String> attachmentIds, boolean isVideo) {
        Map<String, String> params = new HashMap<>();
        params.put("params[content]", content);
        params.put("params[game_alias]", gameAlias);
        params.put("params[is_group]", group ? "1" : "0");
        for (int i = 0; i < attachmentIds.size(); i++) {
            params.put((isVideo ? "params[video_ids][" : "params[image_ids][") + i + "]", attachmentIds.get(i));
        }
        for (int i = 0; i < selectedTagIds.size(); i++) {
            params.put("params[label_ids][" + i + "]", selectedTagIds.get(i));
        }
        if (!TextUtils.isEmpty(chessCastId)) {
            params.put("params[piece_plan_id]", chessCastId);
        }
        return params;
    }

    @Override
    public void dispose() {
        // A disposed CompositeDisposable disposes anything added to it later, so a publish started
        // after this call never reaches the callback.
        disposables.dispose();
    }
}
