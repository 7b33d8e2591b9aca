package com.pelrodex.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/** A list with a header and a footer for its load state (e.g. "no comments yet"). */
public class StatusHeaderRecyclerView extends HeaderViewRecyclerView {

    public StatusHeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public StatusHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
