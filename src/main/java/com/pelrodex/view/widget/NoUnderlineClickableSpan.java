/*
 * A clickable text span that forwards clicks to an optional View.OnClickListener. It draws without
 * the underline that ClickableSpan adds by default.
 */
package com.pelrodex.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * @ 去除自带的下划线
 */
public class NoUnderlineClickableSpan extends ClickableSpan {
    View.OnClickListener listener;

    public NoUnderlineClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link-color change is skipped as well, and the
        // text keeps its normal paint color.
        ds.setUnderlineText(false);
    }
}
