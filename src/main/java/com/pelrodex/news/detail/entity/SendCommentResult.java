/*
 * Two fields read after a send, whether it succeeded and the id, each stored exactly as set with
 * no link between them.
 */
package com.pelrodex.news.detail.entity;

import java.io.Serializable;

/**
 * Answer of a sent comment: its id when stored.
 */
public class SendCommentResult implements Serializable {
    private boolean is_success;
    private String id;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
