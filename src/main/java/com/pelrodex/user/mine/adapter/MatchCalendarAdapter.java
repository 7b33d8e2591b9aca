/*
 * Binds a two-level list for a pinned-header list view: each group row shows that group's title,
 * and each child row shows one match with its competition, two teams, logos, scores, status text
 * and an alarm toggle. The adapter keeps a reference to the group list passed to the constructor
 * or setData, and every count, lookup and bind reads through it. getChildView reuses inflated rows
 * through a ViewHolder stored in the view tag and resets the row's visibility, text and color on
 * each bind. It then picks the layout and text from the match status (0 and 3 use the not-started
 * layout, 1 and 2 the started one) and hands score styling to colorScores. Binding errors are
 * caught and logged, and an empty View is returned in place of the row.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.alarm.AlarmHelper;
import com.pelrodex.common.alarmrecord.AlarmRecords;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyMatchBean;
import com.pelrodex.view.pinnedHeaderListView.PinnedHeaderAdapter;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

/**
 * 比赛日历
 */

public class MatchCalendarAdapter extends PinnedHeaderAdapter {

    /**
     * Groups to display, each with a title and a list of matches; may be null, in which case the
     * counts report zero groups.
     */
    private List<MyMatchBean.DataListBean> matches;
    /**
     * Used for the score font, color resources, Glide loads and toasts; getChildView inflates from
     * the parent's context instead.
     */
    private Context context;

    public MatchCalendarAdapter(List<MyMatchBean.DataListBean> matches, Context context) {
        this.matches = matches;
        this.context = context;
    }

