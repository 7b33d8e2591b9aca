/*
 * Shows search results as category tabs for one game alias. onCreateView wires the views, gets a
 * SearchViewModel, reads the alias from the arguments and requests filters. The filter observer
 * turns each non-null filter bean into a SearchGameTabFragment page, with the bean's name as the
 * tab title. The status observer drives the load-status overlay. The fragments list is shared with
 * the pager adapter, so it is refilled in place, and a new keyword only repeats the filter request
 * for the alias.
 */
package com.pelrodex.news.search.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ucm.config.Analytics;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.news.R;
import com.pelrodex.news.search.entity.SearchFilterBean;
import com.pelrodex.news.search.viewmodel.SearchViewModel;
import com.pelrodex.view.adapter.FragmentUpdateAdapter;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.search.SearchFragment;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;
import com.pelrodex.view.widget.NoScrollViewPager;

import java.util.ArrayList;

public class SearchArticleTabFragment extends SearchFragment {

    private NoScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FragmentUpdateAdapter pagerAdapter;

    /**
     * This list is handed to pagerAdapter when the adapter is created, so replacing the reference
     * would leave the adapter on the old list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String alias;
    private SearchViewModel viewModel;
    private LoadStatusView statusView;

    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.article_frame);
        tabLayout = rootView.findViewById(R.id.article_tab);
        statusView = rootView.findViewById(R.id.status_view);
        // Swiping is off, so pages change only through the tab strip.
        viewPager.setPagingEnabled(false);
        pagerAdapter = new FragmentUpdateAdapter(getChildFragmentManager(), fragments);

        // The lambda reads viewModel when clicked, so it uses the instance assigned after
        // initViews returns.
        statusView.setRetryClickListener(v -> viewModel.searchFilter(alias));
        // This tracks the first tab's page. onPageSelected below tracks later changes, and
        // positions beyond 1 are not tracked.
        Analytics.trackPage(context, getResources().getString(R.string.news_search_result_news));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Analytics.trackPage(context, getResources().getString(R.string.news_search_result_news));
                } else if (position == 1) {
                    Analytics.trackPage(context, getResources().getString(R.string.news_search_result_topic));
                }
            }
        });
    }

    private void onFilterNames(ArrayList<String> names) {

    }

    private void observeViewModel() {
        viewModel.filterLiveData.observe(this, filterBeans -> {
            ArrayList<Fragment> resultFragments = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // Null beans are skipped for both lists, which keeps titles aligned with pages; for
            // example, beans [A, null, B] give two tabs, A and B.
            for (int i = 0; i < filterBeans.size(); i++) {
                SearchFilterBean filterBean = filterBeans.get(i);
                if (filterBean != null) {
                    SearchGameTabFragment fragment = SearchGameTabFragment.newInstance(filterBean.getGames(), filterBean.getCategory_id());
                    resultFragments.add(fragment);
                    names.add(filterBean.getName());
                }
            }
            // clear and addAll keep the list instance the adapter holds. The adapter is then set
            // again and the tab strip is rebound to the new pages.
            fragments.clear();
            fragments.addAll(resultFragments);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setTitles(names);
            tabLayout.setViewPager(viewPager);
            new HelperSlidingTabLayout(tabLayout, viewPager).init();
            onFilterNames(names);
        });

        viewModel.statusLiveData.observe(this, pageStatus -> {
            // Any status not listed here leaves the overlay unchanged.
            switch (pageStatus) {
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case API_ERROR:
                    statusView.showFailedDefault();
                    break;
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
            }
        });

    }

    @Override
    public void setKeyword(String keyword) {
        // Before onCreateView runs there is no view model, so the call is ignored.
        if (viewModel == null) {
            return;
        }
        // The keyword argument is not passed on, because the request depends only on the alias.
        viewModel.searchFilter(alias);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_fragment_search_article_tab, container, false);
        initViews(rootView);
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // With arguments present, a missing game_alias gives an empty string; with no arguments at
        // all, the alias comes from AppUtil.
        alias = getArguments() != null ? getArguments().getString("game_alias", "") : AppUtil.getGameAlias();
        // Observers are attached before the first request, so its results reach the pager and the
        // status view.
        observeViewModel();
        viewModel.searchFilter(alias);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ErrorToast.log("SearchResult", "SearchArticleTabFragment onDestroy()");
    }
}
