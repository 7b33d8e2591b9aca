/*
 * One entry of my feedback list as MyFeedBackAdapter shows it: parent and own type names, a status
 * where "2" means solved, and the creation time.
 */
package com.pelrodex.user.setting.entity;

public class MyFeedBackBean {
    private String id;
    private String fq_parent_name;
    private String fq_name;
    private String status;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getFq_parent_name() {
        return fq_parent_name;
    }

    public String getFq_name() {
        return fq_name;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
