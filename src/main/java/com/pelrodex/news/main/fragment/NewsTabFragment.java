/*
 * Hosts a scrollable tab strip tied to a ViewPager whose pages are NewsListFragment instances, one
 * per non-empty tab id that the presenter's getFocusedTabs returns. Tab loading starts in
 * onViewCreated, and the presenter reports back through gameLoadListener, which builds or rebuilds
 * the page list and then re-inflates every custom tab view. Two ArcDownwardView layers cross-fade
 * header colors while pages scroll, taking colors either from neighbouring pages or from the
 * current page's own next/previous colors. headerAlpha, driven by list scroll distance, is shared
 * state that gates both that cross-fade and the tab text colors. EventBus events select a tab by
 * id, merge added tabs or commit selected games after login.
 */
package com.pelrodex.news.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.news.R;
import com.pelrodex.news.main.presenter.GameSelectPresenter;
import com.pelrodex.news.main.presenter.GameLoadListener;
import com.pelrodex.news.main.presenter.OnTabSelectListener;
import com.pelrodex.news.event.NewsTabEvent;
import com.pelrodex.news.games.activity.EditGamesActivity;
import com.pelrodex.news.main.entity.NewsTabBean;
import com.pelrodex.news.main.view.ArcDownwardView;
import com.pelrodex.news.main.view.ScrollTabLayout;
import com.pelrodex.news.search.view.NewsSearchActivity;
import com.pelrodex.router.event.LoginEvent;
import com.pelrodex.view.adapter.FragmentUpdateAdapter;
import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 新闻主Tab切换的Fragment
 */
public class NewsTabFragment extends BaseFragment<GameSelectPresenter> {

    private ViewPager viewPager;
    private FragmentUpdateAdapter pagerAdapter;
    private ScrollTabLayout tabLayout;
    private ImageView moreImage;
    /**
     * Indicator that updateTipsVisibility shows while the tracked red dot's screen x is at or
     * right of this view's own x.
     */
    private View tabTips;
    /**
     * The tab_tips view of the last tab, in index order, whose bean is flagged is_reddot; null
     * when no tab has one.
     */
    private View redDotView;

    //背景渐变的圆形
    private ArcDownwardView backView;
    /**
     * Shows the current page's color; backView below it holds the next or previous color, and
     * their alphas are traded during a swipe.
     */
    private ArcDownwardView frontView;
    private TextView tabTitle;

    private FrameLayout fullLayout;

    /**
     * All listeners are created in onCreate, before any view exists, so their bodies only touch
     * views when they are later invoked.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Tab栏滚动时更新小红点提示
     **/
    private ScrollTabLayout.ScrollListener tabScrollListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Handed to the current NewsListFragment through setExternalPageListener; it drives the same
     * cross-fade using that fragment's own next/previous colors.
     */
    private ViewPager.SimpleOnPageChangeListener listPageChangeListener;
    /**
     * Receives a scroll distance dy from list fragments through setGoTopCallback and turns it into
     * headerAlpha.
     */
    private OnTabSelectListener listScrollListener;
    private View.OnClickListener clickListener;
    private GameLoadListener gameLoadListener;

    private ImageView searchImage;

    /**
     * -1 means not yet calibrated for lastScrollPosition; once set it is 0 or screenWidth and
     * marks where the swipe started.
     */
    private float scrollStartOffset = -1f;
    /**
     * True while backView shows nextColor, false while it shows previousColor, so the back color
     * is swapped only when the swipe direction flips.
     */
    private boolean nextColorShown;

    /**
     * True from DRAGGING or SETTLING until IDLE, so a SETTLING that follows a drag does not
     * refresh the background a second time.
     */
    private boolean pageScrolling;
    private int lastScrollPosition = -1;
    private int previousColor;
    private int currentColor;
    private int nextColor;
    private int screenWidth;

    private List<NewsListFragment> fragments;
    private List<NewsTabBean> tabs;
    /**
     * 当前选中Tab的id
     **/
    private String selectedTabId;
    /**
     * 当前选中Tab的索引
     **/
    private int currentIndex = -1;
    /**
     * Scroll distance in pixels over which the header fades from opaque to transparent.
     */
    private float alphaDistance;
    /**
     * -1 means untouched by list scrolling, 0 transparent, 1 opaque, values between mean fading;
     * both 0 and -1 select the dark tab text styling.
     */
    private float headerAlpha = -1f;

