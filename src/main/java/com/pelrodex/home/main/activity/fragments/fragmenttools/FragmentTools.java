/*
 * Shows a scrolling tools page: a RecyclerView backed by one AdapterContainer that stacks a banner
 * adapter, a tools adapter and a 10dp spacer, in that order. ToolsPresenter loads the data and
 * calls back into setBanners and updateTools, which clear the loading view and feed the two
 * adapters. A scroll listener fades in the title background and the ivTitleBlanck view as the user
 * scrolls down over the banner. The root view is kept in a field, so views, adapters and presenter
 * are built only once per fragment instance.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.core.common.util.DimenUtil;

import com.evvenix.philer.adapter.AdapterContainer;
import com.evvenix.philer.adapter.AdapterEmpty;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmenttools.adapters.AdapterToolBanner;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

public class FragmentTools extends Fragment implements Runnable {
    private View rootView;
    RecyclerView recyclerView;
    private LoadStatusView loadStatusView;
    LinearLayoutManager layoutManager;
    ToolsPresenter presenter;

    AdapterToolBanner bannerAdapter;
    AdapterTools toolsAdapter;

    View titleBackView;
    View titleBlankView;

    /**
     * Must run after recyclerView is found, since the banner adapter receives it. It also sets
     * bannerAdapter and toolsAdapter, which setBanners and updateTools rely on.
     */
    private RecyclerView.Adapter createAdapter() {

        AdapterContainer adapterContainer = new AdapterContainer();
        bannerAdapter = new AdapterToolBanner(getActivity(), recyclerView);
        adapterContainer.addAdapter(bannerAdapter);

        toolsAdapter = new AdapterTools(getActivity());
        adapterContainer.addAdapter(toolsAdapter);

        adapterContainer.addAdapter(new AdapterEmpty(getActivity(), DimenUtil.getDimenPx(R.dimen.dp_10)));

        return adapterContainer;
    }

    private void initPresenter() {
        presenter = new ToolsPresenter(this);

        // Loading is shown before attach because attach can reach updateTools synchronously when
        // ToolDataManager already holds a template, which clears the loading view at once.
        loadStatusView.showLoading();
        presenter.attach(getActivity());
        AdLoader.getInstance().loadFaxianBanner(getActivity());
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rvContent);
        loadStatusView = rootView.findViewById(R.id.loading);
        titleBackView = rootView.findViewById(R.id.viewTitleBack);
        rootView.findViewById(R.id.ivTitleWhite);
        titleBlankView = rootView.findViewById(R.id.ivTitleBlanck);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());

        // Fade in the title bar while the banner scrolls out of view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!bannerAdapter.hasBanners()) {
                    return;
                }

                // The title background's measured height serves as the fade distance. It is 0
                // before layout, and returning then avoids a division by zero.
                int bannerHeight = titleBackView.getMeasuredHeight();
                if (bannerHeight == 0) {
                    return;
                }

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int scrolled = FragmentTools.this.recyclerView.computeVerticalScrollOffset();
                // For example, a height of 200px and an offset of 50px give alpha 0.25. Once the
                // offset passes 200px, or the first item leaves the screen, both views stay fully
                // opaque.
                if (firstVisible == 0 && scrolled <= bannerHeight) {
                    float alpha = scrolled * 1.0f / bannerHeight;
                    titleBackView.setAlpha(alpha);
                    titleBlankView.setAlpha(alpha);
                } else {
                    titleBackView.setAlpha(1f);
                    titleBlankView.setAlpha(1f);
                }
            }
        });
    }

    public void setBanners(final List<BannerBean> banners) {
        loadStatusView.clearViews();

        bannerAdapter.setBanners(banners);
        // With no banners there is nothing to fade over, so the title bar is made opaque and the
        // scroll listener returns early, leaving it that way.
        if (!bannerAdapter.hasBanners()) {
            titleBackView.setAlpha(1f);
            titleBlankView.setAlpha(1f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tools, container, false);
            initViews();
            initPresenter();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateTools() {
        loadStatusView.clearViews();
        toolsAdapter.setItems(presenter.toolItems);
    }


    @Override
    public void run() {
    }
}
