/*
 * Screen callbacks for creation that show loaded filter items, report a filter error message, and
 * show or hide a filter loading indicator.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.TribeFillterItemEntity;

public interface TribeCreateView extends BaseView {
    void showFilterItem(TribeFillterItemEntity entity);

    void showFilterError(String error);

    void showFilterLoading();

    void hideFilterLoading();
}
