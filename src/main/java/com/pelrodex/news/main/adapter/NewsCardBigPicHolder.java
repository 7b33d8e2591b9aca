/*
 * Binds one feed card whose topics appear as swipeable pages in a ViewPager, laid out either as
 * 16:9 big-picture pages or as 150dp half-picture pages depending on the card type. bind sizes the
 * pager and shows a hot-comment block only for a single-topic card. It copies album data into the
 * topics and installs a fresh PicAdapter, restoring the page index last stored on the card bean.
 * When the card's show_more flag is "1", the adapter appends a trailing more page. The page-change
 * listener slides a more panel in while the user drags past the last topic, opens album screens on
 * a far enough release, and snaps back to the last topic. The adapter, the listener and the click
 * handlers read the holder's viewType, extensionType, cardTitle and cardBean, so they always
 * reflect the most recent bind.
 */
package com.pelrodex.news.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.album.activity.AlbumDetailActivity;
import com.pelrodex.news.album.activity.MainAlbumActivity;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.main.entity.NewsCardListBean;
import com.pelrodex.view.glidetransform.ImageBucket;
import com.pelrodex.view.viewpager.ControlScrollViewPager;
import com.pelrodex.view.widget.CircleImageView;
import com.pelrodex.view.widget.LookMoreView;

import java.util.ArrayList;
import java.util.List;

public class NewsCardBigPicHolder extends NewsCardBaseHolder {
  private NewsCardListBean cardBean;
  public RelativeLayout pagerParent;
  public ControlScrollViewPager viewPager;
  public PicAdapter picAdapter;
  public FrameLayout moreLayout;
  public TextView moreText;
  public LookMoreView lookMoreView;
  public ViewPagerOnPageChangeListener pageChangeListener;
  /**
   * Either 1001 (big picture) or 1002 (half picture), set in bind; a card_type other than "1" or
   * "2" keeps the value from the previous bind of this recycled holder.
   */
  private int viewType;
  public ViewStub dateViewStub;
  public View voteTopMargin;
  public LinearLayout commentContainer;
  public LinearLayout commentView;
  public View commentLine;
  private String gameAlias;
  private String cardTitle;

  /**
   * Four dp converted to pixels once, reused for the half layout's background corners and the gray
   * bottom view of the big layout.
   */
  private int cornerRadius;
  /**
   * When "3", half-layout pages show an album person instead of news text, and a release on the
   * more page opens the album list (outside the big layout).
   */
  private String extensionType;

  @SuppressLint("ClickableViewAccessibility")
  public NewsCardBigPicHolder(View itemView, Activity activity, List<NewsCardListBean> cardBeans, int pos) {
    super(itemView, activity);
    cornerRadius = DensityUtil2.dp2px(4.0f, activity);
    pagerParent = itemView.findViewById(R.id.rl_pager_parent);
    viewPager = itemView.findViewById(R.id.view_pager);
    moreLayout = itemView.findViewById(R.id.fl_more);
    moreText = itemView.findViewById(R.id.tv_more);
    lookMoreView = itemView.findViewById(R.id.look_more_view);
    dateViewStub = itemView.findViewById(R.id.date_view_stub);
    voteTopMargin = itemView.findViewById(R.id.news_vote_top_margin);
    commentContainer = itemView.findViewById(R.id.ll_comment);
    commentView = itemView.findViewById(R.id.comment_view);
    commentLine = itemView.findViewById(R.id.comment_line);
    // Keeps up to five pages on each side of the current one alive, so short swipes reuse pages
    // instead of calling instantiateItem again.
    viewPager.setOffscreenPageLimit(5);
    // Must come after the findViewById calls above, because the listener's constructor copies
    // viewPager, moreLayout, moreText and lookMoreView into its own fields; built earlier it would
    // hold nulls.
    pageChangeListener = new ViewPagerOnPageChangeListener(this, cardBeans);
    viewPager.addOnPageChangeListener(pageChangeListener);
    viewPager.setOnTouchListener(new PagerTouchListener());
  }

