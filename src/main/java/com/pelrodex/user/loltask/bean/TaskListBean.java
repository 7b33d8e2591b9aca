/*
 * The outer class is empty. The nested bean is one task-wall row whose id, type, weight and create
 * time are strings, while status and reward are ints. TaskAdapter reads only its name, description
 * and reward.
 */
package com.pelrodex.user.loltask.bean;

public class TaskListBean {
    public static class TaskMasterBean {
        private String id;
        private String name;
        private String desc;
        private String type;
        private String weight;
        private String create_time;
        private int status;
        private int rewardNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public String getWeight() {
            return weight;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        public int getRewardNum() {
            return rewardNum;
        }
    }
}
