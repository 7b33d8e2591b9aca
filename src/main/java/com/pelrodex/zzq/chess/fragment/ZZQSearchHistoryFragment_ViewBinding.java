/*
 * Connects a ZZQSearchHistoryFragment to its inflated view. The constructor fills the history
 * RecyclerView field and sends clicks on the clean-history button to deleteHistory, and unbind
 * undoes both. Because of this, unbind must follow construction and may run only once.
 */
package com.pelrodex.zzq.chess.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.zzq.R;

public class ZZQSearchHistoryFragment_ViewBinding implements Unbinder {
  private ZZQSearchHistoryFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same button it was set on.
   */
  private View deleteHistoryView;

  @UiThread
  public ZZQSearchHistoryFragment_ViewBinding(final ZZQSearchHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.mHistoryRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view_history, "field 'mHistoryRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button_clean_history, "method 'deleteHistory'");
    deleteHistoryView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZZQSearchHistoryFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryRecycleView = null;

    deleteHistoryView.setOnClickListener(null);
    deleteHistoryView = null;
  }
}
