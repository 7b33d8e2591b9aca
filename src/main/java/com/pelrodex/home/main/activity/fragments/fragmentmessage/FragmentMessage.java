/*
 * Shows the message section as a tab strip over a `ViewPager`, with one `FragmentMessageItem` page
 * per tab bean. On the first `onCreateView` it builds the views, then requests the tab list from a
 * cache and from the network at the same time. A cache reply fills the pager only until network
 * data has arrived. A network reply rebuilds the pages only when `tabsChanged` finds a difference.
 * `populateTabs` is the single place pages are rebuilt, and both subscriptions live in
 * `disposables` until `onDestroy`.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.FragmentMessageItem;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.news.main.presenter.NewsPresenter;
import com.pelrodex.news.search.view.NewsSearchActivity;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessage extends Fragment implements View.OnClickListener, Runnable {
    /**
     * The tab list currently shown. Both callbacks clear and refill it on the main thread, and
     * after `populateTabs` its order matches the pager's fragments.
     */
    List<BeanFragmentMessageTab> tabs = new ArrayList<>();
    private LoadStatusView loadStatusView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private View rootView;
    HelperSlidingTabLayout helperTabLayout;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by the first non-null network list, even an unchanged one; from then on, cache replies
     * are dropped.
     */
    private boolean networkTabsLoaded;

    /**
     * Compares in order using `equals`. A different size, or a null `tabs`, counts as changed. For
     * example, [A,B] vs [A,C] is changed at index 1, and [A,B] vs [A,B] is not. Because `tabs` may
     * hold cached data, a network list equal to the cache causes no rebuild.
     */
    private boolean tabsChanged(List<BeanFragmentMessageTab> currentTabs) {
        if (this.tabs != null && this.tabs.size() == currentTabs.size()) {

            for (int i = 0; i < this.tabs.size(); i++) {
                if (!this.tabs.get(i).equals(currentTabs.get(i))) return true;
            }

            return false;
        }

        return true;
    }

    private void loadCachedTabs() {
        disposables.add(HomeNetHelper.INSTANCE.getMessageTabsCache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BeanFragmentMessageTab>>>() {
                    @Override
                    public void accept(Result<List<BeanFragmentMessageTab>> result) throws Exception {
                        // Cached tabs fill the pager right away. A later network result replaces
                        // them only if tabsChanged() reports a difference. A cache reply arriving
                        // after the network reply is ignored.
                        if (result == null || networkTabsLoaded) return;

                        tabs.clear();
                        tabs.addAll(result.getData());

                        // An empty cached list leaves the pager as it is, and the loading state
                        // stays up for the network request.
                        if (tabs == null || tabs.size() == 0) return;

                        populateTabs();
                    }
                }, new Consumer<Throwable>() {
                    // Cache errors are ignored; the network request alone decides whether the
                    // failure view appears.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }

    /**
     * The two requests race, which is why `networkTabsLoaded` guards the cache callback.
     * `loadHotSearch` is also called on a new `NewsPresenter`.
     */
    private void initData() {
        loadCachedTabs();
        fetchTabs();
        new NewsPresenter().loadHotSearch();
    }

    private void initViews() {
        rootView.findViewById(R.id.ivTitle);
        rootView.findViewById(R.id.ivSearch).setOnClickListener(this);

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabLayout);

        loadStatusView = (LoadStatusView) rootView.findViewById(R.id.vpLoading);
        // Retry repeats only the network request, not the cache read.
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTabs();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.vpContent2);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter());

        // The helper is re-initialised by `populateTabs` after each rebuild.
        helperTabLayout = new HelperSlidingTabLayout(tabLayout, viewPager);
    }

    private void fetchTabs() {
        // The loading state appears only while no tabs are shown, so a refresh over cached tabs
        // shows nothing.
        if (tabs.size() == 0) {
            loadStatusView.showLoading();
        }

        disposables.add(HomeNetHelper.INSTANCE.getMessageTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BeanFragmentMessageTab>>>() {
                    @Override
                    public void accept(Result<List<BeanFragmentMessageTab>> api) throws Exception {
                        if (api == null) return;

                        List<BeanFragmentMessageTab> currentTabs = api.getData();
                        if (currentTabs == null) return;
                        // Set before the change check so that an unchanged network list still
                        // blocks a late cache reply.
                        networkTabsLoaded = true;
                        if (!tabsChanged(currentTabs)) return;

                        tabs.clear();
                        tabs.addAll(api.getData());

                       populateTabs();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // With no pages yet, the failed view with retry is shown; otherwise the
                        // overlay is cleared and the existing tabs stay visible.
                        if (pagerAdapter.fragments.size() == 0) {
                            loadStatusView.showFailedDefault();
                        } else {
                            loadStatusView.clearViews();
                        }
                    }
                }));

    }

    /**
     * Throws away all page fragments and builds new ones from `tabs`. The order matters: the
     * adapter is notified first, then the strip is rebound to the pager (which reads the page
     * titles), then the helper is re-initialised.
     */
    private void populateTabs () {
        pagerAdapter.fragments.clear();

        if (tabs != null && tabs.size() > 0) {
            // The banner flag goes only on the first tab, and it is serialized into that page's
            // arguments below.
            tabs.get(0).isShowBanner = true;
        }

        for (BeanFragmentMessageTab tab : tabs) {
            Fragment fragment = new FragmentMessageItem();
            Bundle bundle = new Bundle();
            // `getPageTitle` reads this same bean back to get the tab's name.
            bundle.putSerializable("bean", tab);
            fragment.setArguments(bundle);

            pagerAdapter.fragments.add(fragment);
        }

        pagerAdapter.notifyTabsChanged();
        tabLayout.setViewPager(viewPager);
        helperTabLayout.init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSearch) {
            Analytics.onEvent(getContext(), "b_zx_search");
            ActivityUtil.startActivity(getActivity(), NewsSearchActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so a later `onCreateView` on this instance neither
        // rebuilds views nor reloads data.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing the subscriptions stops any reply that arrives after destroy from touching
        // views.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void run() {
        try {
            Fragment fragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof Runnable) {
                ((Runnable)fragment).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter{

        List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter() {
            // Uses the activity's support fragment manager, not a child manager of this fragment.
            super(getActivity().getSupportFragmentManager());
        }

        private void notifyTabsChanged() {
            notifyDataSetChanged();
            loadStatusView.clearViews();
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
        public long getItemId(int position) {
            // The id is the fragment instance's hash. Fragments created by a rebuild therefore get
            // new ids, and the base adapter creates them instead of reusing fragments tagged with
            // old ids.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the `ViewPager` to drop and re-request every page on each
            // `notifyDataSetChanged`.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return ((BeanFragmentMessageTab)fragments.get(position).getArguments().getSerializable("bean")).getName();
        }
    }
}
