/*
 * A text span that draws its stretch of text at a fixed size and colour. The size is converted
 * from sp to pixels once, at construction, using the given context's display metrics.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/** Text of another size (sp) and colour inside a line. */
public class SizeColorSpan extends MetricAffectingSpan {
    private final float textSizePx;
    private final int color;

    public SizeColorSpan(Context context, int sizeSp, int color) {
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.getResources().getDisplayMetrics());
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(textSizePx);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(textSizePx);
        paint.setColor(color);
    }
}
