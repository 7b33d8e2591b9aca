package com.pelrodex.moments.detail.entity;

import java.io.Serializable;

/** The answer of a sent comment: whether the server took it. */
public class SendCommentResult implements Serializable {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }
}
