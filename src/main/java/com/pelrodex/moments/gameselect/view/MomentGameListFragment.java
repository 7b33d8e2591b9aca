/*
 * Shows the feed of the app's own game circle as two tabs, hot and newest, each a
 * DynamicListFragment inside a ViewPager. It also provides a publish popup for text or video
 * posts, a label chooser, and a back icon that toggles a game-picker overlay. onCreateView builds
 * everything once, registers with EventBus and starts loadData. The tag id, name and group flag
 * filled in by loadData are read later by the publish and label actions. Showing, hiding and
 * resuming the fragment start or stop GIF playback in the tabs.
 */
package com.pelrodex.moments.gameselect.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.player.video.VideoPlayManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ActivityUtil;
import com.evvenix.net.exception.NetException;
import com.pelrodex.moments.R;
import com.pelrodex.moments.gameselect.entity.GameInfo;
import com.pelrodex.moments.label.LabelListActivity;
import com.pelrodex.moments.main.fragment.DynamicListFragment;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.moments.send.activity.SendMomentActivity;
import com.pelrodex.router.event.MomentGoTopEvent;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.ui.ImageGridActivity;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.pelrodex.base.util.AppUtil;

public class MomentGameListFragment extends BaseFragment implements Runnable {

    private View rootView;
    private LoadStatusView statusView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<DynamicListFragment> fragments;
    private DynamicListFragment recommendFragment;
    private DynamicListFragment newestFragment;
    private ImageView publishButton;
    private TextView tagChooseText;
    private TabPagerAdapter pagerAdapter;
    /**
     * The title indexes match the order of the fragments list: 0 is recommend and 1 is newest.
     * getPageTitle reads this array by position, so the two must stay the same length.
     */
    private final String[] tabTitles = {"热门", "最新"};
    private String gameTagId = "";
    private String labelId = "";
    /**
     * Read once, when the fragment object is constructed.
     */
    private String gameAlias = AppUtil.getGameAlias();
    private PopupWindow publishPopup;
    private String gameName = "";
    /**
     * Null until loadData succeeds. It is passed on unchanged to the label list and the send
     * screen.
     */
    private String isGroup;
    private boolean needsRefresh = false;
    /**
     * Created in initFragmentViews and disposed in onDestroy, so the pending game-info request
     * ends with the fragment.
     */
    private CompositeDisposable disposable;
    private MomentGameSelectFragment gameSelectFragment;


    /**
     * Forwards to the visible tab if it implements Runnable. Any exception is printed and
     * swallowed, including a NullPointerException when this runs before onCreateView has built the
     * fragments and the ViewPager.
     */
    @Override
    public void run() {
        try {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof Runnable) {
                Runnable runnableFragment = (Runnable) fragment;
                runnableFragment.run();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pages come from the fragments list and the titles from tabTitles, by the same position.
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
            return tabTitles[position];
        }
    }


