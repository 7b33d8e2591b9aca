/*
 * Lets the user edit an existing tribe's profile. It loads the tribe detail and the option lists
 * from the network, shows them in a form, lets each field be changed through dialogs or other
 * screens, and posts the result. The loaded TribeDetailEntity is the shared state: every listener
 * and result handler writes its choice into it, and submitTribe reads it back to build the
 * request. On save, pictures without a server id are uploaded first, and their attachment ids are
 * merged with the existing ones before the edit request is sent. All requests go into one
 * CompositeDisposable, which is disposed when the activity is destroyed.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.formation.view.MyHeaderScrollView;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.PictureAdapter;
import com.pelrodex.blct.tribe.fragment.TribeTypeChoiseDialogFragment;
import com.pelrodex.blct.tribe.view.DonateDialog;
import com.pelrodex.blct.tribe.view.InputNumDialog;
import com.pelrodex.blct.tribe.view.ItemChoiceDialog;
import com.pelrodex.blct.tribe.view.LegendTwelveDialog;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.view.widget.SizedTextSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects a TribeDetailEntity under "tribe_detail" in the launch extras; start() supplies it and
 * both readTribeId and bindViews read it.
 */
public class TribeEditActivity extends BaseActivity {

    /**
     * Value labels of the option rows. Each listener rewrites its label when the user confirms a
     * choice, and fillData fills them from the loaded detail.
     */
    private TextView speedText;
    private TextView donateText;
    private TextView legendText;
    private TextView twelveText;
    private TextView milkText;
    private TextView battleFrequencyText;

    /**
     * Shown by save() and dismissed by whichever upload or submit callback ends that save, so it
     * stays up across the whole upload-then-submit chain.
     */
    private LoadingDialog loadingDialog;
    /**
     * Each dialog is built lazily on first use and then reused. Its listener comes from
     * createListeners, which runs before any view can be clicked.
     */
    private ItemChoiceDialog filterDialog;
    private ItemChoiceDialog.ItemChoiceListener filterListener;
    private InputNumDialog peopleDialog;
    private InputNumDialog.OnNumConfirmListener peopleListener;
    private DonateDialog donateDialog;
    private DonateDialog.DonateInputListener donateListener;
    private LegendTwelveDialog legendDialog;
    private LegendTwelveDialog.OnLegendConfirmListener legendListener;
    /**
     * Option lists from loadFilterData. It stays null if that request fails, and the picker
     * dialogs check it and show a toast instead of opening.
     */
    private TribeFillterItemEntity filterData;
    /**
     * The tribe being edited; null until loadTribeDetail succeeds. save() and submitTribe return
     * early while it is null.
     */
    private TribeDetailEntity tribeDetail;
    private String iconUrl;
    /**
     * Server ids of the chosen icon and background. They are set from the detail in fillData,
     * replaced by handleColorResult, and sent by submitTribe only when non-empty.
     */
    private String iconId;
    private String backgroundIconUrl;
    private String backgroundIconId;
    /**
     * Read once from the launch extras in readTribeId and used as the key of the detail request.
     */
    private String tribeId;
    /**
     * Holds every subscription made here so onDestroy can cancel them all at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    private LoadStatusView statusView;
    //图片相关
    private RecyclerView pictureList ;
    private PictureAdapter pictureAdapter ;
    private PictureAdapter.PictureActionListener pictureClickListener ;
    /**
     * Pictures currently shown in the grid. Items carrying an id already exist on the server;
     * items with an empty id are local files that must be uploaded on save.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>() ;
    /**
     * Refilled by save() with the selectedImages entries that have no id; uploadPendingPictures
     * reads it by index.
     */
    private ArrayList<ImageItem> pendingImages = new ArrayList<>();
    /**
     * Upload results, collected as they arrive. The submit fires when this list reaches the size
     * of pendingImages.
     */
    private List<UploadPicResultBean> uploadedImages = new ArrayList<>();

    /**
     * 部落信息
     */
    private TextView nameText;
    private TextView ukLabelText;
    private TextView templateText;
    private View whiteBgView;
    private ImageView bgColorImage;
    private ImageView headPicImage;
    private TextView typeText;
    private TextView levelText;
    private TextView personText;
    private TextView unionLevelText;
    private EditText descEdit;

    /**
     * Set from a remote config flag in bindViews; when true, five rows of the form are hidden.
     */
    protected boolean scrapyEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners must exist before bindViews, which hands pictureClickListener to the adapter;
        // built later, the adapter would receive a null listener.
        createListeners();
        // tribeId has to be read before loadData starts the detail request that uses it.
        readTribeId();
        setContentView(R.layout.blct_activity_edit_tribe);
        // bindViews also creates the disposable container and the status view that loadData relies
        // on, so it must come first.
        bindViews();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored, so a cancelled screen leaves the current
        // state untouched. The result code itself is never checked.
        if (data == null) {
            return;
        }
        // 10010 matches the picture picker opened in onAddPicture, and 10011 matches
        // openTemplateChoice. 1001 carries the color and icon extras read by handleColorResult.
        switch (requestCode) {
            case 1001:
                handleColorResult(data);
                break;
            case 10010:
                handlePictureResult(data);
                break;
            case 10011://选择模板
                handleTemplateResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback touches views or dialogs after the activity is
        // gone.
        disposables.dispose();
    }

