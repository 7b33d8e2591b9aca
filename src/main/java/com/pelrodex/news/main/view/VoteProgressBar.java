/*
 * Draws a rounded two-colour bar whose red part, from the left, covers the red share of the votes,
 * with white labels at both ends. setVoteCount and setVoteText store their values and call
 * invalidate, and onDraw works out the split from getRedRatio on each draw.
 */
package com.pelrodex.news.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-sided vote bar: the red side (left) and the blue side (right) take the width in
 * proportion to their votes, each with its label ("N人支持") drawn on it. With no votes yet the
 * sides are equal.
 */
public class VoteProgressBar extends View {

    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int redCount;
    private int blueCount;
    /**
     * Both labels start empty, not null, so drawText never receives null even before setVoteText
     * runs.
     */
    private String redText = "";
    private String blueText = "";

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redPaint.setColor(Color.parseColor("#FF5B5B"));
        bluePaint.setColor(Color.parseColor("#4A90FF"));
        textPaint.setColor(Color.WHITE);
        // 11 scaled pixels: scaledDensity also follows the user's font size setting.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setVoteCount(int redCount, int blueCount) {
        // Negative counts become 0, which keeps the ratio between 0 and 1.
        this.redCount = Math.max(0, redCount);
        this.blueCount = Math.max(0, blueCount);
        invalidate();
    }

    public void setVoteText(String redText, String blueText) {
        this.redText = redText == null ? "" : redText;
        this.blueText = blueText == null ? "" : blueText;
        invalidate();
    }

    /**
     * The red side's share of the width, from 0 to 1 (0.5 when nobody has voted).
     */
    public float getRedRatio() {
        int total = redCount + blueCount;
        // For 30 red and 10 blue the total is 40 and the ratio 0.75. With two zeros the division
        // is skipped and 0.5 returned.
        return total == 0 ? 0.5f : (float) redCount / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float split = w * getRedRatio();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        // The whole bar is painted blue first, then red over its left part. For a width of 200 and
        // a ratio of 0.75, split is 150 and blue shows from 150 to 200.
        canvas.drawRoundRect(rect, radius, radius, bluePaint);
        // With no red votes split is 0, and the red shape is skipped instead of being drawn
        // zero-wide.
        if (split > 0) {
            rect.set(0, 0, split, h);
            canvas.drawRoundRect(rect, radius, radius, redPaint);
        }
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the middle by about half the text height.
        float baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(redText, radius, baseline, textPaint);
        // Each label sits one radius in from its end, clear of the rounded cap; the blue one is
        // right-aligned by its measured width.
        canvas.drawText(blueText, w - radius - textPaint.measureText(blueText), baseline, textPaint);
    }
}
