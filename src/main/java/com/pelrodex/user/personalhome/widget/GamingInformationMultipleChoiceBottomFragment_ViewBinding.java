/*
 * Binds GamingInformationMultipleChoiceBottomFragment to its inflated view. It fills the grid,
 * both button fields and the tip field, and sends both buttons' clicks to onClick, which tells
 * them apart by view id. unbind sets those fields to null, detaches the listeners, and works only
 * once.
 */
package com.pelrodex.user.personalhome.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.user.R;

public class GamingInformationMultipleChoiceBottomFragment_ViewBinding implements Unbinder {
  private GamingInformationMultipleChoiceBottomFragment target;

  private View cancelView;

  private View saveView;

  @UiThread
  public GamingInformationMultipleChoiceBottomFragment_ViewBinding(
      final GamingInformationMultipleChoiceBottomFragment target, View source) {
    this.target = target;

    View view;
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    // The same view becomes the fragment's button field and the click source. castView throws if
    // that view is not a TextView.
    view = Utils.findRequiredView(source, R.id.btn_cancle, "field 'mBtnCancle' and method 'onClick'");
    target.mBtnCancle = Utils.castView(view, R.id.btn_cancle, "field 'mBtnCancle'", TextView.class);
    cancelView = view;
    // The debouncing listener drops a click that quickly follows another, so a double tap on save
    // posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The tip view must exist, because the grid's click listener writes to it on every accepted or
    // refused tap.
    target.mTvNumChoiceTips = Utils.findRequiredViewAsType(source, R.id.tv_num_choice_tips, "field 'mTvNumChoiceTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamingInformationMultipleChoiceBottomFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    // Setting the fields to null and removing the click listeners below leaves the fragment and
    // the views with no references to each other after unbinding.
    target.mBtnCancle = null;
    target.mBtnSave = null;
    target.mTvNumChoiceTips = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