    private void loadData() {
        // Only the detail request clears this loading state. The option-list request runs in
        // parallel and never changes the status view.
        statusView.showLoadingAnimated();
        loadTribeDetail();
        loadFilterData();
    }

    private void bindViews() {
        scrapyEnabled = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");
        disposables = new io.reactivex.disposables.CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        statusView = findViewById(R.id.statusView);
        // Retry reruns both requests, the detail and the option lists.
        statusView.setRetryClickListener(view -> loadData());
        ImageView backImage = findViewById(R.id.iv_back);
        TextView choiceTemplateText = findViewById(R.id.tv_choice_template);
        FrameLayout headLayout = findViewById(R.id.fl_head);
        TextView saveText = findViewById(R.id.tv_save);
        // All of these views share clickListener, which dispatches on the view id.
        backImage.setOnClickListener(clickListener);
        choiceTemplateText.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        saveText.setOnClickListener(clickListener);

        nameText = findViewById(R.id.tv_tribe_name);
        ukLabelText = findViewById(R.id.tv_uk_label);
        templateText = findViewById(R.id.tv_current_temp);
        whiteBgView = findViewById(R.id.view_white_bg);
        bgColorImage = findViewById(R.id.img_bg_color);
        headPicImage = findViewById(R.id.img_head_pic);
        RelativeLayout typeLayout = findViewById(R.id.rl_tribe_type);
        typeText = findViewById(R.id.tv_tribe_type);
        RelativeLayout levelLayout = findViewById(R.id.rl_tribe_level);
        levelText = findViewById(R.id.tv_tribe_level);
        RelativeLayout personLayout = findViewById(R.id.rl_tribe_person);
        personText = findViewById(R.id.tv_tribe_person);
        RelativeLayout unionLevelLayout = findViewById(R.id.rl_tribe_union_level);
        unionLevelText = findViewById(R.id.tv_tribe_union_level);
        RelativeLayout speedLayout = findViewById(R.id.rl_tribe_speed);
        speedText = findViewById(R.id.tv_tribe_speed);
        RelativeLayout donateLayout = findViewById(R.id.rl_tribe_donate);
        donateText = findViewById(R.id.tv_tribe_donate);
        RelativeLayout legendLayout = findViewById(R.id.rl_tribe_legend);
        legendText = findViewById(R.id.tv_tribe_legend);
        RelativeLayout twelveLayout = findViewById(R.id.rl_tribe_twelve);
        twelveText = findViewById(R.id.tv_tribe_twelve);
        RelativeLayout milkLayout = findViewById(R.id.rl_tribe_milk);
        milkText = findViewById(R.id.tv_tribe_milk);
        RelativeLayout battleFrequencyLayout = findViewById(R.id.rl_tribe_battle_frequency);
        battleFrequencyText = findViewById(R.id.tv_tribe_battle_frequency);

        // The hidden rows still get a click listener below, but a view that is gone cannot be
        // tapped.
        if (scrapyEnabled) {
            levelLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.GONE);
            legendLayout.setVisibility(View.GONE);
            twelveLayout.setVisibility(View.GONE);
            battleFrequencyLayout.setVisibility(View.GONE);
        }
        typeLayout.setOnClickListener(clickListener);
        levelLayout.setOnClickListener(clickListener);
        personLayout.setOnClickListener(clickListener);
        unionLevelLayout.setOnClickListener(clickListener);
        speedLayout.setOnClickListener(clickListener);
        donateLayout.setOnClickListener(clickListener);
        legendLayout.setOnClickListener(clickListener);
        twelveLayout.setOnClickListener(clickListener);
        milkLayout.setOnClickListener(clickListener);
        battleFrequencyLayout.setOnClickListener(clickListener);

        descEdit = findViewById(R.id.et_other_desc);
        HeaderViewPager headerViewPager = findViewById(R.id.headerViewPager);
        MyHeaderScrollView scrollView = findViewById(R.id.scroll_view);
        // Tells the header pager which inner view scrolls, so the header collapses with the form's
        // scroll position.
        headerViewPager.setCurrentScrollableContainer(scrollView);

        //图片列表
        pictureList = findViewById(R.id.picture_list);
        // Nested scrolling is turned off so the grid moves with the outer form instead of
        // scrolling on its own. The grid has three columns with a spacing of 10.
        pictureList.setNestedScrollingEnabled(false);
        pictureList.setLayoutManager(new GridLayoutManager(this,3));
        pictureList.addItemDecoration(new SpacesItemDecoration(10,false));
        pictureAdapter = new PictureAdapter(this);
        pictureAdapter.setListener(pictureClickListener);
        pictureList.setAdapter(pictureAdapter);

