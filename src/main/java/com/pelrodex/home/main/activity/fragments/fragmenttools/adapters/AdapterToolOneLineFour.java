/*
 * Shows a tools section whose display type is 5 as a four-column grid of icons with names, each
 * opening its tool when tapped. Each bind of the row builds a fresh nested adapter for the
 * section's entries; that adapter loads each icon and label and sends clicks to ModuleNavigator.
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
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmenttools.BeanToolsAfterTrans;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ModuleNavigator;

public class AdapterToolOneLineFour extends AdapterMultyType.AdapterType<BeanToolsAfterTrans> {

    public AdapterToolOneLineFour(Activity context) {
        super(context, R.layout.adapter_toolonelinethree);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, BeanToolsAfterTrans item, int position) {
        RecyclerView recycler = (RecyclerView) holder.getView(R.id.rvContent);

        // A new layout manager and inner adapter are set on every bind, so a reused row does not
        // keep the previous section's adapter or entries.
        GridLayoutManager gridLayout = new GridLayoutManager(activity, 4);
        recycler.setLayoutManager(gridLayout);
        AdapterBase inneradapter = new OneLineFourItemAdapter(activity);
        recycler.setAdapter(inneradapter);

        inneradapter.setData(item.beanToolsInners);
    }

    @Override
    protected boolean isForViewType(BeanToolsAfterTrans item, int position) {
        // Matches when the display type string equals 5; the row layout is the one the
        // three-column type uses, and the column count here sets the grid apart.
        if(item.entranceDetailBean.getDisplayType().equals("5")){
            return true;
        }
        return false;
    }

    private class OneLineFourItemAdapter extends AdapterBase<BeanToolsAfterTrans.ToolEntry> {

        public OneLineFourItemAdapter(Activity context) {
            super(context, R.layout.adapter_toolonelinefouritem);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, BeanToolsAfterTrans.ToolEntry item, int position) {
            ImageView icon = (ImageView) holder.getView(R.id.ivIcon);
            TextView tvTag = (TextView) holder.getView(R.id.tvTag);

            String urlIcon = item.detail.getIcon();
            String text = item.detail.getName();
            tvTag.setText(text);
            // Icons go through ImageLoader with the dp_5 dimension and the b1_c5dp drawable as
            // extra arguments.
            ImageLoader.getInstance().load(icon, urlIcon, R.dimen.dp_5, R.drawable.b1_c5dp);
        }

        @Override
        protected void onItemClick(BeanToolsAfterTrans.ToolEntry item, View convertView) {
            // The base click handling runs first, then the entry's detail is handed to
            // ModuleNavigator to open the tool.
            super.onItemClick(item, convertView);
            ModuleNavigator.getInstance().openModule(activity, item.detail);
        }
    }
}
