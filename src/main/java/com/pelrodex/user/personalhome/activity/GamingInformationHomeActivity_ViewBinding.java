/*
 * Connects GamingInformationHomeActivity's fields to its layout views by id and routes the back
 * and menu clicks to target.onClick. The constructor looks up each view and casts it to the
 * field's type, with a description used in the error message. Both click listeners are debouncing
 * wrappers. unbind clears the target first, then nulls every field and detaches both listeners, so
 * a second call throws.
 */
package com.pelrodex.user.personalhome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.user.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;

public class GamingInformationHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are active. unbind sets it to null before clearing anything else.
   */
  private GamingInformationHomeActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewBack;

  private View viewMenu;

  @UiThread
  public GamingInformationHomeActivity_ViewBinding(final GamingInformationHomeActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvGameBg = Utils.findRequiredViewAsType(source, R.id.iv_game_bg, "field 'mIvGameBg'", ImageView.class);
    target.mTvGameNickname = Utils.findRequiredViewAsType(source, R.id.tv_game_nickname, "field 'mTvGameNickname'", TextView.class);
    target.mTvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mTvServer'", TextView.class);
    target.mIvSmallHeader = Utils.findRequiredViewAsType(source, R.id.iv_small_header, "field 'mIvSmallHeader'", ImageView.class);
    target.mTvLeave = Utils.findRequiredViewAsType(source, R.id.tv_leave, "field 'mTvLeave'", TextView.class);
    target.mLayoutRankContainer = Utils.findRequiredViewAsType(source, R.id.layout_rank_container, "field 'mLayoutRankContainer'", LinearLayout.class);
    target.mLayoutPositionContainer = Utils.findRequiredViewAsType(source, R.id.layout_position_container, "field 'mLayoutPositionContainer'", LinearLayout.class);
    target.mLayoutLaneContainer = Utils.findRequiredViewAsType(source, R.id.layout_lane_container, "field 'mLayoutLaneContainer'", LinearLayout.class);
    target.mLayoutDataTabs = Utils.findRequiredViewAsType(source, R.id.layout_data_tabs, "field 'mLayoutDataTabs'", LinearLayout.class);
    // findRequiredView fails if the id is missing from the layout. The view is then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewBack = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the
    // previous one has been handled, so a double tap cannot call onClick twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The menu view is bound the same way as the back button, and both share the one onClick
    // method.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu' and method 'onClick'");
    target.mTvMenu = Utils.castView(view, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", RelativeLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mStatusView'", LoadStatusView.class);
    target.mTvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'mTvEmptyMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamingInformationHomeActivity target = this.target;
    // Throws on a second unbind, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGameBg = null;
    target.mTvGameNickname = null;
    target.mTvServer = null;
    target.mIvSmallHeader = null;
    target.mTvLeave = null;
    target.mLayoutRankContainer = null;
    target.mLayoutPositionContainer = null;
    target.mLayoutLaneContainer = null;
    target.mLayoutDataTabs = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvMenu = null;
    target.mTitleBar = null;
    target.mStatusView = null;
    target.mTvEmptyMsg = null;

    // Detaching the listeners removes the last reference the views hold to the activity through
    // the anonymous listeners.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
  }
}
