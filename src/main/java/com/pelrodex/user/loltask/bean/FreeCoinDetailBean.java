/*
 * One free-coin entry with an id, a name and a coin amount, all strings. Only status_4_user has a
 * setter, and WelfareAdapter compares it with "-1" to choose the row's label.
 */
package com.pelrodex.user.loltask.bean;

public class FreeCoinDetailBean {
    private String id;
    private String name;
    private String coin;
    private String status_4_user;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoin() {
        return coin;
    }

    public String getStatus_4_user() {
        return status_4_user;
    }

    public void setStatus_4_user(String status_4_user) {
        this.status_4_user = status_4_user;
    }
}
