// Stand-in for zhy flowlayout's TagFlowLayout (com.zhy.view.flowlayout), which no registry serves.
// Written from the app's calls: shows a TagAdapter's views in wrapping rows; tapping a tag toggles
// its selected state, so that a selector background shows the choice.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> tagAdapter) {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tag.setDuplicateParentStateEnabled(false);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
            addView(tag);
        }
    }
}
