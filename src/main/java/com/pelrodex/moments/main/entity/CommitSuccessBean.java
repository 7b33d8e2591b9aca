package com.pelrodex.moments.main.entity;

import java.io.Serializable;

/** The answer of a like: whether the server took it. */
public class CommitSuccessBean implements Serializable {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }
}
