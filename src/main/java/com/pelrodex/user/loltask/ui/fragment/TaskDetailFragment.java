/*
 * Renders a list of task items as stacked rows in taskLayout. Each row is styled by its status
 * code and can carry a live countdown and a picture strip. Rows are inflated once per index and
 * kept in itemViewCache, so refreshList and setTaskList rebind existing rows instead of adding
 * duplicates. The task list comes from the arguments in onCreate and can be replaced later with
 * setTaskList. onCreateView calls initViews, which cancels the cached rows' timers, clears the
 * cache and binds every item. Each countdown timer is stored as the tag of its row's label, and
 * the most recent one is also kept in countDownTimer; onDestroy cancels both.
 */
package com.pelrodex.user.loltask.ui.fragment;

import common.image.loader.core.ImageLoader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.loltask.bean.TaskInfoBean.TaskItemsDetailBean;
import com.pelrodex.user.setting.entity.UrlsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskDetailFragment extends Fragment {


    private ArrayList<TaskItemsDetailBean> taskList;
    private OnPicClickListener picClickListener;
    private LinearLayout taskLayout;

    /**
     * Keys are the row index as a decimal string, e.g. "0" and "1". setTaskList relies on the keys
     * being consecutive from 0 to find the rows past the new list's end.
     */
    private Map<String, View> itemViewCache = new HashMap<String, View>();
    private String extraDesc = "";
    private CountDownTimer countDownTimer;
    /**
     * Set by bindTaskItem to each item that renders expanded, so when several rows are expanded
     * the highest index wins. It is never cleared, so it keeps its earlier value when no row
     * expands.
     */
    public TaskItemsDetailBean selectedTask;
    /**
     * Looked up in the host activity rather than in this fragment's layout, so the activity's
     * layout must contain R.id.tvNotOk when initViews runs.
     */
    TextView notOkView;

    // The options builder is configured and built once on class load; the result is not kept.
    static {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.build();
    }


    /**
     * Floating division keeps the fraction, e.g. 5400 seconds gives 1.5, which the caller then
     * rounds up.
     */
    public static double toHours(long seconds) {
        return seconds / 3600.0;
    }

    /**
     * 秒转时间
     */
    public static String formatDuration(long time, boolean hh) {
        // With hh true only the whole hours are returned, unpadded, e.g. 7200 gives "2". Otherwise
        // each part is zero-padded to two digits, e.g. 3725 gives "01:02:05", and hours of 100 or
        // more print in full, e.g. 360000 gives "100:00:00".
        String timeStr = "";
        long hour = time / 3600;
        if (hh) {
            return hour + "";
        }
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;

        if (hour < 10) {
            timeStr += "0" + hour + ":";
        } else {
            timeStr += hour + ":";
        }


        if (minute < 10) {
            timeStr += "0" + minute + ":";
        } else {
            timeStr += minute + ":";
        }
        if (second < 10) {
            timeStr += "0" + second;
        } else {
            timeStr += second;
        }
        return timeStr;
    }

    /**
     * Reuses or inflates the row for this index, then fills it from taskList; an index past the
     * end of the list leaves the row unfilled. A newly inflated row is appended to taskLayout, so
     * rows must be bound in ascending index order for their place in the layout to match their
     * index, which refreshList ensures.
     */
    public void bindTaskItem(int index) {
        View singleTaskViewCache = itemViewCache.get(index + "");
        if (null == singleTaskViewCache) {
            // Inflated against taskLayout without attaching, so the row XML's layout params apply;
            // addView then attaches it at the end.
            singleTaskViewCache = LayoutInflater.from(getActivity()).inflate(R.layout.task_info_item, taskLayout, false);
            taskLayout.addView(singleTaskViewCache);
            itemViewCache.put(index + "", singleTaskViewCache);

        }
        View taskRoot = singleTaskViewCache.findViewById(R.id.taskRoot);
        TextView posView = singleTaskViewCache.findViewById(R.id.task_pos);
        TextView nameView = singleTaskViewCache.findViewById(R.id.task_name);
        TextView shortDescView = singleTaskViewCache.findViewById(R.id.task_short_desc);
        TextView detailDescView = singleTaskViewCache.findViewById(R.id.task_detail_desc);
        TextView statusView = singleTaskViewCache.findViewById(R.id.task_status);
        TextView countDownView = singleTaskViewCache.findViewById(R.id.count_down);
        LinearLayout picsLayout = singleTaskViewCache.findViewById(R.id.pics_layout);
        LinearLayout expandLayout = singleTaskViewCache.findViewById(R.id.expand_layout);
        LinearLayout posBg = singleTaskViewCache.findViewById(R.id.pos_bg);
        LinearLayout topLayout = singleTaskViewCache.findViewById(R.id.top_layout);
        LinearLayout checkResult = singleTaskViewCache.findViewById(R.id.check_result);
        TextView checkResultTv = singleTaskViewCache.findViewById(R.id.check_result_tv);
        HorizontalScrollView scrollView = singleTaskViewCache.findViewById(R.id.all_pic_layout);
        if (null != taskList && taskList.size() > index) {
            final TaskItemsDetailBean singleTaskItemsDetailBean = taskList.get(index);
            nameView.setText(singleTaskItemsDetailBean.getName());
            shortDescView.setText(singleTaskItemsDetailBean.getShortDesc());
            ThemeUtils.apply(R.attr.t_7, shortDescView);
            String detailDesc = singleTaskItemsDetailBean.getDetailDesc();
            if (!TextUtils.isEmpty(detailDesc)) {
                detailDescView.setText(detailDesc);
                detailDescView.setVisibility(View.VISIBLE);
            } else {
                detailDescView.setVisibility(View.GONE);
            }
            // Positions shown to the user start at 1.
            posView.setText((index + 1) + "");
            // Holds a string resource id, or -1 as a marker that the status text is built from the
            // start time instead.
            int statusStr = R.string.task_unstart;
            int statusBackground = R.drawable.task_status_1_shape;
            // Statuses not handled below keep the defaults and stay expanded.
            boolean showExpand = true;
            // Treated as seconds when it is converted by toHours below.
            int startTimeLeft = singleTaskItemsDetailBean.getStartTime();
            int status = singleTaskItemsDetailBean.getStatus();
            countDownView.setVisibility(View.GONE);
            switch (status) {

                // Not yet started. With time left, the label becomes an hours countdown; otherwise
                // it shows the plain not-started text. Both cases keep the row collapsed.
                case -1:
                    if (startTimeLeft > 0) {
                        statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                        ThemeUtils.apply(R.attr.t_1, shortDescView);
                        statusStr = -1;
                        showExpand = false;
                    } else {
                        statusStr = R.string.task_unstart;
                        statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                        ThemeUtils.apply(R.attr.t_1, shortDescView);
                        showExpand = false;
                    }
                    break;
                case 0:
                    statusStr = R.string.task_ongoing;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    showExpand = true;
                    // Only a positive remaining time, in seconds, starts a timer on this row's
                    // label.
                    int remainTime = singleTaskItemsDetailBean.getRemainTime();
                    if (remainTime > 0) {

                        countDownView.setVisibility(View.VISIBLE);
                        // Each call cancels the timer this label held, creates a new one and
                        // overwrites countDownTimer, so cancelCountDown stops only the most recent one.
                        startCountDown(singleTaskItemsDetailBean, countDownView, remainTime);
                    } else {
                        countDownView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    statusStr = R.string.recieve_attention;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    showExpand = true;
                    break;
                case 3:
                    statusStr = R.string.task_complete;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    ThemeUtils.apply(R.attr.t_1, shortDescView);
                    showExpand = false;
                    break;
                case 6:
                    statusStr = R.string.task_timeout;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    ThemeUtils.apply(R.attr.t_1, shortDescView);
                    showExpand = false;
                    break;
                // Styled like an ongoing task and expanded. In addition, status 4 shows the audit
                // description in notOkView further down.
                case 4:
                    statusStr = R.string.task_ongoing;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    showExpand = true;
                    break;
                case 5:
                    statusStr = R.string.task_checking;
                    statusBackground = ThemeUtils.isNightMode() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    showExpand = true;
                    break;
            }
            if (4 == status) {
                checkResult.setVisibility(View.GONE);
                checkResultTv.setText("审核结果：" + singleTaskItemsDetailBean.getAuditDesc());
            } else {
                checkResult.setVisibility(View.GONE);
            }
            statusView.setBackgroundResource(statusBackground);
            // The resource is looked up only for a real id, because getString on -1 would throw a
            // resource-not-found exception.
            String statusMessage = -1 == statusStr ? "" : getActivity().getResources().getString(statusStr);
            if (-1 == statusStr) {
                try {
                    // Hours are rounded up so that any partial hour counts, e.g. 5400 seconds
                    // gives ceil(1.5) = 2 hours in the label.
                    int countDown = (int) Math.ceil(toHours(startTimeLeft));
                    statusMessage = countDown + "小时后开启";
                } catch (Exception e) {

                }
            }

            statusView.setText(statusMessage);

            // Expanded rows get the highlighted colours, the notOkView message when the status is
            // 4, and the picture strip. Collapsed rows get the plain colours and hide the expand
            // area.
            if (showExpand) {
                selectedTask = singleTaskItemsDetailBean;
                if (4 == status) {
                    notOkView.setVisibility(View.VISIBLE);
                    notOkView.setText("审核结果：" + singleTaskItemsDetailBean.getAuditDesc());
                } else {
                    notOkView.setVisibility(View.GONE);
                }
                taskRoot.setBackgroundColor(Color.parseColor("#F7F8F9"));
                posBg.setBackgroundResource(R.drawable.task_bg_s);
                posView.setTextColor(Color.parseColor("#F5A623"));
                ThemeUtils.apply(R.color.b_26, topLayout);
                expandLayout.setVisibility(View.VISIBLE);
                final ArrayList<UrlsBean> removeUrls = new ArrayList<>();
                final ArrayList<String> imgList = singleTaskItemsDetailBean.getImgList();
                // The expand area stays visible only if the item has at least one picture, an
                // audit description or a detail description. This overrides the VISIBLE set just
                // above.
                expandLayout.setVisibility(singleTaskItemsDetailBean == null || ((imgList == null || imgList.size() <= 0) && TextUtils.isEmpty(singleTaskItemsDetailBean.getAuditDesc()) && TextUtils.isEmpty(detailDesc)) ? View.GONE : View.VISIBLE);
                // Cleared first because a cached row may still hold pictures from an earlier bind.
                picsLayout.removeAllViews();
                if (null != singleTaskItemsDetailBean) {
                    if (null != imgList && imgList.size() > 0) {
                        for (int i = 0; i < singleTaskItemsDetailBean.getImgList().size(); i++) {
                            try {
                                View picView = LayoutInflater.from(getActivity()).inflate(R.layout.task_pic_items_detail, null, false);
                                ImageView imageView;
                                View unUseImageView;
                                // Show type 1 uses the crossscreen_pic view and hides pic; any
                                // other value does the reverse.
                                if (singleTaskItemsDetailBean.getImgShowType() == 1) {
                                    imageView = picView.findViewById(R.id.crossscreen_pic);
                                    unUseImageView = picView.findViewById(R.id.pic);
                                } else {
                                    imageView = picView.findViewById(R.id.pic);
                                    unUseImageView = picView.findViewById(R.id.crossscreen_pic);
                                }
                                unUseImageView.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                                String imgUrl = singleTaskItemsDetailBean.getImgList().get(i);
                                ImageLoader.getInstance().load(imageView, imgUrl, R.dimen.dp_5, R.drawable.img_placeholder_5dp);

                                picsLayout.addView(picView);
                                picView.setTag(i);
                                final int picIndex = i;
                                picView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        if (null != picClickListener) {
                                            // Passes the listener a copy of the list, so any
                                            // change it makes does not reach the item's own list.
                                            ArrayList<String> picToPreview = new ArrayList<>();
                                            picToPreview.addAll(imgList);
                                            picClickListener.onPicClick(picToPreview, picIndex);
                                        }
                                    }
                                });
                                UrlsBean urlsBean = new UrlsBean();
                                urlsBean.setUrl(imgUrl);
                                removeUrls.add(urlsBean);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                scrollView.setVisibility(null != singleTaskItemsDetailBean.getImgList() && 0 != singleTaskItemsDetailBean.getImgList().size() ? View.VISIBLE : View.GONE);

            } else {
                posBg.setBackgroundResource(R.drawable.task_bg_d);
                taskRoot.setBackgroundColor(Color.parseColor("#ffffff"));
                posView.setTextColor(Color.parseColor("#888888"));
                // On collapsed rows, completed tasks use the b_2 attribute for the top area and
                // every other status uses the b_27 colour.
                ThemeUtils.apply(statusStr == R.string.task_complete ? R.attr.b_2 : R.color.b_27, topLayout);
                expandLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order matters. Row timers are cancelled while the old rows can still be reached through
     * the cache. The cache is then cleared so refreshList inflates fresh rows into the new
     * taskLayout.
     */
    public void initViews(View rootView) {
        notOkView = getActivity().findViewById(R.id.tvNotOk);
        taskLayout = rootView.findViewById(R.id.task_layout);
        cancelRowTimers();
        itemViewCache.clear();
        refreshList();
    }

    /**
     * Shows the remaining time at once, then updates every second. The time is in seconds and is
     * converted to milliseconds for the timer, e.g. 90 becomes 90000 ms and the first text reads
     * 00:01:30.
     */
    public void startCountDown(final TaskItemsDetailBean detail, final TextView countDownView, long time) {
        countDownView.setText(getActivity().getResources().getString(R.string.remain_attention) + formatDuration(time, false));
        // Cancels any timer left on this label by an earlier bind, so two timers never write to
        // the same label.
        Object previous = countDownView.getTag();
        if (previous instanceof CountDownTimer) {
            ((CountDownTimer) previous).cancel();
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Updates are skipped once the fragment is no longer added, when getActivity
                    // may return null.
                    if (TaskDetailFragment.this.isAdded())
                        countDownView.setText(getActivity().getResources().getString(R.string.remain_attention) + formatDuration(millisUntilFinished / 1000, false));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                // When the timer finishes only the label is hidden; the status text stays as it
                // was.
                if (null != detail) {
                    try {
                        countDownView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }
        };
        // Tagging the label lets cancelRowTimers and the next startCountDown on this label find
        // the timer.
        countDownView.setTag(countDownTimer);
        countDownTimer.start();
    }

    public void setPicClickListener(OnPicClickListener listener) {
        this.picClickListener = listener;
    }

    /**
     * Removes cached rows at or past the new size, walking up from that size until a key is
     * missing, then rebinds the rest. For example, going from 5 items to 3 removes rows "3" and
     * "4". A null list counts as size 0, so every row is removed and none are bound.
     */
    public void setTaskList(ArrayList<TaskItemsDetailBean> list) {
        this.taskList = list;
        int size = null == list ? 0 : list.size();
        for (int i = size; itemViewCache.containsKey(i + ""); i++) {
            taskLayout.removeView(itemViewCache.remove(i + ""));
        }
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while reading the arguments is swallowed inside loadArguments, so taskList
        // may stay null here.
        loadArguments();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_task_detail, null, false);
        initViews(rootView);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Row timers are cancelled first. The catch around the later cancel covers the case where
        // no timer was ever started and countDownTimer is still null.
        cancelRowTimers();
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Each cached row's countdown label carries its timer as a tag, set in startCountDown; labels
     * without a timer are skipped.
     */
    private void cancelRowTimers() {
        for (View row : itemViewCache.values()) {
            Object timer = row.findViewById(R.id.count_down).getTag();
            if (timer instanceof CountDownTimer) {
                ((CountDownTimer) timer).cancel();
            }
        }
    }

    /**
     * If no timer has been started, countDownTimer is null and the caught exception makes this
     * call do nothing.
     */
    public void cancelCountDown() {
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
    }

    public void loadArguments() {
        try {

            // The bundle must hold an ArrayList of TaskItemsDetailBean under "task_list"; if the
            // key is missing, taskList is left null.
            taskList = (ArrayList<TaskItemsDetailBean>) getArguments().getSerializable("task_list");
            getArguments().getInt("has_extra", 0);
            extraDesc = getArguments().getString("extra_desc");
            // A missing or empty "extra_desc" becomes an empty string, so extraDesc is never null
            // after this method.
            if (TextUtils.isEmpty(extraDesc)) {
                extraDesc = "";
            }
        } catch (Exception e) {

        }
    }


    /**
     * Binds every item in index order, which also appends rows for new indices in order. A null
     * taskList, or any failure inside a bind, stops the loop and prints the trace, leaving later
     * rows unbound.
     */
    public void refreshList() {
        try {

            for (int i = 0; i < taskList.size(); i++) {
                bindTaskItem(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
