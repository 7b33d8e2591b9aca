/*
 * Builds a title bar on a RelativeLayout by creating its child views lazily. The back button and
 * title view are added the first time they are asked for and reused afterwards. getBackView and
 * setTitle go through the same creating methods, so reading either view can add it to the bar.
 */
package com.pelrodex.view.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.view.R;

/** A title bar: an optional back button on the left and a centred title. */
public class QMUITopBar extends RelativeLayout {
    private ImageButton backView;
    private TextView titleView;

    public QMUITopBar(Context context) {
        super(context);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the back button (once) and gives it back; the caller sets its click. */
    public ImageButton addLeftBackImageButton() {
        // Creating the button only once keeps repeated calls from stacking several buttons.
        if (backView == null) {
            backView = new ImageButton(getContext());
            backView.setImageResource(R.drawable.back_ic);
            backView.setBackgroundColor(Color.TRANSPARENT);
            // The button is 48 dp square and vertically centred. No horizontal rule is set, so it
            // sits at the parent's left edge.
            int size = dp(48);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_VERTICAL);
            addView(backView, lp);
        }
        return backView;
    }

    /**
     * Creates the button if it does not exist yet, so merely reading it adds it to the bar.
     */
    public ImageButton getBackView() {
        return addLeftBackImageButton();
    }

    public TextView setTitle(String title) {
        getmTitleView().setText(title);
        return titleView;
    }

    /**
     * Creates the title on first use. It is centred across the whole bar, not between the button
     * and the right edge, and kept to one line.
     */
    public TextView getmTitleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.parseColor("#222222"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            // Full height plus centre gravity keeps the text vertically centred in the bar.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(titleView, lp);
        }
        return titleView;
    }

    private int dp(int value) {
        // Rounds to whole pixels, e.g. 48 dp at density 2.5 gives 120 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
