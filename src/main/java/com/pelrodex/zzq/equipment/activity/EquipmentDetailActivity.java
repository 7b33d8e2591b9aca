/*
 * Shows the detail of one equipment item for a game. onCreate reads the equipment id and game
 * alias from the intent extras and builds the views, then reload starts two requests on the io
 * scheduler: one for the attribute list behind the toolbar dialog, and one for the detail that
 * bindDetail draws. Both subscriptions live in one CompositeDisposable, which initViews creates
 * and onDestroy disposes, so initViews must run before any load. For the lolchess alias the screen
 * also fills ten-column hero grids and builds related-item rows by equipment type. Tapping a
 * linked item opens another instance of this activity for it.
 */
package com.pelrodex.zzq.equipment.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.util.DensityUtils;
import com.pelrodex.view.imagepicker.view.GridSpacingItemDecoration;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.HeroFitAdapter;
import com.pelrodex.zzq.equipment.entity.AttrBean;
import com.pelrodex.zzq.equipment.entity.EquipDetailBean;
import com.pelrodex.zzq.equipment.view.EquipAttrDialog;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.view.ScrollerGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EquipmentDetailActivity extends BaseActivity {

    private ImageView backButton, funcButton;
    private TextView titleView, nameView, descView;
    private LoadStatusView statusView;
    private ImageView equipImage;
    private LinearLayout classLayout, subEquipLayout;
    private RecyclerView fitHerosRecycler;

    /**
     * Created only for the lolchess alias, and bindDetail uses it only under the same alias check,
     * so it is never touched while null.
     */
    private HeroFitAdapter fitAdapter;

    /**
     * Holds both request subscriptions; disposing it in onDestroy stops results from reaching the
     * views of a destroyed activity.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * equipId stays empty when the intent has no extras, and becomes null if the extras lack the
     * key, since Bundle.getString returns null for a missing key. gameAlias is null in either
     * case, and every alias check uses "lolchess".equals, so a null alias takes the non-lolchess
     * path.
     */
    private String equipId = "", gameAlias;

    /**
     * Built from attrList on the first tap of the function button and reused on later taps.
     */
    private EquipAttrDialog attrDialog;
    /**
     * Set by loadAttrs; only a non-empty list makes the function button visible and lets
     * showAttrDialog open.
     */
    private List<AttrBean> attrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_equipment_detail);

        // Order matters: initViews branches on gameAlias, so the extras must be read first, and
        // reload needs statusView and compositeDisposable, which initViews creates.
        readIntentExtras();
        initViews();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Shared by the back and function buttons, which are told apart by view id.
     */
    private View.OnClickListener toolbarClickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_func) {
            showAttrDialog();
        }
    };

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            equipId = bundle.getString("equip_id");
            gameAlias = bundle.getString("game_alias");
        }
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();

        fitHerosRecycler = findViewById(R.id.rv_fit_heros);
        // The layout manager's ten spans match the ten columns given to GridSpacingItemDecoration,
        // which puts 5 dp, converted to pixels, between cells; the grid's own scrolling is
        // switched off with setScrollEnabled(false).
        if ("lolchess".equals(gameAlias)) {
            fitHerosRecycler.setVisibility(View.VISIBLE);
            ScrollerGridLayoutManager gridLayoutManager = new ScrollerGridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false);
            gridLayoutManager.setScrollEnabled(false);
            fitHerosRecycler.setLayoutManager(gridLayoutManager);
            // Keeps the spacing from being added a second time if this setup runs again on the
            // same RecyclerView.
            if (fitHerosRecycler.getItemDecorationCount() == 0) {
                fitHerosRecycler.addItemDecoration(new GridSpacingItemDecoration(10, DensityUtils.dp2px(this, 5), false));
            }
            // Starts with no data; bindDetail fills it through setNewData for items of the
            // advanced type.
            fitAdapter = new HeroFitAdapter(null);
            fitHerosRecycler.setAdapter(fitAdapter);
        } else {
            fitHerosRecycler.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(toolbarClickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("装备详情");
        funcButton = findViewById(R.id.iv_func);
        // Hidden until loadAttrs receives a non-empty attribute list.
        funcButton.setVisibility(View.GONE);
        funcButton.setOnClickListener(toolbarClickListener);

        statusView = findViewById(R.id.statusView);
        // Retry reruns both requests through reload, not only the one that failed.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        equipImage = findViewById(R.id.img_equip);
        nameView = findViewById(R.id.tv_name);
        classLayout = findViewById(R.id.ll_class);
        descView = findViewById(R.id.tv_desc);
        subEquipLayout = findViewById(R.id.ll_sub_equip);
    }

    private void reload() {
        // Both requests start together and may finish in either order. Only the detail request
        // changes statusView, so the attribute request can neither end nor fail the loading state.
        statusView.showLoadingAnimated();
        loadAttrs();
        loadDetail();
    }

    private void loadAttrs() {
        // subscribeOn moves the network call to the io scheduler, and observeOn brings the result
        // back to the main thread, where the views may be touched.
        compositeDisposable.add(ZzqNetHelper.INSTANCE.getEquipAttr(gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AttrBean>>>() {
                    @Override
                    public void accept(Result<List<AttrBean>> listResult) throws Exception {
                        attrList = listResult.getData();
                        // A null or empty list keeps the function button hidden; the error
                        // consumer below also leaves it hidden, so the detail still shows without
                        // attributes.
                        if (null != attrList && attrList.size() > 0) {
                            funcButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    private void loadDetail() {
        // The lolchess alias requests version v2 of the detail; any other alias, null included,
        // requests v1.
        compositeDisposable.add(ZzqNetHelper.INSTANCE.getEquipDetail(gameAlias, equipId, "lolchess".equals(gameAlias)?"v2":"v1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<EquipDetailBean>>() {
                    @Override
                    public void accept(Result<EquipDetailBean> equipDetailBeanResult) throws Exception {
                        // The status view is cleared before binding, so a successful response with
                        // null data still ends loading, while bindDetail then leaves the content
                        // views unchanged.
                        statusView.clearViews();
                        bindDetail(equipDetailBeanResult.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NetException gets the no-network view; any other error gets the
                        // generic failure view.
                        if (throwable instanceof NetException) {
                            statusView.showNoNetView();
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    private void bindDetail(EquipDetailBean bean) {
        if (null != bean) {
            Glide.with(this)
                    .load(bean.getEquipment_pic())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5))
                            .placeholder(R.drawable.zzq_b1_placeholder_5dp))
                    .into(equipImage);
            nameView.setText(bean.getEquipment_name());
            descView.setText(bean.getThe_attribute_explain());

            // One inflated icon view is added per attribute. The layout is emptied first, so a
            // reload replaces the icons instead of appending to them, while a null or empty list
            // leaves any earlier icons in place.
            List<AttrBean> attrBeans = bean.getThe_attribute_latitude();
            if (null != attrBeans && attrBeans.size() > 0) {
                classLayout.removeAllViews();
                for (int i = 0; i < attrBeans.size(); i++) {
                    View subview = View.inflate(this, R.layout.zzq_item_equipment_class, null);
                    ImageView classImg = subview.findViewById(R.id.img_class);
                    Glide.with(this)
                            .load(attrBeans.get(i).getIcon())
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                            .into(classImg);
                    classLayout.addView(subview);
                }
            }

            if ("lolchess".equals(gameAlias)) {
                // Emptied on every bind so that a reload does not duplicate the related-item rows.
                subEquipLayout.removeAllViews();
                // The type is matched either as the code "0" or as its text label, and both pick
                // this branch. Here the screen-level hero grid is hidden, and each relation
                // becomes one row: the relation's basic item on the left, this item in the middle,
                // and the relation's senior item at the end.
                if ("0".equals(bean.getEquipment_type()) || "基础".equals(bean.getEquipment_type())) {
                    fitHerosRecycler.setVisibility(View.GONE);
                    List<EquipDetailBean.RelationBean> relations = bean.getRelation();
                    if (null != relations && relations.size() > 0) {
                        for (int i = 0; i < relations.size(); i++) {
                            EquipDetailBean.RelationBean relationBean = relations.get(i);
                            View subView = View.inflate(this, R.layout.zzq_item_equip_high1, null);
                            ImageView subImg1 = subView.findViewById(R.id.img_sub1);
                            ImageView subImg2 = subView.findViewById(R.id.img_sub2);
                            ImageView highImg = subView.findViewById(R.id.img_high);
                            RecyclerView fitRecycler = subView.findViewById(R.id.recyclerView);
                            TextView nameTv = subView.findViewById(R.id.tv_name);
                            TextView descTv = subView.findViewById(R.id.tv_desc);
                            // A relation without a basic or senior part leaves that image slot
                            // unloaded and without a click listener.
                            if (null != relationBean.getBasic_equipment()) {
                                Glide.with(this)
                                        .load(relationBean.getBasic_equipment().getPic())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                                                .placeholder(R.drawable.zzq_b1_placeholder_4dp))
                                        .into(subImg1);
                                subImg1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openEquipment(relationBean.getBasic_equipment().getId());
                                    }
                                });
                            }
                            // The middle slot always shows the current item; tapping it opens a
                            // new copy of this screen for the same id.
                            Glide.with(this)
                                    .load(bean.getEquipment_pic())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                                            .placeholder(R.drawable.zzq_b1_placeholder_4dp))
                                    .into(subImg2);
                            subImg2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openEquipment(bean.getId());
                                }
                            });
                            if (null != relationBean.getSenior_equipment()) {
                                Glide.with(this)
                                        .load(relationBean.getSenior_equipment().getPic())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                                                .placeholder(R.drawable.zzq_b1_placeholder_4dp))
                                        .into(highImg);
                                nameTv.setText(relationBean.getSenior_equipment().getName());
                                descTv.setText(relationBean.getSenior_equipment().getExplain());
                                // The row's own ten-column grid gets the senior item's fit pieces
                                // only when that list is non-empty; otherwise the row's recycler
                                // keeps the visibility and adapter it was inflated with.
                                if (null != relationBean.getSenior_equipment().getFit_piece() && relationBean.getSenior_equipment().getFit_piece().size() > 0) {
                                    ScrollerGridLayoutManager gridLayoutManager = new ScrollerGridLayoutManager(this, 10, LinearLayoutManager.VERTICAL, false);
                                    gridLayoutManager.setScrollEnabled(false);
                                    fitRecycler.setLayoutManager(gridLayoutManager);
                                    // The row view was just inflated, so this check finds no
                                    // decoration and adds the spacing once.
                                    if (fitRecycler.getItemDecorationCount() == 0) {
                                        fitRecycler.addItemDecoration(new GridSpacingItemDecoration(10, DensityUtils.dp2px(this, 5), false));
                                    }
                                    fitRecycler.setAdapter(new HeroFitAdapter(relationBean.getSenior_equipment().getFit_piece()));
                                    fitRecycler.setVisibility(View.VISIBLE);
                                }
                                highImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openEquipment(relationBean.getSenior_equipment().getId());
                                    }
                                });
                            }
                            subEquipLayout.addView(subView);
                        }
                    }
                } else if ("1".equals(bean.getEquipment_type()) || "高级".equals(bean.getEquipment_type())) {
                    if (null != bean.getFit_piece() && bean.getFit_piece().size() > 0) {
                        fitHerosRecycler.setVisibility(View.VISIBLE);
                        fitAdapter.setNewData(bean.getFit_piece());
                    } else {
                        fitHerosRecycler.setVisibility(View.GONE);
                    }
                    List<EquipDetailBean.RelationBean> relations = bean.getRelation();
                    if (null != relations && relations.size() > 0) {
                        EquipDetailBean.RelationBean relationBean = relations.get(0);
                        // For i = 0 the row shows basic_equipment2 with the add label and flag
                        // visible; for i = 1 it shows basic_equipment1 with both hidden. So
                        // basic_equipment2 appears first on screen.
                        for (int i = 0; i < 2; i++) {
                            View subView = View.inflate(this, R.layout.zzq_item_equip_sub, null);
                            View flagView = subView.findViewById(R.id.view_flag);
                            ImageView subImg = subView.findViewById(R.id.img_sub);
                            TextView nameTv = subView.findViewById(R.id.tv_name);
                            TextView descTv = subView.findViewById(R.id.tv_desc);
                            TextView addTv = subView.findViewById(R.id.tv_add);
                            if (i == 1) {
                                addTv.setVisibility(View.GONE);
                                flagView.setVisibility(View.GONE);
                                EquipDetailBean.DetailBean subEquip1 = relationBean.getBasic_equipment1();
                                Glide.with(this)
                                        .load(subEquip1.getPic())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                                                .placeholder(R.drawable.zzq_b1_placeholder_4dp))
                                        .into(subImg);
                                nameTv.setText(subEquip1.getName());
                                descTv.setText(subEquip1.getExplain());
                                subImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openEquipment(subEquip1.getId());
                                    }
                                });
                            } else {
                                addTv.setVisibility(View.VISIBLE);
                                flagView.setVisibility(View.VISIBLE);
                                EquipDetailBean.DetailBean subEquip = relationBean.getBasic_equipment2();
                                Glide.with(this)
                                        .load(subEquip.getPic())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                                                .placeholder(R.drawable.zzq_b1_placeholder_4dp))
                                        .into(subImg);
                                nameTv.setText(subEquip.getName());
                                descTv.setText(subEquip.getExplain());
                                subImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openEquipment(subEquip.getId());
                                    }
                                });
                            }
                            // Each of the two rows is appended in loop order under any rows
                            // already added in this bind.
                            subEquipLayout.addView(subView);
                        }
                    }
                }

            }
        }
    }

    /**
     * Passes the same two extras that readIntentExtras reads and keeps the current game alias, so
     * every tap starts another instance of this activity for the chosen id.
     */
    private void openEquipment(String equipmentId) {
        Bundle bundle = new Bundle();
        bundle.putString("equip_id", equipmentId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(this, EquipmentDetailActivity.class, bundle);
    }

    private void showAttrDialog() {
        // Does nothing until loadAttrs has delivered a non-empty list, which is the same condition
        // that makes the function button visible.
        if (null != attrList && attrList.size() > 0) {
            // Built only once; a later reload that replaces attrList does not rebuild a dialog
            // that already exists.
            if (null == attrDialog) {
                attrDialog = new EquipAttrDialog(this, attrList);
            }
            attrDialog.show();
        }
    }
}
