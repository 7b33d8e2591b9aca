/*
 * Shows a tools section whose display type is 3 as a two-column grid, each cell an icon with a
 * name label on its column's side. Each bind builds a new inner adapter and passes it the section
 * bean as well as the entries, so each cell can read the section's show-name flag. Tapping a cell
 * opens its tool through ModuleNavigator.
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

public class AdapterToolTextInImgTow extends AdapterMultyType.AdapterType<BeanToolsAfterTrans> {

    public AdapterToolTextInImgTow(Activity context) {
        super(context, R.layout.adapter_toolonelinethree);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, BeanToolsAfterTrans item, int position) {
        // The holder is not recyclable, so the nested grid set up below stays with this section.
        holder.setIsRecyclable(false);

        RecyclerView recycler = (RecyclerView) holder.getView(R.id.rvContent);

        GridLayoutManager gridLayout = new GridLayoutManager(activity, 2);
        recycler.setLayoutManager(gridLayout);
        AdapterBase inneradapter = new TextInImgTowItemAdapter(activity, item);
        recycler.setAdapter(inneradapter);

        inneradapter.setData(item.beanToolsInners);
    }

    @Override
    protected boolean isForViewType(BeanToolsAfterTrans item, int position) {
        // Matches on display type 3 alone, with no check on the entry count; the grid wraps any
        // number of entries into rows of two.
        if(item.entranceDetailBean.getDisplayType().equals("3")){
            return true;
        }
        return false;
    }

    private class TextInImgTowItemAdapter extends AdapterBase<BeanToolsAfterTrans.ToolEntry> {

        /**
         * Parent section of the entries; only its entranceDetailBean's show-name flag is read.
         */
        BeanToolsAfterTrans transBean;

        public TextInImgTowItemAdapter(Activity context, BeanToolsAfterTrans transBean) {
            super(context, R.layout.adapter_tooltextinimgitem);
            this.transBean = transBean;
        }

        @Override
        protected void convert(HolderBaseAdapter holder, BeanToolsAfterTrans.ToolEntry item, int position) {
            ImageView icon = (ImageView) holder.getView(R.id.ivIcon);
            TextView tvLeft = (TextView) holder.getView(R.id.tvLeft);
            TextView tvRigth = (TextView) holder.getView(R.id.tvRight);

            String url = item.detail.getIcon();
            ImageLoader.getInstance().load(icon, url, R.dimen.dp_5, R.drawable.b1_c5dp);

            // With names off both labels are hidden and only the icon loaded above shows.
            if(!transBean.entranceDetailBean.isShowName()){
                tvRigth.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
            }else {
                // Both labels get the same name and the position's parity picks which one is
                // visible: in the two-column grid, position 0 is a left cell and shows tvLeft,
                // position 3 is a right cell and shows tvRight.
                String name = item.detail.getName();
                tvLeft.setText(name);
                tvRigth.setText(name);

                // names alternate sides: left column shows the left label, right column the right one
                if(position % 2 == 0){
                    tvRigth.setVisibility(View.GONE);
                    tvLeft.setVisibility(View.VISIBLE);
                }else {
                    tvRigth.setVisibility(View.VISIBLE);
                    tvLeft.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void onItemClick(BeanToolsAfterTrans.ToolEntry item, View convertView) {
            super.onItemClick(item, convertView);
            // The base click handling runs first, then the entry's detail goes to ModuleNavigator
            // to open the tool.
            ModuleNavigator.getInstance().openModule(activity, item.detail);
        }
    }
}
