/*
 * Connects CommentListActivity's fields and click handlers to its layout: it looks up the list and
 * the entry box, and routes clicks on the entry box and the back button to toInput and back.
 * unbind reverses this by clearing the fields and listeners, and it can run only once.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  private View inputViewClickTarget;

  private View backClickTarget;

  @UiThread
  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    this.target = target;

    // An optional lookup, so a missing comment_list view leaves the field null instead of failing.
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.comment_list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // Required lookups throw if the id is missing, which keeps the click bindings from silently
    // doing nothing.
    view = Utils.findRequiredView(source, R.id.input_view, "method 'toInput'");
    target.inputView = Utils.castView(view, R.id.input_view, "field 'inputView'", TextView.class);
    inputViewClickTarget = view;
    // The debouncing listener drops a repeated click arriving in quick succession, so one tap does
    // not open the input twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_back, "method 'back'");
    backClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.inputView = null;

    inputViewClickTarget.setOnClickListener(null);
    inputViewClickTarget = null;
    backClickTarget.setOnClickListener(null);
    backClickTarget = null;
  }
}
