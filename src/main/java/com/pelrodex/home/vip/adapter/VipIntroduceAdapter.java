/*
 * Shows each VIP right as a row with its icon, title and text, in list order. The adapter keeps
 * the list it was given, and each row's views are looked up once per holder and filled again on
 * every bind.
 */
package com.pelrodex.home.vip.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.home.R;
import com.pelrodex.home.vip.bean.VipIntroBean;

import java.util.List;

/**
 * The list of VIP rights: icon, title and text of each.
 */
public class VipIntroduceAdapter extends RecyclerView.Adapter<VipIntroduceAdapter.IntroHolder> {
    /**
     * The caller's own list, not a copy; changes to it show after the caller notifies the adapter.
     */
    private List<VipIntroBean> intros;

    public VipIntroduceAdapter(List<VipIntroBean> intros) {
        this.intros = intros;
    }

    /**
     * Keeps the three looked-up views so a bind does not search the row again.
     */
    static class IntroHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView intro;

        IntroHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vip_intro_icon);
            title = itemView.findViewById(R.id.vip_intro_title);
            intro = itemView.findViewById(R.id.vip_intro_text);
        }
    }

    @NonNull
    @Override
    public IntroHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the row take its layout params from the parent without being added to
        // it, which RecyclerView does itself.
        return new IntroHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_introduce, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IntroHolder holder, int position) {
        VipIntroBean bean = intros.get(position);
        // drawable_id must be a real drawable resource id, since it goes straight to
        // setImageResource.
        holder.icon.setImageResource(bean.getDrawable_id());
        holder.title.setText(bean.getTitle());
        holder.intro.setText(bean.getIntro());
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return intros.size();
    }
}
