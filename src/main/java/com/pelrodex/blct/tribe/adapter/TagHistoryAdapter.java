/*
 * Binds each string in its list to the tv_item text view of blct_item_tag_histtory and draws it
 * underlined.
 */
package com.pelrodex.blct.tribe.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;

import java.util.List;

public class TagHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TagHistoryAdapter(List<String> data) {
        super(R.layout.blct_item_tag_histtory, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_item);
        textView.setText(s);
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
        // afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
    }
}
