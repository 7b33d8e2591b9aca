/*
 * Holds one int status, which both the get and the set sub requests of TaskHelper return.
 */
package com.pelrodex.user.loltask.bean;

public class TaskSubBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
