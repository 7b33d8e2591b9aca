/*
 * Connects UserCenterMyPostListFragment to its layout. The constructor looks up the status layout,
 * the list and the refresh layout in the given source view and writes them into the fragment's
 * fields, and unbind clears those fields again.
 */
package com.pelrodex.user.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import com.pelrodex.home.vip.view.FullRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrodex.user.R;

/**
 * Binds the views and clicks that UserCenterMyPostListFragment declares with @BindView and @OnClick.
 */
public class UserCenterMyPostListFragment_ViewBinding implements Unbinder {
  private UserCenterMyPostListFragment target;


  @UiThread
  public UserCenterMyPostListFragment_ViewBinding(final UserCenterMyPostListFragment target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing from source or the view has another type,
    // and the message names the field. A layout change therefore fails here rather than at first
    // use.
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", FullRelativeLayout.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterMyPostListFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusLayout = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
