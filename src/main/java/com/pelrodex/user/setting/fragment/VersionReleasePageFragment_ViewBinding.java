/*
 * Looks up the view that VersionReleasePageFragment needs, stores it in contentTextView, and
 * clears it again on unbind.
 */
package com.pelrodex.user.setting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrodex.user.R;

/**
 * Binds the views and clicks that VersionReleasePageFragment declares with @BindView and @OnClick.
 */
public class VersionReleasePageFragment_ViewBinding implements Unbinder {
  private VersionReleasePageFragment target;


  @UiThread
  public VersionReleasePageFragment_ViewBinding(final VersionReleasePageFragment target, View source) {
    this.target = target;

    // Throws if textview_content is missing or is not a TextView; the quoted field name is used in
    // that error.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionReleasePageFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference to the view.
    target.contentTextView = null;
  }
}