        // Shows the name passed at launch right away, before the detail request returns; fillData
        // later replaces it with the name plus location.
        Bundle bundle =  getIntent().getExtras();
        if(bundle != null){
            TribeDetailEntity tribeDetailEntity = bundle.getParcelable("tribe_detail");
            if(tribeDetailEntity != null){
                nameText.setText(tribeDetailEntity.getName());
            }
        }
    }

    private void uploadPendingPictures() {
        // Builds the indices 0..len-1 so that each emitted integer selects one pending picture.
        // For two pending pictures it emits 0 and 1, and each upload call gets the total count 2
        // and its own index.
        final int len = pendingImages.size();
        Integer[] data = new Integer[len];
        for (int i =0 ; i<len; i++)
        {
            data[i] = i ;
        }
        // Results from an earlier attempt are dropped so the completion count starts from zero.
        uploadedImages.clear();
        // flatMap runs the uploads concurrently, so results can arrive in any order, and
        // uploadedImages keeps their arrival order rather than the grid order.
        disposables.add(Flowable.fromArray(data).flatMap(
                new Function<Integer, Flowable<Result<UploadPicResultBean>>>() {
                    @Override
                    public Flowable<Result<UploadPicResultBean>> apply(Integer integer) throws Exception {
                        // The uk argument depends only on whether more than one picture goes up in
                        // this batch.
                        final String uk = len > 1 ? "9" : "8";
                        return BlctNetHelper.INSTANCE.upLoadPicFile(pendingImages.get(integer).name, pendingImages.get(integer).path, uk, len, integer) ;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Result<UploadPicResultBean>>() {
                    @Override
                    public void accept(Result<UploadPicResultBean> result) throws Exception {
                        // A result without data ends the save with a toast. Because uploadedImages
                        // then never reaches the full count, submitTribe is not called for this
                        // attempt.
                        if (result != null && result.getData() != null) {
                            UploadPicResultBean bean = result.getData();
                            uploadedImages.add(bean);
                            // Only the last successful upload triggers the submit; with three
                            // pending pictures, submitTribe runs after the third result is added.
                            if (uploadedImages.size() == pendingImages.size()) {
                                submitTribe();
                            }
                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.show("发送失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String err = "发送失败";
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable ;
                            // For error codes 803, 804 and 805 the server message is shown; every
                            // other failure shows the generic text. The dialog is dismissed in
                            // every case.
                            if (e.getErrorCode() == 803 || e.getErrorCode() == 804 || e.getErrorCode() == 805) {
                                err = e.getMessage();
                                loadingDialog.dismiss();
                            } else {
                                loadingDialog.dismiss();
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(err);
                    }
                }));
    }

    /**
     * Launches the editor for a tribe with request code 1001. The entity travels in the bundle
     * under "tribe_detail".
     */
    public static void start(Activity context, TribeDetailEntity tribeDetailEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("tribe_detail",tribeDetailEntity);
        ActivityUtil.startActivityForResult(context, TribeEditActivity.class,bundle, 1001);
    }

    private void save() {
        // Does nothing until the detail has loaded.
        if (tribeDetail == null) {
            return;
        }
        //1.检查部落类型,必须选择
        if (TextUtils.isEmpty(tribeDetail.getType_id())) {
            ToastUtil.show("请选择部落类型");
            return;
        }
        //2.检查图片，没有id的本地图片需要先上传
        loadingDialog.show();
        // Rebuilt on every save, so a retry after a failed upload re-sends every picture that
        // still lacks an id. Example: a selection of [id "5", local, local] gives two pending
        // pictures and takes the upload path; a selection where every item has an id goes straight
        // to submitTribe.
        pendingImages.clear();
        for (int i = 0 ; i<selectedImages.size(); i++) {
            ImageItem item  = selectedImages.get(i);
            if (TextUtils.isEmpty(item.id)) {
                pendingImages.add(item);
            }
        }
        if (pendingImages.size()>0) {
            uploadPendingPictures();
        } else {
            submitTribe();
        }
    }

    private void handlePictureResult(Intent data) {
        // The picker returns the full selection, not just new picks, so it replaces selectedImages
        // wholesale. A missing extra is treated as an empty selection.
        ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (list == null) {
            list = new ArrayList<>();
        }
        //已上传过的图片沿用原有id
        try {
            if (tribeDetail != null) {
                List<TribeDetailEntity.ImageBean> imageBeans = tribeDetail.getImage_urls();
                if (imageBeans != null && imageBeans.size()>0) {
                    for (int i = 0 ; i<list.size(); i++) {
                        for (int j = 0 ; j<imageBeans.size(); j++) {
                            if (list.get(i).path.equals(imageBeans.get(j).getUrl())) {
                                list.get(i).id = imageBeans.get(j).getId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedImages.clear();
        selectedImages.addAll(list);
        // The adapter gets the picker's list and tribeDetail gets selectedImages; after the copy
        // above, both hold the same items.
        pictureAdapter.setPictures(list);
        if (tribeDetail != null) {
            tribeDetail.setmFileList(selectedImages);
        }
    }

    /**
     * Builds the callbacks for pictures, option dialogs, people, donate and legend input. Apart
     * from the picture callbacks, all of them write into tribeDetail.
     */
    private void createListeners() {
        pictureClickListener = new PictureAdapter.PictureActionListener() {
            @Override
            public void onAddPicture() {
                // Caps the grid at three pictures. The picker also gets the limit 3 and the
                // current selection, so it opens with what is already chosen.
                if (selectedImages.size() >= 3) {
                    return;
                }
                ImagePickerHelper.setSelectLimit(3);
                ImagePickerHelper.openPicker(TribeEditActivity.this,selectedImages,10010);
            }

            @Override
            public void onPictureClick(int position) {
                // The preview gets the paths of all pictures, local or remote, plus the tapped
                // index; the boolean flag hides the save and share actions.
                ArrayList<String> paths = new ArrayList<>();
                for (ImageItem cur : selectedImages) {
                    paths.add(cur.path);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list", paths);
                bundle.putInt("pic_current_position", position);
                bundle.putBoolean("hideSaveShare", true);
                RouterUtil.openImagePreview(TribeEditActivity.this,bundle);
            }

            @Override
            public void onPictureDelete(int position) {
                // Out-of-range positions are ignored. A valid position is removed from both the
                // list and the adapter, which keeps them aligned.
                if (position >=0 && position < selectedImages.size()) {
                    selectedImages.remove(position);
                    pictureAdapter.removeItem(position);
                }
            }
        };

        /**
         * 部落信息选项框的监听
         */
        filterListener = new ItemChoiceDialog.ItemChoiceListener() {
            @Override
            public void onItemChosen(BaseItemBean choiceItem, String type) {
                // Each option type stores both the display name and the id in tribeDetail.
                // submitTribe sends the id; the name is used only for the labels.
                if ("type_class".equals(type)) {
                    tribeDetail.setType_id(choiceItem.getId());
                    tribeDetail.setType(choiceItem.getName());
                    typeText.setText(choiceItem.getName());
                } else if ("type_level".equals(type)) {
                    tribeDetail.setLevel(choiceItem.getName());
                    tribeDetail.setLevel_id(choiceItem.getId());
                    // The level label adds the 级 suffix, the same way fillData renders it.
                    levelText.setText(choiceItem.getName() + "级");
                } else if ("type_union_level".equals(type)) {
                    tribeDetail.setLeague_level(choiceItem.getName());
                    tribeDetail.setLeague_level_id(choiceItem.getId());
                    unionLevelText.setText(choiceItem.getName());
                } else if ("type_speed".equals(type)) {
                    tribeDetail.setIs_quick(choiceItem.getName());
                    tribeDetail.setIs_quick_id(choiceItem.getId());
                    speedText.setText(choiceItem.getName());
                }else if ("type_milk".equals(type)) {
                    tribeDetail.setAssist_num(choiceItem.getName());
                    tribeDetail.setAssist_num_id(choiceItem.getId());
                    milkText.setText(choiceItem.getName());
                } else if ("type_battle_frequency".equals(type)) {
                    tribeDetail.setBattle_frequency(choiceItem.getName());
                    tribeDetail.setBattle_frequency_id(choiceItem.getId());
                    battleFrequencyText.setText(choiceItem.getName());
                }
            }

            @Override
            public void onResetChosen(String type) {
                // Only the three types opened with hasClear true can be reset. A reset stores an
                // empty name and the id "0", and because "0" is not empty, submitTribe still sends
                // it.
                if ("type_speed".equals(type)) {
                    tribeDetail.setIs_quick("");
                    tribeDetail.setIs_quick_id("0");
                    speedText.setText("");
                }else if ("type_milk".equals(type)) {
                    tribeDetail.setAssist_num("");
                    tribeDetail.setAssist_num_id("0");
                    milkText.setText("");
                } else if ("type_battle_frequency".equals(type)) {
                    tribeDetail.setBattle_frequency("");
                    tribeDetail.setBattle_frequency_id("0");
                    battleFrequencyText.setText("");
                }
            }
        };
        peopleListener = new InputNumDialog.OnNumConfirmListener() {
            @Override
            public void onConfirm(String num) {
                // The entered number is stored as text as it arrives; fillData shows it with the 人
                // suffix.
                personText.setText(num);
                tribeDetail.setPeople(num);
            }
        };
        donateListener = new DonateDialog.DonateInputListener() {
            @Override
            public void onTextConfirmed(String inputText) {
                // There are three outcomes. Empty input clears the label, "0" shows the
                // no-requirement label, and any other value is shown as "1:value" and stored. The
                // first two store an empty rate, which submitTribe sends as "0". Example: input
                // "5" shows 1:5 and sends 5; input "0" shows the label and sends 0.
                if (TextUtils.isEmpty(inputText)) {
                    donateText.setText("");
                } else if ("0".equals(inputText)) {
                    donateText.setText("无捐兵要求");
                } else {
                    donateText.setText("1:" + inputText);
                    tribeDetail.setDonate_rate(inputText);
                    // The return skips the line below, which would otherwise blank the rate just
                    // stored.
                    return;
                }
                tribeDetail.setDonate_rate("");
            }
        };
        legendListener = new LegendTwelveDialog.OnLegendConfirmListener() {
            @Override
            public void onConfirm(String scrapyLegend, String scrapyTwelve) {
                // Both counts are applied on every confirm, whichever of the two rows opened the
                // dialog. An empty value clears the label and stores "", which is sent later as
                // "0".
                if (!TextUtils.isEmpty(scrapyLegend)) {
                    legendText.setText(scrapyLegend + "个");
                    tribeDetail.setLegend_num(scrapyLegend);
                } else {
                    legendText.setText("");
                    tribeDetail.setLegend_num("");
                }
                if (!TextUtils.isEmpty(scrapyTwelve)) {
                    twelveText.setText(scrapyTwelve + "个");
                    tribeDetail.setTwelve_num(scrapyTwelve);
                } else {
                    twelveText.setText("");
                    tribeDetail.setTwelve_num("");
                }
            }
        };
    }

    private void submitTribe() {
        // Does nothing while the detail is null.
        if(tribeDetail!=null){
            // Optional ids are added only when non-empty. desc, donate_rate, legend_num and
            // twelve_num are always present, with "0" sent for an empty number.
            Map<String, String> map = new HashMap<>();
            map.put("params[id]", tribeDetail.getId());  //部落ID
            map.put("params[name]", tribeDetail.getName()); //部落名称
            map.put("params[game_alias]", "blzz");
            if (!TextUtils.isEmpty(tribeDetail.getBadge_url())) {
                map.put("params[badge_url]", tribeDetail.getBadge_url());
            }

            if (!TextUtils.isEmpty(tribeDetail.getAssist_num_id())) {
                map.put("params[assist_num]", tribeDetail.getAssist_num_id());
            }

            // The background and icon ids come from the fields, which handleColorResult may have
            // replaced, not from tribeDetail.
            if (!TextUtils.isEmpty(backgroundIconId)) {
                map.put("params[background_icon]", backgroundIconId); //背景图ID
            }
            // The description is read from the edit box at submit time and trimmed.
            map.put("params[desc]",  TextUtils.isEmpty(descEdit.getText().toString().trim()) ? "" : descEdit.getText().toString().trim());
            map.put("params[donate_rate]", TextUtils.isEmpty(tribeDetail.getDonate_rate()) ? "0" : tribeDetail.getDonate_rate() );
            if (!TextUtils.isEmpty(tribeDetail.getIs_quick_id())) {
                map.put("params[is_quick]", tribeDetail.getIs_quick_id());
            }

            if (!TextUtils.isEmpty(tribeDetail.getLeague_level_id())) {
                map.put("params[league_level]", tribeDetail.getLeague_level_id());  //联盟等级
            }
            map.put("params[legend_num]", TextUtils.isEmpty(tribeDetail.getLegend_num()) ? "0" : tribeDetail.getLegend_num()); //为空时传"0"

            if (!TextUtils.isEmpty(tribeDetail.getLevel_id())) {
                map.put("params[level]", tribeDetail.getLevel_id()); //部落等级
            }

            if (!TextUtils.isEmpty(tribeDetail.getPeople())) {
                map.put("params[people]", tribeDetail.getPeople()); //人数限制
            }

            if (!TextUtils.isEmpty(iconId)) {
                map.put("params[tribe_icon]", iconId); //部落图标ID
            }

            map.put("params[twelve_num]", TextUtils.isEmpty(tribeDetail.getTwelve_num()) ? "0" : tribeDetail.getTwelve_num()); //为空时传"0"

            if (!TextUtils.isEmpty(tribeDetail.getType_id())) {
                map.put("params[type]", tribeDetail.getType_id()); //部落类型ID
            }

            if (!TextUtils.isEmpty(tribeDetail.getBattle_frequency_id())) {
                map.put("params[battle_frequency]", tribeDetail.getBattle_frequency_id());//对战频率
            }
            if (!TextUtils.isEmpty(tribeDetail.getTemplate_id())) {
                map.put("params[template_id]", tribeDetail.getTemplate_id()); //部落模板ID
            }

            // Existing ids come first in grid order, followed by newly uploaded ids in arrival
            // order. Example: a grid of [id "a", local, id "b"] with an upload returning "c" gives
            // attachments[0]=a, [1]=b, [2]=c.
            List<String> attachmentIds = new ArrayList<>();
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!TextUtils.isEmpty(selectedImages.get(i).id)) {
                    attachmentIds.add(selectedImages.get(i).id);
                }
            }
            for (int i = 0; i < uploadedImages.size(); i++) {
                if (!TextUtils.isEmpty(uploadedImages.get(i).getAttachment_id())) {
                    attachmentIds.add(uploadedImages.get(i).getAttachment_id());
                }
            }
            //图片列表
            for (int i = 0 ; i<attachmentIds.size(); i++) {
                map.put("params[attachments][" + i + "]", attachmentIds.get(i));
            }
            disposables.add(BlctNetHelper.INSTANCE.editTribe(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<BooleanBean>>() {
                        @Override
                        public void accept(Result<BooleanBean> result) throws Exception {
                            // Any delivered result is treated as success here: the dialog closes,
                            // a success toast shows and the activity finishes, which returns
                            // control to the caller that used request code 1001.
                            loadingDialog.dismiss();
                            ToastUtil.show("保存成功");
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            ToastUtil.show("保存失败");
                        }
                    }));
        }
    }

    /**
     * 将部落相关的数据填充进去
     */
    private void fillData() {
        if (tribeDetail == null) {
            return;
        }
        // Without a badge URL, the avatar is built from a background image under an icon, on a
        // visible white backing. With a badge, only the badge is loaded into the head image and
        // the backing is hidden.
        if (TextUtils.isEmpty(tribeDetail.getBadge_url())) {
            //没有徽章时，使用背景色和头像组合显示
            whiteBgView.setVisibility(View.VISIBLE);
            iconUrl = tribeDetail.getIcon();
            backgroundIconUrl = tribeDetail.getBackground_icon();
            iconId = tribeDetail.getIcon_id();
            backgroundIconId = tribeDetail.getBackground_icon_id();
            Glide.with(this).load(tribeDetail.getBackground_icon()).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgColorImage);
            Glide.with(this).load(tribeDetail.getIcon()).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicImage);
        } else {
            whiteBgView.setVisibility(View.GONE);
            Glide.with(this).load(tribeDetail.getBadge_url()).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicImage);
        }
        if (TextUtils.isEmpty(tribeDetail.getLocation())) {
            nameText.setText(tribeDetail.getName());
        } else {
            // Name and location are joined by a middle dot. The span starts at the name's length,
            // so only "·location" is drawn at size 12 in color t_4. Example: "Alpha" and "Rome"
            // give "Alpha·Rome" with the span over indices 5 to 10.
            SpannableString dest = new SpannableString(tribeDetail.getName() +  "·" + tribeDetail.getLocation());
            SizedTextSpan span = new SizedTextSpan(this, 12, getResources().getColor(R.color.t_4));
            dest.setSpan(span, tribeDetail.getName().length(), dest.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameText.setText(dest);
        }
        ukLabelText.setText(tribeDetail.getUk_label());
        // An empty or "0" template id is replaced by "1" in tribeDetail as well as in the label,
        // so submitTribe always has a template id after a load.
        if (!TextUtils.isEmpty(tribeDetail.getTemplate_id()) && !"0".equals(tribeDetail.getTemplate_id())){
            templateText.setText("当前模板：" + tribeDetail.getTemplate_id() + "号模板");
        } else {
            templateText.setText("当前模板：1号模板");
            tribeDetail.setTemplate_id("1");
        }

        typeText.setText(tribeDetail.getType());
        levelText.setText(tribeDetail.getLevel() + "级");
        personText.setText(tribeDetail.getPeople() + "人");
        unionLevelText.setText(tribeDetail.getLeague_level());
        // Optional rows stay blank when the value is empty or "0", the same "0" that a reset
        // writes.
        if (!TextUtils.isEmpty(tribeDetail.getIs_quick()) && !"0".equals(tribeDetail.getIs_quick())) {
            speedText.setText(tribeDetail.getIs_quick());
        }
        if (!TextUtils.isEmpty(tribeDetail.getDonate_rate())) {
            donateText.setText("1:" + tribeDetail.getDonate_rate());
        }
        if (!TextUtils.isEmpty(tribeDetail.getLegend_num())) {
            legendText.setText(tribeDetail.getLegend_num() + "个");
        }
        if (!TextUtils.isEmpty(tribeDetail.getTwelve_num())) {
            twelveText.setText(tribeDetail.getTwelve_num() + "个");
        }
        if(!TextUtils.isEmpty(tribeDetail.getAssist_num()) && !"0".equals(tribeDetail.getAssist_num())) {
            milkText.setText(tribeDetail.getAssist_num());
        }
        if (!TextUtils.isEmpty(tribeDetail.getBattle_frequency()) && !"0".equals(tribeDetail.getBattle_frequency())){
            battleFrequencyText.setText(tribeDetail.getBattle_frequency());
        }

        // Set again here so the ids are current in both badge branches; submitTribe sends them
        // when non-empty.
        iconId = tribeDetail.getIcon_id();
        backgroundIconId = tribeDetail.getBackground_icon_id();
        descEdit.setText(tribeDetail.getDesc());
        List<TribeDetailEntity.ImageBean> imageBeans = tribeDetail.getImage_urls();
        // Server images become ImageItems that carry their id and use the URL as the path. This
        // lets save() skip them for upload and lets handlePictureResult match picker paths against
        // the same URLs.
        if (imageBeans != null && imageBeans.size()>0) {
            selectedImages.clear();
            for (int i= 0; i<imageBeans.size(); i++) {
                ImageItem item = new ImageItem();
                item.id = imageBeans.get(i).getId();
                item.path = imageBeans.get(i).getUrl();
                selectedImages.add(item);
                pictureAdapter.setPictures(selectedImages);
            }
        }
        // tribeDetail is given the same selectedImages list object, so later changes to that list
        // are visible through it.
        tribeDetail.setmFileList(selectedImages);
    }

    private void readTribeId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reads the entity under "tribe_detail" whenever extras exist; start() puts it there.
            tribeId = ((TribeDetailEntity)(extras.getParcelable("tribe_detail"))).getId();
        }
    }

    /**
     * Declared as a field initializer, so it exists before onCreate runs and before bindViews
     * attaches it to each row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.iv_back){//返回
                finish();
            }else if(v.getId() == R.id.tv_choice_template){//选择模板
                openTemplateChoice();
            }else if(v.getId() == R.id.fl_head){// 头像区域点击不做处理
            }else if(v.getId() == R.id.tv_save){//保存部落信息
                save();
            }else if(v.getId() == R.id.rl_tribe_type){//部落类型
                // The type row uses the multi-select fragment instead of the single-choice dialog
                // used by the other rows.
                showTypeChoice("type_class");
            }else if(v.getId() == R.id.rl_tribe_level){//等级
                showFilterDialog("type_level", false);
            }else if(v.getId() == R.id.rl_tribe_person){//人数
                showPeopleDialog();
            }else if(v.getId() == R.id.rl_tribe_union_level){//联盟等级
                showFilterDialog("type_union_level", false);
            }else if(v.getId() == R.id.rl_tribe_speed){//是否加速
                showFilterDialog("type_speed", true);
            } else if (v.getId() == R.id.rl_tribe_donate){//捐兵比例
                showDonateDialog();
            } else if (v.getId() == R.id.rl_tribe_legend){
                // Legend and twelve share one dialog; the string only selects which part it shows.
                showLegendDialog("type_legend");
            } else if (v.getId() == R.id.rl_tribe_twelve) {
                showLegendDialog("type_twelve");
            } else if (v.getId() == R.id.rl_tribe_milk){
                showFilterDialog("type_milk", true);
            } else if (v.getId() == R.id.rl_tribe_battle_frequency){
                showFilterDialog("type_battle_frequency", true);
            }
        }
    };

    /**
     * Failures are swallowed, so filterData stays null and every picker shows the no-data toast
     * until a retry reloads it.
     */
    private void loadFilterData() {
        disposables.add(BlctNetHelper.INSTANCE.getBlzzTribeListfilter("1").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeFillterItemEntity>>() {
                    @Override
                    public void accept(Result<TribeFillterItemEntity> filterEntityResult) throws Exception {
                        filterData = filterEntityResult.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void loadTribeDetail() {
        disposables.add(BlctNetHelper.INSTANCE.getTribeZoneDetailInfo(tribeId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeDetailEntity>>() {
                    @Override
                    public void accept(Result<TribeDetailEntity> entity) throws Exception {
                        // On success the status view is cleared and the form is filled. A missing
                        // payload or an error shows the failure state, whose retry reruns
                        // loadData.
                        if (entity != null && entity.getData() != null) {
                            statusView.clearViews();
                            tribeDetail = entity.getData();
                            fillData();
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        statusView.showFailedDefault();
                    }
                }));
    }

    /**
     * The description typed so far is copied into tribeDetail first, because the template screen
     * receives the whole entity along with the current template id and the uk label.
     */
    private void openTemplateChoice() {
        if (tribeDetail != null) {
            tribeDetail.setDesc(descEdit.getText().toString().trim());
            Bundle bundle = new Bundle();
            bundle.putParcelable("tribe_detail",tribeDetail);
            bundle.putString("choice_template_id", tribeDetail.getTemplate_id());
            bundle.putString("tribe_tag", tribeDetail.getUk_label());
            ActivityUtil.startActivityForResult(this, ChoiceTemplateActivity.class, bundle, 10011);
        }
    }

    private void handleTemplateResult(Intent data) {
        String templateId = data.getStringExtra("choice_template_id");
        tribeDetail.setTemplate_id(templateId);
        templateText.setText("当前模板：" + templateId + "号模板");
    }

    private void handleColorResult(Intent data) {
        // Background and icon are handled independently. Each is applied only when its URL extra
        // is non-empty, updating the id sent on save, the cached URL, the image view and
        // tribeDetail. A result carrying only pic_url leaves the background as it was.
        String url = data.getStringExtra("color_url");
        String picUrl = data.getStringExtra("pic_url");
        if (!TextUtils.isEmpty(url)) {
            backgroundIconId = data.getStringExtra("color_id");
            backgroundIconUrl = url;
            Glide.with(this).load(backgroundIconUrl).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgColorImage);
            tribeDetail.setBackground_icon(backgroundIconUrl);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            iconId = data.getStringExtra("pic_id");
            iconUrl = picUrl;
            Glide.with(this).load(iconUrl).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicImage);
            tribeDetail.setIcon(iconUrl);
        }
    }

    /**
     * 显示部落信息的筛选选项列表
     */
    private void showFilterDialog(String type, boolean hasClear) {
        if (filterData == null) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        // The dialog and its listener are set once; the dialog is then refilled for the requested
        // type on every call. hasClear tells it whether to offer a reset, which filterListener
        // handles only for speed, milk and battle frequency.
        if (filterDialog == null) {
            filterDialog = new ItemChoiceDialog(this);
            filterDialog.setListener(filterListener);
        }
        // A fresh list is built on each call, so the dialog never shows options left over from
        // another type.
        List<BaseItemBean> datas = new ArrayList<>();
        if ("type_class".equals(type)) {
            if (filterData.getType() != null && filterData.getType().size() != 0) {
                datas.addAll(filterData.getType());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_level".equals(type)) {
            if (filterData.getLevel() != null && filterData.getLevel().size() != 0) {
                datas.addAll(filterData.getLevel());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_union_level".equals(type)) {
            if (filterData.getLeague_level() != null && filterData.getLeague_level().size() != 0) {
                datas.addAll(filterData.getLeague_level());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_speed".equals(type)) {
            if (filterData.getIs_quick() != null && filterData.getIs_quick().size() != 0) {
                datas.addAll(filterData.getIs_quick());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_milk".equals(type)) {
            if (filterData.getAssist() != null && filterData.getAssist().size() != 0) {
                datas.addAll(filterData.getAssist());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_battle_frequency".equals(type)) {
            if (filterData.getBattle_frequency() != null && filterData.getBattle_frequency().size() != 0) {
                datas.addAll(filterData.getBattle_frequency());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        }
        filterDialog.setData(datas, type, hasClear);
        filterDialog.show();
    }

    /**
     * 显示人数数量
     */
    private void showPeopleDialog() {
        if (peopleDialog == null) {
            peopleDialog = new InputNumDialog(this);
            peopleDialog.setConfirmListener(peopleListener);
        }
        // Prefills the dialog with the current people value, so it opens on what would be saved.
        peopleDialog.setNumber(tribeDetail.getPeople());
        peopleDialog.show();
    }

    /**
     * 显示捐兵比例
     */
    private void showDonateDialog() {
        if (donateDialog == null) {
            donateDialog = new DonateDialog(this);
            donateDialog.setCallback(donateListener);
        }
        // Prefills the stored rate; an empty rate, after a "0" or empty input, opens the dialog
        // blank.
        donateDialog.setInputText(tribeDetail.getDonate_rate());
        donateDialog.show();
    }

    /**
     * 显示军勾数量
     */
    private void showLegendDialog(String datas) {
        if (legendDialog == null) {
            legendDialog = new LegendTwelveDialog(this);
            legendDialog.setConfirmListener(legendListener);
        }
        // Selects the visible part, then loads both stored counts, since the confirm callback
        // writes both of them back.
        legendDialog.showType(datas);
        String legend = tribeDetail.getLegend_num();
        String twelve = tribeDetail.getTwelve_num();
        legendDialog.setNumbers(legend, twelve);
        legendDialog.show();
    }

    /**
     * 显示弹出列表, 选择部落类型
     */
    private void showTypeChoice(String type) {
        // Needs a non-empty type list in the option data; otherwise only the toast shows.
        TribeFillterItemEntity itemEntity = filterData;
        if (itemEntity == null) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        if (itemEntity.getType() == null || itemEntity.getType().size() == 0) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        // The fragment gets the full type list and the current type id string, which may hold
        // several ids joined by commas.
        TribeTypeChoiseDialogFragment fragment = TribeTypeChoiseDialogFragment.newInstance(itemEntity.getType(), tribeDetail.getType_id());
        fragment.setConfirmListener( (confirmView) -> {
                ArrayList<BaseItemBean> items = fragment.getSelectedItems();
                // Selected items are joined with commas and no trailing comma. Example: ids 3 and
                // 7 with names A and B give "3,7" and "A,B". An empty selection gives empty
                // strings, after which save() refuses with the type toast.
                StringBuilder builderId = new StringBuilder();
                StringBuilder builderName = new StringBuilder();
                if (items != null && !items.isEmpty()) {
                    int length = items.size();
                    for (int i = 0; i < length; i++) {
                        if (i != length -1) {
                            builderId.append(items.get(i).getId() + ",");
                            builderName.append(items.get(i).getName() + ",");
                        } else {
                            builderId.append(items.get(i).getId());
                            builderName.append(items.get(i).getName());
                        }
                    }
                }
                // Only "type_class" writes back into tribeDetail; the fragment is dismissed either
                // way.
                if ("type_class".equals(type)) {
                    tribeDetail.setType_id(builderId.toString());
                    tribeDetail.setType(builderName.toString());
                    typeText.setText(builderName.toString());
                }
                fragment.dismiss();
        });
        fragment.show(getSupportFragmentManager(), "TribeTypeChoiseDialogFragment");
    }

}