  @Override
  public void bind(int pos, NewsCardListBean cardBean) {
    // A null bean leaves every view showing the previous card's content.
    if(cardBean == null) {
      return;
    }
    long recommendTime = cardBean.getRecommend_date();
    // A positive recommend date shows the date header in place of the vote top margin; zero or
    // negative hides it.
    if(recommendTime > 0) {
      dateViewStub.setVisibility(View.VISIBLE);
      voteTopMargin.setVisibility(View.GONE);
      bindDateHeader(recommendTime, pos);
    } else {
      dateViewStub.setVisibility(View.GONE);
      voteTopMargin.setVisibility(View.VISIBLE);
    }
    gameAlias = cardBean.getGame_alias();
    this.cardBean = cardBean;
    boolean showMore = "1".equals(cardBean.getShow_more());
    // 1001: 大图卡片, 1002: 半图卡片
    switch(cardBean.getCard_type()) {
      case "1":
        viewType = 1001;
        break;
      case "2":
        viewType = 1002;
        break;
    }
    List<NewsCardListBean.NewsCardInfo> topics = cardBean.getTopics();
    // With no topics the card still keeps its full height so the list does not jump; comments and
    // the more panel are hidden.
    if(topics == null || topics.size() <= 0) {
      commentContainer.setVisibility(View.GONE);
      moreLayout.setVisibility(View.GONE);
      ViewGroup.LayoutParams emptyParams = pagerParent.getLayoutParams();
      if (1001 == viewType) {
        // Height is the screen width minus 24dp, at 16:9; for example a 1080px screen with 24dp =
        // 72px gives (1080 - 72) * 9 / 16 = 567px.
        emptyParams.height = (DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(24f, activity)) * 9 / 16;
      } else if (1002 == viewType) {
        emptyParams.height = DensityUtil2.dp2px(150f, activity);
      }
      pagerParent.setLayoutParams(emptyParams);
      // An empty list still gets an adapter; if showMore is true its count is 1 and the only page
      // is the more view.
      picAdapter = new PicAdapter(activity, showMore, new ArrayList<>(), 1001 == viewType);
      viewPager.setAdapter(picAdapter);
      return;
    } else {
      List<NewsCardListBean.NewsCardDiscountBean> extension_data = cardBean.getExtension_data();
      // Hot comments are read from the first topic only; they are shown only when that topic is
      // the card's sole topic.
      List<NewsCardListBean.NewsCardHotCommentBean> commentBeans = topics.get(0).getHot_comments();
      ViewGroup.LayoutParams layoutParams = pagerParent.getLayoutParams();
      int imageViewHeight = -1;
      if (1001 == viewType) {
        imageViewHeight = (DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(24f, activity)) * 9 / 16;
        layoutParams.height = imageViewHeight;
      } else if (1002 == viewType) {
        imageViewHeight = DensityUtil2.dp2px(150f, activity);
        layoutParams.height = imageViewHeight;
      }
      pagerParent.setLayoutParams(layoutParams);
      // The comment block and the corner shapes in instantiateItem use the same test (one topic
      // with comments), so the picture's bottom corners are squared exactly when the block sits
      // under it.
      if (topics.size() == 1 && commentBeans != null && commentBeans.size() > 0) {
        commentContainer.setVisibility(View.VISIBLE);
        if (1001 == viewType) {
          commentLine.setVisibility(View.GONE);
        } else if (1002 == viewType) {
          commentLine.setVisibility(View.VISIBLE);
        }
        bindHotComments(commentView, commentBeans);
      } else {
        commentContainer.setVisibility(View.GONE);
      }
      cardTitle = cardBean.getCard_title();
      cardTitle = cardBean.getCard_title();
      extensionType = cardBean.getExtension_type();
      try {
        // Copies album head, name and id from extension_data into the topic at the same index; if
        // extension_data is null or shorter, the thrown exception is caught and topics before that
        // index keep the copied values.
        if ("3".equals(extensionType)) {
          for (int i = 0; i < topics.size(); i++) {
            topics.get(i).setAlbumHeadUrl(extension_data.get(i).getCover_image_url());
            topics.get(i).setAlbumPersonName(extension_data.get(i).getName());
            topics.get(i).setAlbumDetailId(extension_data.get(i).getId());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Tells the listener which entry of cardBeans this card is before the new adapter and
      // setCurrentItem can fire page callbacks that index that list.
      pageChangeListener.setPosition(pos);
      picAdapter = new PicAdapter(activity, showMore, topics, 1001 == viewType);
      viewPager.setAdapter(picAdapter);
      // Restores the page stored by onPageSelected, without animation, so a recycled card reopens
      // on the page the user left.
      viewPager.setCurrentItem(cardBean.getViewPagerPosition(), false);
      // Shows the more panel right away when the restored page is the last real topic, matching
      // the state onPageScrolled would set there.
      if (showMore && cardBean.getViewPagerPosition() == topics.size() - 1) {
        moreLayout.setVisibility(View.VISIBLE);
      } else {
        moreLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * On finger release it calls setScroll(true) on the pager, then hands the event to the view's
   * own onTouchEvent and returns its result.
   */
  public class PagerTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          break;
        case MotionEvent.ACTION_UP:
          viewPager.setScroll(true);
          break;
      }
      return v.onTouchEvent(event);
    }
  };

  /**
   * 更多ViewPager滑动的监听器
   */
  public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
    int position = 0;//代表当前viewPage的位置
    int selectedPage = 0;//代表page变化后到达的位置
    boolean expanded = false;//是否超过松开阈值
    /**
     * Starts true; set false while the drag's left page is the last topic, and back to true once
     * the drag moves to an earlier pair, so the snap-back only runs after a drag toward the more
     * page.
     */
    boolean wasOnLastPage = true;
    private List<NewsCardListBean> cardBeans;
    private ControlScrollViewPager pager;
    private FrameLayout moreContainer;
    private TextView moreLabel;
    private LookMoreView lookMore;

    public ViewPagerOnPageChangeListener(NewsCardBigPicHolder holder, List<NewsCardListBean> cardBeans) {
      this.cardBeans = cardBeans;
      this.pager = holder.viewPager;
      this.moreContainer = holder.moreLayout;
      this.moreLabel = holder.moreText;
      this.lookMore = holder.lookMoreView;
    }

    public void setPosition(int pos) {
      position = pos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Reads show_more and the topic count on every state change from the card at this.position,
      // so setPosition must have been called for the current card.
      boolean showMore = "1".equals(cardBeans.get(position).getShow_more());
      int pageSize = cardBeans.get(position).getTopics().size();
      //拉到更多页松手后回弹到最后一页
      if (showMore && selectedPage == pageSize - 1 && !wasOnLastPage) {
        // SETTLING follows the finger release. If the drag passed the threshold, the album screen
        // opens first. The posted setCurrentItem then runs after this callback returns and pulls
        // the pager back from the more page at index pageSize to the last topic.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
          if (expanded) {
            initClickListener();
          }
          pager.postDelayed(new Runnable() {
            @Override
            public void run() {
              pager.setCurrentItem(pageSize - 1);
            }
          }, 0);
        }
      }
    }

    /**
     * Here position is the left-hand page of the drag and shadows the field; this.position is the
     * card's index in cardBeans. The more page is only revealed when the left page is the last
     * real topic.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      boolean showMore = "1".equals(cardBeans.get(this.position).getShow_more());
      int pageSize = cardBeans.get(this.position).getTopics().size();
      if (showMore) {
        if (position == pageSize - 1) {
          wasOnLastPage = false;
          moreContainer.setVisibility(View.VISIBLE);
          // The threshold is 15% of a page width; e.g. 0.2 marks the drag expanded, 0.1 clears it,
          // and an offset of exactly 0 leaves expanded and the label as they were.
          if (positionOffset > .15) {
            expanded = true;
            moreLabel.setText("松开查看");
          } else if (positionOffset <= .15 && positionOffset > 0) {
            expanded = false;
            moreLabel.setText("查看更多");
          }
          // Under 45dp of drag the panel's right margin is 45dp minus the drag, sliding it in from
          // the edge; if 45dp is 135px, a 40px drag gives a margin of -95px and 135px gives 0.
          if (positionOffsetPixels < DensityUtil2.dp2px(45, BaseApplication.appContext)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreContainer.getLayoutParams();
            params.setMargins(0, 0, -DensityUtil2.dp2px(45, BaseApplication.appContext) + positionOffsetPixels, 0);
            moreContainer.setLayoutParams(params);
            lookMore.setOffset(0);
            lookMore.setVisibility(View.GONE);
          } else {
            // Past 300px of drag the pager's scroll is turned back on through setScroll(true).
            if (positionOffsetPixels > 300) {
              pager.setScroll(true);
            }
            lookMore.setVisibility(View.VISIBLE);
            int imageViewHeight = -1;
            // The look-more view follows the drag only up to half the picture height plus 15dp;
            // for a 567px big picture and 15dp = 45px that is 283 + 45 = 328px.
            if (1001 == viewType) {
              imageViewHeight = (DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(24f, activity)) * 9 / 16;
              imageViewHeight /= 2;
              imageViewHeight += DensityUtil2.dp2px(15, BaseApplication.appContext);
            } else if (1002 == viewType) {
              imageViewHeight = DensityUtil2.dp2px(150, activity);
              imageViewHeight /= 2;
              imageViewHeight += DensityUtil2.dp2px(15, BaseApplication.appContext);
            }
            if (positionOffsetPixels < imageViewHeight) {
              // The offset counts from the point where the panel is fully in view, so at a drag of
              // 45dp it starts at 0.
              lookMore.setOffset(positionOffsetPixels - DensityUtil2.dp2px(45, BaseApplication.appContext));
            }
          }
        } else {
          // The drag has moved to an earlier pair of pages, so the panel is hidden and a later
          // settle will not snap back.
          wasOnLastPage = true;
          moreContainer.setVisibility(View.GONE);
        }
      } else {
        moreContainer.setVisibility(View.GONE);
      }
    }

    @Override
    public void onPageSelected(int position) {
      selectedPage = position;
      // Stored on the bean so that bind can restore this page when the holder is reused for the
      // same card.
      cardBeans.get(this.position).setViewPagerPosition(selectedPage);
    }
  };

  // 查看全部
  private void initClickListener() {
    // Chooses the target from the first extension_data entry: the big layout always opens album
    // detail, extension type "3" opens the album list for that game alias, and anything else opens
    // album detail. A missing or empty extension_data throws inside the try and nothing opens.
    try {
      String id;
      String alias;
      if (viewType == 1001) {
        id = cardBean.getExtension_data().get(0).getId();
        alias = cardBean.getExtension_data().get(0).getGame_alias();
      } else if ("3".equals(extensionType)) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", cardBean.getExtension_data().get(0).getGame_alias());
        ActivityUtil.startActivity(activity, MainAlbumActivity.class, bundle);
        return;
      } else {
        id = cardBean.getExtension_data().get(0).getId();
        alias = cardBean.getExtension_data().get(0).getGame_alias();
      }
      openAlbumDetail(id, alias);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds each page on demand from the topics list, inflating the half or big layout by
   * bigPicLayout; an index past the topics gives the more page.
   */
  public class PicAdapter extends PagerAdapter {
    private List<NewsCardListBean.NewsCardInfo> cards;
    private boolean showMore;
    private boolean bigPicLayout;

    public PicAdapter(Context context, boolean showMore, List<NewsCardListBean.NewsCardInfo> cards,
                      boolean bigPicLayout) {
      this.showMore = showMore;
      this.cards = cards;
      this.bigPicLayout = bigPicLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      // One extra page is counted when showMore is set; for three topics the count is 4 and index
      // 3 is the more page.
      return showMore?cards.size()+1:cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Pages are keyed by their own view, because instantiateItem returns the view it adds.
      return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
      View view;
      // Indices below the topic count are real topics; the index equal to the count can only occur
      // when showMore added the extra page.
      if(position<cards.size()) {
        if(!bigPicLayout) {
          view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_item_card_half_pic_content, container, false);
          RelativeLayout parentLayout = view.findViewById(R.id.rl_parent_view);
          ImageView imageCover = view.findViewById(R.id.img_cover);
          TextView tvTitle = view.findViewById(R.id.tv_comment_and_time);
          ImageView imageVideo = view.findViewById(R.id.img_video);
          RelativeLayout newsContentLayout = view.findViewById(R.id.rl_news_content);
          TextView tvNewsType = view.findViewById(R.id.tv_news_type);
          TextView tvNewsTitle = view.findViewById(R.id.tv_news_title);
          TextView tvNewsDesc = view.findViewById(R.id.tv_news_desc);
          RelativeLayout personLayout = view.findViewById(R.id.rl_person);
          CircleImageView imgHead = view.findViewById(R.id.img_head);
          TextView tvName = view.findViewById(R.id.tv_name);
          TextView tvPersonTitle = view.findViewById(R.id.tv_person_title);
          final NewsCardListBean.NewsCardInfo info = cards.get(position);
          if (info != null) {
            List<String> covers = info.getRecommend_covers();
            List<String> bannerCovers = info.getRecommend_banner_covers();
            List<NewsCardListBean.NewsCardVideoBean> videos = info.getVideos();
            // In album mode the whole page opens album detail, while the cover image and the
            // title, having their own listeners, open the news article instead.
            if ("3".equals(extensionType)) {
              newsContentLayout.setVisibility(View.GONE);
              personLayout.setVisibility(View.VISIBLE);
              com.bumptech.glide.Glide.with(activity).load(info.getAlbumHeadUrl()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(imgHead);
              tvName.setText(info.getAlbumPersonName());
              tvPersonTitle.setText(info.getTitle());
              view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openAlbumDetail(info.getAlbumDetailId(), info.getGame_alias());
                }
              });
              imageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openNewsDetail(info);
                }
              });
              tvPersonTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openNewsDetail(info);
                }
              });
            } else {
              newsContentLayout.setVisibility(View.VISIBLE);
              personLayout.setVisibility(View.GONE);
              tvNewsType.setText(cardTitle);
              tvNewsTitle.setText(info.getTitle());
              tvNewsDesc.setText(info.getDescription());
              view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openNewsDetail(info);
                }
              });
            }
            String imgUrl = "";
            // Type "10" topics show an image count, video topics show the first video's duration,
            // and others show only a non-zero comment count, hiding the label when there is none.
            if ("10".equals(info.getType())) {
              if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(info.getComment_count()+"评  |  "+info.getImage_count()+"图");
              } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(info.getImage_count()+"图");
              }
              imageVideo.setVisibility(View.GONE);
              if (covers != null && covers.size() > 0) {
                imgUrl = covers.get(0);
              } else if (bannerCovers != null && bannerCovers.size() > 0) {
                imgUrl = bannerCovers.get(0);
              }
            } else if (videos != null && videos.size() != 0) {
              if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
                tvTitle.setVisibility(View.VISIBLE);
                // The length string is parsed as a float and truncated, so "125.7" becomes 125
                // seconds before it is formatted; a non-numeric length throws here.
                tvTitle.setText(info.getComment_count()+"评  |  "+TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
              } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
              }
              imageVideo.setVisibility(View.VISIBLE);
              // Video pages take their image only from recommend_covers; with no cover the URL
              // stays empty.
              if (covers != null && covers.size() > 0) {
                imgUrl = covers.get(0);
              }
            } else {
              if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(info.getComment_count()+"评");
              } else {
                tvTitle.setVisibility(View.GONE);
              }
              imageVideo.setVisibility(View.GONE);
              if (covers != null && covers.size() > 0) {
                imgUrl = covers.get(0);
              } else if (bannerCovers != null && bannerCovers.size() > 0) {
                imgUrl = bannerCovers.get(0);
              }
            }
            // mutate gives this page's background its own drawable state, so changing its radii
            // does not alter other pages that share the same background resource. The eight values
            // are x/y pairs for top-left, top-right, bottom-right and bottom-left.
            GradientDrawable drawable = (GradientDrawable) parentLayout.getBackground().mutate();
            List<NewsCardListBean.NewsCardHotCommentBean> hot_comments = info.getHot_comments();
            ImageBucket imageBucket = new ImageBucket(activity, 4.0f);
            // A single topic with hot comments gets square bottom corners so the page joins the
            // comment block below; otherwise all four corners are rounded.
            if (hot_comments != null && hot_comments.size() > 0 && cards.size() == 1) {
              drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
              imageBucket.setCornerFlags(true,false,true,true);
            } else {
              drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                      cornerRadius, cornerRadius, cornerRadius, cornerRadius});
              imageBucket.setCornerFlags(true,false,true,false);
            }
            com.bumptech.glide.Glide.with(activity).asBitmap()
                    .load(imgUrl).apply(RequestOptions.bitmapTransform(imageBucket))
                    .into(imageCover);
          }
        } else {
          // The big layout labels every page with the card title and, unlike the half layout,
          // reads the topic without a null check.
          view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_item_card_big_pic_content, container, false);
          TextView tvThemeType = view.findViewById(R.id.tv_theme_type);
          ImageView imageCover = view.findViewById(R.id.img_cover);
          TextView tvTitle = view.findViewById(R.id.tv_comment_and_time);
          ImageView imageVideo = view.findViewById(R.id.img_video);
          TextView tvContent = view.findViewById(R.id.tv_title);
          RoundedImageView viewBottomGray = view.findViewById(R.id.bottom_gray_img);



          final NewsCardListBean.NewsCardInfo info = cards.get(position);
          List<String> covers = info.getRecommend_covers();
          List<String> bannerCovers = info.getRecommend_banner_covers();
          List<NewsCardListBean.NewsCardVideoBean> videos = info.getVideos();
          final String type = info.getType();
          tvThemeType.setText(cardTitle);
          tvContent.setText(info.getTitle());
          String imgUrl = "";
          if ("10".equals(type)) {
            if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
              tvTitle.setVisibility(View.VISIBLE);
              tvTitle.setText(info.getComment_count()+"评  |  "+info.getImage_count()+"图");
            } else {
              tvTitle.setVisibility(View.VISIBLE);
              tvTitle.setText(info.getImage_count()+"图");
            }
            imageVideo.setVisibility(View.GONE);
            // Here banner covers are preferred over recommend covers, the reverse of the half
            // layout, for image-set and plain topics.
            if (bannerCovers != null && bannerCovers.size() > 0) {
              imgUrl = bannerCovers.get(0);
            } else if (covers != null && covers.size() > 0) {
              imgUrl = covers.get(0);
            }
          } else if (videos != null && videos.size() != 0) {
            if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
              tvTitle.setVisibility(View.VISIBLE);
              tvTitle.setText(info.getComment_count()+"评  |  "+TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
            } else {
              tvTitle.setVisibility(View.VISIBLE);
              tvTitle.setText(TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
            }
            imageVideo.setVisibility(View.VISIBLE);
            if (covers != null && covers.size() > 0) {
              imgUrl = covers.get(0);
            }
          } else {
            if(!TextUtils.isEmpty(info.getComment_count()) && !"0".equals(info.getComment_count())) {
              tvTitle.setVisibility(View.VISIBLE);
              tvTitle.setText(info.getComment_count()+"评");
            } else {
              tvTitle.setVisibility(View.GONE);
            }
            imageVideo.setVisibility(View.GONE);
            if (bannerCovers != null && bannerCovers.size() > 0) {
              imgUrl = bannerCovers.get(0);
            } else if (covers != null && covers.size() > 0) {
              imgUrl = covers.get(0);
            }
          }

          List<NewsCardListBean.NewsCardHotCommentBean> hot_comments = info.getHot_comments();
          ImageBucket imageBucket = new ImageBucket(activity, 4.0f);
          // The same single-topic-with-comments test decides the corners, applied to the image
          // transform and to the gray bottom view.
          if (hot_comments != null && hot_comments.size() > 0 && cards.size() == 1) {
            imageBucket.setCornerFlags(false,false,true,true);
            viewBottomGray.setCornerRadius(cornerRadius, cornerRadius, 0, 0);
          } else {
            imageBucket.setCornerFlags(false,false,false,false);
            viewBottomGray.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
          }
          com.bumptech.glide.Glide.with(activity).asBitmap()
                  .load(imgUrl)
                  .apply(RequestOptions.bitmapTransform(imageBucket).placeholder(R.drawable.img_placeholder_large))
                  .into(imageCover);



          // Routes the same way as openNewsDetail, chosen by the topic type captured when the page
          // was built.
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Bundle bundle = new Bundle();
              if ("10".equals(type)) {
                bundle.putString("topic_id", info.getId());
                bundle.putString("game_alias", info.getGame_alias());
                bundle.putBoolean("news_type_image", true);
                RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
              } else {
                bundle.putString("topic_id", info.getId());
                bundle.putString("game_alias", info.getGame_alias());
                RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
              }
            }
          });
        }
      } else {
        // The more page has no click listener; it is reached only by dragging, and the drag
        // release in onPageScrollStateChanged does the opening.
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_item_card_more_view, container, false);
      }
      // The view must be added to the container before it is returned, since destroyItem later
      // removes this same object.
      container.addView(view);
      return view;
    }
  }

  private void openNewsDetail(NewsCardListBean.NewsCardInfo info) {
    Bundle bundle = new Bundle();
    // Type "10" topics open the image-list route with news_type_image set; all others open the
    // plain news detail route, both keyed by topic id and game alias.
    if ("10".equals(info.getType())) {
      bundle.putString("topic_id", info.getId());
      bundle.putString("game_alias", info.getGame_alias());
      bundle.putBoolean("news_type_image", true);
      RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
    } else {
      bundle.putString("topic_id", info.getId());
      bundle.putString("game_alias", info.getGame_alias());
      RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
    }
  }

  private void openAlbumDetail(String id, String gameAlias) {
    Bundle bundle = new Bundle();
    // The id is passed under the key subId along with the game alias.
    bundle.putString("subId", id);
    bundle.putString("game_alias", gameAlias);
    ActivityUtil.startActivity(activity, AlbumDetailActivity.class, bundle);
  }

  @Override
  protected void onHotCommentClicked(String id) {
    super.onHotCommentClicked(id);
    Bundle bundle = new Bundle();
    bundle.putString("comment_id", id);
    // Uses the game alias stored by the last bind, so a tap carries the alias of the card
    // currently shown.
    bundle.putString("game_alias", gameAlias);
    ActivityUtil.startActivity(activity, CommentDetailActivity.class, bundle);
  }
}