    /**
     * Loads the circle of the app's game: its tag id, name and whether a post needs a label, which
     * publishing and the label chooser pass on. The status view covers the feeds until then.
     */
    private void loadData() {
        statusView.showLoadingAnimated();
        disposable.add(MomentsNetModel.INSTANCE.getGameInfo(gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null response or null data shows the empty view and leaves the earlier
                    // field values as they were.
                    GameInfo gameInfo = result == null ? null : result.getData();
                    if (gameInfo == null) {
                        statusView.showEmptyView();
                        return;
                    }
                    gameTagId = gameInfo.getGame_tag_id();
                    gameName = gameInfo.getGame_name();
                    isGroup = gameInfo.getIs_group();
                    statusView.clearViews();
                }, throwable -> {
                    // A NetException shows the no-network view, and any other error shows the
                    // generic failure. Both views retry through reload.
                    if (throwable instanceof NetException) {
                        statusView.showNoNetView();
                    } else {
                        statusView.showFailedDefault();
                    }
                }));
    }

    /**
     * Shows or hides the game-circle picker over the feeds; it is made the first time.
     */
    private void toggleGameSelect() {
        // The picker is created on the first call and committed with commitNow, so it is attached
        // before its container becomes visible. Each call flips the container between VISIBLE and
        // GONE, starting from the visibility the layout gives it.
        View container = rootView.findViewById(R.id.fl_game_select);
        if (gameSelectFragment == null) {
            gameSelectFragment = new MomentGameSelectFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fl_game_select, gameSelectFragment).commitNow();
        }
        container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void reload() {
        loadData();
    }


    private void initFragmentViews() {
        // Must run before reload, because loadData adds its subscription to this container.
        disposable = new CompositeDisposable();


        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> reload());
        publishButton = rootView.findViewById(R.id.iv_publish);
        tagChooseText = rootView.findViewById(R.id.tag_choose);
        // Both views share clickListener, which tells them apart by view id. That field is set
        // when the object is constructed, so it already exists here.
        publishButton.setOnClickListener(this.clickListener);
        tagChooseText.setOnClickListener(this.clickListener);
        ImageView ivBack = rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(view -> toggleGameSelect());

        fragments = new ArrayList<>();

        recommendFragment = DynamicListFragment.newInstanceWithMain("type_recommend", gameTagId, gameAlias, false, true);
        newestFragment = DynamicListFragment.newInstanceWithMain("type_newest", gameTagId, gameAlias, false, true);
        fragments.add(recommendFragment);
        fragments.add(newestFragment);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        new HelperSlidingTabLayout(tabLayout, viewPager).init();
        // The page-change listener added below fires only on page changes, so the tab shown first
        // is logged here.
        Analytics.onEvent(getActivity(), getString(R.string.moments_dd_qz_list_recommend));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 follow the order in which the fragments were added.
                switch (position) {
                    case 0:
                        Analytics.onEvent(getActivity(), getString(R.string.moments_dd_qz_list_recommend));
                        break;
                    case 1:
                        Analytics.onEvent(getActivity(), getString(R.string.moments_d_qz_list_new));
                        break;
                }
            }
        });
    }

    private void showPublishPopup() {
        // The popup is built once and reused. Being focusable and outside-touchable, with a
        // transparent ColorDrawable background, lets a touch outside it close the popup.
        if (publishPopup == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.moments_popwindow_choice_type, null);
            RelativeLayout rlText = popupView.findViewById(R.id.rl_text);
            RelativeLayout rlVideo = popupView.findViewById(R.id.rl_video);
            rlText.setOnClickListener(clickListener);
            rlVideo.setOnClickListener(clickListener);
            publishPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            publishPopup.setOutsideTouchable(true);
            publishPopup.setFocusable(true);
            publishPopup.setTouchable(true);
            publishPopup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Drops below the publish button, shifted 130dp to the left.
        publishPopup.showAsDropDown(publishButton, -DensityUtil2.dp2px(130.0F, getActivity()), 0);
    }

    private void startPublish(boolean isVideo) {
        // A video post first opens the picker for a result, and onActivityResult continues it. A
        // text post opens the send screen straight away. Both paths close the popup, which exists
        // here because this is only reached from the popup's rows.
        if (isVideo) {
            ImagePickerHelper.configVideoPicker();
            startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), ImagePickerHelper.REQUEST_CODE_PICK);
        } else {
            openSendMoment(isVideo, null);
        }
        publishPopup.dismiss();
    }

    private void openSendMoment(boolean isVideo, ImageItem data) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", gameAlias);
        bundle.putString("game_name", gameName);
        bundle.putString("gameTagId", gameTagId);
        bundle.putString("labelId", labelId);
        bundle.putBoolean("isPublishVideo", isVideo);
        // Null for text posts. For video it holds the picked item.
        bundle.putSerializable("videoData", data);
        bundle.putString("is_group", isGroup);
        ActivityUtil.startActivity(getActivity(), SendMomentActivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues only when the request code, the result code and the data all match. Only the
        // first picked item is passed on.
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK && resultCode == ImagePickerHelper.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            openSendMoment(true, selectedImages.get(0));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls, so a second onCreateView returns the same view
        // without registering with EventBus again or reloading. The single registration is matched
        // by the unregister in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.moments_fragment_game_list, container, false);
            EventBus.getDefault().register(this);
            VideoPlayManager.getInstance().setMobileNetworkEnabled(true);
            initFragmentViews();
            reload();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && needsRefresh) {
            needsRefresh = false;
        }
        // When shown, GIFs play only in the visible tab. When hidden, both tabs stop.
        if (!hidden) {
            if (viewPager.getCurrentItem() == 0) {
                recommendFragment.startGif();

            } else {
                newestFragment.startGif();

            }
        } else {
            recommendFragment.stopGif();
            newestFragment.stopGif();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentGoTopEvent(MomentGoTopEvent event) {
        // Only events flagged isScrollTop are handled, and they go to the tab that is currently
        // visible.
        if (event.isScrollTop()) {
            if (viewPager.getCurrentItem() == 0) {
                recommendFragment.onTabReselected();
            } else {
                newestFragment.onTabReselected();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mobile-network playback is enabled again on every resume, as well as at creation.
        VideoPlayManager.getInstance().setMobileNetworkEnabled(true);
        if (viewPager.getCurrentItem() == 0) {
            recommendFragment.startGif();

        } else {
            newestFragment.startGif();

        }
    }

    /**
     * Dispatches by view id for the publish button, the label text and the two popup rows. The two
     * popup rows log the same event name and differ only in the isVideo flag passed to
     * startPublish.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_publish) {
            Analytics.onEvent(getActivity(), getString(R.string.moments_d_qz_list_publish_trends));
            showPublishPopup();
        } else if (view.getId() == R.id.tag_choose) {
            Analytics.onEvent(getActivity(), getString(R.string.moments_d_qz_all_label_list));
            LabelListActivity.start(getActivity(), gameTagId, gameAlias, isGroup, gameName);
        } else if (view.getId() == R.id.rl_text) {
            Analytics.onEvent(getActivity(), "d_qz_list_publish_trends");
            startPublish(false);
        } else if (view.getId() == R.id.rl_video) {
            Analytics.onEvent(getActivity(), "d_qz_list_publish_trends");
            startPublish(true);
        }
    };

}
