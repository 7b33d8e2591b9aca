/*
 * Flattens groups and their children into a single list. Each group takes one header row plus its
 * n children, so it takes n+1 rows. locate maps a flat position to {group, child}, and getItem,
 * getItemId, getItemViewType and getView all branch on its result. Subclasses supply the counts,
 * children and the two kinds of views. The two view types keep header and child views from being
 * recycled into one another.
 */
package com.pelrodex.view.pinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Groups and their children as one flat list: each group's header row, then its children. The
 * header of the group at the top stays pinned in PinnedHeaderListView.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // For example, groups with 2 and 0 children give (1+2)+(1+0)=4 rows.
        for (int g = 0; g < getGroupCount(); g++) count += 1 + getChildrenCount(g);
        return count;
    }

    /** {group, child} of a flat position; child is -1 on a group's header row. */
    public int[] locate(int position) {
        // The walk is linear in the number of groups. With children counts {2,1} and position 4:
        // group 0 leaves 3, which is not below 2, so 1 remains; group 1 leaves 0, which is below
        // 1, giving {1,0}.
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int children = getChildrenCount(g);
            if (position < children) return new int[]{g, position};
            position -= children;
        }
        // A position at or past getCount() gives {-1,-1}.
        return new int[]{-1, -1};
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        // Header rows have no item, so they return a null item and an id of -1.
        return at[1] < 0 ? null : getChild(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getChildId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroupView(at[0], convertView, parent) : getChildView(at[0], at[1], convertView, parent);
    }
}
