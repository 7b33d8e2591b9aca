/*
 * Lists hot-search suggestions and, when one is tapped, posts its content text as a
 * SearchKeywordEvent on the default EventBus. replaceBeans copies a new list in without notifying,
 * so the caller attaches or refreshes the adapter afterward. It inflates the same item layout as
 * HistoryAdapter, and each bound TextView stores its position as a tag that the one shared
 * listener uses to find the tapped bean.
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

public class HotHistoryAdapter extends RecyclerView.Adapter<HotHistoryAdapter.HotHistoryHolder> {

    private Activity activity;
    /**
     * The adapter's own copy, filled by replaceBeans; a null argument keeps the current contents.
     */
    private List<HotSearchBean.HotSearchDetailBean> beans = new ArrayList<>();
    private View.OnClickListener clickListener;

    public HotHistoryAdapter(Activity context) {
        activity = context;
        // Must run before any holder is created, since holders attach this listener in their
        // constructor.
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
                int position = (int) object;
                HotSearchBean.HotSearchDetailBean bean = beans.get(position);
                // Null beans and beans with empty content post nothing.
                if (bean == null) {
                    return;
                }
                String keyword = bean.getContent();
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
    public void onBindViewHolder(@NonNull HotHistoryHolder holder, int position) {
        HotSearchBean.HotSearchDetailBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        holder.keywordView.setText(bean.getContent());
        holder.keywordView.setTag(position);
    }

    public void replaceBeans(List<HotSearchBean.HotSearchDetailBean> beans) {
        if (beans != null) {
            this.beans.clear();
            this.beans.addAll(beans);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @NonNull
    @Override
    public HotHistoryAdapter.HotHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.news_item_history_view, parent, false);
        return new HotHistoryHolder(view);
    }

    /**
     * Inner rather than static, so its constructor can reach the adapter's clickListener.
     */
    public class HotHistoryHolder extends RecyclerView.ViewHolder {

        private TextView keywordView;

        public HotHistoryHolder(@NonNull View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.keyword);
            keywordView.setOnClickListener(clickListener);
        }

    }

}
