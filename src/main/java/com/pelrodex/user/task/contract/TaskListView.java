/*
 * Screen callback TaskListPresenter uses to deliver the loaded task list.
 */
package com.pelrodex.user.task.contract;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.user.task.entity.TaskListBean;

import java.util.List;

public interface TaskListView extends BaseView {
    void showTaskList(List<TaskListBean> taskListBean);
}
