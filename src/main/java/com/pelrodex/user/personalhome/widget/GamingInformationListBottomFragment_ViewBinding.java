/*
 * Binds GamingInformationListBottomFragment to its inflated view. The constructor looks up the
 * list and the two buttons by id, stores the list in mRvList, and sends both buttons' clicks to
 * the fragment's onClick. unbind undoes this and works only once.
 */
package com.pelrodex.user.personalhome.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.user.R;

public class GamingInformationListBottomFragment_ViewBinding implements Unbinder {
  private GamingInformationListBottomFragment target;

  private View cancelView;

  private View saveView;

  @UiThread
  public GamingInformationListBottomFragment_ViewBinding(final GamingInformationListBottomFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequired calls throw, naming the quoted field or method, when the id is absent from
    // source, so a layout without these ids fails when it is bound.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancle, "method 'onClick'");
    cancelView = view;
    // DebouncingOnClickListener drops a click that quickly follows another, so a fast double tap
    // on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamingInformationListBottomFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;

    // Removing the listeners means the buttons no longer reference the fragment after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
