/*
 * The outer class is an empty holder; its nested data wraps a list of TaskInfoBean task items that
 * is null until filled.
 */
package com.pelrodex.user.loltask.bean;

import java.util.ArrayList;
import java.util.List;

public class AdditionalBean {
    public static class AdditionalData {
        private ArrayList<TaskInfoBean.TaskItemsDetailBean> taskItems;

        public ArrayList<TaskInfoBean.TaskItemsDetailBean> getTaskItems() {
            return taskItems;
        }
    }
}
