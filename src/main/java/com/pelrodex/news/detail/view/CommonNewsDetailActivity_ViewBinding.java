/*
 * Wires a CommonNewsDetailActivity to its layout through Butter Knife. The constructor looks up an
 * optional web root container and six optional tappable views. It gives each tappable view a
 * debounced click listener that calls one action method on the activity. Found views are kept in
 * fields so that unbind can detach those same listeners. Construct on the main thread and call
 * unbind at most once, since a second call throws.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class CommonNewsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private CommonNewsDetailActivity target;

  /**
   * Each of these holds a view only when it was present in the layout; it stays null otherwise and
   * unbind skips it.
   */
  private View detailInputView;
  private View msgCountView;
  private View upCountView;
  private View downCountView;
  private View collectView;
  private View btnShareView;

  @UiThread
  public CommonNewsDetailActivity_ViewBinding(CommonNewsDetailActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType leaves webRoot null when the layout lacks this id instead of
    // throwing.
    target.webRoot = Utils.findOptionalViewAsType(source, R.id.web_root, "field 'webRoot'", RelativeLayout.class);
    View view;
    // Click views are looked up with plain findViewById, so a missing id leaves that action
    // unbound rather than failing the bind.
    view = source.findViewById(R.id.detail_input);
    if (view != null) {
      detailInputView = view;
      // DebouncingOnClickListener drops a repeat tap that arrives before its posted re-enable
      // runs, so a fast double tap calls the action once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.enterInput();
        }
      });
    }
    view = source.findViewById(R.id.msg_count);
    if (view != null) {
      msgCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.commentList();
        }
      });
    }
    view = source.findViewById(R.id.up_count);
    if (view != null) {
      upCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.upAction();
        }
      });
    }
    view = source.findViewById(R.id.down_count);
    if (view != null) {
      downCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downAction();
        }
      });
    }
    view = source.findViewById(R.id.collect);
    if (view != null) {
      collectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.collect();
        }
      });
    }
    view = source.findViewById(R.id.btnShare);
    if (view != null) {
      btnShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.shareWechat();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before clearing the field, so the reset below still reaches the activity.
    CommonNewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webRoot = null;

    if (detailInputView != null) {
      detailInputView.setOnClickListener(null);
      detailInputView = null;
    }
    if (msgCountView != null) {
      msgCountView.setOnClickListener(null);
      msgCountView = null;
    }
    if (upCountView != null) {
      upCountView.setOnClickListener(null);
      upCountView = null;
    }
    if (downCountView != null) {
      downCountView.setOnClickListener(null);
      downCountView = null;
    }
    if (collectView != null) {
      collectView.setOnClickListener(null);
      collectView = null;
    }
    if (btnShareView != null) {
      btnShareView.setOnClickListener(null);
      btnShareView = null;
    }
  }
}
