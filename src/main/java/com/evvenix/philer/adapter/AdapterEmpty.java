package com.evvenix.philer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

/** A blank row of a fixed height in pixels, as a spacer at the end of a list. */
public class AdapterEmpty extends AdapterItem {
    private final int height;

    public AdapterEmpty(Activity activity, int height) {
        super(activity);
        this.height = height;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = new View(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
