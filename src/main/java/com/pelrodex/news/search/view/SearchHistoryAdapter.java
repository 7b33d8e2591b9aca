/*
 * Lists stored search keywords in a RecyclerView and posts a tapped keyword to SearchKeywordBus.
 * There the search activity shows results and the history fragment records the keyword.
 * setKeywords copies the incoming list into the adapter's own list and redraws everything.
 */
package com.pelrodex.news.search.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.search.SearchKeywordBus;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHoler> {

    List<String> keywords = new ArrayList<>();
    @Override
    public void onBindViewHolder(@NonNull HistoryViewHoler holder, int position) {
        holder.keyword.setText(keywords.get(position));
        // Storing the keyword as a tag lets the click handler read the value last bound to this
        // recycled view.
        holder.keyword.setTag(keywords.get(position));
        holder.keyword.setOnClickListener(v -> {
            String keyword = (String) v.getTag();
            SearchKeywordBus.getInstance().post(keyword);
        });
    }

    public void setKeywords(List<String> keywords) {
        // A null list is ignored and keeps the current items; an empty list clears them.
        if (keywords == null) {
            return;
        }
        this.keywords.clear();
        this.keywords.addAll(keywords);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @NonNull
    @Override
    public HistoryViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_history_view, parent, false);
        return new HistoryViewHoler(v);
    }

    public class HistoryViewHoler extends RecyclerView.ViewHolder{
        @BindView(R2.id.keyword)
        TextView keyword;

        public HistoryViewHoler(@NonNull View itemView) {
            super(itemView);
            // Binds the keyword TextView of the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
