/*
 * Builds the tribe search screen on top of the generic SearchActivity, adding a bar of three
 * filter tabs (type, level and section) above the results. Tapping a tab opens a FilterPopupWindow
 * that reads its items from TribeFilterPresenter. Picking an item stores its index in the
 * presenter, relabels the tab, passes the item's id to TribeSearchFragment and reruns the search.
 * The codes 1001, 1002 and 1003 name the tabs throughout selectTab, updateTabStyle, updateTabText
 * and the item listener, and the presenter holds the currently selected code. Back, exit and the
 * search key close an open popup first.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import popup.widget.listener.PopupDismissListener;
import app.ucm.config.Analytics;

import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.fragment.TribeHistoryFragment;
import com.pelrodex.blct.tribe.fragment.TribeSearchFragment;
import com.pelrodex.blct.tribe.presenter.TribeFilterPresenter;
import com.pelrodex.blct.tribe.view.FilterPopupWindow;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.search.HistoryFragment;
import com.pelrodex.view.search.SearchActivity;
import com.pelrodex.view.search.SearchFragment;

public class TribeSearchActivity extends SearchActivity<TribeFilterPresenter> {

    private TextView typeTab;
    private TextView levelTab;
    private TextView sectionTab;

    private FilterPopupWindow filterPopup;

    private View.OnClickListener tabClickListener;
    private View.OnClickListener itemClickListener;
    private PopupDismissListener popupDismissListener;

    /**
     * Builds the three listeners as fields. It is called at the top of onCreate because the later
     * lines there register these objects on the tabs and the popup, and would register nulls if
     * this had not run.
     */
    private void resolveKeyword() {

        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tab_title_type) {
                    selectTab(1001);
                } else if (id == R.id.tab_title_level) {
                    selectTab(1002);
                } else if (id == R.id.tab_title_section) {
                    selectTab(1003);
                }
            }
        };

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item view's tag holds its position as an Integer, which is unboxed
                // here; the same index is then looked up in the presenter and stored as the tab's
                // selection.
                int index = (int) v.getTag();
                int currentTab = presenter.getSelectedType();
                BaseItemBean bean = presenter.getFilterItem(index);
                // Each tab code feeds a different fragment filter: 1001 (type) calls setType, 1002
                // (level) calls setCategory and 1003 (section) calls setOrder.
                switch (currentTab) {
                    case 1001:
                        // Picking the item that is already selected changes nothing here, but the
                        // search below still reruns and the popup still closes.
                        if (index != presenter.getTypeIndex()) {
                            presenter.setTypeIndex(index);
                            updateTabText(currentTab);
                            // A null item clears that filter by sending an empty id.
                            if (bean == null) {
                                tribeSearchFragment.setType("");
                            } else {
                                tribeSearchFragment.setType(bean.getId());
                            }
                        }
                        break;
                    case 1003:
                        if (index != presenter.getLeagueLevelIndex()) {
                            presenter.setLeagueLevelIndex(index);
                            updateTabText(currentTab);
                            if (bean == null) {
                                tribeSearchFragment.setOrder("");
                            } else {
                                tribeSearchFragment.setOrder(bean.getId());
                            }
                        }
                        break;
                    case 1002:
                        if (index != presenter.getLevelIndex()) {
                            presenter.setLevelIndex(index);
                            updateTabText(currentTab);
                            if (bean == null) {
                                tribeSearchFragment.setCategory("");
                            } else {
                                tribeSearchFragment.setCategory(bean.getId());
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every pick, and the popup is closed only after the fragment has
                // received the new filter value.
                performSearch();
                filterPopup.dismiss();
            }
        };

        // However the popup closes, all three tabs drop their selected and bold styling, so no tab
        // stays highlighted without an open popup.
        popupDismissListener = new PopupDismissListener() {
            @Override
            public void onDismiss() {
                sectionTab.setSelected(false);
                levelTab.setSelected(false);
                typeTab.setSelected(false);
                typeTab.getPaint().setFakeBoldText(false);
                levelTab.getPaint().setFakeBoldText(false);
                sectionTab.getPaint().setFakeBoldText(false);
            }
        };
    }

    private TribeHistoryFragment tribeHistoryFragment;
    private TribeSearchFragment tribeSearchFragment;

    @Override
    protected HistoryFragment createHistoryFragment() {
        tribeHistoryFragment = new TribeHistoryFragment();
        return tribeHistoryFragment;
    }

    @Override
    protected SearchFragment createSearchFragment() {
        // Returns the fragment created in onCreate, the same instance the item listener sends
        // filter ids to.
        return tribeSearchFragment;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resolveKeyword();
        Intent intent = getIntent();
        // Stays null when there is no launch intent, and is passed as is to loadHotSearchList.
        String bindTag = null;
        if (intent != null) {
            bindTag = intent.getStringExtra("game_tag_id");
        }
        View filterContainer = LayoutInflater.from(this).inflate(R.layout.blct_layout_search_filter, null, false);
        typeTab = filterContainer.findViewById(R.id.tab_title_type);
        levelTab = filterContainer.findViewById(R.id.tab_title_level);
        sectionTab = filterContainer.findViewById(R.id.tab_title_section);
        // The inflated bar has no parent of its own; setFilterView hands it to the base search
        // layout.
        setFilterView(filterContainer);
        tribeSearchFragment = new TribeSearchFragment();
        filterPopup = new FilterPopupWindow(this);
        // The popup gets its item list from the presenter, so selectTab must change the
        // presenter's selected type before it calls refreshData.
        filterPopup.setDataSource(presenter);
        filterPopup.setItemClickListener(itemClickListener);
        filterPopup.setOnDismissListener(popupDismissListener);
        typeTab.setOnClickListener(tabClickListener);
        levelTab.setOnClickListener(tabClickListener);
        sectionTab.setOnClickListener(tabClickListener);
        // Filters are requested before the hot-search list is filled into the history fragment.
        presenter.loadFilters();
        // tribeHistoryFragment is only assigned in createHistoryFragment, so this line depends on that
        // having run inside super.onCreate.
        tribeHistoryFragment.setHotSearchBeans(presenter.loadHotSearchList(bindTag));
      Analytics.onEvent(this, getResources().getString(R.string.blct_search_tribe));
    }

    @Override
    protected boolean allowEmptySearch() {
        return true;
    }

    /**
     * 收起键盘后延迟显示筛选弹窗
     */
    private void initListeners() {
        // Hides the keyboard first and shows the popup 300 ms later, so the popup opens after the
        // keyboard has closed. The popup is always anchored under typeTab, whichever tab was
        // tapped.
        KeyboardUtil.hideKeyboard(typeTab);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filterPopup.showAsDropDown(typeTab);
            }
        }, 300L);
    }

    /**
     * 根据tab标记来设置tab的状态，按下还是不按下
     */
    private void updateTabStyle(int mark) {
        // Marks one tab as selected and bold and clears the others. Codes 1001 and 1002 break out
        // to the last line, which clears the section bold. Code 1003 sets its own bold and
        // returns, and an unknown code returns with nothing changed.
        switch (mark) {
            case 1001:
                typeTab.setSelected(true);
                levelTab.setSelected(false);
                sectionTab.setSelected(false);
                typeTab.getPaint().setFakeBoldText(true);
                levelTab.getPaint().setFakeBoldText(false);
                break;
            case 1002:
                typeTab.setSelected(false);
                levelTab.setSelected(true);
                sectionTab.setSelected(false);
                typeTab.getPaint().setFakeBoldText(false);
                levelTab.getPaint().setFakeBoldText(true);
                break;
            case 1003:
                typeTab.setSelected(false);
                levelTab.setSelected(false);
                sectionTab.setSelected(true);
                typeTab.getPaint().setFakeBoldText(false);
                levelTab.getPaint().setFakeBoldText(false);
                sectionTab.getPaint().setFakeBoldText(true);
                return;
            default:
                return;
        }
        sectionTab.getPaint().setFakeBoldText(false);
    }

    /**
     * 设置tab的选中情况
     */
    private void selectTab(int index) {
        // There are four cases. If the popup is open and the same tab is tapped, the popup closes
        // and all styling is cleared. If it is open and another tab is tapped, the selected type
        // is switched and the popup refreshes in place. If it is closed and the same tab is
        // tapped, the popup reopens without a refresh. If it is closed and another tab is tapped,
        // the type is switched, the popup refreshes and then opens.
        if (filterPopup.isShowing()) {
            if (index == presenter.getSelectedType()) {
                filterPopup.dismiss();
                typeTab.setSelected(false);
                levelTab.setSelected(false);
                sectionTab.setSelected(false);
                typeTab.getPaint().setFakeBoldText(false);
                levelTab.getPaint().setFakeBoldText(false);
                sectionTab.getPaint().setFakeBoldText(false);
                return;
            }
            presenter.setSelectedType(index);
            filterPopup.refreshData();
            updateTabStyle(index);
        } else {
            if (index == presenter.getSelectedType()) {
                initListeners();
                updateTabStyle(index);
                return;
            }
            presenter.setSelectedType(index);
            filterPopup.refreshData();
            initListeners();
            updateTabStyle(index);
        }
    }

    /**
     * 选中tab后更新tab的文字显示
     */
    private void updateTabText(int index) {
        // Position 0 is the "all" entry and restores the tab's default label; any other position
        // shows the name of that entry in the presenter's list. For example, a level index of 2
        // sets levelTab to getLevelFilters().get(2).getName().
        switch (index) {
            case 1002: {
                int position = presenter.getLevelIndex();
                TextView title;
                BaseItemBean data;
                if (position == 0) {
                    levelTab.setText("全部等级");
                } else {
                    title = levelTab;
                    data = presenter.getLevelFilters().get(position);
                    title.setText(data.getName());
                }
                break;
            }
            case 1001: {
                int position = presenter.getTypeIndex();
                TextView title;
                BaseItemBean data;
                if (position == 0) {
                    typeTab.setText("全部类型");
                } else {
                    title = typeTab;
                    data = presenter.getTypeFilters().get(position);
                    title.setText(data.getName());
                }
                break;
            }
            case 1003: {
                int position = presenter.getLeagueLevelIndex();
                if (position == 0) {
                    sectionTab.setText("部落段位");
                } else {
                    TextView title = sectionTab;
                    BaseItemBean data = presenter.getLeagueLevelFilters().get(position);
                    title.setText(data.getName());
                }
                break;
            }
            default:
        }
    }

    @Override
    protected void onSearchKeyword(String keyword) {
        super.onSearchKeyword(keyword);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter popup and only leaves the screen when no popup is
        // showing.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void exitSearch() {
        // Exiting search follows the same order as back: an open popup is closed instead of
        // leaving search.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            super.exitSearch();
        }
    }

    @Override
    protected void onSearchKeyClick() {
        // The base search-key handling runs first, and any open filter popup is closed afterwards.
        super.onSearchKeyClick();
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    protected Class getPresenterClass() {
        return TribeFilterPresenter.class;
    }

}
