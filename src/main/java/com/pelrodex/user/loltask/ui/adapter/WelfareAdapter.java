/*
 * Shows two lists in one list view. Free-coin rows take the first positions and advert rows
 * follow; each position is mapped to one list by comparing it with the free-coin count.
 */
package com.pelrodex.user.loltask.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrodex.user.R;
import com.pelrodex.user.loltask.bean.FreeCoinDetailBean;
import com.pelrodex.user.loltask.bean.TaskAdvertListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The welfare list: the free-coin vouchers first ("-1" marks one already received), then the
 * advert games.
 */
public class WelfareAdapter extends BaseAdapter {
    private final Context context;
    private List<FreeCoinDetailBean> freeCoins = new ArrayList<>();
    private List<TaskAdvertListBean.TaskAdvertDetailBean> adverts = new ArrayList<>();

    public WelfareAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes an empty list; the given list is kept by reference and the view refreshes.
     */
    public void setData(List<FreeCoinDetailBean> freeCoins) {
        this.freeCoins = freeCoins == null ? new ArrayList<FreeCoinDetailBean>() : freeCoins;
        notifyDataSetChanged();
    }

    public void setAdverts(List<TaskAdvertListBean.TaskAdvertDetailBean> adverts) {
        this.adverts = adverts;
        notifyDataSetChanged();
    }

    /**
     * Returns only the advert list, not the free coins.
     */
    public List<TaskAdvertListBean.TaskAdvertDetailBean> getData() {
        return adverts;
    }

    @Override
    public int getCount() {
        // The count is the sum of both lists, for example 2 + 3 = 5 rows.
        return freeCoins.size() + adverts.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 free coins and 3 adverts, positions 0 and 1 return coins, and position 3 returns
        // adverts.get(1).
        return position < freeCoins.size() ? freeCoins.get(position) : adverts.get(position - freeCoins.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_item_task_wall, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_task_name);
        TextView desc = convertView.findViewById(R.id.tv_task_desc);
        TextView reward = convertView.findViewById(R.id.tv_task_reward);
        // Uses the same split as getItem. Every row reuses one layout, so each branch sets all
        // three texts.
        if (position < freeCoins.size()) {
            FreeCoinDetailBean coin = freeCoins.get(position);
            name.setText(coin.getName());
            desc.setText("-1".equals(coin.getStatus_4_user()) ? "已领取" : "点击领取");
            reward.setText("+" + coin.getCoin() + "金币");
        } else {
            TaskAdvertListBean.TaskAdvertDetailBean advert = adverts.get(position - freeCoins.size());
            name.setText(advert.getName());
            desc.setText("下载试玩");
            // Cleared so that a recycled free-coin row does not keep its coin amount on an advert
            // row.
            reward.setText("");
        }
        return convertView;
    }
}
