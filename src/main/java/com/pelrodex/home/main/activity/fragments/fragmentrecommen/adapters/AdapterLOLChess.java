/*
 * Draws lol_chess subs one item per line in the double-text layout: the item's name goes in the
 * subtitle and its fetters are folded into one content string.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.LOLChess$FetterBean;

/**
 * "lol_chess" rows: lineups, each its name over the fetters it activates ("3 游侠 · 2 法师").
 */
public class AdapterLOLChess extends RecommenListRow {
    public AdapterLOLChess(Activity activity) {
        super(activity, "lol_chess", 1, R.layout.adapter_recommen_item_doubletext);
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        StringBuilder fetters = new StringBuilder();
        // A null fetter list leaves the content empty rather than failing.
        if (item.getFetters() != null) {
            for (LOLChess$FetterBean fetter : item.getFetters()) {
                // The separator goes in only before the second and later fetters, so fetters with
                // levels 3 and 2 give "3 A · 2 B", and a single fetter gives no separator at all.
                if (fetters.length() > 0) {
                    fetters.append(" · ");
                }
                fetters.append(fetter.getLevel()).append(' ').append(fetter.getFetter());
            }
        }
        ((TextView) holder.getView(R.id.tvSubTitle)).setText(item.getName());
        ((TextView) holder.getView(R.id.tvContent)).setText(fetters);
        holder.getView(R.id.divider).setVisibility(View.VISIBLE);
    }
}
