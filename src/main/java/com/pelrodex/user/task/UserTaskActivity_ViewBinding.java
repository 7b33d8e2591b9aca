/*
 * Binds UserTaskActivity's views. The constructor looks up each required view in source by id,
 * casts it into the activity's field, and hooks clicks on the back button to onBackClick and
 * clicks on the store entry to goNextShopActivity. unbind clears all fields and both listeners,
 * and may run only once.
 */
package com.pelrodex.user.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.user.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.widget.NoScrollListView;

public class UserTaskActivity_ViewBinding implements Unbinder {
  private UserTaskActivity target;

  private View backView;

  /**
   * The store entry has no field in the activity, so this is the only reference to it; unbind uses
   * it to detach the entry's listener.
   */
  private View shopView;

  @UiThread
  public UserTaskActivity_ViewBinding(final UserTaskActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws with a message naming the field, so layout
    // changes show up at bind time.
    target.loadStatusView = Utils.findRequiredViewAsType(source, R.id.loadStatusView, "field 'loadStatusView'", LoadStatusView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.new_task_layout = Utils.findRequiredViewAsType(source, R.id.new_task_layout, "field 'new_task_layout'", LinearLayout.class);
    target.daliy_task_layout = Utils.findRequiredViewAsType(source, R.id.daliy_task_layout, "field 'daliy_task_layout'", LinearLayout.class);
    target.daliy_listview = Utils.findRequiredViewAsType(source, R.id.daliy_listview, "field 'daliy_listview'", NoScrollListView.class);
    target.new_listview = Utils.findRequiredViewAsType(source, R.id.new_listview, "field 'new_listview'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_view, "field 'mTopLayout'", RelativeLayout.class);
    target.mHeaderBgIV = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mHeaderBgIV'", ImageView.class);
    // Looked up with findRequiredView and no cast, because only its click is needed.
    view = Utils.findRequiredView(source, R.id.wallet_shopping_mall_layout, "method 'goNextShopActivity'");
    shopView = view;
    // Debounced like the back button, so a rapid double tap does not open the web page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goNextShopActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserTaskActivity target = this.target;
    // Clearing target before the fields makes a second call throw rather than run on views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadStatusView = null;
    target.refreshLayout = null;
    target.new_task_layout = null;
    target.daliy_task_layout = null;
    target.daliy_listview = null;
    target.new_listview = null;
    target.iv_back = null;
    target.tv_title = null;
    target.scrollView = null;
    target.mTopLayout = null;
    target.mHeaderBgIV = null;

    // Both listeners capture the activity, so unbind removes them along with the view references.
    backView.setOnClickListener(null);
    backView = null;
    shopView.setOnClickListener(null);
    shopView = null;
  }
}
