/*
 * Flattens a list of groups into RecyclerView rows: each group row is followed by its sub rows
 * only while the group is open. Subclasses create and bind the two holder types and may handle sub
 * clicks. locate maps a flat position back to a group and sub index for getItemViewType and
 * onBindViewHolder. A click on a group row flips its open flag and redraws the whole list.
 */
package com.pelrodex.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level list: groups, each followed by its sub items while it is open. A click on a group
 * opens or closes it.
 */
public abstract class SecondaryListAdapter<G, S, GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /** A group and its sub items. */
    public static class GroupItem<G, S> {
        private final G groupItem;
        private final List<S> subItems;

        public GroupItem(G groupItem, List<S> subItems) {
            this.groupItem = groupItem;
            // A null list becomes empty, so the size lookups in locate and getItemCount never meet
            // null.
            this.subItems = subItems == null ? new ArrayList<S>() : subItems;
        }

        public G getGroupItem() {
            return groupItem;
        }

        public List<S> getSubItems() {
            return subItems;
        }
    }

    private final List<GroupItem<G, S>> groups = new ArrayList<>();
    /**
     * Open flags, one per group at the same index; this list must stay the same length as groups.
     */
    private final List<Boolean> opened = new ArrayList<>();

    /**
     * Replaces all groups and starts each one closed.
     */
    public void setData(List<GroupItem<G, S>> data) {
        groups.clear();
        opened.clear();
        if (data != null) {
            groups.addAll(data);
            for (int i = 0; i < data.size(); i++) opened.add(false);
        }
        notifyDataSetChanged();
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    public abstract SVH onCreateSubViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(GVH holder, G group, int groupPosition, boolean isOpen);

    public abstract void onSubItemBindViewHolder(SVH holder, S sub, int groupPosition, int subPosition);

    public void onSubItemClick(S sub, int groupPosition, int subPosition) {
    }

    /** {group, sub} at a list position; sub is -1 on a group row. */
    private int[] locate(int position) {
        // Walks the groups, taking one row for each group and then its subs if it is open.
        // Example: A is open with 2 subs and B is closed; position 2 gives {0, 1} and position 3
        // gives {1, -1}.
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int subs = opened.get(g) ? groups.get(g).getSubItems().size() : 0;
            if (position < subs) return new int[]{g, position};
            position -= subs;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        // Counts the group rows plus the sub rows of open groups; the example above gives 2 + 2 =
        // 4.
        for (int g = 0; g < groups.size(); g++) if (opened.get(g)) count += groups.get(g).getSubItems().size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_SUB;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateSubViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int[] at = locate(position);
        final GroupItem<G, S> group = groups.get(at[0]);
        if (at[1] < 0) {
            onGroupItemBindViewHolder((GVH) holder, group.getGroupItem(), at[0], opened.get(at[0]));
            // Toggling redraws everything because all rows after this group shift.
            holder.itemView.setOnClickListener(v -> {
                opened.set(at[0], !opened.get(at[0]));
                notifyDataSetChanged();
            });
        } else {
            onSubItemBindViewHolder((SVH) holder, group.getSubItems().get(at[1]), at[0], at[1]);
            holder.itemView.setOnClickListener(v -> onSubItemClick(group.getSubItems().get(at[1]), at[0], at[1]));
        }
    }
}
