/*
 * Image span that sizes and draws an emoji drawable so it sits centered on the text line instead
 * of on the baseline.
 */
package com.pelrodex.view.commentinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    private int size;

    public EmojiSpan(Drawable drawable) {
        super(drawable);
        size = size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Center the drawable vertically on the text line
        int transY = ((fontMetricsInt.descent + y) + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Reports the drawable's right bound as the width. When metrics are requested, it sets ascent
     * to minus the sum of half the drawable height and a quarter of the font height, and descent
     * to that half minus the quarter. Example: drawable 40 and font 48 give ascent -32 and descent
     * 8.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fmi != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fmi.top = fmi.ascent = -bottom;
            fmi.bottom = top;
            fmi.descent = top;
        }
        return rect.right;
    }
}
