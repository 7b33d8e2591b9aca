/*
 * Collects a tribe's attributes on one creation step and gathers them into one shared
 * TribeDetailEntity that the host activity reads through buildDetailEntity. Each row opens a
 * dialog: a single-choice list, a multi-select type picker, a number input, a donate-rate input,
 * or legend/twelve counts. The dialog's listener writes the chosen value into the entity and into
 * that row's TextView, and some listeners then call updateActivityDetail so the host re-checks
 * whether submit is enabled. Filter options load once, asynchronously, in onCreateView, and every
 * list dialog refuses with a toast until they arrive. Pictures go to the image picker under
 * request 10010 and come back in onActivityResult, where the fragment list and the adapter are
 * replaced together.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.activity.CreateTribeFourthActivity;
import com.pelrodex.blct.tribe.adapter.PictureAdapter;
import com.pelrodex.blct.tribe.view.DonateDialog;
import com.pelrodex.blct.tribe.view.InputNumDialog;
import com.pelrodex.blct.tribe.view.ItemChoiceDialog;
import com.pelrodex.blct.tribe.view.LegendTwelveDialog;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a CreateTribeFourthActivity, because updateActivityDetail casts to it.
 */
public class CreateTribeFourthFragment extends BaseFragment {

    /**
     * Caches the inflated view so a repeated onCreateView reuses it and does not build listeners,
     * views or the filter request a second time.
     */
    private View rootView;
    private Activity activity;
    /**
     * The single model that every listener mutates. It is created in initViews, so it is null
     * until onCreateView has run.
     */
    private TribeDetailEntity detailEntity;
    /**
     * Stays null until the filter request succeeds, and the show*Dialog methods check it before
     * use.
     */
    private TribeFillterItemEntity filterEntity;
    private PictureAdapter pictureAdapter;
    /**
     * Read from the "tribe_ucm_switch" argument. When true, initViews hides the level, person,
     * legend, twelve and battle-frequency rows.
     */
    protected boolean ucmSwitch = false;
    private DonateDialog donateDialog;
    private InputNumDialog personDialog;
    private ItemChoiceDialog filterDialog;
    private ItemChoiceDialog.ItemChoiceListener filterListener;
    private InputNumDialog.OnNumConfirmListener personListener;
    private DonateDialog.DonateInputListener donateRateListener;
    private LegendTwelveDialog.OnLegendConfirmListener legendListener;
    private LegendTwelveDialog legendDialog;
    private CompositeDisposable disposables;

    private EditText otherDescEdit;
    private RecyclerView pictureList;

    private PictureAdapter.PictureActionListener pictureListener;

    private TextView typeText;
    private TextView levelText;
    private TextView personText;
    private TextView unionLevelText;
    private TextView speedText;
    private TextView donateText;
    private TextView legendText;
    private TextView twelveText;
    private TextView milkText;
    private TextView battleFrequencyText;

