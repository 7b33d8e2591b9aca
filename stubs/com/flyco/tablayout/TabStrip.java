// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the row of title views
// shared by SlidingTabLayout and CommonTabLayout, with an underline under the current tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

class TabStrip extends LinearLayout {
    interface Host {
        void onTabClicked(int position);
    }

    private final Paint indicator = new Paint();
    private final Host host;
    int current;
    /**
     * Colours are fixed here. The library's tab layouts read them, along with indicator style,
     * text size and padding, from their tl_ XML attributes, which these stubs ignore.
     */
    int selectColor = Color.parseColor("#333333");
    int unselectColor = Color.parseColor("#999999");
    OnTabSelectListener listener;

    TabStrip(Context context, Host host) {
        super(context);
        this.host = host;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(Color.parseColor("#ff6a00"));
    }

    void setTitles(List<String> titles, boolean fill) {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setId(View.generateViewId());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(pad, 0, pad, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onTabClicked(position);
                }
            });
            LayoutParams lp = fill ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(title, lp);
        }
        if (current >= titles.size()) {
            current = 0;
        }
        update();
    }

    TextView title(int position) {
        return (TextView) getChildAt(position);
    }

    void select(int position) {
        current = position;
        update();
    }

    void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = title(i);
            title.setSelected(i == current);
            title.setTextColor(i == current ? selectColor : unselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = Math.min(tab.getWidth() / 2f, 20 * density);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - width / 2, getHeight() - 3 * density, center + width / 2, getHeight(), indicator);
    }
}
