/*
 * Splits a horizontal gap between the two columns of a grid. Rows at even layout positions get
 * half the spacing on their right, and rows at odd positions get half on their left. For example,
 * a spacing of 10 gives 5 on each side, for a 10-pixel gap between columns.
 */
package com.pelrodex.blct.formation.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FormationListDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FormationListDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // Integer division drops the remainder: a spacing of 7 gives 3 per side, for a total gap
        // of 6. Outer edges get no offset.
        if (childLayoutPosition % 2 == 0) {
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }
    }
}
