/*
 * Runs a form for creating a tribe, which must be filled in before it is sent to
 * TribeCreatePresenter. On start it reads an optional tribe id from the launching intent, then
 * asks the presenter for the filter options; the view callbacks store them and switch the
 * load-status, loading, success and duplicate dialogs. Text fields are filled through edit
 * dialogs, choice fields through option sheets keyed by type codes 4 to 9, and the icon and two
 * images through a chooser activity and the image picker. Every value lives in fields of this
 * activity until a create click checks the network and validateInput, then submitTribe packs them
 * into one request bean.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.TribeCreateView;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.formation.view.MyHeaderScrollView;
import com.pelrodex.blct.formation.view.TribeOptionSheetDialog1;
import com.pelrodex.blct.tribe.fragment.TribeTypeChoiseDialogFragment;
import com.pelrodex.blct.tribe.fragment.TribeUploadSampleDialogFragment;
import com.pelrodex.blct.tribe.presenter.TribeCreatePresenter;
import com.pelrodex.blct.tribe.view.InputNumDialog;
import com.pelrodex.blct.tribe.view.TribeInfoDialog;
import com.pelrodex.blct.view.ActionSheetDialog;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.topbar.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

public class TribeCreateActivity extends BaseMvpActivity<TribeCreatePresenter> implements TribeCreateView, View.OnClickListener {
    private ImageView bgColorImage;
    private AppCompatImageView tribeAvatarImage;
    private AppCompatTextView roleNameText, roleTagsText;
    private AppCompatTextView myTribeText, myDescText;
    private AppCompatTextView typeText, contactText, levelText, peopleText, leagueText, uploadSampleText, createText;
    private QMUITopBar topBar;
    private RelativeLayout myTribePicLayout, myDescPicLayout;
    private AppCompatImageView myTribeImage, myDescImage;
    private LoadStatusView loadStatusView;
    /**
     * Icon and attachment ids start as empty strings rather than null, so validateInput's isEmpty
     * checks reject the form until the chooser or picker has set each one.
     */
    private String backgroundIcon = "";
    private String tribeIcon = "";
    private String descAttachment = "";
    private String tribeAttachment = "";
    /**
     * Display URLs of the chosen background and avatar; null until the icon chooser returns, and
     * handed back to it so it can show the current choice.
     */
    private String colorUrl, picUrl;
    /**
     * Taken from the "id" extra and copied into the request bean; stays null when the launching
     * intent has no such extra.
     */
    private String tribeId;
    /**
     * Set only by showFilterItem; the type, level and league clicks read its lists, so they rely
     * on the filter having loaded.
     */
    private TribeFillterItemEntity filterEntity;
    /**
     * Each holds the id text of a choice, or a comma-joined list from the type dialog; the empty
     * string means cleared.
     */
    private String typeId, levelId, peopleId, leagueLevelId;
    private TribeOptionSheetDialog1 optionSheetDialog;
    // 2: description image, 3: tribe image
    private int pickType = 0;
    /**
     * The picked images themselves, passed to the presenter alongside their local paths in the
     * bean.
     */
    private ImageItem descImageItem;
    private ImageItem tribeImageItem;
    private TribeInfoDialog editInputDialog;
    private ActionSheetDialog actionSheetDialog;
    InputNumDialog peopleDialog;
    private AnzoUiDialog7Fragment  successDialog;
    AnzoUiDialog2Fragment  failDialog;
    AnzoUiDialog7Fragment clipboardDialog;
    private LoadingDialog dialog;

    /**
     * Binds every view, wires clicks to onClick, makes the top bar transparent with a white title
     * and back arrow, and starts in the loading state, whose retry reloads the filter through the
     * presenter.
     */
    @Override
    protected void initView() {
        // The blocking loading dialog is built here and kept hidden; showMessage and dispose
        // toggle it later.
        dialog=new LoadingDialog(this);
        dialog.dismiss();
        FrameLayout headLayout = findViewById(R.id.fl_tribe_create_head);
        bgColorImage = findViewById(R.id.img_bg_color);
        tribeAvatarImage = findViewById(R.id.img_tribe_avater);
        tribeAvatarImage.setOnClickListener(this);
        loadStatusView = findViewById(R.id.load_status_view);
        roleNameText = findViewById(R.id.tv_role_name);
        roleNameText.setOnClickListener(this);
        roleTagsText = findViewById(R.id.tv_role_tags);
        roleTagsText.setOnClickListener(this);
        myTribeText = findViewById(R.id.tv_my_tribe);
        myDescText = findViewById(R.id.tv_my_desc);
        typeText = findViewById(R.id.tv_role_type);
        typeText.setOnClickListener(this);
        contactText = findViewById(R.id.tv_role_contact);
        contactText.setOnClickListener(this);
        levelText = findViewById(R.id.tv_role_level);
        levelText.setOnClickListener(this);
        peopleText = findViewById(R.id.tv_role_renshu);
        peopleText.setOnClickListener(this);
        leagueText = findViewById(R.id.tv_role_liansai);
        leagueText.setOnClickListener(this);
        uploadSampleText = findViewById(R.id.tv_upload_sample);
        uploadSampleText.setOnClickListener(this);
        myTribePicLayout = findViewById(R.id.rl_my_tribe_pic);
        myTribePicLayout.setOnClickListener(this);
        myDescPicLayout = findViewById(R.id.rl_my_desc_pic);
        myDescPicLayout.setOnClickListener(this);
        createText = findViewById(R.id.tv_create);
        createText.setOnClickListener(this);
        HeaderViewPager headerViewPager = findViewById(R.id.headerViewPager);
        MyHeaderScrollView myScrollView = findViewById(R.id.scroll_view);
        // Tells the header pager which inner scroll view it tracks, so header collapse follows
        // that view's scrolling.
        headerViewPager.setCurrentScrollableContainer(myScrollView);
        topBar = findViewById(R.id.top_bar);
        ImageButton imageButton = topBar.addLeftBackImageButton();
        imageButton.setOnClickListener(view -> finish());
        imageButton.setImageResource(R.drawable.activity_back_white);
        topBar.setTitle(getString(R.string.blct_tribe_details_create_title));
        TextView titleTv = topBar.getmTitleView();
        titleTv.setTextColor(Color.WHITE);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        myTribeImage = findViewById(R.id.img_my_tribe);
        myDescImage = findViewById(R.id.img_my_desc);
        loadStatusView.showLoading();
        loadStatusView.setRetryClickListener(view -> getPresenter().loadTribeFilter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_create;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void showFilterError(String msg) {
        showDuplicateDialog(msg);
    }

    /**
     * parseIntent runs before the filter request, so tribeId is already in place by the time any
     * presenter callback can arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        getPresenter().loadTribeFilter();
    }

    @Override
    public void showFilterLoading() {
        loadStatusView.showFailed();
    }

    @Override
    public void hideFilterLoading() {
        showSubmitSuccessDialog();
    }

    /**
     * Keeps the options for later option sheets and removes the loading/failed overlay so the form
     * can be used.
     */
    @Override
    public void showFilterItem(TribeFillterItemEntity entity) {
        filterEntity = entity;
        loadStatusView.clearViews();
    }

    /**
     * Handles results from the image picker and from the icon chooser (request code 1001); a null
     * data intent, such as after a cancel, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode){
            case ImagePickerHelper.REQUEST_CODE_PICK:
                // The picker returns its selection as a serializable list; only its first item is
                // used, so a single pick is expected here.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                String picPaht = images.get(0).path;
                // pickType tells which slot this pick is for: 2 fills the description image, 3 the
                // tribe image, and any other value stores nothing.
                if (pickType == 2) {
                    descImageItem = images.get(0);
                    Glide.with(TribeCreateActivity.this).load(picPaht).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(myDescImage);
                    descAttachment = picPaht;
                    // Hiding the placeholder text once an image is shown; it is never shown again
                    // in this activity.
                    myDescText.setVisibility(View.GONE);
                } else if (pickType == 3) {
                    Glide.with(TribeCreateActivity.this).load(picPaht).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(myTribeImage);
                    tribeAttachment = picPaht;
                    tribeImageItem = images.get(0);
                    myTribeText.setVisibility(View.GONE);
                }
                break;
            case 1001:
                applyChoiceResult(data);
                break;
                default:break;
        }

    }

    /**
     * Dispatches every registered click by view id. Option codes 4, 5 and 6 name the league, level
     * and type fields, codes 7, 8 and 9 the name, tags and contact fields, and the handlers below
     * switch on these same codes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_create) {
            // The network check comes before validation, so an offline user sees only the network
            // tip even if the form is also incomplete.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToast(getString(R.string.network_error_tip));
                return;
            }
            if (validateInput()) {
                submitTribe();
            }
        } else if (id == R.id.rl_my_tribe_pic) {
            // pickType has to be set before the picker opens, because onActivityResult reads it to
            // route the returned image; the picker state is reset so earlier selections are not
            // carried over.
            pickType = 3;
            ImagePickerHelper.reset();
            showPhotoChoiceDialog();
        } else if (id == R.id.rl_my_desc_pic) {
            pickType = 2;
            ImagePickerHelper.reset();
            showPhotoChoiceDialog();
        } else if (id == R.id.tv_role_renshu) {
            showPeopleDialog();
        } else if (id == R.id.tv_role_liansai) {
            showOptionSheet(filterEntity.getLeague_level(), 4);
        } else if (id == R.id.tv_role_level) {
            showOptionSheet(filterEntity.getLevel(), 5);
        } else if (id == R.id.tv_role_type) {
            // Type uses the multi-select dialog, while league and level use the single-choice
            // sheet.
            showTypeChoiceDialog(filterEntity.getType(), 6);
        } else if (id == R.id.img_tribe_avater) {
            // The current ids and URLs go to the chooser, whose result comes back through
            // onActivityResult with request code 1001.
            startChoiceIconActivity(this, picUrl, colorUrl, tribeIcon, backgroundIcon);
        } else if (id == R.id.tv_role_name) {
            showEditDialog(7, "请输入部落名称", "部落名称限20字", roleNameText.getText().toString().trim());
        } else if (id == R.id.tv_role_tags) {
            showEditDialog(8, "请输入部落标签", "部落标签限20字", roleTagsText.getText().toString().trim());
        } else if (id == R.id.tv_role_contact) {
            showEditDialog(9, "请输入联系方式", "联系方式限20字", contactText.getText().toString().trim());
        } else if (id == R.id.tv_upload_sample) {
            showUploadSampleDialog();
        }
    }

    @Override
    public void showMessage(String msg) {
        dialog.show();
    }

    @Override
    public void dispose() {
        dialog.dismiss();
    }

    /**
     * Copies the trimmed texts, the selected ids and the image fields into a new request bean,
     * then hands it and both picked image items to the presenter in a single call. League level is
     * not checked by validateInput, so it can still be null or empty here.
     */
    private void submitTribe() {
        RequestCreateTribeBean bean = new RequestCreateTribeBean();
        bean.setName(roleNameText.getText().toString().trim());
        bean.setUk_label(roleTagsText.getText().toString().trim());
        bean.setConnect(contactText.getText().toString().trim());
        bean.setLevel(levelId);
        bean.setPeople(peopleId);
        bean.setType(typeId);
        bean.setLeague_level(leagueLevelId);
        bean.setTribe_icon(tribeIcon);
        bean.setBackground_icon(backgroundIcon);
        bean.setDesc_attachment(descAttachment);
        bean.setTribe_attachment(tribeAttachment);
        bean.setId(tribeId);
        getPresenter().createTribeWithImages(bean, descImageItem, tribeImageItem);
    }

    /**
     * The action sheet is built once and reused; its two choices open the gallery picker or the
     * camera, and both return through onActivityResult.
     */
    private void showPhotoChoiceDialog() {
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.setOnPhotoChoiceListener(new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onPhotoAlbum() {
                    openGallery();
                }

                @Override
                public void onTakePhoto() {
                    openCamera();
                }
            });
        }
        actionSheetDialog.show();
    }

    /**
     * Reuses a single dialog instance, closing it first if it is already up, then sets its message
     * and button before showing it again.
     */
    private void showSubmitSuccessDialog() {
        if (successDialog == null) {
            successDialog = new AnzoUiDialog7Fragment();
        }
        if (successDialog.isShowing()) {
            successDialog.dismiss();
        }
        // The second setContentMessage call comes after the first with the same setter on the same
        // dialog.
        successDialog.setContentMessage("提交成功");
        successDialog.setContentMessage("该申请已进入审核 可在我的-创建中查看进度");
        successDialog.setButtonText("知道了");
        // Confirming leaves this screen for the verification activity and finishes this one, so
        // Back does not return to the filled form.
        successDialog.setButtonClickListener(view -> {
            successDialog.dismiss();
            ActivityUtil.startActivity(this, TribeCreateVerifyActivity.class);
            finish();
        });
        successDialog.showStyleDialog(this);
    }

    /**
     * Built once; the confirmed number text is stored as is in peopleId and also shown in the
     * field.
     */
    private void showPeopleDialog() {
        if (peopleDialog == null) {
            peopleDialog = new InputNumDialog(this);
            peopleDialog.setConfirmListener(new InputNumDialog.OnNumConfirmListener() {
                @Override
                public void onConfirm(String num) {
                    peopleId = num;
                    peopleText.setText(num);
                }
            });
        }
        peopleDialog.show();
    }

    private void showUploadSampleDialog() {
        TribeUploadSampleDialogFragment dialogFragment = TribeUploadSampleDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "TribeUploadSampleDialogFragment");
    }

    /**
     * Checks, in order, name, tags, the type, level, people and contact values, then the two icon
     * ids and both attachments, and stops at the first failure. Empty tags fail with the generic
     * tip; tags that are present but lack a leading "#" get a specific message, e.g. "abc" fails
     * while "#abc" passes. Any failure shows one toast and returns false; only a complete form
     * returns true.
     */
    private boolean validateInput() {
        String msg = "";
        if (!TextUtils.isEmpty(roleNameText.getText().toString().trim())) {
            String roleTags = roleTagsText.getText().toString().trim();
            if (!TextUtils.isEmpty(roleTags)) {
                // The isEmpty test repeats the enclosing check, so only the "#" prefix decides
                // this branch.
                if (!TextUtils.isEmpty(roleTags) && !roleTags.startsWith("#")) {
                    msg = "请输入正确的部落标签，以#开头";
                } else {
                    if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(levelId) && !TextUtils.isEmpty(peopleId)
                            && !TextUtils.isEmpty(contactText.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(tribeIcon) && !TextUtils.isEmpty(backgroundIcon)
                                && !TextUtils.isEmpty(descAttachment) && !TextUtils.isEmpty(tribeAttachment)) {
                            return true;
                        } else {
                            msg = getString(R.string.blct_tribe_details_create_tip);
                        }
                    } else {
                        msg = getString(R.string.blct_tribe_details_create_tip);
                    }
                }
            } else {
                msg = getString(R.string.blct_tribe_details_create_tip);
            }
        } else {
            msg = getString(R.string.blct_tribe_details_create_tip);
        }
        showToast(msg);
        return false;

    }

    private void openGallery(){
        ImagePickerHelper.openPicker(this);
    }

    private void openCamera(){
        ImagePickerHelper.takePhoto(this);
    }

    /**
     * Builds the launch intent; the id it stores is what parseIntent reads back into tribeId.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, TribeCreateActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * A new dialog is built on each call with the field's current text as its starting content.
     * The type code picks which field the confirmed text goes into, and the reference is dropped
     * after confirm.
     */
    private void showEditDialog(int type, String hit, String tip, String content) {
        editInputDialog = new TribeInfoDialog(this, tip, hit, content);
        editInputDialog.setConfirmListener(new TribeInfoDialog.OnInfoConfirmListener() {
            @Override
            public void onConfirm(String content) {
                if (type == 7) {
                    roleNameText.setText(content);
                } else if (type == 8) {
                    roleTagsText.setText(content);
                } else if (type == 9) {
                    contactText.setText(content);
                }
                editInputDialog = null;
            }
        });
        editInputDialog.show();
    }

    /**
     * Starts the icon chooser for a result with request code 1001. The four bundle keys match
     * those read back in applyChoiceResult.
     */
    public static void startChoiceIconActivity(Activity activity, String picUrl, String colorUrl, String picId, String colorId) {
        Bundle bundle = new Bundle();
        bundle.putString("pic_url", picUrl);
        bundle.putString("color_url", colorUrl);
        bundle.putString("pic_id", picId);
        bundle.putString("color_id", colorId);
        ActivityUtil.startActivityForResult(activity, TribeChoiceIconActivity.class, bundle, 1001);
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("id")) {
            tribeId = intent.getStringExtra("id");
        }
    }

    /**
     * Shows a single-choice sheet over the given items and writes the pick into the league (4),
     * level (5) or type (6) field. An empty or null list shows nothing. A new sheet replaces the
     * field each time, and the listener dismisses whatever the field holds when it fires.
     */
    private void showOptionSheet(List<BaseItemBean> items, int type) {
        if (items == null || items.isEmpty()) {
            return;
        }
        optionSheetDialog = new TribeOptionSheetDialog1();
        optionSheetDialog.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != optionSheetDialog) {
                    optionSheetDialog.dismiss();
                }
                // The clicked view carries the option index in its tag: no tag or -1 means close
                // without change, and -2 clears the field.
                Object isCancelObject = view.getTag(R.id.tag_first);
                if (null == isCancelObject) {
                    return;
                }
                int index = (int) isCancelObject;
                if (index == -1) {
                    return;
                }
                // -2 clears the current selection
                if (index == -2) {
                    if (type == 4) {
                        leagueLevelId = "";
                        leagueText.setText("");
                    } else if (type == 5) {
                        levelId = "";
                        levelText.setText("");
                    } else if (type == 6) {
                        typeId = "";
                        typeText.setText("");
                    }
                    return;
                }
                // Any other index points into items, so index 2 selects the third entry and stores
                // its id as text, for example "15".
                BaseItemBean itemEntity = items.get(index);
                if (null == itemEntity) {
                    return;
                }
                if (type == 4) {
                    leagueLevelId = "" + itemEntity.getId();
                    leagueText.setText(itemEntity.getName());
                } else if (type == 5) {
                    levelId = "" + itemEntity.getId();
                    levelText.setText(itemEntity.getName());
                } else if (type == 6) {
                    typeId = "" + itemEntity.getId();
                    typeText.setText(itemEntity.getName());
                }
            }
        });
        optionSheetDialog.setOptions(items);
        optionSheetDialog.show(getSupportFragmentManager(), "TribeOptionSheetDialog");
    }

    /**
     * Overwrites all four icon fields from the chooser result, each read by key; the two previews
     * reload only when their URL is not empty.
     */
    private void applyChoiceResult(Intent data) {
        colorUrl = data.getStringExtra("color_url");
        backgroundIcon = data.getStringExtra("color_id");
        tribeIcon = data.getStringExtra("pic_id");

        picUrl = data.getStringExtra("pic_url");
        if (!TextUtils.isEmpty(colorUrl)) {
            Glide.with(this).load(colorUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(bgColorImage);
        }

        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(tribeAvatarImage);
        }
    }

    /**
     * Opens the multi-select dialog preselected with the matching id string, and on confirm joins
     * the choices into the matching field. For selected items with ids 3 and 7 and names A and B,
     * the id becomes "3,7" and the text "A、B". An empty selection leaves both builders empty,
     * which clears the field.
     */
    private void showTypeChoiceDialog(List<BaseItemBean> items, int type) {
        TribeTypeChoiseDialogFragment dialogFragment = TribeTypeChoiseDialogFragment.newInstance(items, type == 4 ? leagueLevelId : type == 5 ? levelId : typeId);
        dialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BaseItemBean> beans = dialogFragment.getSelectedItems();
                StringBuilder id = new StringBuilder();
                StringBuilder name = new StringBuilder();
                if (beans != null && !beans.isEmpty()) {
                    for (int i = 0, size = beans.size(); i < size; i++) {
                        // The last item gets no separator, so the joined strings have no trailing
                        // comma or 、 mark.
                        if (i != beans.size() - 1) {
                            id.append(beans.get(i).getId() + ",");
                            name.append(beans.get(i).getName() + "、");
                        } else {
                            id.append(beans.get(i).getId() + "");
                            name.append(beans.get(i).getName() + "");
                        }
                    }
                }
                if (type == 4) {
                    leagueLevelId = id.toString();
                    leagueText.setText(name.toString());
                } else if (type == 5) {
                    levelId = id.toString();
                    levelText.setText(name.toString());
                } else if (type == 6) {
                    typeId = id.toString();
                    typeText.setText(name.toString());
                }
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "TribeTypeChoiseDialogFragment");
    }

    /**
     * The string passed in is used as the group number; the right-hand button copies it to the
     * clipboard and shows a confirmation through copyQqGroup.
     */
    private void showDuplicateDialog(String qqNum) {
        if (failDialog == null) {
            failDialog = new AnzoUiDialog2Fragment();
        }
        if (failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog.setContentMessage("提交失败");
        failDialog.setDescribtionMessage("该部落已经在示例应用中存在 你可以进行申诉");
        failDialog.setLeftButtonMessage("取消");
        failDialog.setLeftClickListener(view -> failDialog.dismiss());
        failDialog.setRightButtonMessage("进行申诉");
        failDialog.setRightClickListener(view -> {
            failDialog.dismiss();
            copyQqGroup(qqNum);
        });
        failDialog.showStyleDialog(this);
    }

    /**
     * Reuses one dialog instance, places the number on the clipboard as plain text with no label,
     * and then shows a message with the number filled into its format string.
     */
    private void copyQqGroup(String qqNum) {
        if (clipboardDialog == null) {
            clipboardDialog = new AnzoUiDialog7Fragment();
        }
        if (clipboardDialog.isShowing()) {
            clipboardDialog.dismiss();
        }
        clipboardDialog.setContentMessage("复制成功");
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, qqNum);
        clipboardManager.setPrimaryClip(mClipData);
        clipboardDialog.setContentMessage(String.format("QQ群号：%s已复制到剪贴板，请添加该群联系群主反馈！", qqNum));
        clipboardDialog.setButtonText("知道了");
        clipboardDialog.setButtonClickListener(view -> {
            clipboardDialog.dismiss();
        });
        clipboardDialog.showStyleDialog(this);
    }

    @Override
    protected TribeCreatePresenter createPresenter() {
        return new TribeCreatePresenter();
    }
}
