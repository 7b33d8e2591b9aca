/*
 * Draws its text range with its own text size and an optional color, centered vertically in the
 * line. getSize measures the width with a copy of the line's paint resized by createTextPaint, and
 * draw resizes the same way, so the measured width and the drawn text use the same size. The
 * caller's paint object is never changed.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.pelrodex.base.util.DensityUtil2;

/**
 * @ 列表显示指定局部文字大小
 */

public class SizedTextSpan extends ReplacementSpan {

    /**
     * Passed through DensityUtil2.dp2px before use, not applied as raw pixels.
     */
    private int textSize;
    private Context context;
    private int color;

    public SizedTextSpan(Context context, int textSize, int color) {
        this.textSize = textSize;
        this.context = context;
        this.color = color;
    }

    private TextPaint createTextPaint(Paint paint) {
        // Copies the incoming paint, so the size change does not leak into the rest of the line.
        TextPaint newPaint = new TextPaint(paint);
        newPaint.setTextSize(DensityUtil2.dp2px(textSize, context));
        return newPaint;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        CharSequence subText = text.subSequence(start, end);
        TextPaint newPaint = createTextPaint(paint);
        // A color of 0 means keep the inherited paint color, so fully transparent text cannot be
        // requested.
        if (color != 0) {
            newPaint.setColor(color);
        }
        newPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Paint.FontMetricsInt fmi = newPaint.getFontMetricsInt();
        // Works out to (top+bottom)/2 − (ascent+descent)/2, which centers the glyph box on the
        // line's middle. For example, top 0, bottom 60, y 45, ascent −30, descent 8: 45 − 68/2 +
        // 30 = 41, so the glyphs span 11 to 49, centered on 30.
        int newY = y - (fmi.descent + y + y + fmi.ascent) / 2 + (bottom + top) / 2;
        canvas.drawText(subText.toString(), x, newY, newPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        CharSequence subText = text.subSequence(start, end);
        TextPaint newPaint = createTextPaint(paint);
        // fm is left untouched, so line height comes from the surrounding text, not from this
        // span's size.
        return (int) newPaint.measureText(subText.toString());
    }

}
