/*
 * Adds a fixed vertical gap below each list item except the last. The dp value is turned into
 * pixels once in the constructor and applied as the bottom offset of each qualifying item.
 */
package com.pelrodex.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A gap of space dp below every item but the last. */
public class VSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VSpacesItemDecoration(int spaceDp) {
        // Uses the system display density, so with density 2.0 a spaceDp of 8 gives 16 px, and
        // that value holds for the decoration's whole life.
        this.space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has position -1 (NO_POSITION) and gets no gap. With 5 items,
        // positions 0 to 3 get the gap and 4 does not. The parent must have an adapter set.
        if (position >= 0 && position < parent.getAdapter().getItemCount() - 1) outRect.bottom = space;
    }
}
