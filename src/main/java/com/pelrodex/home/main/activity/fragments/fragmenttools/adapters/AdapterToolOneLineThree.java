/*
 * Shows a tools section whose display type is 4 as a three-column grid of icons with names inside
 * a nested RecyclerView. Each bind builds a new inner adapter from the section's entries; the
 * inner adapter sets each name, loads each icon, and on a tap passes the entry's detail to
 * ModuleNavigator to open that tool.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools.adapters;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmenttools.BeanToolsAfterTrans;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ModuleNavigator;

public class AdapterToolOneLineThree extends AdapterMultyType.AdapterType<BeanToolsAfterTrans> {

    public AdapterToolOneLineThree(Activity context) {
        super(context, R.layout.adapter_toolonelinethree);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, BeanToolsAfterTrans item, int position) {
        // Marks this row holder as not recyclable, so RecyclerView does not reuse it for another
        // position and the nested grid built below stays with this section.
        holder.setIsRecyclable(false);

        RecyclerView recycler = (RecyclerView) holder.getView(R.id.rvContent);

        GridLayoutManager gridLayout = new GridLayoutManager(activity, 3);
        recycler.setLayoutManager(gridLayout);
        AdapterBase inneradapter = new OneLineThreeItemAdapter(activity);
        recycler.setAdapter(inneradapter);
        item.entranceDetailBean.getShowTitle();
        inneradapter.setData(item.beanToolsInners);

    }

    @Override
    protected boolean isForViewType(BeanToolsAfterTrans item, int position) {
        // Matches when the display type string equals 4; the call is made on the display type
        // itself, so the bean must carry a non-null one.
        if(item.entranceDetailBean.getDisplayType().equals("4")){
            return true;
        }
        return false;
    }

    private class OneLineThreeItemAdapter extends AdapterBase<BeanToolsAfterTrans.ToolEntry> {

        public OneLineThreeItemAdapter(Activity context) {
            super(context, R.layout.adapter_toolonelinethreeitem);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, BeanToolsAfterTrans.ToolEntry item, int position) {
            ImageView icon = (ImageView) holder.getView(R.id.ivIcon);
            TextView tvTag = (TextView) holder.getView(R.id.tvTag);

            String urlIcon = item.detail.getIcon();
            String text = item.detail.getName();
            tvTag.setText(text);
            // The icon is loaded with 0 where the four-column type passes dp_5, and with a Glide
            // FitCenter transformation added.
            ImageLoader.getInstance().load(icon, urlIcon, 0, R.drawable.b1_c5dp ,new FitCenter());
        }

        @Override
        protected void onItemClick(BeanToolsAfterTrans.ToolEntry item, View convertView) {
            super.onItemClick(item, convertView);
            // The base click handling runs first, then ModuleNavigator opens the tool described by
            // the entry's detail.
            ModuleNavigator.getInstance().openModule(activity, item.detail);
        }
    }
}
