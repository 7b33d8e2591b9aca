package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

/**
 * One row of the recommend list: the sub at position of its section bean.
 */
public class BeanRecommenAdapterUse {
    public int position;
    public BeanRecommen.FirstStageBean bean;

    public BeanRecommen.FirstStageBean.SubBean getSubBean() {
        return bean.getSubs().get(position);
    }
}
