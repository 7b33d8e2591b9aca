/*
 * Screen callbacks for a dynamics list: one receives the loaded entries, the other shows the empty
 * state.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import java.util.List;

public interface DynamicListView extends BaseView {

    void showDynamicList(List<DynamicBean> listBeans);

    void showDynamicEmpty();
}
