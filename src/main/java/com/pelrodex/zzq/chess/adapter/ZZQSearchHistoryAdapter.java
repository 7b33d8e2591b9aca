/*
 * Shows search history keywords as a list of text rows. Tapping a row posts a SearchKeywordEvent
 * carrying that keyword on the default EventBus, so whoever subscribes performs the search.
 * setKeywords replaces the adapter's own list and refreshes every row.
 */
package com.pelrodex.zzq.chess.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrodex.zzq.R;
import com.pelrodex.zzq.R2;
import com.pelrodex.view.search.SearchKeywordEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZZQSearchHistoryAdapter extends RecyclerView.Adapter<ZZQSearchHistoryAdapter.HistoryViewHoler> {
    private List<String> keywords = new ArrayList<>();
    /**
     * One listener instance is shared by all rows; it knows which keyword was tapped only from the
     * view tag set in onBindViewHolder.
     */
    private View.OnClickListener clickListener;

    public ZZQSearchHistoryAdapter(){
        super();
        initClickListener();
    }

    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data = (String) view.getTag();

                SearchKeywordEvent event = new SearchKeywordEvent();
                event.setKeyword(data);

                EventBus.getDefault().post(event);
            }
        };
    }

    @NonNull
    @Override
    public HistoryViewHoler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zzq_item_history_view, viewGroup, false);
        return new HistoryViewHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHoler holder, int position) {
        holder.keyword.setText(keywords.get(position));
        // The tag must hold the keyword String, since the click listener casts it back to String.
        holder.keyword.setTag(keywords.get(position));
        holder.keyword.setOnClickListener(clickListener);
    }

    public void setKeywords(List<String> k){
        // A null argument leaves the current keywords untouched, while an empty list clears them.
        // The entries are copied into this adapter's own list, so later adds or removes on the
        // caller's list don't show up.
        if(k == null) return;
        keywords.clear();
        keywords.addAll(k);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    public class HistoryViewHoler extends RecyclerView.ViewHolder {
        @BindView(R2.id.keyword)
        TextView keyword;
        public HistoryViewHoler(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
