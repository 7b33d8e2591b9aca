/*
 * Feeds a grid with one cell per VIP offer, showing its name and its price after "¥". One index is
 * kept as the selection, starting at 0, and getView marks the cell at that index as activated.
 */
package com.pelrodex.home.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrodex.home.R;
import com.pelrodex.home.vip.bean.VipGoodsBean;

import java.util.List;

/**
 * The grid of VIP offers; the first one starts selected.
 */
public class VipGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<VipGoodsBean.VipGoodsDetailBean> goods;
    /**
     * Not checked against the list size; an index outside it just leaves every cell unmarked.
     */
    private int selectedPosition = 0;

    public VipGoodsAdapter(Context context, List<VipGoodsBean.VipGoodsDetailBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the grid shows the change once the caller has
        // notifyDataSetChanged called.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives an empty grid.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse; a reused cell gets all its values rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_goods, parent, false);
        }
        VipGoodsBean.VipGoodsDetailBean bean = goods.get(position);
        ((TextView) convertView.findViewById(R.id.vip_goods_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.vip_goods_price)).setText("¥" + bean.getRmb());
        // Set on every bind, so a reused cell does not keep the marking of the cell it showed
        // before.
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }
}