    /**
     * 0 until tabTips' screen x is first measured, then cached for later comparisons.
     */
    private int tipsLeft;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: presenter.setListener below and onViewCreated both hand out these
        // listener objects.
        createListener();

        presenter.setListener(gameLoadListener);
        // 注册事件
        EventBus.getDefault().register(this);
        screenWidth = DensityUtil2.getScreenWidth(context);
        fragments = new ArrayList<>();
        // For example, on a density of 3 this gives 90 pixels, so a list scrolled 45 pixels shows
        // the header at alpha 0.5.
        alphaDistance = DensityUtil2.dp2px(30f, context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.news_viewpager);
        tabLayout = view.findViewById(R.id.news_tab);
        moreImage = view.findViewById(R.id.news_tab_more);
        tabTips = view.findViewById(R.id.news_tab_tips);

        backView = view.findViewById(R.id.news_back_view);
        frontView = view.findViewById(R.id.news_front_view);
        // 搜索
        searchImage = view.findViewById(R.id.search_action);

        tabTitle = view.findViewById(R.id.news_tab_title);
        fullLayout = view.findViewById(R.id.news_full_layout);

        // The adapter wraps this same list object, which is why later code clears and refills it
        // in place and then calls notifyDataSetChanged.
        pagerAdapter = new FragmentUpdateAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // 可滚动的Tab
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 将TabLayout和ViewPager关联起来,false表示不随适配器自动刷新Tab
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setTabLayoutScrollListener(tabScrollListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        searchImage.setOnClickListener(clickListener);
        view.findViewById(R.id.news_tab_more_layout).setOnClickListener(clickListener);

        // gameLoadListener, given to the presenter in onCreate, builds the pages and tabs in its
        // onGamesLoaded callback.
        presenter.loadGameTabs(true);
    }

