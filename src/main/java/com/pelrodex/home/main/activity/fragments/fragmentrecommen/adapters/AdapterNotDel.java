package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;

/**
 * The last row type of a list: any row that no other type draws is kept in the list as an empty
 * row instead of failing the list.
 */
public class AdapterNotDel extends AdapterMultyType.AdapterType {
    public AdapterNotDel(Activity activity) {
        super(activity, R.layout.adapter_recommen_notdel);
    }

    @Override
    protected boolean isForViewType(Object o, int position) {
        return true;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object o, int position) {
    }
}
