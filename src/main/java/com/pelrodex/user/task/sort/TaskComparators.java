/*
 * Orders task list entries by weight, largest first, and breaks ties by create time, latest first;
 * an empty weight or time counts as 0.
 */
package com.pelrodex.user.task.sort;

import android.text.TextUtils;

import com.pelrodex.user.task.entity.TaskListBean;

import java.util.Comparator;

public class TaskComparators {
    // Higher weight first; equal weights fall back to newer create time first
    public static Comparator<TaskListBean> comparator = new Comparator<TaskListBean>() {
        @Override
        public int compare(TaskListBean t1, TaskListBean t2) {
            try {
                // Weights are parsed as ints, so a non-numeric value throws and the catch below
                // reports the pair as equal.
                int sort1 = TextUtils.isEmpty(t1.getWeight()) ? 0 : Integer.parseInt(t1.getWeight());
                int sort2 = TextUtils.isEmpty(t2.getWeight()) ? 0 : Integer.parseInt(t2.getWeight());

                if (sort1 != sort2) {
                    // Example: weights 5 and 3 give -(5-3) = -2, so t1 sorts before t2.
                    return -(sort1 - sort2);
                } else {
                    long time = (TextUtils.isEmpty(t1.getCreate_time()) ?
                                    0L :
                                    Long.valueOf(t1.getCreate_time()))
                            - (TextUtils.isEmpty(t2.getCreate_time()) ?
                                    0L :
                                    Long.valueOf(t2.getCreate_time()));

                    // signum keeps the long difference from being cut down to int; a later create
                    // time on t1 yields -1, which puts t1 first.
                    return -Long.signum(time);
                }
            } catch (Exception e) {
                return 0;
            }
        }
    };
}
