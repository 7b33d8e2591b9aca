/*
 * Shows a personal home page with a header and a two-tab pager for POST and COLLECT content inside
 * a HeaderViewPager. The header shows the logged-in user's avatar, VIP marks, nickname, follow and
 * fan counts, signature and sex. initView fills the header only when a user is present and logged
 * in, then builds the adapter and tab strip. It keeps the HeaderViewPager's scrollable container
 * matched to the current page. A scroll listener shows the small title-bar avatar and nickname
 * only once the header is fully collapsed. Follow and fan clicks open the matching list for the
 * current user.
 */
package com.pelrodex.user.personalhome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.event.bus.ActionEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvenix.next.base.FastActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.UserFansAndAttentionActivity;
import com.pelrodex.user.personalhome.adapter.PersonalHomePagerAdapter;
import com.pelrodex.user.personalhome.fragment.PersonalHomeFragmentFactory;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

public class PersonalHomePageActivity extends FastActivity{

  @BindView(R.id.hvpager)
  HeaderViewPager mHvpager;
  @BindView(R.id.layout_header_pic)
  RelativeLayout mLayoutHeaderPic;
  @BindView(R.id.tv_follow_num)
  TextView mTvFollowNum;
  @BindView(R.id.layout_follow)
  RelativeLayout mLayoutFollow;
  @BindView(R.id.tv_fans_num)
  TextView mTvFansNum;
  @BindView(R.id.layout_fans)
  RelativeLayout mLayoutFans;
  @BindView(R.id.layout_header)
  LinearLayout mLayoutHeader;
  @BindView(2131427953)
  CircleImageView mIvHead;
  @BindView(2131427982)
  ImageView mIvVipSmallPic;
  @BindView(2131427940)
  ImageView mIvDiamond;
  @BindView(2131427950)
  ImageView mIvGameCard;
  @BindView(2131429229)
  TextView mTvNickname;
  @BindView(2131427970)
  ImageView mIvSex;
  @BindView(2131429250)
  TextView mTvSignature;
  @BindView(2131429251)
  TextView mTvSignedAuthor;
  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.iv_small_head)
  CircleImageView mIvSmallHead;
  @BindView(R.id.tv_small_nickname)
  TextView mTvSmallNickname;
  @BindView(R.id.iv_small_title_vip_pic)
  ImageView mIvSmallTitleVipPic;
  @BindView(R.id.loginTv)
  TextView mLoginTv;
  @BindView(R.id.iv_menu)
  ImageView mIvMenu;
  @BindView(R.id.iv_small_head_container)
  RelativeLayout mIvSmallHeadContainer;
  @BindView(R.id.tl_content)
  SlidingTabLayout mTlContent;
  @BindView(R.id.vp_content)
  ViewPager mVpContent;

  private PersonalHomeFragmentFactory[] fragmentFactories;
  private PersonalHomePagerAdapter pagerAdapter;

  /**
   * Read once in initView. When it is null, follow and fan clicks do nothing.
   */
  private UserBean currentUser;

  public PersonalHomePageActivity() {
    // 创建的实例未被保留
    new CompositeDisposable();
  }


  @Override
  protected Integer getLayoutId() {
    return R.layout.activity_personal_home_page;
  }

  @Override
  protected boolean useTitleBar() {
    return false;
  }

  @Override
  protected void initExtras(Bundle bundle) {
    if (getIntent() != null) {
      String userId = bundle.getString("user_id");

    }
  }

  @Override
  protected void handleEvent(ActionEvent event) {
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected void initView(@Nullable Bundle bundle) {
    currentUser = UserManager.getInstance().getUser();
    // The header is filled only when a user object exists and the session is logged in. Otherwise
    // the layout defaults remain.
    if (currentUser != null && UserManager.getInstance().isLogin()) {
      bindUserInfo(currentUser);
    }
    // The array order sets the tab order, and the index given to
    // PersonalHomeFragmentFactory.create must match it.
    fragmentFactories = new PersonalHomeFragmentFactory[]{
        PersonalHomeFragmentFactory.POST,
        PersonalHomeFragmentFactory.COLLECT
    };

    // The adapter and tab strip both come from this array, so the tab titles and pages stay
    // aligned.
    pagerAdapter = new PersonalHomePagerAdapter(getSupportFragmentManager(), fragmentFactories);

    mVpContent.setAdapter(pagerAdapter);

    mTlContent.setViewPager(mVpContent);

    // 初始化Tab的状态
    new HelperSlidingTabLayout(mTlContent,mVpContent).init();
    //将第一个fragment设置为可滑动fragment
    mHvpager.setCurrentScrollableContainer(PersonalHomeFragmentFactory.create(0));

    // onPageScrolled fires repeatedly during a swipe with the index of the leftmost visible page.
    // The container is updated on every call.
    mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mHvpager.setCurrentScrollableContainer(PersonalHomeFragmentFactory.create(position));
      }
    });

    mHvpager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
      @Override
      public void onScroll(int currentY, int maxY) {
        // Between 0 and maxY (exclusive) the small header is hidden, and at exactly maxY it is
        // shown. For example, with maxY 300, y 150 hides it and y 300 shows it. At y 0 neither
        // branch runs, so the last state stays.
        if(currentY>0&&currentY<maxY){
          mIvSmallHeadContainer.setVisibility(View.INVISIBLE);
          mTvSmallNickname.setVisibility(View.INVISIBLE);
        }else if(currentY==maxY){
          mIvSmallHeadContainer.setVisibility(View.VISIBLE);
          mTvSmallNickname.setVisibility(View.VISIBLE);
        }
      }
    });
    initTitleBar();
  }

  private void initTitleBar() {
  }

  private void bindUserInfo(UserBean user) {
    Glide.with(this).load(user.getAvatar()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(mIvHead);
    Glide.with(this).load(user.getAvatar_small()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(mIvSmallHead);
    // VIP is the string "1". VIP users get visible badges and a gold nickname. Non-VIP users get
    // badges set INVISIBLE, keeping their space, the diamond set GONE, and a white nickname.
    if ("1".equals(user.getIs_vip())) {
      mIvVipSmallPic.setVisibility(View.VISIBLE);
      mIvSmallTitleVipPic.setVisibility(View.VISIBLE);
      mTvNickname.setTextColor(Color.parseColor("#FBAF33"));
      mIvDiamond.setVisibility(View.VISIBLE);
    } else {
      mIvVipSmallPic.setVisibility(View.INVISIBLE);
      mIvSmallTitleVipPic.setVisibility(View.INVISIBLE);
      mTvNickname.setTextColor(Color.parseColor("#ffffffff"));
      mIvDiamond.setVisibility(View.GONE);
    }
    mTvNickname.setText(user.getNickname());
    mTvSmallNickname.setText(user.getNickname());
    mTvFollowNum.setText(user.getAttentions());
    mTvFansNum.setText(user.getFans());
    // An empty or null signature shows a fixed default line.
    mTvSignature.setText(TextUtils.isEmpty(user.getSignature()) ? "没有签名的我是不一样的烟火" : user.getSignature());
    // Sex 1 shows the boy icon and 2 the girl icon. Any other value leaves the icon as the layout
    // set it.
    if (user.getSex() == 1) {
      mIvSex.setImageResource(R.drawable.boy_white_ic);
    } else if (user.getSex() == 2) {
      mIvSex.setImageResource(R.drawable.girl_white_ic);
    }
  }

  /**
   * 打开粉丝或关注列表
   *
   * @param isFans true为粉丝列表，false为关注列表
   */
  private void openFansOrAttentionList(boolean isFans) {
    // Passes the current user's id, sex and the list kind to UserFansAndAttentionActivity.
    if (currentUser != null) {
      Bundle bundle = new Bundle();
      bundle.putString("userId", currentUser.getUser_id());
      bundle.putInt("sex_type", currentUser.getSex());
      bundle.putBoolean("isFans", isFans);
      ActivityUtil.startActivity(this, UserFansAndAttentionActivity.class, bundle);
    }
  }

  @OnClick({R.id.layout_follow, R.id.layout_fans})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_follow:
        // The follow layout opens the attention list (false), and the fans layout opens the fans
        // list (true).
        openFansOrAttentionList(false);
        break;
      case R.id.layout_fans:
        openFansOrAttentionList(true);
        break;
    }
  }
}
