package com.pelrodex.router.entity;

/**
 * Posted with the number of unread messages.
 */
public class MessageBean {
    private int unReadMsgCount;

    public MessageBean(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }
}