    /**
     * Puts both scores into the score views and colors them; it needs at least two teams, and
     * index 0 is the left side. Status 1 colors both scores t_3. Status 2 gives the higher score
     * t_7 and the other t_3, so 3 vs 1 makes the left score t_7, and a tie leaves both t_3. Any
     * other status leaves the colors unchanged. If the custom font fails to load, the error is
     * printed and the default typeface stays.
     */
    private void colorScores(ViewHolder vh, final MyMatchBean.DataListBean.MatchDetailBean match) {
        int score0 = match.getTeams().get(0).getScore();
        int score1 = match.getTeams().get(1).getScore();
        try {
            Typeface font = FontUtil.getTypeface(context);
            vh.leftScore.setTypeface(font);
            vh.rightScore.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        vh.leftScore.setText(String.valueOf(score0));
        vh.rightScore.setText(String.valueOf(score1));
        if (1 == match.getStatus()) {
            ThemeUtils.apply(R.attr.t_3, vh.leftScore);
            ThemeUtils.apply(R.attr.t_3, vh.rightScore);
        } else if (2 == match.getStatus()) {
            if (score0 > score1) {
                ThemeUtils.apply(R.attr.t_7, vh.leftScore);
                ThemeUtils.apply(R.attr.t_3, vh.rightScore);
            } else if (score0 < score1) {
                ThemeUtils.apply(R.attr.t_3, vh.leftScore);
                ThemeUtils.apply(R.attr.t_7, vh.rightScore);
            } else {
                ThemeUtils.apply(R.attr.t_3, vh.leftScore);
                ThemeUtils.apply(R.attr.t_3, vh.rightScore);
            }
        }
    }

    /**
     * Binds one match row; its steps must run in order, because the defaults set below have to
     * come before the status branches that override them.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        try {
            // Unlike getChild, this lookup has no bounds or null checks; a bad position or null
            // list throws into the catch below, and the row becomes an empty View.
            final MyMatchBean.DataListBean.MatchDetailBean match = matches.get(groupPosition).getMatch().get(childPosition);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // The first bind of a row inflates the layout without attaching it to the parent,
                // caches the child views in a new ViewHolder and stores that holder as the tag, so
                // later binds skip the findViewById calls.
                convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.user_calender_item,parent,false);
                convertView.findViewById(R.id.calendar_item_layout);
                CircleImageView logo = convertView.findViewById(R.id.calendar_log);
                holder.matchName = convertView.findViewById(R.id.calendar_match_name);
                holder.winLogo = convertView.findViewById(R.id.calendar_win_log);
                holder.winName = convertView.findViewById(R.id.calendar_win_name);
                holder.matchTitle = convertView.findViewById(R.id.calendar_match_title);
                holder.startText = convertView.findViewById(R.id.calendar_match_start_text);
                holder.matchType = convertView.findViewById(R.id.calendar_match_type);
                holder.failLogo = convertView.findViewById(R.id.calendar_fail_log);
                holder.failName = convertView.findViewById(R.id.calendar_fail_name);
                holder.leftScore = convertView.findViewById(R.id.left_score);
                holder.rightScore = convertView.findViewById(R.id.right_score);
                holder.startLayout = convertView.findViewById(R.id.calendar_start);
                holder.notStartLayout = convertView.findViewById(R.id.calendar_Notstart);
                holder.timeImage = convertView.findViewById(R.id.calendar_timeImg);
                RelativeLayout nameLayout = convertView.findViewById(R.id.calendar_name_layout);
                TextView focusText = convertView.findViewById(R.id.calendar_match_Isfocus);
                holder.timerImage = convertView.findViewById(R.id.calendar_match_timer);
                holder.tipsLayout = convertView.findViewById(R.id.match_tips_layout);
                TextView tipsText = convertView.findViewById(R.id.match_tips);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so the tips area is hidden on every bind, not only when the row
            // is created.
            holder.tipsLayout.setVisibility(View.GONE);
            final ViewHolder finalHolder = holder;
            // A new listener replaces the old one on each bind, so a recycled row's alarm icon
            // acts on the match now shown, not on the one it held before.
            holder.timeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: if an alarm is recorded for this match id it is cancelled and the
                    // icon switches to off. Otherwise a new alarm is set, unless AlarmHelper
                    // reports the start time as too late.
                    if (AlarmRecords.contains(match.getMatch_id())) {
                        AlarmHelper.cancelAlarm(match.getMatch_id());
                        finalHolder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_off);
                    } else {
                        // When it is too late, a toast is shown and the method returns before the
                        // icon or any alarm changes.
                        if (AlarmHelper.isTooLate(match.getTimestamp())) {
                            ToastUtil.show(context, "比赛开始前5分钟之后无法设置提醒");
                            return;
                        }
                        finalHolder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_on);
                        String msg = "星盒赛事提醒您：";
                        // The reminder text contains "team0 VS team1" only when the team list is
                        // non-empty, and always ends with the fixed suffix.
                        if (match.getTeams() != null && match.getTeams().size() > 0) {
                            msg += match.getTeams().get(0).getName() + " VS " + match.getTeams().get(1).getName();
                        }
                        msg += "将于5分钟后开始";
                        AlarmHelper.setAlarm(match.getTimestamp(), match.getMatch_id(), msg);
                    }
                }
            });
            //设置数据
            holder.notStartLayout.setVisibility(View.GONE);
            // Defaults for a started match: started layout and timer icon visible, start time in
            // color t_2. The status branches below override these, and resetting them here keeps a
            // recycled row from keeping the previous match's state.
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.timerImage.setVisibility(View.VISIBLE);
            holder.startText.setText(match.getTime());
            holder.startText.setTextColor(context.getResources().getColor(R.color.t_2));
            // Status 0 swaps to the not-started layout and shows the alarm icon as on or off,
            // based on whether AlarmRecords holds this match id.
            if (match.getStatus() == 0) {
                holder.notStartLayout.setVisibility(View.VISIBLE);
                holder.startLayout.setVisibility(View.GONE);
                if (AlarmRecords.contains(match.getMatch_id())) {
                    holder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_on);
                } else {
                    holder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_off);
                }
            } else if (1 == match.getStatus()) {
                // Status 1 shows the elapsed minutes, counted in seconds from the match timestamp
                // to now and then truncated. For example, a timestamp of 1000000 and a current
                // time of 1001530 give 1530 s, so 25 minutes. An empty timestamp leaves only the
                // plain prefix text.
                holder.startText.setText("已进行");
                long currTime = System.currentTimeMillis() / 1000L;
                if (!TextUtils.isEmpty(match.getTimestamp())) {
                    // A timestamp that is not a number throws NumberFormatException here, and the
                    // whole row falls back to the empty View.
                    long matchTime = Long.parseLong(match.getTimestamp());
                    long time = currTime - matchTime;
                    long m = time / 60;
                    holder.startText.setText("已进行" + m + "分钟");
                }
                holder.timerImage.setVisibility(View.GONE);
                holder.startText.setTextColor(context.getResources().getColor(R.color.t_7));
            } else if (2 == match.getStatus()) {
                // A finished match keeps the t_2 color set by the defaults above; only the text
                // and the timer icon change.
                holder.startText.setText("已结束");
                holder.timerImage.setVisibility(View.GONE);
            } else if (3 == match.getStatus()) {
                // Status 3 uses the not-started layout like status 0, but appends a suffix to the
                // start time.
                holder.notStartLayout.setVisibility(View.VISIBLE);
                holder.startLayout.setVisibility(View.GONE);
                holder.startText.setText(match.getTime() + " 即将开始");
                if (AlarmRecords.contains(match.getMatch_id())) {
                    holder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_on);
                } else {
                    holder.timeImage.setImageResource(R.drawable.user_matchlist_alarm_off);
                }
            }
            // Glide shows the placeholder until each team logo loads; team 0 goes to winLogo and
            // team 1 to failLogo, whatever the result.
            holder.winLogo.setImageResource(R.drawable.user_matchlist_placeholder);
            Glide.with(context)
                    .load(match.getTeams().get(0).getLogo())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user_matchlist_placeholder))
                    .into(holder.winLogo);
            Glide.with(context)
                    .load(match.getTeams().get(1).getLogo())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.user_matchlist_placeholder))
                    .into(holder.failLogo);

            holder.winName.setText(match.getTeams().get(0).getName());
            holder.failName.setText(match.getTeams().get(1).getName());
            int score0 = match.getTeams().get(0).getScore();
            int score1 = match.getTeams().get(1).getScore();
            // Scores are written and colored only for in-progress and finished matches.
            if (1 == match.getStatus() || 2 == match.getStatus()) {
                colorScores(holder, match);
            }
            // The short competition name is preferred; if it is empty, the full name is used, and
            // a null or empty full name becomes an empty string.
            String name = match.getCompetitions().getName();
            String sName = match.getCompetitions().getShort_name();
            if (TextUtils.isEmpty(sName)) {
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                holder.matchName.setText(name);
            } else {
                holder.matchName.setText(sName);
            }
            String type = match.getCompetitions().getPhase();
            holder.matchType.setText(TextUtils.isEmpty(type) ? "" : type);
            String title = match.getCompetitions().getBo();
            holder.matchTitle.setText(TextUtils.isEmpty(title) ? "" : title);

            // An id outside the int range also fails to parse and stays -1.
            int currMatchId = -1;
            if (!TextUtils.isEmpty(match.getMatch_id())) {
                try {
                    currMatchId = Integer.parseInt(match.getMatch_id());
                } catch (Exception ignored) {
                }
            }
            // The stored last* values are written back into the bean before colorScores runs,
            // because colorScores reads the scores from the bean. The change stays in the data
            // list after this row is bound. An empty or non-integer match id (-1) never matches
            // the stored id.
            if (currMatchId != -1 && lastMatchId == currMatchId) {
                match.getTeams().get(0).setScore(lastLeftScore);
                match.getTeams().get(1).setScore(lastRightScore);
                if (1 == lastStatus || 2 == lastStatus) {
                    colorScores(holder, match);
                }
            }

            // The returned view is the one passed in, or the newly inflated row.
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            // Any runtime error while binding, such as fewer than two teams or null competitions,
            // is logged under a fixed tag. The list then shows an untagged empty View in place of
            // the row.
            ErrorToast.log("wtu_895", "adapter==异常==" + e.toString());
            return new View(context);
        }
    }

    /**
     * Returns 0 instead of throwing when the list is null, the group index is past the end, the
     * group is null or its match list is null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<MyMatchBean.DataListBean.MatchDetailBean> match = null;
        if (matches != null && matches.size() > groupPosition) {
            MyMatchBean.DataListBean dataListBean = matches.get(groupPosition);
            if (dataListBean != null) {
                match = dataListBean.getMatch();
            }
        }
        return match != null ? match.size() : 0;
    }

    @Override
    public MyMatchBean.DataListBean.MatchDetailBean getChild(int groupPosition, int childPosition) {
        List<MyMatchBean.DataListBean.MatchDetailBean> match = null;
        if (matches != null && matches.size() > groupPosition) {
            MyMatchBean.DataListBean dataListBean = matches.get(groupPosition);
            if (dataListBean != null) {
                match = dataListBean.getMatch();
            }
        }
        return match != null && match.size() > childPosition ? match.get(childPosition) : null;
    }

    /**
     * Replaces the list reference and redraws; later changes made to the passed list show up at
     * the next bind.
     */
    public void setData(List<MyMatchBean.DataListBean> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return matches != null ? matches.size() : 0;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        try {
            RelativeLayout result;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = (RelativeLayout) inflater.inflate(R.layout.user__match_listview_header_item, parent, false);
            } else {
                result = (RelativeLayout) convertView;
            }
            View notLayout = result.findViewById(R.id.match_not);
            notLayout.setVisibility(View.GONE);
            View headerLayout = result.findViewById(R.id.title);
            headerLayout.setVisibility(View.VISIBLE);
            TextView title = result.findViewById(R.id.title);
            title.setText(matches.get(groupPosition).getTitle());
            return result;
        } catch (Exception e) {
            return new View(context);
        }
    }


    /**
     * Holds the child views found at inflation so that each later bind only sets data; its
     * instance lives in the row's tag.
     */
    public class ViewHolder {
        public TextView matchName;
        public CircleImageView winLogo;
        public TextView winName;
        public TextView matchTitle;
        public TextView startText;
        public TextView matchType;
        public CircleImageView failLogo;
        public TextView failName;
        public TextView leftScore;
        public TextView rightScore;
        public ImageView timerImage;
        public ImageView timeImage;
        public RelativeLayout startLayout;
        public RelativeLayout notStartLayout;
        public View tipsLayout;
    }

    //当前比赛ID
    private int lastMatchId = -1;
    //当前比赛的左侧比分
    private int lastLeftScore = -1;
    //当前比赛的右侧比分
    private int lastRightScore = -1;
    //当前比赛的比赛状态
    private int lastStatus = -1;
}
