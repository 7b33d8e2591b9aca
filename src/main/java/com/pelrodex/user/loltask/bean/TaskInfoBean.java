/*
 * State of one task and its steps: counters, type, status, two reward amounts, an extra flag with
 * its text, and the list of step items. Only the task type and the two reward amounts can be
 * changed after filling. Everything else is read-only, including every field of the nested item
 * bean. AdditionalBean reuses the item bean for its own item list.
 */
package com.pelrodex.user.loltask.bean;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoBean {
    /**
     * Counts and status are ints, so missing values read as 0 rather than null.
     */
    private int userTargeted;
    private int targetRemain;
    private int taskType;
    private int status;
    private int rewardNum;
    private int rewardNumB;
    /**
     * has_extra is an int, not a boolean, and nothing in this class ties extra_desc to it; callers
     * decide how the two relate.
     */
    private int has_extra;
    private String extra_desc;
    /**
     * Null until filled; the getter hands out the list itself, so changes made through it alter
     * this bean.
     */
    private ArrayList<TaskItemsDetailBean> items;

    public int getUserTargeted() {
        return userTargeted;
    }

    public int getTargetRemain() {
        return targetRemain;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getStatus() {
        return status;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getRewardNumB() {
        return rewardNumB;
    }

    public void setRewardNumB(int rewardNumB) {
        this.rewardNumB = rewardNumB;
    }

    public int getHas_extra() {
        return has_extra;
    }

    public String getExtra_desc() {
        return extra_desc;
    }

    public ArrayList<TaskItemsDetailBean> getItems() {
        return items;
    }

    /**
     * One step of a task, with its ids, texts, status, check type, upload count, timing values,
     * audit text, image mode, image list and its own pair of reward amounts.
     */
    public static class TaskItemsDetailBean {
        private int itemId;
        private int taskId;
        private String name;
        private String shortDesc;
        private String detailDesc;
        private int status;
        private int checkType;
        private int uploadNum;
        private int remainTime;
        private int startTime;
        private String auditDesc;
        private int imgShowType;
        private ArrayList<String> imgList;
        private int rewardNum;
        private int rewardNumB;

        public int getItemId() {
            return itemId;
        }

        public int getTaskId() {
            return taskId;
        }

        public String getName() {
            return name;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getDetailDesc() {
            return detailDesc;
        }

        public int getStatus() {
            return status;
        }

        public int getCheckType() {
            return checkType;
        }

        public int getUploadNum() {
            return uploadNum;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getAuditDesc() {
            return auditDesc;
        }

        public int getImgShowType() {
            return imgShowType;
        }

        public ArrayList<String> getImgList() {
            return imgList;
        }

        public int getRewardNum() {
            return rewardNum;
        }

        public int getRewardNumB() {
            return rewardNumB;
        }
    }
}
