/*
 * Binds the activity's views by resource id, sends their clicks to its onClick, and releases
 * everything in unbind. The constructor looks up each view, casts it to the field's type and
 * assigns it into the target. The six clickable views also get a listener that forwards to
 * target.onClick and are kept in fields so unbind can detach those listeners. unbind nulls the
 * target's view fields and the kept views, and a second call throws.
 */
package com.pelrodex.user.personalhome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.user.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;

public class GamingInformationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null here to spot a second call.
   */
  private GamingInformationDetailActivity target;

  /**
   * This and the five view fields below it are kept only so unbind can remove the click listeners
   * it set.
   */
  private View layoutGameRankView;

  private View layoutGameAreaView;

  private View layoutGamePrefLaneView;

  private View layoutGameYunView;

  private View ivBackView;

  private View tvMenuView;

  /**
   * Runs on the UI thread against the inflated layout. A required view whose id is missing from
   * the layout makes the lookup fail.
   */
  @UiThread
  public GamingInformationDetailActivity_ViewBinding(final GamingInformationDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEtGameNickname = Utils.findRequiredViewAsType(source, R.id.et_game_nickname, "field 'mEtGameNickname'", EditText.class);
    target.mEtGameLevel = Utils.findRequiredViewAsType(source, R.id.et_game_level, "field 'mEtGameLevel'", EditText.class);
    target.mTvGameRank = Utils.findRequiredViewAsType(source, R.id.tv_game_rank, "field 'mTvGameRank'", TextView.class);
    // The description names both the field and the onClick method, so a lookup failure reports
    // which binding needed the view.
    view = Utils.findRequiredView(source, R.id.layout_game_rank, "field 'mLayoutGameRank' and method 'onClick'");
    target.mLayoutGameRank = Utils.castView(view, R.id.layout_game_rank, "field 'mLayoutGameRank'", RelativeLayout.class);
    layoutGameRankView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the view to the
    // activity's onClick, which then tells the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvGameServer = Utils.findRequiredViewAsType(source, R.id.tv_game_server, "field 'mTvGameServer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_game_area, "field 'mLayoutGameArea' and method 'onClick'");
    target.mLayoutGameArea = Utils.castView(view, R.id.layout_game_area, "field 'mLayoutGameArea'", RelativeLayout.class);
    layoutGameAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvGamePrefLane = Utils.findRequiredViewAsType(source, R.id.tv_game_prefLane, "field 'mTvGamePrefLane'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_game_prefLane, "field 'mLayoutGamePrefLane' and method 'onClick'");
    target.mLayoutGamePrefLane = Utils.castView(view, R.id.layout_game_prefLane, "field 'mLayoutGamePrefLane'", RelativeLayout.class);
    layoutGamePrefLaneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvGameYun = Utils.findRequiredViewAsType(source, R.id.tv_game_yun, "field 'mTvGameYun'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_game_yun, "field 'mLayoutGameYun' and method 'onClick'");
    target.mLayoutGameYun = Utils.castView(view, R.id.layout_game_yun, "field 'mLayoutGameYun'", RelativeLayout.class);
    layoutGameYunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon and the menu text use the same forwarding as the rows, and onClick tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu' and method 'onClick'");
    target.mTvMenu = Utils.castView(view, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title bar and the status view are bound without click handling.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", RelativeLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mStatusView'", LoadStatusView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GamingInformationDetailActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.mEtGameNickname = null;
    target.mEtGameLevel = null;
    target.mTvGameRank = null;
    target.mLayoutGameRank = null;
    target.mTvGameServer = null;
    target.mLayoutGameArea = null;
    target.mTvGamePrefLane = null;
    target.mLayoutGamePrefLane = null;
    target.mTvGameYun = null;
    target.mLayoutGameYun = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvMenu = null;
    target.mTitleBar = null;
    target.mStatusView = null;

    // Each listener holds a reference to the activity, so it is detached from its view before that
    // view reference is dropped.
    layoutGameRankView.setOnClickListener(null);
    layoutGameRankView = null;
    layoutGameAreaView.setOnClickListener(null);
    layoutGameAreaView = null;
    layoutGamePrefLaneView.setOnClickListener(null);
    layoutGamePrefLaneView = null;
    layoutGameYunView.setOnClickListener(null);
    layoutGameYunView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
  }
}
