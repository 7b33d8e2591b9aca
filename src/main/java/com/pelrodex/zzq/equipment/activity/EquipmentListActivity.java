/*
 * Shows a four-column grid of equipment for one game alias, filtered by an equipment type and an
 * attribute picked from two drop-down popups. onCreate resolves the alias, wires the views, then
 * refreshData shows the loading state and starts the filter request and the list request side by
 * side; both run on the IO scheduler and deliver on the main thread. Picking a new popup entry
 * updates typeId or classId and reloads the list, and pull-to-refresh reloads it with the current
 * ids. Every subscription goes into one CompositeDisposable, created in initViews and disposed in
 * onDestroy, so initViews must run before any load.
 */
package com.pelrodex.zzq.equipment.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ItemBean;
import com.pelrodex.zzq.equipment.adapter.EquipmentAdapter;
import com.pelrodex.zzq.equipment.entity.EquipmentListBean;
import com.pelrodex.zzq.equipment.entity.FilterBean;
import com.pelrodex.zzq.equipment.view.ChoiceItemPopWindow;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListActivity extends BaseActivity {
    /**
     * Disposing it in onDestroy cancels every request added by loadFilter and loadEquipList, so
     * their callbacks no longer touch this activity's views afterwards.
     */
    private CompositeDisposable disposables;

    private LoadStatusView statusView;
    private ImageView backButton;
    private TextView titleView;
    private TextView funcView;
    private View titleLine;

    private LinearLayout filterLayout;

    private FrameLayout typeLayout;
    private TextView typeText;

    private FrameLayout classLayout;
    private TextView classText;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private EquipmentAdapter adapter;
    /**
     * The adapter and the item click listener hold this same instance; setEquipmentData clears and
     * refills it in place rather than assigning a new list.
     */
    private List<EquipmentListBean> equipmentList;

    private ChoiceItemPopWindow typePopWindow;
    private ChoiceItemPopWindow classPopWindow;

    /**
     * Only a starting value: readGameAlias overwrites it and falls back to the same string when
     * nothing usable is found.
     */
    private String gameAlias = "lolchess";
    /**
     * Indexes are positions in typeItems and attrItems; the ids are what getEquipList receives.
     * The first list request goes out with "-1" and "0" before the user has picked anything.
     */
    private int typeIndex = 0;
    private int classIndex = 0;
    private String typeId = "-1";
    private String classId = "0";

    /**
     * tv_func opens the attribute popup as well, because in "yxzj" mode the filter bar is hidden
     * and that title-bar button is the only selector.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.fl_type) {
            showTypePopWindow();
        } else if (view.getId() == R.id.fl_class || view.getId() == R.id.tv_func) {
            showClassPopWindow();
        }
    };

    //装备类型
    private List<ItemBean> typeItems;
    //装备属性
    private List<ItemBean> attrItems;

    /**
     * Works only after loadFilter has filled typeItems; otherwise it shows a toast. The popup is
     * built on first use and then reused, and while it is open the type label shows the up arrow
     * in bold and the class label shows the down arrow.
     */
    private void showTypePopWindow() {
        if (typeItems != null && typeItems.size() > 0) {
            if (typePopWindow == null) {
                typePopWindow = new ChoiceItemPopWindow(this);
                typePopWindow.setOnItemSelectedListener(new ChoiceItemPopWindow.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String text) {
                        // Tapping the entry that is already selected sends no request. For
                        // example, with typeIndex 0 and a tap on position 2, typeIndex becomes 2,
                        // the label takes that text, typeId becomes typeItems.get(2).getId(), and
                        // the list reloads with classId unchanged.
                        if (typeIndex != position) {
                            typeIndex = position;
                            typeText.setText(text);
                            typeId = typeItems.get(typeIndex).getId();
                            loadEquipList();
                        }
                    }
                });
                typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Both dismiss listeners reset both labels, so the arrows and bold text
                        // end the same whichever popup was open.
                        typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                        classText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                        typeText.getPaint().setFakeBoldText(false);
                        classText.getPaint().setFakeBoldText(false);
                    }
                });
            }
            // Items are passed again on every show because a retry may have replaced typeItems
            // since the popup was built.
            typePopWindow.setItems(typeItems, typeIndex);
            typePopWindow.showAsDropDown(typeLayout);

            typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
            classText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
            typeText.getPaint().setFakeBoldText(true);
            classText.getPaint().setFakeBoldText(false);

        } else {
            ToastUtil.show("暂无装备类型筛选数据");
        }
    }

    /**
     * Mirrors showTypePopWindow for attrItems and classIndex, with the highlight on the class
     * label instead.
     */
    private void showClassPopWindow() {
        if (attrItems != null && attrItems.size() > 0) {
            if (classPopWindow == null) {
                classPopWindow = new ChoiceItemPopWindow(this);
                classPopWindow.setOnItemSelectedListener(new ChoiceItemPopWindow.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String text) {
                        if (classIndex != position) {
                            classIndex = position;
                            classText.setText(text);
                            // Copying the choice into funcView keeps the title-bar button showing
                            // the current attribute in "yxzj" mode.
                            funcView.setText(text);
                            classId = attrItems.get(classIndex).getId();
                            loadEquipList();
                        }
                    }
                });
                classPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                        classText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                        typeText.getPaint().setFakeBoldText(false);
                        classText.getPaint().setFakeBoldText(false);
                    }
                });
            }
            classPopWindow.setItems(attrItems, classIndex);
            // In "yxzj" mode the filter bar containing typeLayout is hidden, so the popup anchors
            // under the title-bar button instead.
            classPopWindow.showAsDropDown("yxzj".equals(gameAlias) ? funcView : typeLayout);

            typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
            classText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
            typeText.getPaint().setFakeBoldText(false);
            classText.getPaint().setFakeBoldText(true);

        } else {
            ToastUtil.show("暂无装备属性筛选数据");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_equipment);

        // readGameAlias must come first because initViews chooses the layout mode from gameAlias.
        // initViews must come before refreshData, which uses statusView and disposables.
        readGameAlias();
        initViews();
        refreshData();

        // Analytics events are sent only for these two aliases.
        if ("lolchess".equals(gameAlias)) {
            Analytics.onEvent(this, getResources().getString(R.string.zzq_lol_ches_equipment));
        }
        if ("yxzj".equals(gameAlias)) {
            Analytics.onEvent(this, getResources().getString(R.string.zzq_wzry_ches_equipment));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any request still in flight is cancelled here.
        disposables.dispose();
    }

    /**
     * Sources are checked in order: the "game_alias" extra, then the "game_alias" query parameter
     * of the launching URI, then "lolchess". A missing key or an empty value falls through to the
     * next source.
     */
    private void readGameAlias() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameAlias = bundle.getString("game_alias");
        }
        if (TextUtils.isEmpty(gameAlias)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gameAlias = uri.getQueryParameter("game_alias");
            }
        }
        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "lolchess";
        }
    }

    private void initViews() {
        disposables = new CompositeDisposable();

        statusView = findViewById(R.id.statusView);
        // Retry runs the whole refreshData, so the filters are fetched again along with the list.
        statusView.setRetryClickListener(v -> {
            refreshData();
        });

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("装备查询");

        funcView = findViewById(R.id.tv_func);
        funcView.setOnClickListener(clickListener);

        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);

        filterLayout = findViewById(R.id.ll_filter);

        typeLayout = findViewById(R.id.fl_type);
        typeText = findViewById(R.id.tv_type);

        classLayout = findViewById(R.id.fl_class);
        classText = findViewById(R.id.tv_class);

        typeLayout.setOnClickListener(clickListener);
        classLayout.setOnClickListener(clickListener);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off, but both callbacks call loadEquipList, which always replaces the whole
        // list because there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadEquipList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadEquipList();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        equipmentList = new ArrayList<>();
        adapter = new EquipmentAdapter(R.layout.zzq_item_equipment_list, equipmentList, this);

        // Four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes equipmentList, the same list the adapter displays, so it points
                // at the tapped item.
                bundle.putString("equip_id", equipmentList.get(position).getId());
                bundle.putString("game_alias", gameAlias);
                ActivityUtil.startActivity(EquipmentListActivity.this, EquipmentDetailActivity.class, bundle);
            }
        });

        // "yxzj" uses the title-bar button for attributes and hides the type and class filter bar;
        // every other alias shows the bar and hides the button.
        if ("yxzj".equals(gameAlias)) {
            titleLine.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);

            funcView.setVisibility(View.VISIBLE);
            funcView.setText("全部属性");
        } else {
            titleLine.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);

            funcView.setVisibility(View.GONE);
        }

    }

    /**
     * loadFilter and loadEquipList are independent, so the list may arrive before the filter
     * entries do.
     */
    private void refreshData() {
        statusView.showLoading();
        loadFilter();
        loadEquipList();
    }

    private void loadFilter() {
        disposables.add(ZzqNetHelper.INSTANCE.getEquipFilter(gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<FilterBean>>() {
                    @Override
                    public void accept(Result<FilterBean> listResult) throws Exception {
                        // When data is null, the previous typeItems and attrItems stay as they
                        // were. Labels show the first entry names, while the indexes and ids keep
                        // their current values.
                        if (listResult.getData() != null) {
                            typeItems = listResult.getData().getEquipment();
                            attrItems = listResult.getData().getAttr();

                            if (typeItems != null && typeItems.size() > 0) {
                                typeText.setText(typeItems.get(0).getName());
                            }

                            if (attrItems != null && attrItems.size() > 0) {
                                classText.setText(attrItems.get(0).getName());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void loadEquipList() {
        disposables.add(ZzqNetHelper.INSTANCE.getEquipList(gameAlias, typeId, classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<EquipmentListBean>>>() {
                    @Override
                    public void accept(Result<List<EquipmentListBean>> listResult) throws Exception {
                        // Both are finished because either the refresh or the load-more gesture
                        // may have started this call.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        // Removes the loading or failed view before the data, or the empty view,
                        // is shown.
                        statusView.clearViews();
                        //设置数据
                        setEquipmentData(listResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);

                        //设置加载失败
                        if (equipmentList.size() == 0) {
                            statusView.showFailed();
                        }

                        NetworkUtil.showNetworkError(EquipmentListActivity.this);
                    }
                }));
    }

    /**
     * Replaces the whole list with the response, so each load shows only the current filter's
     * results.
     */
    private void setEquipmentData(Result<List<EquipmentListBean>> listResult) {
        List<EquipmentListBean> newData = listResult.getData();

        // A null payload is treated as an empty list, which leads to the empty view below.
        if (newData == null) {
            newData = new ArrayList<>();
        }

        equipmentList.clear();
        equipmentList.addAll(newData);

        // The adapter receives the same instance it already holds, which makes it redraw.
        adapter.setNewData(equipmentList);

        // An empty result clears the grid and shows the no-data view.
        if (equipmentList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        }
    }
}
