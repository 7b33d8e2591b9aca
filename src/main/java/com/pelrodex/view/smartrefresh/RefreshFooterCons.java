package com.pelrodex.view.smartrefresh;

import android.content.Context;

/** A load-more footer that ends the list with its own words (e.g. "只展示近一个月的明细"). */
public class RefreshFooterCons extends MyLoadFooter {

    public RefreshFooterCons(Context context, String noMoreText) {
        super(context, noMoreText);
    }
}
