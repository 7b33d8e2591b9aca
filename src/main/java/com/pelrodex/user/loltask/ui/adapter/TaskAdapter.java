/*
 * Adapts a list of task rows to a list view, reusing one row layout and filling the name,
 * description and reward text for each position.
 */
package com.pelrodex.user.loltask.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrodex.user.R;
import com.pelrodex.user.loltask.bean.TaskListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the new-user and daily task lists: name, description and coins.
 */
public class TaskAdapter extends BaseAdapter {
    private final Context context;
    private List<TaskListBean.TaskMasterBean> tasks = new ArrayList<>();

    public TaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes an empty list so getCount never fails. A non-null list is kept by reference,
     * not copied, and the view refreshes at once.
     */
    public void setData(List<TaskListBean.TaskMasterBean> tasks) {
        this.tasks = tasks == null ? new ArrayList<TaskListBean.TaskMasterBean>() : tasks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public TaskListBean.TaskMasterBean getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_item_task_wall, parent, false);
        }
        // All three texts are set on every call, so a recycled row never keeps an earlier task's
        // values. A reward of 20 shows as +20 followed by the coin label.
        TaskListBean.TaskMasterBean task = tasks.get(position);
        ((TextView) convertView.findViewById(R.id.tv_task_name)).setText(task.getName());
        ((TextView) convertView.findViewById(R.id.tv_task_desc)).setText(task.getDesc());
        ((TextView) convertView.findViewById(R.id.tv_task_reward)).setText("+" + task.getRewardNum() + "金币");
        return convertView;
    }
}
