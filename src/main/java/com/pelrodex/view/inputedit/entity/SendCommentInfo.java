package com.pelrodex.view.inputedit.entity;

import android.text.TextUtils;

import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** What a comment to send holds: the topic, for a reply the comment it answers (parentId) and the reply or user it answers, the text and the picked images. */
public class SendCommentInfo implements java.io.Serializable {
    private String topicId;
    private String parentId = "";
    private String toPostId = "";
    private String toUserId = "";
    private String toUserName;
    private String hintText;
    private String gameAlias;
    private String content;
    private ArrayList<ImageItem> imageList;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getToPostId() {
        return toPostId;
    }

    public void setToPostId(String toPostId) {
        this.toPostId = toPostId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getGameAlias() {
        return gameAlias;
    }

    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Never null: no pictures picked is an empty list (the senders check isEmpty()). */
    public ArrayList<ImageItem> getImageList() {
        return imageList == null ? new ArrayList<>() : imageList;
    }

    public void setImageList(ArrayList<ImageItem> imageList) {
        this.imageList = imageList;
    }

    /** A reply answers a comment; a new comment has no parent. */
    public boolean isReply() {
        return !TextUtils.isEmpty(parentId);
    }
}
