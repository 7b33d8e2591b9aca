/*
 * Builds a debug panel in code that shows collected log messages, grouped by ad type and then by
 * key, under a row of filter buttons, a clear button and a text area. putMessage stores each
 * message in the static mMessageGather map under its type and key, then calls updateUI, which
 * redraws only when that type is the selected filter. Clicking a filter button runs onFilter,
 * which highlights the button, records its tag as curAdType and redraws from that type's map. The
 * clear button empties the strategy's log and the shared map, then re-creates the empty
 * ALL_AD_TYPE entry.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.checker.bean.LogBean;
import com.valretix.checker.logger.ILogStrategy;
import com.valretix.commom.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogView {

    /**
     * The "all" filter button carries this value as its tag, and it is also a key in
     * mMessageGather; that view shows only messages put with this exact type, not a merge of the
     * other types.
     */
    public static int ALL_AD_TYPE = -10000;
    private LinearLayout layout;
    private TextView tvInfo;
    private TextView tvClear;
    private ILogStrategy mLogStrategy;
    private List<TextView> mFilterTextViews = new ArrayList<>();
    private List<Integer> mTypeList;
    private int curAdType = ALL_AD_TYPE;
    /**
     * Static, so every LogView instance reads and writes the same type-to-key-to-messages map; the
     * clear handler and putMessage lock on it while writing.
     */
    private static Map<Integer, Map<String, List<String>>> mMessageGather = new HashMap<>();

    public LogView(ILogStrategy strategy, Context context) {
        mLogStrategy = strategy;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 20, 0, 0);
        tvClear = new TextView(context);
        tvClear.setText("清空");
        tvClear.setClickable(true);
        tvClear.setEnabled(true);
        tvClear.setBackgroundColor(Color.WHITE);
        tvClear.setTextColor(Color.parseColor("#2095F2"));

        tvClear.setLayoutParams(params);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogStrategy.clear();
                // The lock keeps this clear from interleaving with a putMessage in progress, and
                // the ALL_AD_TYPE entry is put back so the map matches the state the constructor
                // leaves.
                synchronized (mMessageGather) {
                    mMessageGather.clear();
                    mMessageGather.put(ALL_AD_TYPE, new HashMap<String, List<String>>());
                }
                tvInfo.setText("");
            }
        });
        tvInfo = new TextView(context);
        tvInfo.setLayoutParams(params);
        createFilterText(layout, context);
        layout.addView(tvClear);
        layout.addView(tvInfo);

        // Replaces the shared ALL_AD_TYPE entry, so building a new LogView drops any messages
        // already stored under that type.
        mMessageGather.put(ALL_AD_TYPE, new HashMap<String, List<String>>());
    }

    private void createFilterText(LinearLayout layout, Context context) {
        // mTypeList and nameList are parallel lists: index i of one labels index i of the other,
        // so both must change together.
        mTypeList = Arrays.asList(
                ALL_AD_TYPE,
                4,  // 开屏
                1,  // 视频
                2,  // 插屏
                7,  // 横幅
                10, // 自渲染
                11, // 模版
                8   // 信息流
        );

        List<String> nameList = Arrays.asList(
                "全部",
                "开屏",
                "视频",
                "插屏",
                "横幅",
                "自渲染",
                "模版",
                "信息流"
        );

        int width = ScreenUtil.getScreenWidth(context);

        int pad = 0;
        // Each button is 200 wide with a 30 left margin, which gives this 230. On a 1080-pixel
        // screen, countPerLine = 1080 / 230 = 4 and pad = (1080 - 920) / 2 = 80, so the eight
        // buttons form two rows of four, each row padded left by 80 - 15 = 65.
        int textWidth = 230;  // textview 宽度（含左边距）
        final int countPerLine = width / textWidth;
        pad = (width - textWidth * countPerLine) / 2;


        LinearLayout horLayout = null;
        int count = 0;
        for (int i = 0; i < mTypeList.size(); i++) {
            // A new horizontal row starts whenever the current row already holds countPerLine
            // buttons; count is reset so the modulo restarts for each row.
            if (count % countPerLine == 0) {
                horLayout = new LinearLayout(context);

                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                horLayout.setOrientation(LinearLayout.HORIZONTAL);

                horLayout.setPadding(pad - 15, 0, 0, 0);
                layout.addView(horLayout, params);
                count = 0;
            }

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 50);
            params.setMargins(30, 5, 0, 0);
            textView.setText(nameList.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            horLayout.addView(textView, params);
            // The tag holds the ad type that onFilter reads back as an Integer.
            textView.setTag(mTypeList.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFilter((TextView) view);
                }
            });
            count++;
            mFilterTextViews.add(textView);
        }
    }

    private void onFilter(TextView view) {
        for (TextView textView : mFilterTextViews) {
            if (textView == view) {
                textView.setBackgroundColor(Color.parseColor("#2095F2"));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setTextColor(Color.BLACK);
            }
        }

        // curAdType is set before updateUI so that updateUI's early-return check passes for the
        // clicked type.
        curAdType = (Integer) view.getTag();
        updateUI((Integer) view.getTag());
    }

    private void updateUI(int adType) {
        // Messages for a type that is not the selected filter are stored but not drawn; they
        // appear when that filter is clicked.
        if (adType != curAdType) {
            return;
        }

        Map<String, List<String>> msgMap = mMessageGather.get(adType);
        if (msgMap == null) {
            tvInfo.setText("");
            return;
        }

        // Each key becomes a heading "\n" + key + "\n", followed by each of its messages prefixed
        // by three spaces, with no separator between messages.
        StringBuilder text = new StringBuilder("");
        for (Map.Entry<String, List<String>> entry : msgMap.entrySet()) {
            text.append("\n");
            text.append(entry.getKey());
            text.append("\n");
            for (String message : entry.getValue()) {
                text.append("   ");
                text.append(message);
            }
        }


        int pos = 0;
        SpannableString ss = new SpannableString(text.toString());
        // The span offsets must follow the exact layout built above: titleLength adds 2 for the
        // two newlines, and each message adds 3 for its leading spaces. For key "abc" with message
        // "xy", the heading spans 0 to 5 ("\nabc\n") in white on black, and the message spans 5 to
        // 10 ("   xy").
        for (Map.Entry<String, List<String>> entry : msgMap.entrySet()) {
            //设置字体前景色
            int titleLength = entry.getKey().length() + 2;
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
            ss.setSpan(fcs, pos, pos + titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new BackgroundColorSpan(Color.BLACK), pos, pos + titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int item = pos + titleLength;

            for (String message : entry.getValue()) {
                int lenght = message.length() + 3;

                // Messages containing "失败" (failure) are drawn red; otherwise, those containing
                // "缓存" (cache) are drawn green. All other messages keep the default text colour.
                if (message.contains("失败")) {
                    ForegroundColorSpan failed = new ForegroundColorSpan(Color.RED);
                    ss.setSpan(failed, item, item + lenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.contains("缓存")) {
                    ForegroundColorSpan cache = new ForegroundColorSpan(Color.rgb(34,139,34));
                    ss.setSpan(cache, item, item + lenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                item += lenght;
            }
            pos = item;

        }

        tvInfo.setText(ss);

    }

    private String VIDEO_MEDIA_ID = "激励视频媒体";

    public View getView() {
        return layout;
    }

    public void addLog(LogBean logBean) {

    }

    public void putMessage(int type, String key, String value) {

        // 视频
        if (type == 1) {
            // Every type-1 message is grouped under this one heading, whatever key the caller
            // passes.
            key = VIDEO_MEDIA_ID;
        }

        // Both branches add value to the list under type and key, creating the inner map or list
        // when absent, so repeated keys accumulate and duplicate values are kept.
        if (mMessageGather.containsKey(type)) {
            synchronized (mMessageGather) {
                Map<String, List<String>> map = mMessageGather.get(type);
                mMessageGather.put(type, map);

                List<String> valueList = null;
                if (map.containsKey(key)) {
                    valueList = map.get(key);
                } else {
                    map.put(key, new ArrayList<String>());
                    valueList = map.get(key);
                }
                valueList.add(value);
            }
        } else {
            synchronized (mMessageGather) {
                Map<String, List<String>> map = mMessageGather.get(type);
                if (map == null) {
                    map = new HashMap<>();
                    mMessageGather.put(type, map);
                }
                if (!map.containsKey(key)) {
                    map.put(key, new ArrayList<String>());
                }
                map.get(key).add(value);
            }

        }

        // updateUI sets tvInfo's text, so on Android this call must run on the thread that owns
        // the view; it redraws only if type is the current filter.
        updateUI(type);

    }

    /**
     * Both setters return this so that calls can be chained, and they style only the message area.
     */
    public LogView setTextColor(int color) {
        tvInfo.setTextColor(color);
        return this;
    }

    public LogView setTextSize(float size) {
        tvInfo.setTextSize(size);
        return this;
    }

}
