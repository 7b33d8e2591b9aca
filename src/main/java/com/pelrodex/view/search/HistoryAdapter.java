/*
 * Shows saved search keywords as tappable items and turns a tap into a SearchKeywordEvent posted
 * on the default EventBus. The owner fills the list with replaceItems, which copies the given
 * keywords, or empties it with clearItems, and must call notifyDataSetChanged itself afterward.
 * Each bound TextView carries its adapter position as its tag, and the one shared click listener
 * reads that tag back to look up the keyword.
 */
package com.pelrodex.view.search;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.view.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史搜索记录
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    private Activity activity;
    /**
     * The adapter's own copy of the keywords; replaceItems refills it, so later changes to the
     * caller's list are not seen until the next replace.
     */
    private List<String> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    public HistoryAdapter(Activity context) {
        activity = context;
        // Must run before any holder exists, because each holder's constructor attaches this
        // listener.
        initClickListener();
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                if (object == null) {
                    return;
                }
                // The tag is the Integer set in onBindViewHolder; rebinding a recycled holder
                // overwrites it, so it always matches the item the view now shows.
                int position = (int) object;
                String keyword = items.get(position);
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                SearchKeywordEvent keywordEvent = new SearchKeywordEvent();
                keywordEvent.setKeyword(keyword);
                EventBus.getDefault().post(keywordEvent);
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        holder.keywordView.setText(items.get(position));
        holder.keywordView.setTag(position);
    }

    public void replaceItems(List<String> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.news_item_history_view, parent, false);
        return new HistoryHolder(view);
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {

        private TextView keywordView;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.keyword);
            keywordView.setOnClickListener(clickListener);
        }

    }

}
