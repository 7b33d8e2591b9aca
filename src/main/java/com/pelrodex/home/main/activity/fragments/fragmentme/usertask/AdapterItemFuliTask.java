/*
 * Row type for BeanWelFareTask items in the task list. It reuses the new-user task row layout and
 * fills the icon, title, description and reward text from the task. The action button's label and
 * enabled state come from the task's status fields, and tapping the row opens the task detail
 * screen.
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;
import app.ucm.config.Analytics;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail;

public class AdapterItemFuliTask extends AdapterMultyType.AdapterType {
    public AdapterItemFuliTask(Activity activity) {
        super(activity, R.layout.adapter_task_newusertask);
    }

    @Override
    protected boolean isForViewType(Object item, int position) {
        return item instanceof BeanWelFareTask;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.ivIcon);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvContent =  (TextView) holder.getView(R.id.tvContent);
        TextView tvCoinNum =  (TextView) holder.getView(R.id.tvCoinNum);
        TextView tvReceive =  (TextView) holder.getView(R.id.tvReceive);
        BeanWelFareTask task = (BeanWelFareTask) item;
        ImageLoader.getInstance().load(imageView, task.getIcon(), R.dimen.dp_4);
        tvTitle.setText(task.getMobileGameName());
        tvContent.setText(task.getResume());
        tvCoinNum.setText(task.getMobileGameDesc());
        int remainCount = task.getRemain_count();
        // Status 1 selects the label from the review status; any other status decides the label by
        // the remaining count.
        boolean isReceived = (1 == task.getStatus());
        if (isReceived){
            // Review statuses 0, 2, 4 and 5 set a label with the button enabled, 6 sets a disabled
            // label, and any other value leaves the button as it is.
            int reviewStatus=task.getStatus_new();

            if (reviewStatus==0){
                tvReceive.setText("进行中");
                tvReceive.setEnabled(true);
            }else if (reviewStatus==2){
                tvReceive.setText("去领奖");
                tvReceive.setEnabled(true);
            }else if (reviewStatus==3){
                //状态3不改动按钮
            }else if (reviewStatus==4){
                tvReceive.setText("审核被拒");
                tvReceive.setEnabled(true);
            }else if (reviewStatus==5){
                tvReceive.setText("审核中");
                tvReceive.setEnabled(true);
            }else if (reviewStatus==6){
                tvReceive.setText("任务失效");
                tvReceive.setEnabled(false);
            }

        }else {
            // For example, a remaining count of 0 shows the no-tasks-left string with the button
            // disabled; any non-zero count shows the go-to-task label.
            if (remainCount!=0){
                tvReceive.setText(activity.getResources().getString(R.string.go_awardTask));
                tvReceive.setEnabled(true);
            }else {
                tvReceive.setText(activity.getResources().getString(R.string.task_have_no));
                tvReceive.setEnabled(false);
            }

        }


    }

    /**
     * Fires on a row tap whatever the button state is: it logs an event and passes the game id to
     * the detail screen as a string, e.g. 57 becomes "57".
     */
    @Override
    protected void onItemClick(Object item, View view) {
        super.onItemClick(item, view);
        Analytics.onEvent(activity, "m_w_my_tasks_receive");
        BeanWelFareTask task = (BeanWelFareTask) item;
            Bundle bundle = new Bundle();
            bundle.putString("game_id", "" +task.getMobileGameId());
            ActivityUtil.startActivity(activity, ActivityNewTaskDetail.class, bundle);
    }
}
