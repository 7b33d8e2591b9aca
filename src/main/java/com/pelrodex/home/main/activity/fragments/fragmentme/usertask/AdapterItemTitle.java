/*
 * Row type for the task centre's section headers: it claims each String item of the multi-type
 * list and writes that string into tvTitle.
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

import android.app.Activity;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;

/**
 * Section header of the task centre: the String rows ("新手任务", "日常任务", "福利任务").
 */
public class AdapterItemTitle extends AdapterMultyType.AdapterType {
    public AdapterItemTitle(Activity activity) {
        super(activity, R.layout.adapter_task_title);
    }

    @Override
    protected boolean isForViewType(Object item, int position) {
        // Matching on type alone means task beans never land here, and any String, whatever its
        // text, becomes a header.
        return item instanceof String;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        tvTitle.setText((String) item);
    }
}
