package com.pelrodex.news.widget.span;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelrodex.news.R;

/**
 * The tappable user name in front of a comment ("name：text"): drawn in the name colour without
 * an underline. Callers override onClick to open the user's page.
 */
public class UserNameSpan extends ClickableSpan {

    private final Context context;

    public UserNameSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.t_5));
        ds.setUnderlineText(false);
    }
}
