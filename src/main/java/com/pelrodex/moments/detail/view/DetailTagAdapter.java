/*
 * Shows each label as "#title#" text in a RecyclerView, highlights the label whose id equals
 * selectedId, and hands the tapped label to the registered OnLabelClickListener.
 * onCreateViewHolder inflates each row, and its holder caps the text width from parentView's
 * current width. onBindViewHolder fills in the text and the selected state and attaches the click
 * handler, which looks up its bean only when the click happens.
 */
package com.pelrodex.moments.detail.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.moments.R;
import com.pelrodex.moments.label.entity.LabelDetailBean;

import java.util.HashMap;
import java.util.List;

public class DetailTagAdapter extends RecyclerView.Adapter<DetailTagAdapter.LabelViewHolder> {
    private List<LabelDetailBean> labels;
    private String selectedId;
    private View parentView;
    private OnLabelClickListener labelClickListener;

    public interface OnLabelClickListener {
        void onLabelClick(LabelDetailBean labelDetailBean);
    }

    private Activity activity;

    public DetailTagAdapter(List<LabelDetailBean> labels, Activity activity, View parentView) {
        this.labels = labels;
        this.activity = activity;
        this.parentView = parentView;

        new HashMap<>();
    }

    public void checkLabels(List<LabelDetailBean> previousSelectedLabels){
        if(previousSelectedLabels!=null && !previousSelectedLabels.isEmpty()){
        }
    }


    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, final int position) {
        // Positions past the end of the list leave the holder as it was, so a recycled row keeps
        // its old text and click handler.
        if(position >= labels.size()){
            return;
        }
        LabelDetailBean label = labels.get(position);
        if(label != null){
            holder.labelName.setText("#" + label.getTitle() + "#");
            // Holders are reused, so the selected state is cleared before it is set again; without
            // this, a row that showed a selected label would stay highlighted after being rebound
            // to another label.
            holder.itemView.setSelected(false);
            if(!TextUtils.isEmpty(selectedId) && selectedId.equals(label.getId())){
                holder.itemView.setSelected(true);
            }
        }
        // The click handler is attached even when the label is null. It reads getLayoutPosition()
        // at click time rather than the bound position, so a row moved after binding still maps to
        // its current bean.
        holder.itemView.setOnClickListener(v -> {
            if(labelClickListener != null){
                LabelDetailBean bean = labels.get(holder.getLayoutPosition());
                labelClickListener.onLabelClick(bean);
            }
        });
    }

    public void setClickListener(OnLabelClickListener listener){
        this.labelClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return this.labels.size();
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.moments_item_detail_tag, viewGroup, false);
        return new LabelViewHolder(view);
    }


    public class LabelViewHolder extends RecyclerView.ViewHolder{
        private TextView labelName;
        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.label_name);
            // The width is read once, when the holder is created, so parentView must already be
            // laid out. For example, a 1080px parent with a 54dp margin at density 3 (162px) gives
            // a max width of 918px. An unmeasured parent reports a width of 0, which makes the
            // limit negative.
            labelName.setMaxWidth(parentView.getWidth() - DensityUtil2.dp2px(54.0F, activity));
        }
    }
}
