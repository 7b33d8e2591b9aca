/*
 * Binds the history row holder's keyword TextView from the row view and clears it again on unbind.
 */
package com.pelrodex.zzq.chess.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrodex.zzq.R;

/**
 * The ButterKnife binding of ZZQSearchHistoryAdapter.HistoryViewHoler (the name ButterKnife looks
 * the binding up by): the row's keyword text.
 */
public class ZZQSearchHistoryAdapter$HistoryViewHoler_ViewBinding implements Unbinder {
  private ZZQSearchHistoryAdapter.HistoryViewHoler target;

  @UiThread
  public ZZQSearchHistoryAdapter$HistoryViewHoler_ViewBinding(ZZQSearchHistoryAdapter.HistoryViewHoler target, View source) {
    this.target = target;
    // Throws, naming the field, if the row has no keyword view or that view is not a TextView.
    target.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZZQSearchHistoryAdapter.HistoryViewHoler target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.keyword = null;
  }
}
