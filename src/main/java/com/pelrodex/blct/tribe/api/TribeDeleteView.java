/*
 * Screen callbacks that show a tribe's detail before removal and confirm that a dissolve
 * succeeded.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.TribeDetailEntity;

public interface TribeDeleteView extends BaseView {

    void showDeleteDetail(TribeDetailEntity content);

    void onDissolveSuccess();
}
