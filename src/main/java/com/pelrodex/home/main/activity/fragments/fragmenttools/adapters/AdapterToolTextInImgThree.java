/*
 * Shows a tools section whose display type is 2 and that has exactly three entries as a fixed row
 * of three icon slots with optional names. convert fills the slots straight from entries 0, 1 and
 * 2 and stores each entry on its image view under a tag key. One shared click listener reads that
 * tag back and opens the tool through ModuleNavigator.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmenttools.BeanToolsAfterTrans;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ModuleNavigator;

public class AdapterToolTextInImgThree extends AdapterMultyType.AdapterType<BeanToolsAfterTrans> {

    /**
     * The three image views share this listener; it depends on convert having stored a ToolEntry
     * under the user_item_tag_view key on the tapped view, and passes that entry's detail to
     * ModuleNavigator.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BeanToolsAfterTrans.ToolEntry entry = (BeanToolsAfterTrans.ToolEntry) v.getTag(R.layout.user_item_tag_view);
            ModuleNavigator.getInstance().openModule(activity, entry.detail);
        }
    };

    public AdapterToolTextInImgThree(Activity context) {
        super(context, R.layout.adapter_tools_textinimgthree);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, BeanToolsAfterTrans item, int position) {
        // The row holder is marked not recyclable, so these slots and their tags stay with this
        // section.
        holder.setIsRecyclable(false);

        ImageView ivOne = (ImageView) holder.getView(R.id.ivOne);
        TextView tvOne = (TextView) holder.getView(R.id.tvOne);
        ImageView ivTow = (ImageView) holder.getView(R.id.ivTow);
        TextView tvTow = (TextView) holder.getView(R.id.tvTow);
        ImageView ivThree = (ImageView) holder.getView(R.id.ivThree);
        TextView tvThree = (TextView) holder.getView(R.id.tvThree);

        // The section's isShowName flag shows or hides all three labels together; icons are loaded
        // either way.
        if (!item.entranceDetailBean.isShowName()) {
            tvOne.setVisibility(View.GONE);
            tvTow.setVisibility(View.GONE);
            tvThree.setVisibility(View.GONE);
        } else {
            tvOne.setVisibility(View.VISIBLE);
            tvTow.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
        }

        // Reading indexes 0 to 2 is in range because isForViewType picks this row type only for
        // sections with exactly three entries.
        BeanToolsAfterTrans.ToolEntry itemone = item.beanToolsInners.get(0);
        String urlIcon = itemone.detail.getIcon();
        String text = itemone.detail.getName();
        tvOne.setText(text);
        ImageLoader.getInstance().load(ivOne, urlIcon, R.dimen.dp_5, R.drawable.b1_c5dp);
        ivOne.setTag(R.layout.user_item_tag_view, itemone);
        ivOne.setOnClickListener(clickListener);


        BeanToolsAfterTrans.ToolEntry itemTow = item.beanToolsInners.get(1);
        String urlIconTow = itemTow.detail.getIcon();
        String tetxTow = itemTow.detail.getName();
        tvTow.setText(tetxTow);
        ImageLoader.getInstance().load(ivTow, urlIconTow, R.dimen.dp_5, R.drawable.b1_c5dp);
        ivTow.setTag(R.layout.user_item_tag_view, itemTow);
        ivTow.setOnClickListener(clickListener);

        BeanToolsAfterTrans.ToolEntry itemThree = item.beanToolsInners.get(2);
        String urlIconThree = itemThree.detail.getIcon();
        String tetxThree = itemThree.detail.getName();
        tvThree.setText(tetxThree);
        ImageLoader.getInstance().load(ivThree, urlIconThree, R.dimen.dp_5, R.drawable.b1_c5dp);
        ivThree.setTag(R.layout.user_item_tag_view, itemThree);
        ivThree.setOnClickListener(clickListener);
    }

    @Override
    protected boolean isForViewType(BeanToolsAfterTrans item, int position) {
        // Both conditions must hold: display type 2 and three entries. A type 2 section with two
        // or four entries gets false here, so this row type does not render it.
        if (item.entranceDetailBean.getDisplayType().equals("2")) {
            if (item.beanToolsInners.size() == 3) {
                return true;
            }
        }
        return false;
    }
}
