/*
 * Holds a set of selected label keys apart from the labels; each tap toggles its label's key,
 * redraws that row and then tells the listener. A key is the label id alone, or the id plus "_"
 * plus the game alias when showAllTags is on, so the same id from two games can be selected
 * separately. Keys are built from the current flag, so setShowAllTags must come before setKeyword
 * and before any tap, or the stored keys stop matching.
 */
package com.pelrodex.moments.send.inputedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.moments.R;
import com.pelrodex.moments.label.entity.LabelDetailBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A game's labels as tags that a tap selects or unselects (and reports). The label named by the
 * keyword starts selected: its id, or "id_gameAlias" when labels of several games are shown.
 */
public class InputTagAdapter extends RecyclerView.Adapter<InputTagAdapter.TagViewHolder> {
    private final List<LabelDetailBean> labels;
    private final Context context;
    /**
     * Keys built by key(), not positions, so a selection stays with its label when rows are
     * rebound.
     */
    private final Set<String> selected = new HashSet<>();
    private OnTagClickListener listener;
    private boolean showAllTags;

    public interface OnTagClickListener {
        void onTagClick(LabelDetailBean tagBean);
    }

    public InputTagAdapter(List<LabelDetailBean> labels, Context context, RecyclerView recyclerView) {
        this.labels = labels;
        this.context = context;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setShowAllTags(boolean showAllTags) {
        // Does not redraw or rebuild the selected set; keys already stored keep the old form.
        this.showAllTags = showAllTags;
    }

    /**
     * Adds every label whose key equals keyword to the selection without clearing earlier picks,
     * then redraws all rows; with showAllTags on, keyword "12_abc" matches label id 12 of game
     * abc.
     */
    public void setKeyword(String keyword) {
        for (LabelDetailBean label : labels) {
            if (keyword.equals(key(label))) {
                selected.add(key(label));
            }
        }
        notifyDataSetChanged();
    }

    private String key(LabelDetailBean label) {
        return showAllTags ? label.getId() + "_" + label.getGame_alias() : label.getId();
    }

    public boolean isSelected(LabelDetailBean label) {
        return selected.contains(key(label));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.moments_item_input_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TagViewHolder holder, int position) {
        LabelDetailBean label = labels.get(position);
        holder.name.setText("#" + label.getTitle() + "#");
        holder.name.setSelected(isSelected(label));
        holder.itemView.setOnClickListener(v -> {
            LabelDetailBean bean = labels.get(holder.getAdapterPosition());
            // remove returns false when the key was not there, so this one step unselects a
            // selected label or, failing that, selects it.
            if (!selected.remove(key(bean))) {
                selected.add(key(bean));
            }
            // Only the tapped row redraws; the listener is called after the set changes, so
            // isSelected inside onTagClick gives the new state.
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                listener.onTagClick(bean);
            }
        });
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tag_name);
        }
    }
}
