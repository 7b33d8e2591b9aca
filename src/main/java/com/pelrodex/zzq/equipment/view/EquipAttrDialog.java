/*
 * Builds a Dialog in code with a title and a ScrollView holding one horizontal row per AttrBean.
 * Each row has a 24dp icon loaded by Glide with a placeholder, followed by the name and explain
 * text. A null list gives a dialog with only the title and an empty padded area.
 */
package com.pelrodex.zzq.equipment.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.equipment.entity.AttrBean;

import java.util.List;

/**
 * The explanation of the equipment attributes: one row per attribute, its icon, name and meaning.
 */
public class EquipAttrDialog extends Dialog {

    public EquipAttrDialog(Context context, List<AttrBean> attrs) {
        super(context);
        setTitle("属性说明");
        float density = context.getResources().getDisplayMetrics().density;
        // pad is 12dp in pixels, and each row uses half of it above and below. At density 3.0, pad
        // is 36 px, the row padding is 18 px and the icon is 72 px.
        int pad = (int) (12 * density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        if (attrs != null) {
            for (AttrBean attr : attrs) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, pad / 2, 0, pad / 2);
                ImageView icon = new ImageView(context);
                int size = (int) (24 * density);
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
                Glide.with(context).load(attr.getIcon()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).into(icon);
                TextView text = new TextView(context);
                text.setPadding(pad, 0, 0, 0);
                // A null explain shows as nothing after the two spaces, so a row without an
                // explanation shows the name alone.
                text.setText(attr.getName() + "  " + (attr.getExplain() == null ? "" : attr.getExplain()));
                row.addView(text);
                list.addView(row);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
