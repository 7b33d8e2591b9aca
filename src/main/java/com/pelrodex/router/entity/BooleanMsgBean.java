package com.pelrodex.router.entity;

/**
 * Server answer of a reply: success and the message to show.
 */
public class BooleanMsgBean {
    private boolean is_success;
    private String msg;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
