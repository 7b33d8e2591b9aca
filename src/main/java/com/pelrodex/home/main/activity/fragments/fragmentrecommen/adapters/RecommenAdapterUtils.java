package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;

/**
 * What the recommend rows share: the section title bar and the section's action.
 */
public class RecommenAdapterUtils {

    /** Null, empty or the text "null". */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** The section title (R.id.tvTitle) on the section's colour (R.id.title). */
    public static void bindTitle(AdapterBase.HolderBaseAdapter holder, BeanRecommenAdapterUse adapterUse) {
        BeanRecommen.FirstStageBean stage = adapterUse.bean;
        TextView title = holder.getView(R.id.tvTitle);
        title.setText(stage.getTitle());
        View bar = holder.getView(R.id.title);
        bar.setBackgroundColor(Color.parseColor(isEmpty(stage.getTitle_bg_color()) ? "#476CFE" : stage.getTitle_bg_color()));
    }

    /**
     * The section's action (R.id.tvRight): shown on the first row of the section when it has one,
     * and a tap opens its uri.
     */
    public static void bindAction(AdapterBase.HolderBaseAdapter holder, final BeanRecommenAdapterUse adapterUse,
                                  final AdapterRecommenMulti parent, int position) {
        TextView action = holder.getView(R.id.tvRight);
        final BeanRecommen.FirstStageBean stage = adapterUse.bean;
        if (isEmpty(stage.getAction_text()) || !parent.isGroupStart(position)) {
            action.setVisibility(View.GONE);
            return;
        }
        action.setVisibility(View.VISIBLE);
        action.setText(stage.getAction_text());
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterUtil.openUri(v.getContext(), stage.getAction_uri());
            }
        });
    }
}
