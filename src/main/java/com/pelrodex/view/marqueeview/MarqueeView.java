/*
 * startWithList replaces the current lines with one TextView per text. With two or more lines it
 * slides them upward one flip every INTERVAL ms. Because every call first stops flipping and
 * clears the views, it can be called again with a new list. A single line stays still, and a null
 * or empty list leaves the view empty.
 */
package com.pelrodex.view.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Lines of text that scroll up one after another, every 3 seconds. */
public class MarqueeView extends ViewFlipper {
    /**
     * This is the time in milliseconds between flips, and it includes the 500 ms animation.
     */
    private static final int INTERVAL = 3000;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<? extends CharSequence> texts) {
        // Flipping stops before the children are removed, so that the flipper does not advance
        // over views that are being removed.
        stopFlipping();
        removeAllViews();
        if (texts == null || texts.isEmpty()) return;
        for (CharSequence text : texts) {
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setSingleLine(true);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            line.setTextColor(Color.parseColor("#666666"));
            addView(line);
        }
        // A single line has nothing to flip to, so no animation or timer is started for it.
        if (texts.size() > 1) {
            // The incoming line slides from one of its own heights below into place. The outgoing
            // line slides from its place to one height above, so the text scrolls up.
            TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            in.setDuration(500);
            TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            out.setDuration(500);
            setInAnimation(in);
            setOutAnimation(out);
            setFlipInterval(INTERVAL);
            startFlipping();
        }
    }
}
