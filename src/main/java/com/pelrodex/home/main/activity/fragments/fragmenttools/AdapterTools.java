package com.pelrodex.home.main.activity.fragments.fragmenttools;

import android.app.Activity;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterNotDel;
import com.pelrodex.home.main.activity.fragments.fragmenttools.adapters.AdapterToolOneLineFour;
import com.pelrodex.home.main.activity.fragments.fragmenttools.adapters.AdapterToolOneLineThree;
import com.pelrodex.home.main.activity.fragments.fragmenttools.adapters.AdapterToolTextInImgThree;
import com.pelrodex.home.main.activity.fragments.fragmenttools.adapters.AdapterToolTextInImgTow;

import java.util.List;

/**
 * The sections of the discover tab, each drawn by the row type of its display type: 2 three
 * pictures, 3 two pictures, 4 a line of three, 5 lines of four, 100 a section title; a section
 * that none of them draws (a "2" without three tools) stays empty.
 */
public class AdapterTools extends AdapterMultyType<BeanToolsAfterTrans> {

    public AdapterTools(Activity activity) {
        super(activity);
        addType(new AdapterToolTextInImgThree(activity));
        addType(new AdapterToolTextInImgTow(activity));
        addType(new AdapterToolOneLineThree(activity));
        addType(new AdapterToolOneLineFour(activity));
        addType(new TitleType(activity));
        addType(new AdapterNotDel(activity));
    }

    public void setItems(List<BeanToolsAfterTrans> items) {
        setData(items);
    }

    /** Display type "100": the title, which ToolsPresenter keeps in showTitle. */
    private static class TitleType extends AdapterMultyType.AdapterType<BeanToolsAfterTrans> {
        TitleType(Activity activity) {
            super(activity, R.layout.adapter_tool_title);
        }

        @Override
        protected boolean isForViewType(BeanToolsAfterTrans item, int position) {
            return "100".equals(item.entranceDetailBean.getDisplayType());
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, BeanToolsAfterTrans item, int position) {
            TextView title = holder.getView(R.id.tvTitle);
            title.setText(item.entranceDetailBean.getShowTitle());
        }
    }
}
