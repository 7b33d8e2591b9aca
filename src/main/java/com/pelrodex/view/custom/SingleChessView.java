package com.pelrodex.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrodex.view.R;

/**
 * One chess piece: its picture framed in its quality colour. A piece not selected is faded; a
 * checked one carries a tick. setEmptyData shows an empty slot.
 */
public class SingleChessView extends FrameLayout {
    private final ImageView pictureView;
    private final ImageView checkView;
    private final GradientDrawable frame = new GradientDrawable();

    public SingleChessView(Context context) {
        this(context, null);
    }

    public SingleChessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(2);
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureView.setPadding(pad, pad, pad, pad);
        pictureView.setBackground(frame);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.zx_yuandian_p);
        LayoutParams lp = new LayoutParams(dp(12), dp(12), Gravity.TOP | Gravity.RIGHT);
        addView(checkView, lp);
        checkView.setVisibility(GONE);
    }

    /**
     * @param rounded       round the frame's corners
     * @param picture       the piece's picture url
     * @param qualityColor  the frame colour, e.g. "#f5a623" (grey when empty or bad)
     * @param selected      drawn at full strength, else faded
     * @param checked       shows the tick
     */
    public void setChessData(boolean rounded, String picture, String qualityColor, boolean selected, boolean checked) {
        frame.setCornerRadius(rounded ? dp(4) : 0);
        frame.setColor(parseColor(qualityColor));
        Glide.with(this).load(picture).into(pictureView);
        setAlpha(selected ? 1f : 0.4f);
        checkView.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setEmptyData() {
        frame.setCornerRadius(dp(4));
        frame.setColor(Color.parseColor("#e0e0e0"));
        Glide.with(this).clear(pictureView);
        pictureView.setImageDrawable(null);
        setAlpha(1f);
        checkView.setVisibility(GONE);
    }

    private static int parseColor(String color) {
        try {
            return TextUtils.isEmpty(color) ? Color.GRAY : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
