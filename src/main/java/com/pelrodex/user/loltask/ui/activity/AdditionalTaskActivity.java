/*
 * Shows the task rows fetched for an overview id and target id. Each row has a name, a detail
 * text, a state button, an optional countdown, an audit note and example images. setupViews reads
 * the ids from the intent, setupListeners sets the layout and container, and loadData fetches on
 * an IO thread and renders one row per task on the main thread. loadingDialog, viewAnimator,
 * maxPicCount, rewardId, taskId and initialized come from TaskBaseActivity. Rows are inflated once
 * per index and cached, so later loads rebind them and hide extras; each row's timer is kept in
 * its countdown view's tag.
 */
package com.pelrodex.user.loltask.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.loltask.bean.AdditionalBean;
import com.pelrodex.user.loltask.bean.TaskInfoBean;
import com.pelrodex.user.loltask.ui.net.TaskHelper;
import com.pelrodex.user.loltask.widget.ImagePagerActivity;
import com.pelrodex.user.setting.entity.UrlsBean;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalTaskActivity extends TaskBaseActivity {

    private String overviewId;
    private String targetId;

    private LinearLayout taskContainer;

    /**
     * Keyed by row index as a string. Rows are never removed, so its size equals the longest list
     * rendered so far.
     */
    private Map<String, View> viewCache = new HashMap<>();

    private List<TaskInfoBean.TaskItemsDetailBean> taskItems;

    /**
     * Only the most recent timer is kept here; cancellation uses each TextView's tag instead.
     */
    private CountDownTimer countDownTimer;

    private CompositeDisposable disposables;

    /**
     * Turns a count of seconds into text. With isHour it returns whole hours only, so 7384 gives
     * "2". Otherwise each part is padded to two digits: 7384 is 2 h, the remainder 184 is 3 min 4
     * s, giving "02:03:04". Hours are not capped, so 360000 gives "100:00:00".
     */
    public String formatTime(long time, boolean isHour) {
        String result = "";
        long hours = time / (3600);
        long minutes;
        long seconds;

        if (isHour) {
            result = result + hours;
            return result;
        }

        long remain = time % (3600);
        minutes = remain / 60;
        seconds = remain % 60;

        if (hours < 10) {
            result = result + "0";
        }
        result = result + hours + ":";

        if (minutes < 10) {
            result += "0";
        }
        result += minutes + ":";

        if (seconds < 10) {
            result += "0";
        }
        result += seconds;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setTitle(getResources().getString(R.string.task_add_title));
    }

    @Override
    public void onDestroy() {
        // Pending requests are cleared first; then every cached row's timer is cancelled so no
        // tick runs after the activity is gone.
        disposables.clear();
        for (View row : viewCache.values()) {
            cancelCountDown((TextView) row.findViewById(R.id.count_down));
        }
        super.onDestroy();
    }

    /**
     * Finds the timer through the view's tag and clears the tag, so a second call does nothing; a
     * view without a timer tag is left unchanged.
     */
    private void cancelCountDown(TextView countTextView) {
        Object timer = countTextView.getTag();
        if (timer instanceof CountDownTimer) {
            ((CountDownTimer) timer).cancel();
            countTextView.setTag(null);
        }
    }

    @Override
    public void setupViews() {
        // A missing bundle throws and is swallowed, leaving the ids null when loadData sends them.
        // The "gameId" extra becomes taskId.
        try {
            Bundle bundle = getIntent().getExtras();
            overviewId = bundle.getString("overviewId");
            targetId = bundle.getString("targetId");
            taskId = bundle.getString("gameId");
        }catch (Exception e){

        }
    }

    @Override
    public void loadData() {
        disposables.add(TaskHelper.INSTANCE.getAdditional(overviewId, targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AdditionalBean.AdditionalData>>() {
                    @Override
                    public void accept(Result<AdditionalBean.AdditionalData> data) throws Exception {
                        // The loading dialog is dismissed before the null checks, so it closes
                        // even when the response carries no data.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (data == null) {
                            return;
                        }
                        AdditionalBean.AdditionalData dataItem = data.getData();
                        if (dataItem == null) {
                            return;
                        }
                        // Reset on each successful response; the error handler reads it to choose
                        // between showing child 1 and dismissing the loading dialog.
                        initialized = false;
                        if (dataItem.getTaskItems().size() > 0) {
                            viewAnimator.setDisplayedChild(0);
                            // The upload limit comes from the first task only and applies to every
                            // row.
                            maxPicCount = dataItem.getTaskItems().get(0).getUploadNum();
                            taskItems = dataItem.getTaskItems();
                            for (int i = 0; i < taskItems.size(); i++) {
                                renderItem(i);
                            }
                            // Rebinds cached rows beyond the new list; renderItem hides them
                            // because their index is out of range. For example, with 5 cached rows
                            // and 3 tasks, indexes 3 and 4 are hidden.
                            for (int i = taskItems.size(); i < viewCache.size(); i++) {
                                renderItem(i);
                            }
                        } else {
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (initialized) {
                            viewAnimator.setDisplayedChild(1);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                })
        );
    }

    /**
     * Stores the task id in rewardId before acting. Statuses 0 and 4 open the picker for one
     * photo, status 2 shows the reward dialog with both amounts, and other statuses do nothing;
     * exceptions from these calls are swallowed.
     */
    public void handleTaskStatus(TaskInfoBean.TaskItemsDetailBean taskItem) {
        rewardId = taskItem.getTaskId();
        switch (taskItem.getStatus()) {
            case 0:
                try {
                    pickPhotos(1);
                } catch (Exception e) {
                }
                break;
            case 2: // 待领取
                try {
                    showRewardDialog(taskItem.getRewardNum(), taskItem.getRewardNumB());
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    pickPhotos(1);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * time is in seconds. Any earlier timer on the same view is cancelled first, so two timers
     * never write to one view. For example, 90 builds a 90000 ms timer that ticks every second
     * from "00:01:30", with the label filled before it starts.
     */
    public void startCountDown(final TaskInfoBean.TaskItemsDetailBean item,final TextView countTextView, long time) {
        cancelCountDown(countTextView);
        countTextView.setText(getResources().getString(R.string.remain_attention) + formatTime(time ,false));
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try{
                    countTextView.setText(getResources().getString(R.string.remain_attention) + formatTime(millisUntilFinished / 1000 ,false));
                }catch (Exception e){

                }
            }

            @Override
            public void onFinish() {
                // On finish the countdown view is hidden; the check skips hiding only when no item
                // was given.
                if(item != null){
                    try{
                        countTextView.setVisibility(View.GONE);
                    }catch (Exception e){
                    }
                }
            }
        };

        countDownTimer.start();
        // The tag is what lets cancelCountDown and onDestroy find this timer later.
        countTextView.setTag(countDownTimer);
    }

    /**
     * Reuses the cached row for this index, or inflates one and appends it to taskContainer.
     * loadData renders indexes in order, so rows are appended in index order.
     */
    public void renderItem(int index) {
        // Both key forms give the same string, such as "3", so lookup and insert match.
        View view = viewCache.get("" + index);
        if (view == null) {
            view = LayoutInflater.from(BaseActivity.currentActivity)
                    .inflate(R.layout.addtional_items_layout, null, false);
            viewCache.put(index + "", view);
            taskContainer.addView(view);
        }

        TextView descTextView = view.findViewById(R.id.task_short_desc);
        final TextView countTextView = view.findViewById(R.id.count_down);
        // Stops any timer from an earlier binding before the row is rebound or hidden.
        cancelCountDown(countTextView);
        final TextView stateTextView = view.findViewById(R.id.task_state);
        LinearLayout picsLayout = view.findViewById(R.id.pics_layout);
        TextView auditText = view.findViewById(R.id.task_auditText);
        HorizontalScrollView exampleLayout = view.findViewById(R.id.all_pic_layout);
        TextView detailDesc = view.findViewById(R.id.task_detail_desc);
        final LinearLayout auditLayout = view.findViewById(R.id.task_audit);
        View topLine = view.findViewById(R.id.task_desc_top_line);

        // If the index is outside the current list, the row is hidden.
        if (taskItems != null && taskItems.size() > index) {
            view.setVisibility(View.VISIBLE);
            final TaskInfoBean.TaskItemsDetailBean item = taskItems.get(index);

            descTextView.setText(item.getName());

            String detailDescStr = item.getDetailDesc();
            if (!TextUtils.isEmpty(detailDescStr)) {
                detailDesc.setText(detailDescStr);
                detailDesc.setVisibility(View.VISIBLE);
            } else {
                detailDesc.setVisibility(View.GONE);
            }

            // The label used when the status matches none of the cases below.
            int taskStateResId = R.string.task_unstart;
            final int status = item.getStatus();
            // Statuses 3, 5 and 6 disable the button and apply the t_2 theme attribute; all other
            // statuses leave it enabled.
            switch (status) {
                case 0:
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(true);
                    taskStateResId = R.string.task_screen;
                    // A positive remaining time in seconds shows a live countdown; zero or less
                    // keeps it hidden.
                    int remainTime = item.getRemainTime();
                    if (remainTime > 0) {
                        countTextView.setVisibility(View.VISIBLE);
                        startCountDown(item, countTextView,remainTime);
                    } else {
                        countTextView.setVisibility(View.GONE);
                    }
                    break;
                case 2:  // 待领取
                    taskStateResId = R.string.recieve_attention;
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(true);
                    break;
                case 3: // 已领取
                    taskStateResId = R.string.task_recieved;
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(false);
                    ThemeUtils.apply(R.attr.t_2, stateTextView);
                    break;
                // Status 4 has the same label and click action as status 0 but no countdown, and
                // it is the only status that shows the audit result.
                case 4:
                    taskStateResId = R.string.task_screen;
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(true);
                    break;
                case 5:// 审核中
                    taskStateResId = R.string.task_checking;
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(false);
                    ThemeUtils.apply(R.attr.t_2, stateTextView);
                    break;
                case 6: // 已超时失效
                    taskStateResId = R.string.time_out_failed;
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(false);
                    ThemeUtils.apply(R.attr.t_2, stateTextView);
                    break;
                default:
                    countTextView.setVisibility(View.GONE);
                    stateTextView.setEnabled(true);
                    break;
            }
            if (4 == status) {
                auditLayout.setVisibility(View.VISIBLE);
                auditText.setText("审核结果：" + item.getAuditDesc());
            } else {
                auditLayout.setVisibility(View.GONE);
            }

            stateTextView.setText(BaseActivity.currentActivity.getResources().getString(taskStateResId));


            // The listener captures this binding's item, so a rebound row acts on its new task.
            stateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTaskStatus(item);
                }
            });

            // Gets one UrlsBean per image as the loop runs. All image click listeners share this
            // list, which is complete before any click can happen.
            final ArrayList urls = new ArrayList();
            final ArrayList<String> imgList = item.getImgList();

            // Old thumbnails are removed because the row may be reused.
            picsLayout.removeAllViews();
            if (item != null && imgList != null) {
                if (imgList.size() > 0) {
                    for (int picIndex = 0; picIndex < item.getImgList().size(); picIndex++) {
                        try {
                            final View picItem = LayoutInflater.from(BaseActivity.currentActivity)
                                    .inflate(R.layout.task_pic_items, null, false);

                            ImageView imageView;
                            // imgShowType 1 uses the crossscreen image and hides the other one;
                            // any other value does the reverse.
                            if (item.getImgShowType() == 1) {
                                imageView = picItem.findViewById(R.id.crossscreen_pic);
                                picItem.findViewById(R.id.pic).setVisibility(View.GONE);
                            } else {
                                imageView = picItem.findViewById(R.id.pic);
                                picItem.findViewById(R.id.crossscreen_pic).setVisibility(View.GONE);
                            }
                            imageView.setVisibility(View.VISIBLE);
                            String pic = item.getImgList().get(picIndex);
                            Glide.with(this)
                                    .load(pic).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the b_1 theme attribute is applied to the item.
                                    // Returning false lets Glide handle the target as usual.
                                    ThemeUtils.apply(R.attr.b_1, picItem);
                                    return false;
                                }
                            }).into(imageView);

                            picsLayout.addView(picItem);
                            // The tag holds the image's position, which the click handler passes
                            // as the pager's start index.
                            picItem.setTag(picIndex);
                            picItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("key_urls", urls);
                                    bundle.putInt("key_current_pos", (Integer) v.getTag());
                                    bundle.putString("from", "task");

                                    ActivityUtil.startActivity(AdditionalTaskActivity.this, ImagePagerActivity.class, bundle);
                                }
                            });
                            UrlsBean urlsBean = new UrlsBean();
                            urlsBean.setUrl(pic);
                            urls.add(urlsBean);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The example strip is shown whenever the list has at least one image, even if every
            // inflation failed.
            if (item.getImgList() != null && item.getImgList().size() != 0) {
                exampleLayout.setVisibility(View.VISIBLE);
            } else {
                exampleLayout.setVisibility(View.GONE);
            }

            // The divider is hidden only when the images, the audit note and the detail text are
            // all hidden.
            if (View.GONE == exampleLayout.getVisibility()
                    && View.GONE == auditLayout.getVisibility() && View.GONE == detailDesc.getVisibility()) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
        } else {
            // An index past the list keeps its cached row but hides it.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupListeners() {
        // The layout and taskContainer are set here, and renderItem needs taskContainer to add new
        // rows.
        setContentView(R.layout.activity_additional_task);
        taskContainer = (LinearLayout) findViewById(R.id.task_layout);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.additional_task_layout);
        initViewAnimator();
    }
}