    @Override
    protected Class getPresenterClass() {
        return GameSelectPresenter.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // currentIndex stays -1 until tabs are built, so results arriving earlier are dropped;
        // only the visible page receives the result.
        if (fragments == null || currentIndex < 0 || fragments.size() <= currentIndex) return;

        NewsListFragment fragment = fragments.get(currentIndex);
        if (fragment == null) return;

        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // Removes the "first_start_game" entry from GameDataStore when the presenter reports a
        // first start.
        if (presenter.isFirstStart()) {
            GameDataStore.remove("first_start_game");
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent){
        if (loginEvent == null) return;

        // Failed logins are ignored; on success the presenter commits the games the user selected.
        if (!loginEvent.isSuccess()) return;

        if (presenter == null) return;

        presenter.commitSelectedGames();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(NewsTabEvent tabEvent) {
        if (tabEvent == null) return;

        // A non-empty id only switches tabs; otherwise the event carries tabs to add.
        selectedTabId = tabEvent.getSelectedTabId();
        if (!TextUtils.isEmpty(selectedTabId)) {
            selectTabById(selectedTabId);
        } else {
            List<NewsTabBean> tempList = tabEvent.getAddTabList();
            if (tempList == null || tempList.isEmpty()) return;
            // Remembers the tab currently shown so refreshTabs, which matches selectedTabId, lands
            // on the same tab after the merge.
            selectedTabId = tabs.get(currentIndex).getId();
            presenter.mergeTabs(tempList);
            // Pages are rebuilt before the tab views so the page count matches the tabs when
            // refreshTabs calls setCurrentItem.
            rebuildFragments();
            refreshTabs();
        }
    }

    private void createListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The more button opens game editing; the search button passes the current tab's
                // id and game alias, or starts a plain search when no valid tab is current.
                if (R.id.news_tab_more_layout == id) {
                    // 更多
                    Analytics.onEvent(context, getResources().getString(R.string.news_edit_game));
                    ActivityUtil.startActivity(context, EditGamesActivity.class);
                } else if (R.id.search_action == id) {
                    // 跳转到新闻搜索
                    Analytics.onEvent(context, context.getResources().getString(R.string.news_search_action));
                    NewsTabBean tabBean = (tabs != null && currentIndex >= 0 && currentIndex < tabs.size())
                            ? tabs.get(currentIndex) : null;
                    if (tabBean != null) {
                        NewsSearchActivity.launch(getActivity(), tabBean.getId(), tabBean.getGame_aliases());
                    } else {
                        ActivityUtil.startActivity(context, NewsSearchActivity.class);
                    }
                }
            }
        };

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selection styling lives in the custom view: the bar image is shown, the tab's
                // own dot hidden and the text bolded.
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tab_tv);
                    ImageView iv = view.findViewById(R.id.tab_img);
                    iv.setVisibility(View.VISIBLE);
                    // 隐藏tab右上角的小圆点
                    view.findViewById(R.id.tab_tips).setVisibility(View.GONE);
                    tv.getPaint().setFakeBoldText(true);
                    // Dark selected color is set only while the header is transparent or
                    // untouched; the opaque case is styled by updateTabColors.
                    if (headerAlpha == 0 || headerAlpha == -1) {
                        tv.setTextColor(getResources().getColor(R.color.t_3));
                    }
                }
                int index = tab.getPosition();
                // Clears this tab's red-dot flag on the bean and reports the click when it is the
                // recommend tab.
                handleTabRedDot(index);
                reportTabClick(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tab_tv);
                    ImageView iv = view.findViewById(R.id.tab_img);
                    iv.setVisibility(View.INVISIBLE);
                    tv.getPaint().setFakeBoldText(false);
                    if (headerAlpha == 0 || headerAlpha == -1) {
                        tv.setTextColor(getResources().getColor(R.color.t_6));
                    }
                }
                int index = tab.getPosition();
                // 暂停该页面的轮播图
                setFragmentUserVisible(index, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabScrollListener = new ScrollTabLayout.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each horizontal scroll of the tab strip moves the red dot, so the tip's
                // visibility is rechecked.
                updateTipsVisibility();
            }
        };

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds each scroll frame to the header cross-fade.
                updateScrollAlpha(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex must be set before updateCurrentPage, which reads it.
                currentIndex = position;
                updateCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // IDLE resumes the banner on the current page, reloads neighbour colors and resets
                // lastScrollPosition so the next swipe recalibrates; any other state pauses
                // banners.
                int position = viewPager.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setFragmentUserVisible(position, true);
                    updateTabBackground(false);
                    lastScrollPosition = -1;
                    pageScrolling = false;
                } else {
                    setFragmentUserVisible(position, false);
                    if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                        updateTabBackground(false);
                        pageScrolling = true;
                    } else if (ViewPager.SCROLL_STATE_SETTLING == state && !pageScrolling) {
                        updateTabBackground(false);
                        pageScrolling = true;
                    }
                }
            }
        };

        // Same cross-fade and state handling as pageChangeListener, but it passes true so colors
        // come from the current fragment's getNextTabColor and getPreviousTabColor, and it leaves
        // banner playback alone.
        listPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                updateScrollAlpha(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // position is read but not used in this branch; the shared lastScrollPosition and
                // pageScrolling fields are reset on IDLE just as in the outer listener.
                int position = viewPager.getCurrentItem();

                // 当前状态停止
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateTabBackground(true);
                    lastScrollPosition = -1;
                    pageScrolling = false;
                } else if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    updateTabBackground(true);
                    pageScrolling = true;
                } else if (ViewPager.SCROLL_STATE_SETTLING == state && !pageScrolling) {
                    updateTabBackground(true);
                    pageScrolling = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        };

        listScrollListener = new OnTabSelectListener() {
            @Override
            public void onTabSelected(int dy) {
                // Float division, since alphaDistance is a float: with alphaDistance 90, dy 0
                // gives 1, dy 30 gives about 0.667, and dy 90 or more gives 0 or less.
                float alpha = 1f - dy / alphaDistance;

                // 完全显示
                if (alpha == 1f && currentColor == 0) {
                    updateTabBackground(true);
                }

                // Between the two limits only the two arc views fade; tab and icon colors change
                // only when a limit is crossed.
                if (alpha > 0 && alpha < 1) {
                    backView.setAlpha(alpha);
                    frontView.setAlpha(alpha);
                    headerAlpha = alpha;
                } else if (alpha <= 0) {
                    // The early return makes the restyle run once per arrival at transparency
                    // instead of on every scroll callback.
                    if (headerAlpha == 0) return;
                    headerAlpha = 0;
                    tabTitle.setTextColor(getResources().getColor(R.color.t_11));
                    updateTabColors(getResources().getColor(R.color.t_6), getResources().getColor(R.color.t_3), R.drawable.tab_item_bar_black);
                    moreImage.setImageResource(R.drawable.news_screen_p);
                    searchImage.setImageResource(R.drawable.news_search_ic);
                    //背景透明
                    backView.setAlpha(0f);
                    frontView.setAlpha(0f);
                } else if (alpha >= 1) {
                    // Likewise the opaque styling is applied once per arrival at alpha 1.
                    if (headerAlpha == 1) return;
                    headerAlpha = 1;
                    tabTitle.setTextColor(getResources().getColor(R.color.t_4));
                    updateTabColors(getResources().getColor(R.color.t_4), getResources().getColor(R.color.t_4), R.drawable.tab_item_bar_white);
                    moreImage.setImageResource(R.drawable.news_screen_d);
                    searchImage.setImageResource(R.drawable.news_search_white);
                    //设置透明度为1
                    backView.setAlpha(1f);
                    frontView.setAlpha(1f);
                }
            }
        };

        gameLoadListener = new GameLoadListener() {
            @Override
            public void onGamesLoaded(boolean success) {
                // Failed loads leave the current pages and tabs untouched.
                if (success) {
                    if (fragments == null || fragments.size() == 0) {
                        // The first load creates every page; later loads reuse existing pages
                        // whose id still exists.
                        loadTabFragments();
                    } else {
                        rebuildFragments();
                    }
                    // Tabs are rebuilt after the pages, and the background after refreshTabs has
                    // set currentIndex.
                    refreshTabs();
                    updateTabBackground(false);
                }
            }
        };
    }

    /**
     * 根据id选中一个Tab
     */
    private void selectTabById(String tabId) {
        // Linear search by id, skipping null beans; an unknown id or the already current tab
        // changes nothing.
        if (tabs == null || tabs.isEmpty()) return;
        int tabSize = tabs.size();
        for (int i = 0; i < tabSize; i++) {
            NewsTabBean bean = tabs.get(i);
            if (bean == null) continue;
            if (tabId.equals(bean.getId())) {
                if (i != currentIndex) {
                    currentIndex = i;
                    // No animation, so the jump does not step through the pages in between.
                    viewPager.setCurrentItem(currentIndex, false);
                    updateCurrentPage();
                }
                break;
            }
        }
    }

    /**
     * 初始化Tab对应的Fragment
     */
    private void loadTabFragments() {
        // Emptied first, so an empty or null tab list leaves no pages.
        fragments.clear();
        tabs = presenter.getFocusedTabs();
        if (tabs == null || tabs.size() == 0) return;
        NewsListFragment fragment;
        for (NewsTabBean bean : tabs) {
            if (bean == null) continue;
            String id = bean.getId();
            String gameAlias = bean.getGame_aliases();
            // Beans without an id get no page; the id and alias are later read back by the page
            // from its arguments.
            if (TextUtils.isEmpty(id)) continue;
            fragment = new NewsListFragment();
            Bundle params = new Bundle();
            params.putString("param_id", id);
            params.putString("param_game_alias", gameAlias);
            fragment.setArguments(params);
            fragment.setGoTopCallback(listScrollListener);
            fragments.add(fragment);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // A limit equal to the page count keeps every page alive while off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 更新全部的Tab
     */
    private void refreshTabs() {
        tabs = presenter.getFocusedTabs();
        if (tabs == null || tabs.size() == 0) return;
        int tabSize = tabs.size();
        // Default selection skips a leading tab with id "0" when another tab exists: ids
        // "0","12","7" give index 1, a lone "0" gives index 0.
        int selected = "0".equals(tabs.get(0).getId()) && tabs.size() > 1 ? 1 : 0;
        tabLayout.removeAllTabs();
        // Cleared so that only red dots of the tabs built below can be tracked.
        redDotView = null;
        for (int i = 0; i < tabSize; i++) {
            NewsTabBean bean = tabs.get(i);
            if (bean == null) continue;
            String id = bean.getId();
            if (TextUtils.isEmpty(id)) continue;
            // Inflated without a parent; the TabLayout attaches it through setCustomView.
            View customView = LayoutInflater.from(context).inflate(R.layout.news_item_tab, null);
            TextView titleView = customView.findViewById(R.id.tab_tv);
            ImageView imgView = customView.findViewById(R.id.tab_img);
            View redDot = customView.findViewById(R.id.tab_tips);

            String title = bean.getName();
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titleView.setText(title);
            TextPaint tp = titleView.getPaint();
            // A bean flagged is_selected seeds selectedTabId only when none is set, and the flag
            // is cleared so it applies once.
            if (bean.isIs_selected() && TextUtils.isEmpty(selectedTabId)) {
                selectedTabId = id;
                bean.setIs_selected(false);
                tp.setFakeBoldText(true);
                imgView.setVisibility(View.VISIBLE);
                // Text and bar colors follow the header state: dark while transparent or
                // untouched, white otherwise.
                if (headerAlpha == 0 || headerAlpha == -1) {
                    titleView.setTextColor(getResources().getColor(R.color.t_3));
                    imgView.setImageResource(R.drawable.tab_item_bar_black);
                } else {
                    // 设置被选中的Tab文字颜色
                    titleView.setTextColor(getResources().getColor(R.color.t_4));
                    imgView.setImageResource(R.drawable.tab_item_bar_white);
                }
            } else {
                tp.setFakeBoldText(false);
                imgView.setVisibility(View.INVISIBLE);
                if (headerAlpha == 0 || headerAlpha == -1) {
                    titleView.setTextColor(getResources().getColor(R.color.t_6));
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.t_4));
                }
            }
            // An id matching selectedTabId overrides the default selection; if several matched,
            // the last one would win.
            if (id.equals(selectedTabId)) {
                selected = i;
            }
            if (bean.isIs_reddot()) {
                redDot.setVisibility(View.VISIBLE);
                // 记录显示小红点的Tab
                redDotView = redDot;
            } else {
                redDot.setVisibility(View.GONE);
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(customView);
            // 将customView放入tab中
            tabLayout.addTab(tab);
        }
        // currentIndex is set directly because setCurrentItem on the already shown page may not
        // fire onPageSelected.
        currentIndex = selected;
        viewPager.setCurrentItem(selected, false);
        updateCurrentPage();
        updateTipsVisibility();
    }

    private void updateTipsVisibility() {
        // Without a tracked, visible dot the tip is hidden.
        if (redDotView == null) {
            tabTips.setVisibility(View.GONE);
            return;
        } else if (redDotView.getVisibility() != View.VISIBLE) {
            tabTips.setVisibility(View.GONE);
            return;
        }

        // The first call only measures the tip's own x and shows it; later calls compare the dot's
        // x: with tipsLeft 900, a dot at 950 shows the tip and one at 400 hides it.
        if (tipsLeft == 0) {
            int[] loc1 = new int[2];
            tabTips.getLocationOnScreen(loc1);
            tipsLeft = loc1[0];
            tabTips.setVisibility(View.VISIBLE);
        } else {
            int[] loc2 = new int[2];
            redDotView.getLocationOnScreen(loc2);
            if (loc2[0] < tipsLeft) {
                tabTips.setVisibility(View.GONE);
            } else {
                tabTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新新闻fragment信息
     */
    private void rebuildFragments() {
        // Builds a new page list in tab order, reusing the existing fragment whose param_id
        // matches each id so its state survives, and creating pages for new ids; pages for removed
        // ids are dropped.
        tabs = presenter.getFocusedTabs();
        // 保存新建fragment
        List<NewsListFragment> newFrags = new ArrayList<>();
        int totalTabSize = tabs.size();
        for (int index = 0; index < totalTabSize; index++) {
            NewsTabBean bean = tabs.get(index);
            if (bean == null) continue;
            String beanId = bean.getId();
            String gameAlias = bean.getGame_aliases();
            if (TextUtils.isEmpty(beanId)) continue;
            // 判断原来是否存在
            boolean isAdded = false;
            // Nested scan over the old pages for each tab, stopping at the first match; pages
            // without arguments are never reused.
            for (NewsListFragment fragment : fragments) {
                Bundle params = fragment.getArguments();
                if (params == null) continue;
                if (beanId.equals(params.getString("param_id"))) {
                    newFrags.add(fragment);
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                NewsListFragment fragment = new NewsListFragment();
                Bundle params = new Bundle();
                params.putString("param_id", beanId);
                params.putString("param_game_alias", gameAlias);
                fragment.setArguments(params);
                fragment.setGoTopCallback(listScrollListener);
                newFrags.add(fragment);
            }
        }

        // Refilled in place because the adapter holds this same list object.
        fragments.clear();
        fragments.addAll(newFrags);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 更新当前活跃页
     */
    private void updateCurrentPage() {
        // Ignored until a valid page is current.
        if (fragments == null || currentIndex < 0 || currentIndex >= fragments.size()) return;
        NewsListFragment fragment = fragments.get(currentIndex);
        // Each time a page becomes current it receives the inner page listener and the scroll
        // callback, and its onTabSelected is called.
        fragment.setExternalPageListener(listPageChangeListener);
        fragment.setGoTopCallback(listScrollListener);
        fragment.onTabSelected();
        // 所有游戏的时候
        if ("0".equals(fragment.getTabId())) {
            fullLayout.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        } else {
            fullLayout.setBackgroundColor(getResources().getColor(R.color.b_2));
        }
    }

    /**
     * 设置Fragment是否可以看到
     *
     * @param index    指定索引
     * @param visible  是否可以看到
     */
    private void setFragmentUserVisible(int index, boolean visible) {
        if (fragments == null) return;
        int fragSize = fragments.size();
        // Only the given page and its two direct neighbours are changed; neighbours are always
        // paused, pages further away are left as they are.
        if (index >= fragSize) return;
        fragments.get(index).setBannerAutoPlay(visible);
        // 前后两页停止
        if (index + 1 < fragSize) {
            fragments.get(index + 1).setBannerAutoPlay(false);
        }

        if (index - 1 >= 0) {
            fragments.get(index - 1).setBannerAutoPlay(false);
        }
    }

    /**
     * 选中的Tab有小红点时，去掉小红点
     */
    private void handleTabRedDot(int position) {
        // Does nothing for tabs without a red dot; otherwise the flag is cleared on the bean and
        // the presenter records the id through markRedDot.
        if (tabs == null || position >= tabs.size()) return;
        NewsTabBean bean =tabs.get(position);
        if (bean == null) return;
        // 没有小圆点讲不处理
        if (!bean.isIs_reddot()) return;
        // 记录已经点击过小圆点的gameTab
        bean.setIs_reddot(false);
        presenter.markRedDot(bean.getId());
        redDotView = null;
        // redDotView is reset and then re-pointed only from beans still flagged is_reddot.
        for (int i = 0; i < tabs.size(); i++) {
            NewsTabBean mTabPojo = tabs.get(i);
            // The index check skips beans that have no tab view at that position.
            if (mTabPojo != null && mTabPojo.isIs_reddot() && i < tabLayout.getTabCount()) {
                TabLayout.Tab dotTab = tabLayout.getTabAt(i);
                if (dotTab != null && dotTab.getCustomView() != null) {
                    redDotView = dotTab.getCustomView().findViewById(R.id.tab_tips);
                }
            }
        }
        // Rechecks the tip, which hides when no flagged tab remains.
        updateTipsVisibility();
    }

    /**
     * 更新选中Tab的背景色
     *
     * @param scrollTabLayout    为true时使用当前Fragment提供的前后颜色
     */
    private void updateTabBackground(boolean scrollTabLayout) {
        // Before tabs load currentIndex is -1 and nothing is drawn.
        if (currentIndex < 0) return;
        NewsListFragment fragment = fragments.get(currentIndex);
        currentColor = fragment.getCurrentTabColor();
        // At rest the front layer matches the header fade: fully shown when headerAlpha is -1 or
        // 1, otherwise equal to it.
        if (headerAlpha < 0f || headerAlpha >= 1f) {
            frontView.setAlpha(1f);
        } else {
            frontView.setAlpha(headerAlpha);
        }
        frontView.setChangeBackColor(currentColor);

        // false reads the current colors of the neighbouring pages; at either end the matching
        // color keeps its previous value.
        if (!scrollTabLayout) {
            int position = currentIndex + 1;
            if (position < fragments.size()) {
                nextColor = fragments.get(position).getCurrentTabColor();
            }
            position = currentIndex - 1;
            if (position >= 0) {
                previousColor = fragments.get(position).getCurrentTabColor();
            }
        } else {
            nextColor = fragment.getNextTabColor();
            previousColor = fragment.getPreviousTabColor();
        }

        // The back layer is hidden when the header is not fading, so at rest only the front color
        // shows.
        if (headerAlpha < 0f || headerAlpha >= 1f) {
            backView.setAlpha(0f);
        } else {
            backView.setAlpha(headerAlpha);
        }
        backView.setChangeBackColor(nextColor);
        // backView now holds nextColor, which updateScrollAlpha relies on to know when to swap.
        nextColorShown = true;
    }

    private synchronized void updateScrollAlpha(int position, float positionOffset, float positionOffsetPixels) {
        // 位置更新
        if (lastScrollPosition != position) {
            scrollStartOffset = -1f;
            lastScrollPosition = position;
        }
        // 始终在一个新区域内标定坐标点
        if (scrollStartOffset < 0f) {
            // 中间状态滚动
            if (positionOffsetPixels > screenWidth / 2) {
                scrollStartOffset = screenWidth;
            } else {
                scrollStartOffset = 0f;
            }
        } else {
            // 向坐边移动
            if (scrollStartOffset < positionOffsetPixels) {
                if (!nextColorShown) {
                    backView.setChangeBackColor(nextColor);
                    nextColorShown = true;
                }
                // 向坐边移动
                if (headerAlpha >= 0f && headerAlpha < 1f) {
                    return;
                }
                if (positionOffset < 1f && positionOffset > 0f) {
                    float alpha = 1f - positionOffset;
                    frontView.setAlpha(alpha);
                    backView.setAlpha(positionOffset);
                }
            } else if (scrollStartOffset > positionOffsetPixels) {
                // 向右边移动
                if (nextColorShown) {
                    backView.setChangeBackColor(previousColor);
                    nextColorShown = false;
                }
                // 向右边移动
                if (headerAlpha >= 0f && headerAlpha < 1f) {
                    return;
                }
                if (positionOffset < 1f && positionOffset > 0f) {
                    frontView.setAlpha(positionOffset);
                    backView.setAlpha(1f - positionOffset);
                }
            }
        }
    }

    /**
     * 更新Tab的文字颜色
     */
    private void updateTabColors(int normalId, int selectedId, int barId) {
        // normalId and selectedId are used as color values, not resource ids; barId is a drawable
        // resource applied to every tab, and only the selected tab has its bar visible.
        int selectedIndex = tabLayout.getSelectedTabPosition();
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab == null) continue;
            View view = tab.getCustomView();
            // Tabs built here always carry a custom view from refreshTabs.
            TextView tv = view.findViewById(R.id.tab_tv);
            ImageView iv = view.findViewById(R.id.tab_img);
            iv.setImageResource(barId);
            if (index == selectedIndex) {
                tv.setTextColor(selectedId);
            } else {
                tv.setTextColor(normalId);
            }
        }
    }

    /**
     * tab切换时上报事件
     */

    private void reportTabClick(int Position){
        if(tabs == null || Position >= tabs.size()) return;
        NewsTabBean bean =tabs.get(Position);
        if (bean == null) return;
        // Only the tab whose id is "0" reports a click event.
        if("0".equals(bean.getId())){
            // 推荐Tab的点击上报
            Analytics.onEvent(context,getResources().getString(R.string.news_list_recommend_tab));
        }
    }
}
