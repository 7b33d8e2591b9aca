/*
 * Feeds a ListView of tasks. setTasks copies the given list into the adapter's own list and
 * triggers a redraw, and getView inflates or reuses a row, then hands its cached views and the
 * task to bindTask. bindTask writes the reward, description and action button, then attaches a
 * click listener that opens a destination chosen by the task's jump type and jump text. All rows
 * share one click timestamp, and a failed or unmatched destination ends in a toast.
 */
package com.pelrodex.user.task.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.task.entity.TaskListBean;
import com.pelrodex.view.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    /**
     * Created in the constructor and never replaced; setTasks only clears and refills it.
     */
    private List<TaskListBean> tasks;

    public TaskListAdapter(AppCompatActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        tasks = new ArrayList<>();
    }

    public void setTasks(List<TaskListBean> tasks) {
        // Copies rather than keeping the caller's list, so later changes to that list don't reach
        // the adapter until setTasks runs again; null leaves the list empty.
        this.tasks.clear();
        if (tasks != null) {
            this.tasks.addAll(tasks);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (tasks != null) {
            return tasks.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {

        // Past the end this returns null, and bindTask then returns without touching the row.
        if (tasks != null && tasks.size() > position) {
            return tasks.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs change when setTasks reorders or replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, and its views are looked up
        // once and stored in its tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_task_listview_item_task_cell, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.skipButton = convertView.findViewById(R.id.task_cell_skip);
            viewHolder.detailText = convertView.findViewById(R.id.task_cell_details);
            viewHolder.countText = convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskListBean task = (TaskListBean) getItem(position);
        bindTask(task, viewHolder);
        return convertView;
    }

    private void bindTask(final TaskListBean task, ViewHolder holder) {
        if (task == null || holder == null) {
            return;
        }

        // Score type "2" shows score_b in 掌豆 and "1" shows score_a in 金币, e.g. "+ 10金币". Type "3"
        // and unknown types show no reward (cleared first, as a recycled row keeps the last one).
        holder.countText.setText("");
        if ("2".equals(task.getScore_type())) {
            holder.countText.setText("+ " + task.getScore_b() + "掌豆" );
        } else if ("1".equals(task.getScore_type())) {
            holder.countText.setText("+ " + task.getScore_a() + "金币" );
        } else if ("3".equals(task.getScore_type())) {
            // nothing to show for this score type
        }


        String desc = task.getContent();
        // Null or empty content shows no text (cleared first, as above). Otherwise surrounding
        // whitespace is trimmed before display.
        holder.detailText.setText("");
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.trim();
            holder.detailText.setText(desc);
        }

        // The button shows only when btn_display is exactly "1", and an empty or null btn_text
        // falls back to the fixed default label.
        String btnDisplay = task.getBtn_display();
        if ("1".equals(btnDisplay)) {
            holder.skipButton.setVisibility(View.VISIBLE);
            String text = task.getBtn_text();
            if (TextUtils.isEmpty(text)) {
                text = "去看看";
            }
            holder.skipButton.setText(text);
        } else {
            holder.skipButton.setVisibility(View.GONE);
        }

        // Set on every bind, even when the button is hidden, replacing the listener left from the
        // row's earlier task and capturing this task.
        holder.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within one second
                if (System.currentTimeMillis() - lastClickTime <= 1000) {
                    return;
                }
                // Because lastClickTime belongs to the adapter, a click on any row within 1000 ms
                // of an accepted click on any row is dropped; it starts at 0, so the first click
                // passes.
                lastClickTime = System.currentTimeMillis();
                String btnJumpType = task.getBtn_jump_type();
                String btnJumpText = task.getBtn_jump_text();
                boolean jumpValid = true;
                // Both jump type and jump text must be non-empty, or the toast shows. A type other
                // than inner, outer or func keeps jumpValid true, so nothing opens and no toast
                // appears.
                if (!TextUtils.isEmpty(btnJumpType) && !TextUtils.isEmpty(btnJumpText)) {
                    if ("inner".equals(btnJumpType)) {
                        // inner opens the jump text as a URL in WebViewActivity, passed with a
                        // fixed title under the keys url and title.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", btnJumpText);
                        bundle.putString("title", "详情");
                        ActivityUtil.startActivity(activity, WebViewActivity.class, bundle);
                    } else if ("outer".equals(btnJumpType)) {
                        // outer hands the parsed jump text to whatever app handles ACTION_VIEW for
                        // it.
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.setData(Uri.parse(btnJumpText));
                        try {
                            activity.startActivity(action);
                        } catch (ActivityNotFoundException e) {
                            // no installed app opens the link
                            jumpValid = false;
                        }
                    } else if ("func".equals(btnJumpType)) {
                        // func names one of three screens, each started by fully qualified class
                        // name with no extras; any other name gets the toast.
                        if (btnJumpText.equals("page_invite_friend")) {
                            String className = "com.pelrodex.user.setting.activity.InviteFriendActivity";
                            ActivityUtil.startActivity(activity, className, null);
                        } else if (btnJumpText.equals("page_bind_mobile")) {
                            String className = "com.pelrodex.user.setting.activity.BindAccountActivity";
                            ActivityUtil.startActivity(activity, className, null);
                        } else if (btnJumpText.equals("page_personal_profile")) {
                            String className = "com.pelrodex.user.mine.activity.UserEditInfoActivity";
                            ActivityUtil.startActivity(activity, className, null);
                        } else {
                            jumpValid = false;
                        }
                    }
                } else {
                    jumpValid = false;
                }

                if (!jumpValid) {
                    ToastUtil.show(activity, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                }
            }
        });

    }

    /**
     * Time in ms of the last accepted click, shared by every row's listener.
     */
    private long lastClickTime;

    /**
     * Per-row cache of the three views, kept in the row's tag.
     */
    private static class ViewHolder {
        public TextView skipButton;
        public TextView detailText;
        public TextView countText;
    }
}
