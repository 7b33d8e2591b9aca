/*
 * Looks up every view that PersonalHomePageActivity needs in the given source view, stores each
 * one in the activity's field, and routes taps on the follow and fans layouts to the activity's
 * single onClick. unbind undoes this by clearing the fields and detaching both listeners. It may
 * run only once per binding.
 */
package com.pelrodex.user.personalhome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.view.widget.CircleImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.user.R;

/**
 * Binds the views and clicks that PersonalHomePageActivity declares with @BindView and @OnClick.
 */
public class PersonalHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private PersonalHomePageActivity target;

  /**
   * view0 holds layout_follow and view1 holds layout_fans, kept so that unbind can remove their
   * listeners.
   */
  private View view0;
  private View view1;

  /**
   * Must run on the main thread, with source already holding the inflated layout.
   */
  @UiThread
  public PersonalHomePageActivity_ViewBinding(final PersonalHomePageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the field description, when the
    // id is absent or the view has another class, so binding fails at once instead of leaving a
    // null field.
    target.mHvpager = Utils.findRequiredViewAsType(source, R.id.hvpager, "field 'mHvpager'", HeaderViewPager.class);
    target.mLayoutHeaderPic = Utils.findRequiredViewAsType(source, R.id.layout_header_pic, "field 'mLayoutHeaderPic'", RelativeLayout.class);
    target.mTvFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTvFollowNum'", TextView.class);
    target.mLayoutFollow = Utils.findRequiredViewAsType(source, R.id.layout_follow, "field 'mLayoutFollow'", RelativeLayout.class);
    target.mTvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTvFansNum'", TextView.class);
    target.mLayoutFans = Utils.findRequiredViewAsType(source, R.id.layout_fans, "field 'mLayoutFans'", RelativeLayout.class);
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", LinearLayout.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
    target.mIvVipSmallPic = Utils.findRequiredViewAsType(source, R.id.iv_vip_small_pic, "field 'mIvVipSmallPic'", ImageView.class);
    target.mIvDiamond = Utils.findRequiredViewAsType(source, R.id.iv_diamond, "field 'mIvDiamond'", ImageView.class);
    target.mIvGameCard = Utils.findRequiredViewAsType(source, R.id.iv_game_card, "field 'mIvGameCard'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
    target.mTvSignedAuthor = Utils.findRequiredViewAsType(source, R.id.tv_signed_author, "field 'mTvSignedAuthor'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvSmallHead = Utils.findRequiredViewAsType(source, R.id.iv_small_head, "field 'mIvSmallHead'", CircleImageView.class);
    target.mTvSmallNickname = Utils.findRequiredViewAsType(source, R.id.tv_small_nickname, "field 'mTvSmallNickname'", TextView.class);
    target.mIvSmallTitleVipPic = Utils.findRequiredViewAsType(source, R.id.iv_small_title_vip_pic, "field 'mIvSmallTitleVipPic'", ImageView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.loginTv, "field 'mLoginTv'", TextView.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    target.mIvSmallHeadContainer = Utils.findRequiredViewAsType(source, R.id.iv_small_head_container, "field 'mIvSmallHeadContainer'", RelativeLayout.class);
    target.mTlContent = Utils.findRequiredViewAsType(source, R.id.tl_content, "field 'mTlContent'", SlidingTabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
    // The same layout_follow view already stored in mLayoutFollow is fetched again as a plain View
    // to attach the click.
    view = Utils.findRequiredView(source, R.id.layout_follow, "method 'onClick'");
    view0 = view;
    // DebouncingOnClickListener passes on only the first of the clicks that arrive before the main
    // thread's next posted run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both layouts call the same onClick with the clicked view, so the activity must tell them
        // apart by that view, for example by its id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fans, "method 'onClick'");
    view1 = view;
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
    PersonalHomePageActivity target = this.target;
    // A second unbind throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHvpager = null;
    target.mLayoutHeaderPic = null;
    target.mTvFollowNum = null;
    target.mLayoutFollow = null;
    target.mTvFansNum = null;
    target.mLayoutFans = null;
    target.mLayoutHeader = null;
    target.mIvHead = null;
    target.mIvVipSmallPic = null;
    target.mIvDiamond = null;
    target.mIvGameCard = null;
    target.mTvNickname = null;
    target.mIvSex = null;
    target.mTvSignature = null;
    target.mTvSignedAuthor = null;
    target.mIvBack = null;
    target.mIvSmallHead = null;
    target.mTvSmallNickname = null;
    target.mIvSmallTitleVipPic = null;
    target.mLoginTv = null;
    target.mIvMenu = null;
    target.mIvSmallHeadContainer = null;
    target.mTlContent = null;
    target.mVpContent = null;
    // Removing the listeners drops the anonymous classes that capture target, so the two views no
    // longer reference the activity.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
  }
}
