/*
 * Supplies the rows of a tab list built from NewsVideosBean items, with at most one selected tab.
 * getView inflates or reuses a row, pads it, and shows the tab name in one colour when its id
 * matches the selected tab and in another colour otherwise. setTabs and setSelectedTab replace
 * that state and trigger a redraw, and both ignore null arguments. The padding is converted from
 * 12dp once, in the constructor.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.player.model.NewsVideosBean;
import com.ijkplayer.R;
import com.pelrodex.base.util.DensityUtil2;

import java.util.ArrayList;

public class NewsVideoTabAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<NewsVideosBean> tabs;

    /**
     * Compared by getId() in getView, not by identity, so any bean with the same id counts as
     * selected.
     */
    private NewsVideosBean selectedTab = null;

    private int tabPadding;

    public NewsVideoTabAdapter(Context context) {
        this.context = context;
        this.tabs = new ArrayList<>();
        // With a null context the padding stays 0.
        if (context != null) {
            this.tabPadding = DensityUtil2.dp2px(12.0f, this.context);
        }
    }

    public int indexOfTab(NewsVideosBean tab) {
        // Uses ArrayList.indexOf, which relies on equals, and returns -1 when the tab is absent.
        return this.tabs.indexOf(tab);
    }

    public void setTabs(ArrayList<NewsVideosBean> tabs) {
        if (tabs != null) {
            // The caller's list is kept by reference, so later changes to it appear here on the
            // next redraw.
            this.tabs = tabs;
            this.notifyDataSetChanged();
        }
    }

    public void setSelectedTab(NewsVideosBean tab) {
        if (tab != null) {
            this.selectedTab = tab;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public NewsVideosBean getItem(int i) {
        return this.tabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TabViewHolder viewHolder;
        // A recycled row already holds its holder in its tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            viewHolder = new TabViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.news_video_tab_item, viewGroup, false);
            convertView.setTag(viewHolder);
            viewHolder.rootView = convertView.findViewById(R.id.root_view);
            viewHolder.nameView = convertView.findViewById(R.id.name);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }

        // Every tab gets left padding, and only the last one also gets right padding. With three
        // tabs, each starts 12dp after the previous one and the third ends with 12dp of space.
        if (i == this.tabs.size() - 1)
            viewHolder.rootView.setPadding(this.tabPadding, 0, this.tabPadding, 0);
        else
            viewHolder.rootView.setPadding(this.tabPadding, 0, 0, 0);

        NewsVideosBean tab = getItem(i);
        if (tab != null) {
            viewHolder.nameView.setText(tab.getTab_name());
            // getId() must not return null for the selected tab, because equals is called on it.
            if (this.selectedTab != null && this.selectedTab.getId().equals(tab.getId())) {
                viewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.t_5));
            } else {
                viewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.t_1));
            }
        }

        return convertView;
    }

    public class TabViewHolder {

        ViewGroup rootView;

        TextView nameView;

    }
}
