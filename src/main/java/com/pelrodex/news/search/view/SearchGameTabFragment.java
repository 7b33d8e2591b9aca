/*
 * Holds the results for one filter category in a pager with at most one page. newInstance stores
 * the game list and category id in the arguments, and initViews reads them back. Instances
 * therefore need the arguments from newInstance before their view is created. Only the first
 * game's alias is passed to SearchResultFragment, together with the category id. categoryId is
 * also kept for the destroy log.
 */
package com.pelrodex.news.search.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.news.R;
import com.pelrodex.news.search.entity.SearchFilterBean;
import com.pelrodex.view.adapter.FragmentUpdateAdapter;
import com.pelrodex.view.widget.NoScrollViewPager;

import java.util.ArrayList;

public class SearchGameTabFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private String categoryId;

    /**
     * The list is stored as a Serializable and read back by initViews, which calls size() on it,
     * so a null list fails there.
     */
    public static SearchGameTabFragment newInstance(ArrayList<SearchFilterBean.GamesBean> aliases, String id) {
        SearchGameTabFragment fragment = new SearchGameTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alias_list", aliases);
        bundle.putString("category_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View rootView) {
        TabLayout tabLayout = rootView.findViewById(R.id.game_tab);
        viewPager = rootView.findViewById(R.id.game_result);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // This is an unchecked cast; the value is whatever newInstance stored under alias_list.
        ArrayList<SearchFilterBean.GamesBean> aliases = (ArrayList<SearchFilterBean.GamesBean>) getArguments().getSerializable("alias_list");
        categoryId = getArguments().getString("category_id");
        // At most one page, created only for a non-empty list, using the first game's alias.
        if (aliases.size() > 0) {
            SearchFilterBean.GamesBean selectedGame = aliases.get(0);
            fragments.add(
                    SearchResultFragment.newInstance(
                            selectedGame.getGame_alias(),
                            categoryId
                    )
            );
        }
        FragmentUpdateAdapter pagerAdapter = new FragmentUpdateAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);
        // The limit equals the game count. ViewPager raises values below 1 to 1, so an empty list
        // still gives a valid limit.
        viewPager.setOffscreenPageLimit(aliases.size());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_fragment_search_game_tab, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Logged before super.onDestroy, with categoryId so separate instances can be told apart.
        ErrorToast.log("SearchResult", "SearchGameTabFragment onDestroy() + id : " + categoryId);
        super.onDestroy();
    }
}
