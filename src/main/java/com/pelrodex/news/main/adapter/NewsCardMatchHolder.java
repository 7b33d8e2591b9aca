/*
 * Shows match cards in one of two modes. A single match fills a prebuilt single-match layout,
 * while two or more are inflated side by side into a content row. bind toggles the date header
 * against the top margin and hands a non-empty match list to renderMatches. renderMatches picks
 * the mode by count and calls bindMatchView for each match, passing the target views and a flag
 * that sets the status text size. Every match view stores its match id as a tag, and one shared
 * click listener turns that id into a navigation to the match detail route.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsCardListBean;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;

import java.util.List;

public class NewsCardMatchHolder extends NewsCardBaseHolder {
    /**
     * The views below belong to the prebuilt single-match layout; inflated row items look up their
     * own views with the same ids.
     */
    private View topMarginView;
    private ViewStub dateViewStub;
    private LinearLayout contentLayout;
    private LinearLayout singleMatchLayout;
    private TextView titleView;
    private TextView allCountView;
    private TextView statusView;
    private TextView timeView;
    private TextView hostNameView;
    private TextView guestNameView;
    private ImageView hostLogoView;
    private ImageView guestLogoView;
    private View.OnClickListener clickListener;
    /**
     * Left gap before every inflated match after the first (12 dp) and the fixed width of each
     * inflated match (190 dp), both converted to pixels.
     */
    private int itemMargin;
    private int itemWidth;

    public NewsCardMatchHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        initClickListener();
        contentLayout = itemView.findViewById(R.id.news_card_content_layout);
        singleMatchLayout = itemView.findViewById(R.id.news_card_single_match);
        dateViewStub = itemView.findViewById(R.id.date_view_stub);
        topMarginView = itemView.findViewById(R.id.news_vote_top_margin);
        titleView = itemView.findViewById(R.id.match_title);
        allCountView = itemView.findViewById(R.id.match_all_count);
        statusView = itemView.findViewById(R.id.match_status);
        timeView = itemView.findViewById(R.id.match_time);
        hostNameView = itemView.findViewById(R.id.match_host_name);
        guestNameView = itemView.findViewById(R.id.match_guest_name);
        hostLogoView = itemView.findViewById(R.id.match_host_logo);
        guestLogoView = itemView.findViewById(R.id.match_guest_logo);
        itemMargin = DensityUtil2.dp2px(12,activity);
        itemWidth = DensityUtil2.dp2px(190,activity);
        DensityUtil2.dp2px(91,activity);
        // The single layout gets its listener once here; renderMatches only updates its tag on
        // each bind.
        singleMatchLayout.setOnClickListener(clickListener);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the match id; a null id makes the tap do nothing, otherwise the id is
                // passed under "match_id" to the match detail route of the LOL module.
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }
                String matchId = (String) tag;
                Bundle bundle = new Bundle();
                bundle.putString("match_id", matchId);
                RouterUtil.navigate(activity, RouteConfig.MODULE_LOL, "/lolMatchDetail", bundle);
            }
        };
    }

    /**
     * Writes one match into the given views, so the single layout and every inflated item share
     * the same filling logic; showSingle only changes the status text size.
     */
    private void bindMatchView(TextView titleView,
                          TextView allCountView,
                          TextView statusView,
                          TextView timeView,
                          TextView hostNameView,
                          TextView guestNameView,
                          ImageView hostLogoView,
                          ImageView guestLogoView,
                          NewsCardListBean.NewsCardMatchBean matchBean,
                          boolean showSingle) {
        String title = matchBean.getTournament_name();
        // A null title or best-of value leaves the view's existing text.
        if (title != null) {
            titleView.setText(title);
        }
        String all = matchBean.getBo();
        if (all != null) {
            allCountView.setText(all);
        }
        statusView.getPaint().setFakeBoldText(true);
        hostNameView.getPaint().setFakeBoldText(true);
        guestNameView.getPaint().setFakeBoldText(true);
        // Lifecycle "0", "1" and "2" each set both the status and the time text; any other value
        // sets only a fallback status and leaves timeView unchanged.
        switch (matchBean.getLifecycle()) {
            case "0"://未开始
                // The single display uses larger text: 13 sp against 10 sp before the start, and
                // 22 sp against 17 sp once scores are shown.
                if (showSingle) {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                } else {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                statusView.setText("比赛未开始");
                // The start date string is shown exactly as the bean gives it.
                String startTime = matchBean.getStart_date();
                timeView.setText(startTime);
                break;
            case "1"://进行中
                if (showSingle) {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                } else {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                String hostScore = matchBean.getHome_team_score();
                String guestScore = matchBean.getAway_team_socre();
                // An empty score reads as 0, so a home score "2" and an empty away score show as
                // 2:0.
                statusView.setText((TextUtils.isEmpty(hostScore) ? "0" : hostScore) + ":" + (TextUtils.isEmpty(guestScore) ? "0" : guestScore));
                String startTimes;
                // Elapsed milliseconds since the start. A start time equal to now or still in the
                // future gives diff <= 0, and "0" is put into the start-time format instead. For
                // example, a match that started 90000 ms ago passes 90000 to
                // TimeUtils.formatDuration.
                long diff = System.currentTimeMillis() - matchBean.getStart_time();
                if (diff <= 0) {
                    startTimes = String.format(activity.getResources().getString(R.string.news_match_start_time),"0");
                } else {
                    String diffStr = TimeUtils.formatDuration(diff);
                    startTimes = String.format(activity.getResources().getString(R.string.news_match_start_time),diffStr);
                }
                timeView.setText(startTimes);
                break;
            case "2"://已结束
                if (showSingle) {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                } else {
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                // Finished matches show the final score the same way, with empty scores read as 0,
                // and a fixed ended text in place of a time.
                String hostScores = matchBean.getHome_team_score();
                String guestScores = matchBean.getAway_team_socre();
                statusView.setText((TextUtils.isEmpty(hostScores) ? "0" : hostScores) + ":" + (TextUtils.isEmpty(guestScores) ? "0" : guestScores));
                timeView.setText("已结束");
                break;
            default:
                statusView.setText("未开始");
                break;
        }
        String hostName = matchBean.getHome_team_name();
        if (hostName != null) {
            hostNameView.setText(hostName);
        }
        String guestName = matchBean.getAway_team_name();
        if (guestName != null) {
            guestNameView.setText(guestName);
        }
        String hostLogo = matchBean.getHome_team_icon();
        // Each logo loads through Glide and falls back to the default image on error; an empty URL
        // sets that image directly, so a reused view never keeps an old logo.
        if (!TextUtils.isEmpty(hostLogo)) {
            GlideApp.with(activity).load(hostLogo).error(R.drawable.news_mrzwt_bg).into(hostLogoView);
        } else {
            hostLogoView.setImageResource(R.drawable.news_mrzwt_bg);
        }
        String guestLogo = matchBean.getAway_team_icon();
        if (!TextUtils.isEmpty(guestLogo)) {
            GlideApp.with(activity).load(guestLogo).error(R.drawable.news_mrzwt_bg).into(guestLogoView);
        } else {
            guestLogoView.setImageResource(R.drawable.news_mrzwt_bg);
        }
    }

    /**
     * Chooses the mode by count. More than one match hides the single layout and rebuilds the row;
     * a count of one fills the single layout, and bind never passes an empty list.
     */
    private void renderMatches(List<NewsCardListBean.NewsCardMatchBean> matches) {
        int count = matches.size();
        if (count > 1) {
            contentLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps items from an earlier bind of this holder out of the row.
            contentLayout.removeAllViews();
            singleMatchLayout.setVisibility(View.GONE);
            for (int i = 0; i < count; i++) {
                NewsCardListBean.NewsCardMatchBean matchBean = matches.get(i);
                // A null entry is skipped and adds no view, but the loop index still advances.
                if (matchBean == null) {
                    continue;
                }
                View matchItemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_card_match1, null, false);
                // Every inflated item gets the same fixed width, so cards line up regardless of
                // their text length.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    params.leftMargin = itemMargin;
                }
                matchItemView.setLayoutParams(params);
                TextView titleView = matchItemView.findViewById(R.id.match_title);
                TextView allCountView = matchItemView.findViewById(R.id.match_all_count);
                TextView statusView = matchItemView.findViewById(R.id.match_status);
                TextView timeView = matchItemView.findViewById(R.id.match_time);
                TextView hostNameView = matchItemView.findViewById(R.id.match_host_name);
                TextView guestNameView = matchItemView.findViewById(R.id.match_guest_name);
                ImageView hostLogoView = matchItemView.findViewById(R.id.match_host_logo);
                ImageView guestLogoView = matchItemView.findViewById(R.id.match_guest_logo);
                bindMatchView(titleView,
                        allCountView,
                        statusView,
                        timeView,
                        hostNameView,
                        guestNameView,
                        hostLogoView,
                        guestLogoView,
                        matchBean,
                        false);
                // The match id travels on the tag for the shared listener, which is attached to
                // each inflated item.
                matchItemView.setTag(R.id.tag_first, matchBean.getMatch_id());
                matchItemView.setOnClickListener(clickListener);
                contentLayout.addView(matchItemView);
            }
        } else {
            singleMatchLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            NewsCardListBean.NewsCardMatchBean singleMatch = matches.get(0);
            // A null lone entry returns after the single layout has already been made visible.
            if (singleMatch == null) {
                return;
            }
            bindMatchView(titleView,
                    allCountView,
                    statusView,
                    timeView,
                    hostNameView,
                    guestNameView,
                    hostLogoView,
                    guestLogoView,
                    singleMatch,
                    true);
            // Only the tag changes here; the listener was attached in the constructor.
            singleMatchLayout.setTag(R.id.tag_first, singleMatch.getMatch_id());
        }
    }

    @Override
    public void bind(final int position, final NewsCardListBean dataBean) {
        if (dataBean == null) {
            return;
        }
        long recommendDate = dataBean.getRecommend_date();
        // A positive recommend date shows the date header and hides the top margin; otherwise the
        // margin shows instead.
        if (recommendDate > 0) {
            dateViewStub.setVisibility(View.VISIBLE);
            topMarginView.setVisibility(View.GONE);
            bindDateHeader(recommendDate, position);
        } else {
            dateViewStub.setVisibility(View.GONE);
            topMarginView.setVisibility(View.VISIBLE);
        }
        List<NewsCardListBean.NewsCardMatchBean> matches = dataBean.getTournament();
        // A null or empty list renders nothing, which lets renderMatches read index 0 without a
        // further check.
        if (matches == null || matches.isEmpty()) {
            return;
        }
        renderMatches(matches);
    }
}
