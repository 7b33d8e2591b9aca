/*
 * Read-only detail of a task: its id, overview id and target id, plus the game's GameInfoBean and
 * the task's TaskInfoBean, either of which is null until filled.
 */
package com.pelrodex.user.loltask.bean;

public class TaskDetailBean {
    private int id;
    private int overviewId;
    private int targetId;
    private GameInfoBean basicInfo;
    private TaskInfoBean taskInfo;

    public int getId() {
        return id;
    }

    public int getOverviewId() {
        return overviewId;
    }

    public int getTargetId() {
        return targetId;
    }

    public GameInfoBean getBasicInfo() {
        return basicInfo;
    }

    public TaskInfoBean getTaskInfo() {
        return taskInfo;
    }
}
