/*
 * Shows the user's game card and a list of stray-registration items, lets the user pick a value
 * for each item through a dialog, and then saves the picks locally, registers them remotely, or
 * cancels an existing registration. onCreate runs a fixed sequence: listeners, intent data, view
 * model and observers, views, then the load request. The EditStrayControl view model holds the
 * page load state, the per-row picks and the "current row" index, and it reports results through
 * LiveData. When the load state reaches COMPLETE, the card and the item rows are drawn. The picked
 * texts are kept in selectedNames, indexed by row, and persisted to GameDataStore as a
 * comma-joined string. isRegistered decides the button labels and whether the save button cancels
 * the registration.
 */
package com.pelrodex.blct.tribe.activity;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.evvenix.net.exception.PageStatus;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.entity.CardHeaderEntity;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.presenter.EditStrayControl;
import com.pelrodex.blct.tribe.view.EditStrayDialog;
import com.pelrodex.blct.view.InfoDescriptionDialog;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit stray detail activity.
 */

public class EditStrayActivity extends BaseActivity{
    /** resources */
    private EditStrayDialog strayDetailDialog;
    private InfoDescriptionDialog descriptionDialog;
    private AnzoUiDialog7Fragment resultDialog;
    private LoadingDialog loadingDialog;
    /**
     * View model obtained in observeViewModel; every listener and observer calls into it, so it
     * must exist before any view is clickable.
     */
    private EditStrayControl presenter;
    /** view data */
    private CardHeaderEntity cardHeader;
    /**
     * Picked text per item row, indexed by row position; it comes from the intent or the local
     * store, or is created with six slots on the first pick.
     */
    private String[] selectedNames;
    /**
     * Local-store key in the form "userId_tag", built in readIntentData; for example, user "42"
     * and tag "#ABC" give "42_#ABC".
     */
    private String gameDataKey;
    /**
     * hasTribe is true when the card carries a clan with a non-empty tag. isRegistered is true
     * when the previous page passed a non-empty names array.
     */
    private boolean hasTribe, isRegistered;
    /** whether confirming the result dialog closes this page */
    private boolean closeOnConfirm;
    /**
     * Value TextViews in row order, rebuilt on each COMPLETE and looked up by the presenter's
     * current index when a pick is confirmed.
     */
    private List<TextView> valueViews;
    private LoadStatusView statusView;
    private LinearLayout strayInfoLayout;
    /** listeners */
    private View.OnClickListener itemClickListener, detailConfirmListener,
            clickListener;
    /** views */
    private ImageView tribeImageView, countryImageView, townHallImageView, builderHallImageView;
    private TextView nickNameView, tagView, expValueView, townHallLevelView, builderHallLevelView,
            warStarsView, tribeNameView, countryNameView, memberRankView, memberNameView;
    private TextView saveButton, registerButton;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order below matters. initViews attaches clickListener, so listeners must exist
        // first. observeViewModel passes selectedNames to the presenter, and initViews labels the
        // buttons from isRegistered, so both need the intent data read first. The load must start
        // last, after its observers are registered.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_edit_stray);
        createListeners();
        readIntentData();
        observeViewModel();
        initViews();
        loadStrayInfo();
    }

    /**
     * Read pre page data.
     */
    private void readIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            // Card header and any previously registered item names, under the keys used by the
            // launching page.
            cardHeader = intent.getParcelableExtra("param_data_one");
            selectedNames = intent.getStringArrayExtra("param_data_two");
            if(cardHeader != null && cardHeader.getClan_info() != null && !TextUtils.isEmpty(cardHeader.getClan_info().getTag())){
                hasTribe = true;
            }
        }
        // The key combines the account's user id with the card tag, so each account keeps separate
        // saved picks for each card.
        gameDataKey = AccountManager.getInstance().getUserId() + "_" + cardHeader.getTag();
        // An absent or empty names array means the card is not registered; the earlier local picks
        // are loaded instead, if there are any.
        if(selectedNames == null || selectedNames.length == 0){
            isRegistered = false;
            loadSavedNames();
        } else {
            isRegistered = true;
        }

    }

    /**
     * load user's stray info values from local store.
     */
    private void loadSavedNames() {
        // Reads the string written by saveGameData and splits it on commas; "a,b,c" becomes three
        // entries in row order. An empty or absent value leaves selectedNames unchanged.
        String valuesString = GameDataStore.getString("blct_game_data", gameDataKey);
        if(!TextUtils.isEmpty(valuesString)){
            selectedNames = valuesString.split(",");
        }
        if(selectedNames != null && selectedNames.length != 0){

        }
    }


    /**
     * Create some click listeners.
     */
    private void createListeners(){
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index stored by buildStrayItems; views without it are ignored.
                Object oTag = v.getTag(R.id.tag_first);
                if(oTag == null){
                    return;
                }
               int pos = (int)oTag;
               showStrayDetailDialog(pos);
            }
        };

        detailConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the dialog's choice only when one is selected (index 0 or above) and it
                // differs from the presenter's stored pick. Re-confirming the same choice leaves
                // the row text untouched.
                int selectedIndex = strayDetailDialog.getSelectedIndex();
                if(selectedIndex >= 0 && selectedIndex != presenter.getCurIndexSelectedPos()) {
                    presenter.setSelectedPos(selectedIndex);
                    // The presenter's current index names the row being edited; that row's
                    // TextView and its selectedNames slot are updated together, so the screen and
                    // the data to save stay in step.
                    TextView valueView = valueViews.get(presenter.getCurIndex());
                    String selectedName = presenter.getCurSelectedName();
                    valueView.setText(selectedName);
                    if(selectedNames == null){
                        selectedNames = new String[6];
                    }
                    selectedNames[presenter.getCurIndex()] = selectedName;
                }
            }
        };

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single handler serves the back, save, register and info views, and chooses the
                // action by view id.
                int id = v.getId();
                if(id == R.id.activity_back){
                    ActivityUtil.finish(EditStrayActivity.this);
                } else if(id == R.id.stray_save) {
                    submitStray();
                } else if(id == R.id.stray_register){
                    registerStray();
                } else if(id == R.id.data_title_show){
                    showDescriptionDialog();
                }
            }
        };
    }

    /**
     * Show stray description dialog.
     */
    private void showDescriptionDialog() {
        // Built once and then reused; a second tap while it is showing does nothing.
        if(descriptionDialog == null){
            descriptionDialog = new InfoDescriptionDialog(this);
            descriptionDialog.setTitle("流浪之家登记说明");
            descriptionDialog.setFirstSubtitle("当你登记流浪状态");
            descriptionDialog.setFirstContent("-你的信息会显示在流浪之家的列表中，想招募成员的部落首领将在这里看到你的信息\n-同时你的个人信息页面会显示“联系”按钮，这些首领如果中意你，可以通过此按钮在游戏中联系你，同时也会在乐玩盒中发出消息提醒你");
            descriptionDialog.setSecondSubtitle("当你关闭流浪状态");
            descriptionDialog.setSecondContent("-你的个人信息将不会出现在流浪之家列表中，同时你的个人信息页面也将不会显示“联系”按钮\n\n如果你找到了组织，记得及时来乐玩盒关闭流浪状态哦~");
        }
        if(descriptionDialog.isShowing()){
            return;
        }
        descriptionDialog.show();
    }

    /**
     * Register stray info.
     */
    private void registerStray() {
        // check all items are selected
        if(!presenter.checkCanRegisterStray()){
            ToastUtil.show(this, "所有信息都选择后才可以登记");
            return;
        }

        // check network
        if(!NetworkUtil.isNetworkAvailable(this)){
            showResultDialog("登记失败", "因网络或其他未知原因，登记失败，请稍后重试", false);
            return;
        }

        // do with loading dialog
        showLoadingDialog();

        // submit register request
        presenter.registerStrayInfo(cardHeader.getTag());

    }

    /**
     * Submit stray info.
     */
    private void submitStray() {
        // cancel registered info
        if(isRegistered) {
            if (!NetworkUtil.checkNetwork(this)) {
                return;
            }
            showLoadingDialog();
            presenter.unRegisterStrayInfo(cardHeader.getTag());
            return;
        }

        // check all items are selected
        if(!presenter.checkCanRegisterStray()){
            ToastUtil.show(this, "所有信息都选择后才可以保存");
            return;
        }

        // save selections locally
        saveGameData();

        // show no register result.
        showResultDialog("保存成功", "信息已成功保存，您可以随时来开启登记状态，这将有助于部落首领发现你", true);
    }

    /**
     * Save game data to local store.
     */
    private void saveGameData() {
        // Joins the picks with commas in row order, for example ["a","b"] gives "a,b".
        // loadSavedNames splits on commas, so a name that contains a comma would be read back as
        // two entries.
        StringBuilder valuesBuilder = new StringBuilder();
        for(int i = 0; i < selectedNames.length; i++){
            if(i > 0){
                valuesBuilder.append(",");
            }
           valuesBuilder.append(selectedNames[i]);
        }
        GameDataStore.putString("blct_game_data", gameDataKey, valuesBuilder.toString());
    }


    /**
     * Initialize views.
     */
    private void initViews(){
        strayInfoLayout = (LinearLayout)findViewById(R.id.stray_info_layout);
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        nickNameView = (TextView)findViewById(R.id.card_nick_name);
        tagView = (TextView)findViewById(R.id.card_tag);
        expValueView = (TextView)findViewById(R.id.card_exp_value);
        townHallLevelView = (TextView)findViewById(R.id.card_th_value);
        builderHallLevelView = (TextView)findViewById(R.id.card_bh_value);
        warStarsView = (TextView)findViewById(R.id.card_star_value);
        tribeNameView = (TextView)findViewById(R.id.card_tribe_name);
        countryNameView = (TextView)findViewById(R.id.card_country_name);
        memberRankView = (TextView)findViewById(R.id.card_member_rank);
        memberNameView = (TextView)findViewById(R.id.card_member_name);
        townHallImageView = (ImageView)findViewById(R.id.card_th_img);
        builderHallImageView = (ImageView)findViewById(R.id.card_bh_img);
        tribeImageView = (ImageView)findViewById(R.id.card_tribe_img);
        countryImageView = (ImageView)findViewById(R.id.card_country_img);
        saveButton = (TextView)findViewById(R.id.stray_save);
        registerButton = (TextView)findViewById(R.id.stray_register);
        // Only the nickname uses the custom font.
        Typeface freeTypeFace = FontUtil.getTypeface(this);
        nickNameView.setTypeface(freeTypeFace);

        findViewById(R.id.activity_back).setOnClickListener(clickListener);
        findViewById(R.id.data_title_show).setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        // A registered card gets the "save changes and register" and "close registration" labels.
        // Otherwise the labels offer to register or to save without registering.
        if(isRegistered){
            registerButton.setText("保存修改并登记");
            saveButton.setText("关闭流浪登记");
        } else {
            registerButton.setText("保存信息并登记");
            saveButton.setText("保存信息暂不登记");
        }
    }


    /**
     * Bind card info to views.
     */
    private void bindCardData(){
        // Each card field is written only when it has a value, so the view keeps its layout
        // default when the value is missing.
        if(cardHeader == null){
            return;
        }
        String nickNameValue = cardHeader.getName();
        if(nickNameValue != null){
            nickNameView.setText(nickNameValue);
        }

        String tagValue = cardHeader.getTag();
        if(tagValue != null){
            tagView.setText(tagValue);
        }

        String expLevelValue = cardHeader.getExp_level();
        if(expLevelValue != null){
            expValueView.setText(expLevelValue);
        }

        String townHallIconUrl = cardHeader.getTown_hall_icon();
        if(!TextUtils.isEmpty(townHallIconUrl)){
            // The RESOURCE disk cache stores the decoded image rather than the source data.
            Glide.with(this).load(townHallIconUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(townHallImageView);
        }

        String builderHallIconUrl = cardHeader.getBuilder_hall_icon();
        if(!TextUtils.isEmpty(builderHallIconUrl)){
            Glide.with(this).load(builderHallIconUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(builderHallImageView);
        }

        String townHallLevelValue = cardHeader.getTown_hall_level();
        if(townHallLevelValue != null){
            townHallLevelView.setText(townHallLevelValue);
        }

        String builderHallLevelValue = cardHeader.getBuilder_hall_level();
        if(builderHallLevelValue != null){
            builderHallLevelView.setText(builderHallLevelValue);
        }

        String warStarsValue = cardHeader.getWar_stars();
        if(warStarsValue != null){
            warStarsView.setText(warStarsValue);
        }

        String roleValue = cardHeader.getRole();
        // A role of "-" counts as absent, just like an empty role. A real role also shows an arrow
        // drawable to the right of the text.
        if(!TextUtils.isEmpty(roleValue) && !"-".equals(roleValue)){
            memberNameView.setText(roleValue);
            memberNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
        }

        String rankValue = cardHeader.getRank();
        if(rankValue != null){
            memberRankView.setText(rankValue);
        }

        TribeHeaderInfoEntity tribeHeader = cardHeader.getClan_info();
        // With no clan info, the tribe and country views keep their defaults.
        if(tribeHeader == null) {
            return;
        }

        String tribeImgUrl = tribeHeader.getBadge_urls();
        if(!TextUtils.isEmpty(tribeImgUrl)){
            // A placeholder drawable fills the tribe badge while the badge image loads.
            Glide.with(this)
                    .load(tribeImgUrl)
                    .apply(RequestOptions.placeholderOf(R.drawable.blct_card_tribe_name))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(tribeImageView);
        }
        String tribeNameValue = tribeHeader.getName();
        if(!TextUtils.isEmpty(tribeNameValue)){
           tribeNameView.setText(tribeNameValue);
        }
        String countryNameValue = tribeHeader.getLocation();
        // The country name and flag are shown only for a non-empty location other than "-".
        if(!TextUtils.isEmpty(countryNameValue) && !"-".equals(countryNameValue)){
           countryNameView.setText(countryNameValue);
           String countryImgUrl = tribeHeader.getLocation_icon();
           if(!TextUtils.isEmpty(countryImgUrl)){
               Glide.with(this)
                       .load(countryImgUrl)
                       .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                       .into(countryImageView);
           }
        }

    }

    /**
     * Show loading dialog.
     */
    private void showLoadingDialog() {
        // Created lazily and reused; a call while it is already showing is ignored.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        if(loadingDialog.isShowing()){
            return;
        }
        loadingDialog.show();
    }

    /**
     * Show stray detail dialog.
     */
    private void showStrayDetailDialog(int pos){
        // The dialog and its confirm listener are wired only once. The item list and the
        // preselected index are refreshed on every opening, so one dialog serves all rows.
        if(strayDetailDialog == null){
            strayDetailDialog = new EditStrayDialog(this);
            strayDetailDialog.setConfirmListener(detailConfirmListener);
        }
        if(strayDetailDialog.isShowing()){
            return;
        }
        strayDetailDialog.setStrays(presenter.getStrayDetailList(pos));
        strayDetailDialog.setSelectedIndex(presenter.getSelectedPos());
        strayDetailDialog.show();
    }

    /**
     * Show result dialog, when submit succeed or not.
     */
    private void showResultDialog(String title, String message, boolean success){
        // Stored in a field because the button listener is created once and must read the flag
        // from the latest call.
        closeOnConfirm = success;
        if(resultDialog == null){
            resultDialog = new AnzoUiDialog7Fragment();
            resultDialog.setButtonText("知道了");
            resultDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   resultDialog.dismiss();
                   if(closeOnConfirm){
                       setResult(RESULT_OK);
                       ActivityUtil.finish(EditStrayActivity.this);
                   }
                }
            });
        }
        // An open dialog is dismissed first, so the new title and message replace the old ones.
        if(resultDialog.isShowing()){
            resultDialog.dismiss();
        }
        resultDialog.setTitleText(title);
        resultDialog.setContentMessage(message);
        resultDialog.showStyleDialog(this);

    }

    /**
     * Create view model and observe data change.
     */
    private void observeViewModel(){
        // ViewModelProviders scopes the view model to this activity, so it is kept across
        // configuration changes.
        presenter = ViewModelProviders.of(this).get(EditStrayControl.class);
        presenter.setShowNames(selectedNames);
        presenter.mLiveState.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {
                // COMPLETE draws the card and the rows, then removes the status overlay. The other
                // states show the matching placeholder inside statusView.
                switch (pageStatus){
                    case LOADING:
                        statusView.showLoading();
                        break;
                    case COMPLETE:
                        bindCardData();
                        buildStrayItems();
                        statusView.clearViews();
                        break;
                    case NO_DATA:
                        statusView.showEmpty();
                        break;
                    case NO_NET:
                        statusView.showNoNet();
                        break;
                    case API_ERROR:
                        statusView.showFailed();
                        break;
                    default:
                        break;
                }
            }
        });
        presenter.mRegisterLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // Any result ends the loading state started by registerStray.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // A successful registration also persists the current picks, so the local store
                // matches what was registered.
                if(success){
                    saveGameData();
                }
                // Success closes the page with RESULT_OK when the user confirms; failure keeps the
                // page open.
                showResultDialog(success ? "登记成功" : "登记失败",
                        success ? "如果有部落中意你，他们可能会通过你的信息页面在游戏中联系你，同时乐玩盒也会给你发送提醒消息。" +
                                "如果有了组织，请记得及时回来变更状态哦~" : "因网络或其他未知原因，登记失败，请稍后重试",
                        success);
            }
        });
        presenter.mUnRegisterLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                    // Shown with an empty title; success closes the page with RESULT_OK when
                    // confirmed.
                    showResultDialog("", success ? "你的流浪状态已关闭" : "关闭失败",
                            success);
            }
        });
    }

    /**
     * Load stray info, or show the no network state.
     */
    private void loadStrayInfo(){
        // Without a network, the no-network state is shown and no request is made.
        if(!NetworkUtil.checkNetwork(this)){
            statusView.showNoNet();
            return;
        }
        // The outcome arrives through the mLiveState observer.
        presenter.getStrayInfo();
    }

    /**
     * Build stray items.
     */
    private void buildStrayItems(){
        valueViews = new ArrayList<>();
        // Every row is 52dp high, converted to pixels for this display.
        int height = DensityUtil2.dp2px(52.0F, this);
        List<EditStrayEntity> detailList = presenter.getStrayInfoResult();
        EditStrayEntity strayEntity = null;
        View lineView = null;
        for(int i = 0; i < detailList.size(); i++){
            // Moves the presenter's current index to each row in turn, so after the loop it points
            // at the last row built.
            presenter.setCurIndex(i);
            strayEntity = detailList.get(i);
            if(strayEntity == null){
                continue;
            }
            View strayView = LayoutInflater.from(this).inflate(R.layout.blct_layout_stray_edit, strayInfoLayout, false);
            TextView nameView = strayView.findViewById(R.id.stray_label);
            TextView valueView = strayView.findViewById(R.id.stray_value);
            nameView.setText(strayEntity.getName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            // The first row hides its divider. When there are no picks yet, it is prefilled with a
            // default that depends on hasTribe, with presenter position 1 when hasTribe is true
            // and 0 when it is false.
            if(i == 0){
               lineView = strayView.findViewById(R.id.stray_line);
               lineView.setVisibility(View.GONE);
               if(selectedNames == null){
                   selectedNames = new String[6];
                   if(hasTribe){
                       selectedNames[i] = "有部落，想换一个";
                       presenter.setSelectedPos(1);
                   } else {
                       selectedNames[i] = "无部落，求收留";
                       presenter.setSelectedPos(0);
                   }
               }
            }
            if(selectedNames != null && !TextUtils.isEmpty(selectedNames[i])){
                valueView.setText(selectedNames[i]);
            }
            // The row index that itemClickListener reads back to open the detail dialog.
            strayView.setTag(R.id.tag_first, i);
            strayView.setOnClickListener(itemClickListener);
            strayInfoLayout.addView(strayView, layoutParams);
            // Added in row order, so a row's TextView can be looked up by its index when it is
            // edited.
            valueViews.add(valueView);
        }
    }


}
