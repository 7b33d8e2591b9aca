/*
 * Screen callbacks that show the fetched creation status or signal an error for it.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.UserCreateTribeStatue;

public interface UserCreateStatusView extends BaseView {
    void showCreateStatus(UserCreateTribeStatue entity);

    void onCreateStatusError();
}
