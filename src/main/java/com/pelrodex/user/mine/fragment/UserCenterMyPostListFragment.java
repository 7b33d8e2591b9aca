/*
 * Fills a four-column grid with 50 generated PersonalHomeItem entries, each built from a random
 * number in 0 to 2, the value 4 and a numbered title. init sets up the grid, generates the items,
 * attaches the adapter, and shows the empty state if the list is empty. The RecyclerView is
 * exposed as the scrollable container that HeaderScrollHelper asks for. onDestroy removes this
 * fragment's entry from PersonalHomeFragmentFactory using factoryIndex.
 */
package com.pelrodex.user.mine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evvenix.next.base.FastFragment;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.user.R;
import com.pelrodex.user.personalhome.adapter.PersonalHomeItem;
import com.pelrodex.user.personalhome.adapter.PersonalHomeListAdapter;
import com.pelrodex.user.personalhome.fragment.PersonalHomeFragmentFactory;
import com.pelrodex.home.vip.view.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class UserCenterMyPostListFragment extends FastFragment implements HeaderScrollHelper.ScrollableContainer {

    @BindView(2131428790)
    FullRelativeLayout mStatusLayout;
    @BindView(2131428686)
    RecyclerView mRvContent;
    @BindView(2131428587)
    SmartRefreshLayout mRefreshLayout;

    private List<PersonalHomeItem> dataList;

    private PersonalHomeListAdapter adapter;

    private int factoryIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recycleview;
    }

    @Override
    protected void init(Bundle bundle) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRvContent.setLayoutManager(layoutManager);
        // The items are generated before the adapter is built, because the adapter takes dataList
        // directly.
        loadMockData(0);
        adapter = new PersonalHomeListAdapter(dataList);
        mRvContent.setAdapter(adapter);
        if (dataList.isEmpty()) {
            mStatusLayout.showEmpty();
        }
    }

    /**
     * 模拟几个数据
     */
    private void loadMockData(int totalCount) {
        // The list is created only once, so each further call appends another 50 items to it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        for (int i = 0; i < 50; i++) {
            //随机任意 0, 1 ,2
            int ranNum = new Random().nextInt(3);
            PersonalHomeItem personalData = new PersonalHomeItem(ranNum, 4, "标题" + i);
            dataList.add(personalData);
        }
    }

    @Override
    public View getScrollableView() {
        // Returns the grid so that HeaderScrollHelper can check its scroll position.
        return mRvContent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the factory entry keyed by factoryIndex when the fragment itself is destroyed.
        PersonalHomeFragmentFactory.remove(factoryIndex);
    }
}