    /**
     * Holds the current pictures in the same order as pictureAdapter, so an adapter position
     * indexes this list directly.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    private List<TribeDetailEntity.ImageBean> imageBeansSelected = new ArrayList<>();
    private List<Integer> selectedClass = new ArrayList<>();

    /**
     * Stores the flag under "tribe_ucm_switch", the key that getBundleData reads back.
     */
    public static CreateTribeFourthFragment newInstance(boolean newTribe) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("tribe_ucm_switch", newTribe);
        CreateTribeFourthFragment createTribeFourthFragment = new CreateTribeFourthFragment();
        createTribeFourthFragment.setArguments(bundle);
        return createTribeFourthFragment;
    }

    /**
     * Must run before initViews, because initViews hands pictureListener to the adapter and the
     * dialogs are later given these listener fields.
     */
    private void createListener() {
        pictureListener = new PictureAdapter.PictureActionListener() {
            @Override
            public void onAddPicture() {
                // Stops at three pictures, the same limit that is passed to the picker, so the add
                // action does nothing once the grid is full.
                if (imageItems.size() >= 3) {
                    return;
                }
                ImagePickerHelper.setSelectLimit(3);
                // Passes the current list to the picker. The result arrives under request code
                // 10010, which onActivityResult matches.
                ImagePickerHelper.openPicker(activity, imageItems,
                        10010);
            }

            @Override
            public void onPictureClick(int position) {
                // Builds the paths in imageItems order so that the clicked position opens the same
                // picture in the preview.
                ArrayList<String> picList = new ArrayList<>();
                for (ImageItem item : imageItems) {
                    picList.add(item.path);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list", picList);
                bundle.putInt("pic_current_position", position);
                bundle.putBoolean("hideSaveShare", true);
                RouterUtil.openImagePreview(activity, bundle);
            }

            @Override
            public void onPictureDelete(int position) {
                // Ignores positions outside the list, which would otherwise throw on remove.
                if (position < 0 || position >= imageItems.size()) {
                    return;
                }
                // Removes the item from both the list and the adapter at the same index so the two
                // stay aligned.
                imageItems.remove(position);
                pictureAdapter.removeItem(position);
            }
        };

        filterListener = new ItemChoiceDialog.ItemChoiceListener() {
            @Override
            public void onItemChosen(BaseItemBean item, String type) {
                // Type, level and union level fall through to updateActivityDetail. Speed, milk
                // and battle frequency return early, so they update the entity and the text
                // without refreshing the submit state. Any other type changes nothing.
                if ("type_class".equals(type)) {
                    detailEntity.setType_id(item.getId());
                    detailEntity.setType(item.getName());
                    typeText.setText(item.getName());
                } else if ("type_level".equals(type)) {
                    detailEntity.setLevel(item.getName());
                    detailEntity.setLevel_id(item.getId());
                    levelText.setText(item.getName());
                } else if ("type_union_level".equals(type)) {
                    detailEntity.setLeague_level(item.getName());
                    detailEntity.setLeague_level_id(item.getId());
                    unionLevelText.setText(item.getName());
                } else if ("type_speed".equals(type)) {
                    detailEntity.setIs_quick(item.getName());
                    detailEntity.setIs_quick_id(item.getId());
                    speedText.setText(item.getName());
                    return;
                } else if ("type_milk".equals(type)) {
                    detailEntity.setAssist_num(item.getName());
                    detailEntity.setAssist_num_id(item.getId());
                    milkText.setText(item.getName());
                    return;
                } else if ("type_battle_frequency".equals(type)) {
                    detailEntity.setBattle_frequency(item.getName());
                    detailEntity.setBattle_frequency_id(item.getId());
                    battleFrequencyText.setText(item.getName());
                    return;
                } else {
                    return;
                }

                updateActivityDetail();
            }

            @Override
            public void onResetChosen(String type) {
                if ("type_speed".equals(type)) {
                    detailEntity.setIs_quick("");
                    detailEntity.setIs_quick_id("0");
                    speedText.setText("");
                } else if ("type_milk".equals(type)) {
                    detailEntity.setAssist_num("");
                    detailEntity.setAssist_num_id("0");
                    milkText.setText("");
                } else if ("type_battle_frequency".equals(type)) {
                    detailEntity.setBattle_frequency("");
                    detailEntity.setBattle_frequency_id("0");
                    battleFrequencyText.setText("");
                }
            }
        };

        personListener = new InputNumDialog.OnNumConfirmListener() {
            @Override
            public void onConfirm(String number) {
                // Stores the number string exactly as the dialog returns it, then refreshes the
                // submit state.
                personText.setText(number);
                detailEntity.setPeople(number);
                updateActivityDetail();
            }
        };

        donateRateListener = new DonateDialog.DonateInputListener() {
            @Override
            public void onTextConfirmed(String rate) {
                // An empty rate clears the text. "0" shows the no-requirement label. Any other
                // value, for example "5", shows "1:5" and stores "5". Both empty and "0" fall
                // through and store "", so "0" is never kept as the rate.
                if (TextUtils.isEmpty(rate)) {
                    donateText.setText("");
                } else if ("0".equals(rate)) {
                    donateText.setText("无捐兵要求");
                } else {
                    donateText.setText("1:" + rate);
                    detailEntity.setDonate_rate(rate);
                    return;
                }

                detailEntity.setDonate_rate("");
            }
        };

        legendListener = new LegendTwelveDialog.OnLegendConfirmListener() {
            @Override
            public void onConfirm(String legendNum, String twelveNum) {
                // Each count is handled on its own. For example, "3" is shown as "3个" and stored
                // as "3", while an empty value clears both the text and the field.
                if (!TextUtils.isEmpty(legendNum)) {
                    String text = legendNum + "个";
                    legendText.setText(text);
                    detailEntity.setLegend_num(legendNum);
                } else {
                    legendText.setText("");
                    detailEntity.setLegend_num("");
                }
                if (!TextUtils.isEmpty(twelveNum)) {
                    String text = twelveNum + "个";
                    twelveText.setText(text);
                    detailEntity.setTwelve_num(twelveNum);
                } else {
                    twelveText.setText("");
                    detailEntity.setTwelve_num("");
                }
            }
        };
    }

    /**
     * The dialog is created once and reused. On every show it is told which field to edit and is
     * preloaded with both current counts from the entity.
     */
    private void showLegendDialog(String type) {
        if (legendDialog == null) {
            legendDialog = new LegendTwelveDialog(activity);
            legendDialog.setConfirmListener(legendListener);
        }
        legendDialog.showType(type);
        legendDialog.setNumbers(detailEntity.getLegend_num(), detailEntity.getTwelve_num());
        legendDialog.show();
    }

    /**
     * Needs a non-empty type list. The current type_id is passed in so the dialog can start from
     * the existing choice.
     */
    private void showTypeDialog(String type) {
        if (filterEntity == null) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        if (filterEntity.getType() == null || filterEntity.getType().size() == 0) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        TribeTypeChoiseDialogFragment dialogFragment = TribeTypeChoiseDialogFragment.newInstance(filterEntity.getType(), detailEntity.getType_id());
        dialogFragment.setConfirmListener(view -> {
            List<BaseItemBean> selectedList = dialogFragment.getSelectedItems();
            StringBuilder id_sb = new StringBuilder();
            StringBuilder name_sb = new StringBuilder();

            // ids and names are joined with commas
            if (selectedList != null && !selectedList.isEmpty()) {
                // Selected ids 4 and 7 named A and B produce "4,7" and "A,B". An empty or null
                // selection leaves both strings "", which clears the type when confirmed.
                int size = selectedList.size();
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        id_sb.append(selectedList.get(i).getId() + ",");
                        name_sb.append(selectedList.get(i).getName() + ",");
                    } else {
                        id_sb.append(selectedList.get(i).getId());
                        name_sb.append(selectedList.get(i).getName());
                    }
                }
            }

            // Only "type_class" is written back. The dialog is dismissed whatever the type.
            if ("type_class".equals(type)) {
                detailEntity.setType_id(id_sb.toString());
                detailEntity.setType(name_sb.toString());

                typeText.setText(name_sb.toString());
                updateActivityDetail();
            }

            dialogFragment.dismiss();
        });
        dialogFragment.show(getFragmentManager(), "TribeTypeChoiseDialogFragment");
    }

    /**
     * Picks the option list that matches the type. A missing or empty list shows the toast, leaves
     * items empty, and the check further down then returns without showing. An unknown type
     * returns silently.
     */
    private void showFilterDialog(String type, boolean resetFlag) {
        if (filterEntity == null) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        // One dialog is shared by every filter type, and the listener tells the types apart by the
        // type string passed to setData.
        if (filterDialog == null) {
            filterDialog = new ItemChoiceDialog(activity);
            filterDialog.setListener(filterListener);
        }
        List<BaseItemBean> items = new ArrayList<>();
        if ("type_class".equals(type)) {
            if (filterEntity.getType() == null || filterEntity.getType().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getType());
            }
        } else if ("type_level".equals(type)) {
            if (filterEntity.getLevel() == null || filterEntity.getLevel().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getLevel());
            }
        } else if ("type_union_level".equals(type)) {
            if (filterEntity.getLeague_level() == null || filterEntity.getLeague_level().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getLeague_level());
            }
        } else if ("type_speed".equals(type)) {
            if (filterEntity.getIs_quick() == null || filterEntity.getIs_quick().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getIs_quick());
            }
        } else if ("type_milk".equals(type)) {
            if (filterEntity.getAssist() == null || filterEntity.getAssist().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getAssist());
            }
        } else if ("type_battle_frequency".equals(type)) {
            if (filterEntity.getBattle_frequency() == null || filterEntity.getBattle_frequency().size() == 0) {
                ToastUtil.show("未获取到筛选数据");
            } else {
                items.addAll(filterEntity.getBattle_frequency());
            }
        }
        if (items.isEmpty()) {
            return;
        }
        filterDialog.setData(items, type, resetFlag);
        filterDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building dialogs and for the cast in updateActivityDetail.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: getBundleData sets ucmSwitch before initViews reads it,
        // createListener runs before initViews wires the adapter, and initViews creates
        // disposables before loadFilterData adds to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_fourth, container, false);
            getBundleData();
            createListener();
            initViews();
            loadFilterData();
        }
        return rootView;
    }

    private void getBundleData(){
        if (getArguments() != null) {
            ucmSwitch = getArguments().getBoolean("tribe_ucm_switch");
        }
    }
    /**
     * Throws ClassCastException if the fragment is attached to any other activity type.
     */
    private void updateActivityDetail() {
        CreateTribeFourthActivity tribeFourthActivity = (CreateTribeFourthActivity) activity;
        tribeFourthActivity.updateSubmitEnabled(detailEntity);
    }

    private void requestFilterData() {
        // The subscription is added to disposables so that onDestroy can cancel it. Data is stored
        // on the main thread. On failure filterEntity stays null, so the dialogs keep showing the
        // toast.
        disposables.add(BlctNetHelper.INSTANCE.getBlzzTribeListfilter("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeFillterItemEntity>>() {
                    @Override
                    public void accept(Result<TribeFillterItemEntity> entity) throws Exception {
                        filterEntity = entity.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void loadFilterData() {
        requestFilterData();
    }

    private void initViews() {
        // A fresh entity is created each time the views are built, so only values chosen in this
        // view ever reach buildDetailEntity.
        detailEntity = new TribeDetailEntity();
        disposables = new CompositeDisposable();
        new LoadingDialog(activity);
        RelativeLayout rlTribeType = rootView.findViewById(R.id.rl_tribe_type);
        typeText = rootView.findViewById(R.id.tv_tribe_type);
        RelativeLayout rlTribeLevel = rootView.findViewById(R.id.rl_tribe_level);
        levelText = rootView.findViewById(R.id.tv_tribe_level);
        RelativeLayout rlTribePerson = rootView.findViewById(R.id.rl_tribe_person);
        personText = rootView.findViewById(R.id.tv_tribe_person);
        RelativeLayout rlTribeUnionLevel = rootView.findViewById(R.id.rl_tribe_union_level);
        unionLevelText = rootView.findViewById(R.id.tv_tribe_union_level);
        RelativeLayout rlTribeSpeed = rootView.findViewById(R.id.rl_tribe_speed);
        speedText = rootView.findViewById(R.id.tv_tribe_speed);
        RelativeLayout rlTribeDonate = rootView.findViewById(R.id.rl_tribe_donate);
        donateText = rootView.findViewById(R.id.tv_tribe_donate);
        RelativeLayout rlTribeLegend = rootView.findViewById(R.id.rl_tribe_legend);
        legendText = rootView.findViewById(R.id.tv_tribe_legend);
        RelativeLayout rlTribeTwelve = rootView.findViewById(R.id.rl_tribe_twelve);
        twelveText = rootView.findViewById(R.id.tv_tribe_twelve);
        RelativeLayout rlTribeMilk = rootView.findViewById(R.id.rl_tribe_milk);
        milkText = rootView.findViewById(R.id.tv_tribe_milk);
        RelativeLayout rlTribeBattleFrequency = rootView.findViewById(R.id.rl_tribe_battle_frequency);
        battleFrequencyText = rootView.findViewById(R.id.tv_tribe_battle_frequency);
        // Hidden rows keep their click listeners, but because they are GONE they cannot be tapped.
        if(ucmSwitch){
            rlTribeLevel.setVisibility(View.GONE);
            rlTribePerson.setVisibility(View.GONE);
            rlTribeLegend.setVisibility(View.GONE);
            rlTribeTwelve.setVisibility(View.GONE);
            rlTribeBattleFrequency.setVisibility(View.GONE);
        }
        rlTribeType.setOnClickListener(clickListener);
        rlTribeLevel.setOnClickListener(clickListener);
        rlTribePerson.setOnClickListener(clickListener);
        rlTribeUnionLevel.setOnClickListener(clickListener);
        rlTribeSpeed.setOnClickListener(clickListener);
        rlTribeDonate.setOnClickListener(clickListener);
        rlTribeLegend.setOnClickListener(clickListener);
        rlTribeTwelve.setOnClickListener(clickListener);
        rlTribeMilk.setOnClickListener(clickListener);
        rlTribeBattleFrequency.setOnClickListener(clickListener);

        otherDescEdit = rootView.findViewById(R.id.et_other_desc);

        pictureList = rootView.findViewById(R.id.picture_list);
        pictureList.setNestedScrollingEnabled(false);
        // The three-column grid matches the three-picture limit, so all pictures fit on one row.
        pictureList.setLayoutManager(new GridLayoutManager(activity, 3));
        pictureList.addItemDecoration(new SpacesItemDecoration(10, false));
        pictureAdapter = new PictureAdapter(activity);
        pictureAdapter.setListener(pictureListener);
        pictureList.setAdapter(pictureAdapter);
    }

    /**
     * Assigned at construction, so it already exists when initViews attaches it. Speed, milk and
     * battle frequency open with resetFlag true, matching the types that onResetChosen clears.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.rl_tribe_type) {
            showTypeDialog("type_class");
        } else if (view.getId() == R.id.rl_tribe_level) {
            showFilterDialog("type_level", false);
        } else if (view.getId() == R.id.rl_tribe_person) {
            showPersonDialog();
        } else if (view.getId() == R.id.rl_tribe_union_level) {
            showFilterDialog("type_union_level", false);
        } else if (view.getId() == R.id.rl_tribe_speed) {
            showFilterDialog("type_speed", true);
        } else if (view.getId() == R.id.rl_tribe_donate) {
            showDonateDialog();
        } else if (view.getId() == R.id.rl_tribe_legend) {
            showLegendDialog("type_legend");
        } else if (view.getId() == R.id.rl_tribe_twelve) {
            showLegendDialog("type_twelve");
        } else if (view.getId() == R.id.rl_tribe_milk) {
            showFilterDialog("type_milk", true);
        } else if (view.getId() == R.id.rl_tribe_battle_frequency) {
            showFilterDialog("type_battle_frequency", true);
        }
    };


    private void showDonateDialog() {
        if (donateDialog == null) {
            donateDialog = new DonateDialog(activity);
            donateDialog.setCallback(donateRateListener);
        }
        donateDialog.setInputText(detailEntity.getDonate_rate());
        donateDialog.show();
    }

    private void showPersonDialog() {
        if (personDialog == null) {
            personDialog = new InputNumDialog(activity);
            personDialog.setConfirmListener(personListener);
        }
        personDialog.setNumber(detailEntity.getPeople());
        personDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, such as a cancelled pick, leaves the current pictures unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 10010) {
            applyPickedImages(data);
        }
    }

    private void applyPickedImages(Intent data) {
        // A missing extra becomes an empty list, which then clears every picture below.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (images == null) {
            images = new ArrayList<>();
        }
        try {
            // Matches picked paths against the entity's existing image URLs and copies the
            // matching id onto the picked item. Any exception here is printed, and the list is
            // still applied.
            if (detailEntity != null) {
                List<TribeDetailEntity.ImageBean> imageBeanList = detailEntity.getImage_urls();
                if (imageBeanList != null && imageBeanList.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {

                        for (int j = 0; j < imageBeanList.size(); j++) {
                            if (images.get(i).path.equals(imageBeanList.get(j).getUrl())) {
                                images.get(i).id = imageBeanList.get(j).getId();
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the list rather than appending to it, because the picker was given the current
        // list and returns the full selection.
        imageItems.clear();
        imageItems.addAll(images);
        pictureAdapter.setPictures(images);
        detailEntity.setmFileList(imageItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the filter request if it is still running when the fragment is destroyed.
        disposables.dispose();
    }

    /**
     * Returns null until the filter request has succeeded.
     */
    public TribeFillterItemEntity getFilterEntity() {
        return filterEntity;
    }

    /**
     * Must be called after onCreateView, since it reads otherDescEdit. The description is trimmed
     * before it is stored.
     */
    public TribeDetailEntity buildDetailEntity() {
        String desc = otherDescEdit.getText().toString().trim();
        detailEntity.setDesc(desc);
        return detailEntity;
    }
}
