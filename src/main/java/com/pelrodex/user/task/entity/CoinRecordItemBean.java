/*
 * One entry of a coin record: id, creation time, description, count as a string, and in_or_ex, the
 * only int field.
 */
package com.pelrodex.user.task.entity;

public class CoinRecordItemBean {
    private String id;
    private String create_time;
    private String desc;
    private int in_or_ex;
    private String count;

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public int getIn_or_ex() {
        return in_or_ex;
    }

    public String getCount() {
        return count;
    }
}
