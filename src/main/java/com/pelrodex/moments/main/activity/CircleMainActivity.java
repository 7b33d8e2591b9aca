/*
 * Shows a moments feed either for one game's zone or for a single label, with a collapsing header
 * above a tabbed pager of DynamicListFragment lists. onCreate runs parseIntent, initViews,
 * bindHeader and loadTagIfNeeded in that order. parseIntent fills gameTagId, labelId, gameAlias,
 * gameName, isGroup and the fromTag flag, and each later step reads them to choose the header
 * content, the list ids and the tab set. In game mode the header comes from the GameInfo extra; in
 * label mode it comes from an asynchronous tag-detail request. The publish button opens a popup
 * that leads to SendMomentActivity, either directly or after the video picker returns through
 * onActivityResult.
 */
package com.pelrodex.moments.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.player.video.VideoPlayManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.moments.R;
import com.pelrodex.moments.gameselect.entity.GameInfo;
import com.pelrodex.moments.label.LabelListActivity;
import com.pelrodex.moments.main.entity.CircleTagDetailBean;
import com.pelrodex.moments.main.fragment.DynamicListFragment;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.moments.send.activity.SendMomentActivity;
import com.pelrodex.moments.view.MomentFilterDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;

import app.ucm.config.Analytics;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CircleMainActivity extends BaseActivity {

    /**
     * Pages backing the adapter, where list index equals pager position: recommendFragment then
     * newestFragment in game mode, only newestFragment in label mode, so position 0 is the newest
     * list there.
     */
    private ArrayList<DynamicListFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * getPageTitle indexes this by position in game mode and always takes the second entry in
     * label mode, where only one page exists.
     */
    private final String[] titles = {"热门", "最新"};

    private SlidingTabLayout tabLayout;
    private HeaderViewPagerP headerPager;
    private ViewPager viewPager;

    private RelativeLayout titleView;
    private LinearLayout titleLayout;
    private ImageView headImage;
    private TextView titleText;
    private ImageView backButton;
    private ImageView publishButton;
    private ImageView filterButton;
    private ImageView bgImage;
    private ImageView logoImage;
    private TextView nameText;
    private TextView personNumText;
    private TextView tagChooseText;

    private DynamicListFragment recommendFragment;
    private DynamicListFragment newestFragment;

    /**
     * These empty defaults can be replaced by null when an extra or query parameter is absent.
     */
    private String gameTagId = "";
    private String labelId = "";
    private String gameAlias = "";
    private String gameName = "";
    /**
     * True when the screen shows a label rather than a game zone; set from the isFromTag extra, or
     * by a non-empty labelId query parameter in a deep link.
     */
    private boolean fromTag = false;
    private String isGroup;
    /**
     * Holds the tag-detail subscription; it is disposed in onDestroy so a late response does not
     * reach showTagDetail after the views are gone.
     */
    private CompositeDisposable disposable;

    private MomentFilterDialog filterDialog;

    /**
     * Game-mode entry: only the gameInfo key is put, so parseIntent sees isFromTag as false and
     * takes the GameInfo branch, and bindHeader reads the same key again for images and texts.
     */
    public static void startWithGame(Activity activity, GameInfo gameInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameInfo", gameInfo);
        ActivityUtil.startActivity(activity, CircleMainActivity.class, bundle);
    }

    /**
     * Label-mode entry when isFromTag is true; the keys match those parseIntent reads in its
     * fromTag branch.
     */
    public static void startWithTag(Activity activity, String game_tag_id, String game_label_id, String game_name, String game_alias, boolean isFromTag) {
        Bundle bundle = new Bundle();
        bundle.putString("gameTagId", game_tag_id);
        bundle.putString("labelId", game_label_id);
        bundle.putString("game_name", game_name);
        bundle.putString("game_alias", game_alias);
        bundle.putBoolean("isFromTag", isFromTag);
        ActivityUtil.startActivity(activity, CircleMainActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Drop the saved fragment state so the pager fragments are created anew
        if (savedInstanceState != null) {
            // This must happen before super.onCreate, which is where the support FragmentActivity
            // restores saved fragments; otherwise restored copies could be attached in place of
            // the instances held in recommendFragment and newestFragment.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_activity_circle_main);
        // Order matters: initViews picks list ids and tab count from the fields parseIntent sets,
        // and bindHeader uses views found in initViews.
        parseIntent();
        initViews();
        bindHeader();
        loadTagIfNeeded();
        ScreenUtil2.setTranslucentStatus(this);
        VideoPlayManager.getInstance().setLooping(true);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        fromTag = getIntent().getBooleanExtra("isFromTag", false);
        intent.getBooleanExtra("isFromAllChannel", false);
        if (fromTag) {
            gameTagId = getIntent().getStringExtra("gameTagId");
            labelId = getIntent().getStringExtra("labelId");
            gameAlias = getIntent().getStringExtra("game_alias");
            isGroup = getIntent().getStringExtra("is_group");
            gameName = getIntent().getStringExtra("game_name");
        } else {
            // Falls back to a deep-link URI only when neither the tag extras nor a GameInfo extra
            // drive the screen.
            GameInfo gameInfo = (GameInfo) getIntent().getSerializableExtra("gameInfo");
            if (gameInfo != null) {
                gameTagId = gameInfo.getGame_tag_id();
                gameAlias = gameInfo.getGame_alias();
                gameName = gameInfo.getGame_name();
                isGroup = gameInfo.getIs_group();
            } else {
                // Example: a URI carrying game_alias and labelId=7 sets fromTag to true and leaves
                // gameTagId at its default; without labelId, gameTagId is read and fromTag stays
                // false. gameName and isGroup are not set on this path.
                Uri data = intent.getData();
                if (data != null) {
                    gameAlias = data.getQueryParameter("game_alias");
                    labelId = data.getQueryParameter("labelId");
                    if (!TextUtils.isEmpty(labelId)) {
                        fromTag = true;
                    } else {
                        gameTagId = data.getQueryParameter("gameTagId");
                        if (!TextUtils.isEmpty(gameTagId)) {
                            fromTag = false;
                        }
                    }

                }
            }
        }
    }

    /**
     * Only label mode needs a network call; game mode already has its header data in the intent.
     */
    private void loadTagIfNeeded() {
        if (fromTag) {
            requestTagDetail();
        }
    }

    /**
     * In label mode the logo, head image, tag chooser and person count stay hidden; showTagDetail
     * later sets their content but never changes their visibility.
     */
    private void bindHeader() {
        if (fromTag) {
            logoImage.setVisibility(View.GONE);
            headImage.setVisibility(View.GONE);
            tagChooseText.setVisibility(View.GONE);
            personNumText.setVisibility(View.GONE);
        } else {
            logoImage.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);
            tagChooseText.setVisibility(View.VISIBLE);

            // Read again from the intent; for a game opened by deep link this is null, so the
            // header keeps its layout defaults apart from the visibilities set above.
            GameInfo gameInfo = (GameInfo) getIntent().getSerializableExtra("gameInfo");
            if (gameInfo != null) {
                Glide.with(this).load(gameInfo.getCover_url())
                        .apply(RequestOptions.placeholderOf(R.drawable.qz_image_ic).error(R.drawable.qz_image_ic))
                        .into(bgImage);
                // Both callbacks return true, so Glide treats the events as handled and does not
                // set the target itself: on success the drawable is applied by hand after clearing
                // the background, and on failure the placeholder stays.
                Glide.with(this).load(gameInfo.getBig_icon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.img_placeholder_large)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        logoImage.setBackgroundDrawable(null);
                        logoImage.setImageDrawable(resource);
                        return true;
                    }
                }).into(logoImage);
                Glide.with(this).load(gameInfo.getBig_icon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.img_placeholder_large)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        headImage.setBackgroundDrawable(null);
                        headImage.setImageDrawable(resource);
                        return true;
                    }
                }).into(headImage);
                // The same game name plus suffix feeds both the collapsed title bar and the
                // expanded header.
                titleText.setText(gameInfo.getGame_name() + "专区");
                nameText.setText(gameInfo.getGame_name() + "专区");
                personNumText.setText("今天有" + gameInfo.getUsers_count_num() + "人在这里");
            }

        }
    }


    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        // Created first because requestTagDetail, run after initViews, adds its subscription here.
        disposable = new CompositeDisposable();

        headerPager = findViewById(R.id.headerViewPager);
        titleView = findViewById(R.id.rl_title_view);
        // Pads the title bar by the status bar height, since onCreate makes the status bar
        // translucent.
        ScreenUtil2.setStatusBarPadding(this, 0, titleView);
        titleLayout = findViewById(R.id.ll_title);
        headImage = findViewById(R.id.iv_title_head);
        titleText = findViewById(R.id.tv_title_name);
        backButton = findViewById(R.id.iv_back);
        publishButton = findViewById(R.id.iv_publish);
        filterButton = findViewById(R.id.iv_filter);
        tagChooseText = findViewById(R.id.tag_choose);
        backButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        tagChooseText.setOnClickListener(clickListener);
        if (fromTag) {
            filterButton.setVisibility("0".equals(labelId) ? View.GONE : View.GONE);
        } else {
            filterButton.setVisibility(View.GONE);
        }

        bgImage = findViewById(R.id.iv_bg);
        logoImage = findViewById(R.id.img_logo);
        nameText = findViewById(R.id.tv_name);
        personNumText = findViewById(R.id.tv_person_num);

        fragments = new ArrayList<>();
        // Lists receive labelId in label mode and gameTagId otherwise. Both fragments are built in
        // either mode, but recommendFragment joins the pager only in game mode, so every later use
        // of it is guarded by !fromTag.
        recommendFragment = fromTag
                ? DynamicListFragment.newInstance("type_recommend", labelId, gameAlias, fromTag)
                : DynamicListFragment.newInstance("type_recommend", gameTagId, gameAlias, fromTag);
        newestFragment = DynamicListFragment.newInstance("type_newest", fromTag ? labelId : gameTagId, gameAlias, fromTag);
        if (!fromTag) {
            fragments.add(recommendFragment);
        }
        fragments.add(newestFragment);


        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Index 0 always exists because newestFragment is added in both modes; only the first tab
        // title is made bold here.
        tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
        tabLayout.getTitleView(0).invalidate();
        HelperSlidingTabLayout helperTabLayout = new HelperSlidingTabLayout(tabLayout, viewPager);
        helperTabLayout.init();

        // The header needs the scrollable container of the visible page to coordinate scrolling;
        // onPageSelected keeps it in step with the pager.
        headerPager.setCurrentScrollableContainer(fragments.get(0));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerPager.getLayoutParams();
        // Top margin is 44dp converted by DensityUtil2 plus the status bar height, so the header
        // pager starts below the translucent status bar and the title bar.
        params.setMargins(0, DensityUtil2.dp2px(44, this) + ScreenUtil2.getStatusBarHeight(this), 0, 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The analytics event is picked only from the page position, and the header's
                // scroll container switches to that page's list.
                Analytics.onEvent(CircleMainActivity.this, position == 0 ? getString(R.string.moments_dd_qz_list_recommend) : getString(R.string.moments_d_qz_list_new));
                headerPager.setCurrentScrollableContainer(fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the first scrollable container has been set above.
        headerPager.init();
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves the title-bar buttons, the tag chooser and the popup rows, dispatching
     * on view id; as a field initializer it exists before initViews attaches it.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_bg) {
            finish();
        } else if (v.getId() == R.id.iv_publish) {
            Analytics.onEvent(this, getString(R.string.moments_d_qz_list_publish_trends));
            showTypePopup();
        } else if (v.getId() == R.id.iv_filter) {
            Analytics.onEvent(this, getString(R.string.moments_b_qz_one_label_screen));
            showFilterDialog();
        } else if (v.getId() == R.id.iv_back) {
            ActivityUtil.finish(this);
        } else if (v.getId() == R.id.tag_choose) {
            Analytics.onEvent(this, getString(R.string.moments_d_qz_all_label_list));
            LabelListActivity.start(this, gameTagId, gameAlias, isGroup, gameName);
        } else if (v.getId() == R.id.rl_text) {
            onTypeChosen(false);
        } else if (v.getId() == R.id.rl_video) {
            onTypeChosen(true);
        }
    };

    /**
     * Built lazily on the first publish tap and reused afterwards; onTypeChosen dismisses it.
     */
    private PopupWindow typePopup;

    private void showTypePopup() {
        if (null == typePopup) {
            View root = LayoutInflater.from(this).inflate(R.layout.moments_popwindow_choice_type, null);
            RelativeLayout text = root.findViewById(R.id.rl_text);
            RelativeLayout video = root.findViewById(R.id.rl_video);
            text.setOnClickListener(clickListener);
            video.setOnClickListener(clickListener);

            typePopup = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            typePopup.setOutsideTouchable(true);
            typePopup.setFocusable(true);
            typePopup.setTouchable(true);
            // A background drawable, here fully transparent, lets the outside-touchable popup
            // dismiss when the user taps elsewhere.
            typePopup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Drops below the publish button, shifted 130dp to the left so it stays on screen near the
        // right edge.
        typePopup.showAsDropDown(publishButton, -DensityUtil2.dp2px(130, this), 0);
    }

    private void showFilterDialog() {
        if (null == filterDialog) {
            filterDialog = new MomentFilterDialog(CircleMainActivity.this);
            filterDialog.initViews();
            // Sex and income are passed as strings to each list in the pager; recommendFragment is
            // skipped in label mode because it is not shown there.
            filterDialog.setFilterListener((sex, income) -> {
                if (!fromTag) {
                    recommendFragment.updateFilter(sex + "", income + "");
                }
                newestFragment.updateFilter(sex + "", income + "");
            });
        }

        filterDialog.showDialog();
    }

    @Override
    public boolean useDefaultStatusBar() {
        return false;
    }

    /**
     * Inner class so it reads the activity's fragments list and fromTag directly; page count
     * follows fragments, one or two pages.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fromTag ? titles[1] : titles[position];
        }
    }

    /**
     * Carries the zone or label context to SendMomentActivity; imageItem is null for a text post
     * and the picked video for a video post.
     */
    private void openSendMoment(boolean isPublishVideo, ImageItem imageItem) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", gameAlias);
        bundle.putString("game_name", gameName);
        bundle.putString("gameTagId", gameTagId);
        bundle.putString("labelId", labelId);
        bundle.putBoolean("isPublishVideo", isPublishVideo);
        bundle.putSerializable("videoData", imageItem);
        bundle.putString("is_group", isGroup);
        ActivityUtil.startActivity(this, SendMomentActivity.class, bundle);
    }

    /**
     * The video path continues in onActivityResult after the picker returns; the popup is
     * dismissed either way, and it is non-null here because its rows are the only source of this
     * call.
     */
    private void onTypeChosen(boolean isVideo) {
        if (isVideo) {
            ImagePickerHelper.configVideoPicker();
            ImagePickerHelper.openPicker(this);
        } else {
            openSendMoment(isVideo, null);
        }
        typePopup.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the picker's request and result codes match and data came back; only the
        // first picked item is sent on.
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK
                && resultCode == ImagePickerHelper.RESULT_CODE_ITEMS
                && data != null) {
            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            openSendMoment(true, imageItems.get(0));
        }
    }


    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no pending tag-detail result touches the views.
        if (null != disposable) {
            disposable.dispose();
        }
        super.onDestroy();
        // VideoPlayManager is a shared singleton, so the player is released and the looping set in
        // onCreate is turned off again for other screens.
        VideoPlayManager.getInstance().release();
        VideoPlayManager.getInstance().setLooping(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (null != viewPager) {
            // Maps the pager position to its fragment: in game mode position 0 is
            // recommendFragment, in label mode the single page is newestFragment. GIFs of the
            // visible list stop while the activity is paused.
            DynamicListFragment fragment = viewPager.getCurrentItem() == 0 && !fromTag
                    ? recommendFragment
                    : newestFragment;
            fragment.stopGif();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != viewPager) {
            DynamicListFragment fragment = viewPager.getCurrentItem() == 0 && !fromTag
                    ? recommendFragment
                    : newestFragment;
            // Same position-to-fragment mapping as onPause, restarting GIFs of the visible list.
            fragment.startGif();
        }
    }

    private void showTagDetail(CircleTagDetailBean data) {
        // With no image object, placeholder-only requests go to the three views; otherwise one URL
        // feeds the background, logo and head image.
        if (data.getImage() == null) {
            Glide.with(this).load("").apply(RequestOptions.placeholderOf(R.drawable.qz_image_ic)).into(bgImage);
            Glide.with(this).load("").apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large)).into(logoImage);
            Glide.with(this).load("").apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large)).into(headImage);
        } else {
            Glide.with(this).load(data.getImage().getUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.qz_image_ic).error(R.drawable.qz_image_ic))
                    .into(bgImage);

            Glide.with(this).load(data.getImage().getUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.img_placeholder_large))
                    .into(logoImage);
            Glide.with(this).load(data.getImage().getUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.img_placeholder_large))
                    .into(headImage);
        }
        // personNumText gets its text even though bindHeader hid it in label mode.
        titleText.setText(data.getTitle());
        nameText.setText(data.getTitle());
        personNumText.setText("今天有" + data.getUsers_count_num() + "人在这里");

        // gameName changes only when the tag id parses to a positive number, e.g. "12" sets it
        // while "0" leaves it; a null or non-numeric id throws, is caught, and also leaves it. The
        // local gameTagId shadows the field, which is not changed. gameName is later passed to
        // LabelListActivity and SendMomentActivity.
        try {
            long gameTagId = Long.parseLong(data.getGame_tag_id());
            if (gameTagId > 0) {
                gameName = data.getGame_tag_name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestTagDetail() {
        // Fetches on the io scheduler and delivers on the main thread, where the views are
        // updated; a failed request leaves the header as bindHeader set it.
        disposable.add(MomentsNetModel.INSTANCE.getTagDetail(labelId, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CircleTagDetailBean>>() {
                    @Override
                    public void accept(Result<CircleTagDetailBean> bean) throws Exception {
                        // The result's data is handed on as is; showTagDetail reads its image,
                        // title, count and tag fields.
                        showTagDetail(bean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}
