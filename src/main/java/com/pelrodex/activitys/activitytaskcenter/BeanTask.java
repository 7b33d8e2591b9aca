/*
 * Holds the parsed task-center answer as nested beans. BeanTask carries the template's title and
 * type, remain_time and the tasks list. Each TasksBean carries one task's texts, counts and
 * reward, plus an ads_detail of its own nested type. Gson fills the fields by their exact names,
 * so renaming one breaks parsing of that key, and keys absent from the answer leave null, 0 or
 * false. All three classes are Serializable so the whole tree can go into an Intent or Bundle.
 */
package com.pelrodex.activitys.activitytaskcenter;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the BeanTask api (see the net helper), as Gson reads it.
 */
public class BeanTask implements Serializable {
    /**
     * A String, so the answer's value is kept as given and any parsing into a time is left to the
     * reader.
     */
    private String remain_time;
    /**
     * Null rather than empty when the answer has no tasks key, so a reader should check before
     * iterating.
     */
    private List<TasksBean> tasks;
    private String template_title;
    private String template_type;

    public String getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(String remain_time) {
        this.remain_time = remain_time;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public static class TasksBean implements Serializable {
        private BeanTask.TasksBean.AdsDetailBean ads_detail;
        private String alias;
        private String btn_text;
        /**
         * completed and times are ints that read as 0 when missing; frequency and next_time are
         * strings kept as the answer sends them.
         */
        private int completed;
        private String desc;
        private String frequency;
        private String icon;
        private String next_time;
        /**
         * An int, so an absent key reads as 0 and cannot be told apart from an id of 0.
         */
        private int related_ads_id;
        /**
         * A String here, unlike the int reward_num of BeanGetTask, so the reward is kept exactly
         * as the answer spells it.
         */
        private String reward_num;
        private int times;
        private String title;

        public BeanTask.TasksBean.AdsDetailBean getAds_detail() {
            return ads_detail;
        }

        public void setAds_detail(BeanTask.TasksBean.AdsDetailBean ads_detail) {
            this.ads_detail = ads_detail;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public int getCompleted() {
            return completed;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNext_time() {
            return next_time;
        }

        public void setNext_time(String next_time) {
            this.next_time = next_time;
        }

        public int getRelated_ads_id() {
            return related_ads_id;
        }

        public void setRelated_ads_id(int related_ads_id) {
            this.related_ads_id = related_ads_id;
        }

        public String getReward_num() {
            return reward_num;
        }

        public void setReward_num(String reward_num) {
            this.reward_num = reward_num;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Every field here is a String, remain_count included, so a count must be parsed before
         * any arithmetic.
         */
        public static class AdsDetailBean implements Serializable {
            private String mobileGameId;
            private String remain_count;
            private String status;
            /**
             * status and status_new are read from separate keys, and both are kept as given.
             */
            private String status_new;

            public String getMobileGameId() {
                return mobileGameId;
            }

            public void setMobileGameId(String mobileGameId) {
                this.mobileGameId = mobileGameId;
            }

            public String getRemain_count() {
                return remain_count;
            }

            public void setRemain_count(String remain_count) {
                this.remain_count = remain_count;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus_new() {
                return status_new;
            }

            public void setStatus_new(String status_new) {
                this.status_new = status_new;
            }
        }
    }
}
