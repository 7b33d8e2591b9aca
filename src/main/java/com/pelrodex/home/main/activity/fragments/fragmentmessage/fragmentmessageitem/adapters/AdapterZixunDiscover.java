/*
 * Single list row holding a four-column grid of tool icons; tapping an icon opens that tool's
 * module. The row view and its grid are built once in the constructor, and every createView call
 * returns that same view. The tools come from ToolDataManager's refresh callback. Until that
 * callback delivers a non-empty list, getItemCount reports 0, so the row does not appear.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.image.loader.core.ImageLoader;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterItem;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmenttools.BeanToolsAfterTrans;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ModuleNavigator;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ToolDataManager;

import java.util.List;

/**
 * 资讯发现
 */

public class AdapterZixunDiscover extends AdapterItem {
    /**
     * Grid adapter for the tools: each cell loads the tool's icon, with b1_c5dp as placeholder,
     * and a tap opens the tool's module using the outer adapter's activity.
     */
    private class DiscoverItemAdapter extends AdapterBase<BeanToolsAfterTrans.ToolEntry> {
        public DiscoverItemAdapter(Activity c) {
            super(c, R.layout.item_zinxun_discover_item);
        }

        @Override
        protected void convert(HolderBaseAdapter holderBase, BeanToolsAfterTrans.ToolEntry bean, int position) {
            ImageView ivIcon = holderBase.findView(R.id.ivIcon);
            ImageLoader.getInstance().load(ivIcon, bean.detail.getIcon(), 0, R.drawable.b1_c5dp);
        }

        @Override
        protected void onItemClick(BeanToolsAfterTrans.ToolEntry bean, View view) {
            super.onItemClick(bean, view);
            ModuleNavigator.getInstance().openModule(AdapterZixunDiscover.this.activity, bean.detail);
        }
    }
    View rootView;
    RecyclerView toolsRecycler;
    DiscoverItemAdapter toolsAdapter;
    List<BeanToolsAfterTrans.ToolEntry> tools;

    public AdapterZixunDiscover(Activity c, RecyclerView parent) {
        super(c);
        rootView = LayoutInflater.from(c).inflate(R.layout.item_zixun_discover,parent,false);
        toolsRecycler = rootView.findViewById(R.id.llInner);
        // Four columns, so eight tools fill two rows.
        toolsRecycler.setLayoutManager(new GridLayoutManager(c,4));
        toolsAdapter = new DiscoverItemAdapter(c);
        toolsRecycler.setAdapter(toolsAdapter);
        // When the refresh finishes, the tool list is read, given to the grid, and the outer row
        // notified, so getItemCount can change from 0 to the base count.
        ToolDataManager.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                tools = ToolDataManager.getInstance().getToolItems();
                toolsAdapter.setData(tools);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty tool list hides the whole row by reporting zero items.
        if(tools==null||tools.size()==0){
            return  0;
        }
        return super.getItemCount();
    }

    @Override
    public View createView(ViewGroup parent) {
        // The pre-inflated view is returned each time, so the grid and its adapter are set up only
        // once.
        return rootView;
    }
}
