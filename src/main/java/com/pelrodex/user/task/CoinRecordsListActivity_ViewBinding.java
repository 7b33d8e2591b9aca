/*
 * Binds CoinRecordsListActivity's views. The constructor looks up each required view in source by
 * id, casts it and stores it in the activity's field, and routes clicks on the back button to
 * onBackClick. unbind undoes this, clearing every field and the click listener, and may run only
 * once.
 */
package com.pelrodex.user.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.user.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.widget.CircleImageView;

public class CoinRecordsListActivity_ViewBinding implements Unbinder {
  private CoinRecordsListActivity target;

  /**
   * Kept so unbind can still detach the back button's listener after the activity's iv_back field
   * has been cleared.
   */
  private View backView;

  @UiThread
  public CoinRecordsListActivity_ViewBinding(final CoinRecordsListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field when the layout lacks the id or the view
    // has another type, so a layout change is caught here rather than later as a null field.
    target.loadStatusView = Utils.findRequiredViewAsType(source, R.id.loadStatusView, "field 'loadStatusView'", LoadStatusView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // The debouncing listener keeps a rapid double tap on the back button from calling onBackClick
    // twice.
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
    target.img_avater = Utils.findRequiredViewAsType(source, R.id.img_avater, "field 'img_avater'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    target.tv_coin_count = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'tv_coin_count'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinRecordsListActivity target = this.target;
    // target is cleared first, so a second unbind finds it null and throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadStatusView = null;
    target.refreshLayout = null;
    target.recyclerview = null;
    target.iv_back = null;
    target.tv_title = null;
    target.scrollView = null;
    target.mTopLayout = null;
    target.mHeaderBgIV = null;
    target.img_avater = null;
    target.tv_name = null;
    target.tv_coin_count = null;

    // Removing the listener drops the reference to the activity that the anonymous listener
    // captured.
    backView.setOnClickListener(null);
    backView = null;
  }
}
