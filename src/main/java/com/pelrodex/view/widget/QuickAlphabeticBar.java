/*
 * Draws the 26 letters evenly down its height and turns a finger on the bar into letter choices.
 * onTouchEvent maps the touch's y to a letter index. Only when the index changes does it report
 * the index to the handler from setHandler and show the letter in an overlay, which is added
 * lazily to the container from setContainer. Lifting or cancelling hides the overlay and reports
 * -1. Handler and container are both optional; without them the bar still draws and tracks
 * touches.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The A–Z bar beside a list: touching a letter sends the handler a message whose what is the
 * letter's index (0 for A) and shows the letter large in the container; letting go sends -1.
 */
public class QuickAlphabeticBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler;
    private ViewGroup container;
    private TextView overlay;
    /**
     * Index last sent, or -1 while no finger is down; it stops a move within one letter from
     * sending the same index again.
     */
    private int current = -1;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal cell, and a baseline at three quarters of the cell puts the
        // glyph near the cell's middle.
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y as a fraction of the height, scaled to 26 cells: y=250 on a 520-px bar gives 12.5,
        // truncated to 12, the letter M. The clamp keeps drags above or below the bar on A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != current) {
                    current = index;
                    showOverlay(LETTERS.charAt(index));
                    if (handler != null) handler.sendEmptyMessage(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the index means the next touch reports its letter even if it is the
                // same one as before.
                current = -1;
                hideOverlay();
                if (handler != null) handler.sendEmptyMessage(-1);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showOverlay(char letter) {
        if (container == null) return;
        // The overlay is built once, on first need, and reused after that. It is an 80 dp square
        // whose FrameLayout params centre it in the container.
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            overlay.setTextColor(Color.WHITE);
            overlay.setGravity(Gravity.CENTER);
            overlay.setBackgroundColor(Color.parseColor("#99000000"));
            int size = Math.round(80 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            container.addView(overlay, lp);
        }
        overlay.setText(String.valueOf(letter));
        overlay.setVisibility(VISIBLE);
    }

    private void hideOverlay() {
        // Hidden with GONE rather than removed, so the same view comes back on the next touch.
        if (overlay != null) overlay.setVisibility(GONE);
    }
}
