/*
 * Puts each tag string into the label_name view of its row. The constructor is protected, so only
 * subclasses or classes in this package can create it.
 */
package com.pelrodex.blct.tribe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;

public class TribeTagFlexBoxAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected TribeTagFlexBoxAdapter(){
        super(0);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.label_name, item);
    }

}
