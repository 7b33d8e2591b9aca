/*
 * Shows a tribe's six recruitment settings and, when the intent's param_enable flag is true, lets
 * the user edit and save them. onCreate reads the header entity and the key and value arrays from
 * the intent. When no keys arrive, it falls back to a comma-joined copy kept in GameDataStore. It
 * then builds one row per label, binds the header and asks the EditRecruitControl view model to
 * load. Tapping a row opens a picker whose confirmation records the chosen position in the control
 * and the chosen name in the row. Saving goes through the control, and its mSaveLive result stores
 * the selection locally and shows a result dialog that may finish with RESULT_OK.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.RecruitDetailEntity;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.presenter.EditRecruitControl;
import com.pelrodex.blct.tribe.view.EditRecruitDialog;
import com.pelrodex.blct.view.InfoDescriptionDialog;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditRecruitActivity extends BaseActivity {

    /**
     * Shared by every editable row; it reads the row index that buildItems stores under
     * R.id.tag_first.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Attached once, when the picker dialog is first created in showRecruitDetail.
     */
    private View.OnClickListener pickerConfirmListener;
    /**
     * Handles both the back and save buttons; it must exist before bindViews attaches it, which is
     * why onCreate runs initListeners first.
     */
    private View.OnClickListener actionClickListener;

    private LinearLayout itemContainer;


    private TextView titleView, tribeTitleView, copyLinkView, countryView, countView, inviteView;
    private ImageView avatarView, countryIcon;
    private View countryBg;
    private TextView saveButton;
    private TribeHeaderInfoEntity headerInfo;
    private EditRecruitDialog recruitDetailDialog;
    private InfoDescriptionDialog recruitInfoDialog;
    private EditRecruitControl control;
    private LoadingDialog loadingDialog;
    private AnzoUiDialog3Fragment resultDialog;

    /**
     * Parallel arrays indexed by row position 0 to 5. Keys come from the intent, from local
     * storage, or from control.getSelectedKeys at save time, and values hold the names shown in
     * each row.
     */
    private String[] selectedKeys;
    private String[] selectedValues;
    /**
     * These three lists are filled in the same order by buildItems, so index i names the same row
     * in each of them.
     */
    private List<TextView> valueViews;
    private List<TextView> labelViews;
    private List<View> rowViews;
    /**
     * Its length of six fixes the number of rows and the size that selectedValues is grown to.
     */
    private String[] itemLabels = new String[]{"招募状态", "大本营等级要求", "捐兵要求", "部落竞赛要求", "本部落是否开启联赛", "本部落是否有奶号"};

    /**
     * Set when the first key is "1". It decides whether rows 1 to 5 start disabled and which title
     * text is shown.
     */
    private boolean isRecruiting;

    /**
     * Built in readIntent from the user id and tribe tag, so each account and tribe pair keeps its
     * own saved selection.
     */
    private String valueStorageKey;
    private String idStorageKey;

    //    是否可编辑
    private boolean enableEdit;
    /**
     * Sent together with the tribe tag when saving.
     */
    private String playerTag;

    private void bindViews() {
        itemContainer = findViewById(R.id.recruit_info_layout);
        titleView = findViewById(R.id.data_title_show);

        tribeTitleView = findViewById(R.id.tribe_title);
        copyLinkView = findViewById(R.id.tribe_copy_link);
        countryView = findViewById(R.id.tribe_country);
        countView = findViewById(R.id.tribe_count);
        inviteView = findViewById(R.id.tv_tribe_invite);
        avatarView = findViewById(R.id.tribe_avatar);
        countryIcon = findViewById(R.id.tribe_country_icon);
        countryBg = findViewById(R.id.tribe_country_bg);
        saveButton = findViewById(R.id.activity_save);
        // Back and save share one listener that switches on the view id.
        findViewById(R.id.activity_back).setOnClickListener(actionClickListener);
        saveButton.setOnClickListener(actionClickListener);
    }

    /**
     * The checks run in order. An incomplete selection shows a toast and stops. No network stops
     * silently. Otherwise a lazily created, reused loading dialog is shown, and the mSaveLive
     * observer dismisses it.
     */
    private void save() {
        if (!control.checkCanSave()) {
            ToastUtil.show(EditRecruitActivity.this, "所有信息都选择后才可以保存");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        control.saveRecruitInfo(headerInfo.getTag(), playerTag);
    }

    /**
     * Joins the keys and values with commas so that loadSavedData can split them back. For
     * example, values {"A","B"} become "A,B". Keys are refreshed from the control first, and the
     * loop pairs keys with values by position.
     */
    private void saveGameData() {
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();
        selectedKeys = control.getSelectedKeys();
        for (int i = 0; i < selectedValues.length; i++) {
            if (i > 0) {
                valueBuilder.append(",");
                keyBuilder.append(",");
            }
            valueBuilder.append(selectedValues[i]);
            keyBuilder.append(selectedKeys[i]);
        }
        GameDataStore.putString("blct_game_data", valueStorageKey, valueBuilder.toString());
        GameDataStore.putString("blct_game_data", idStorageKey, keyBuilder.toString());
    }

    private void bindHeader() {
        // Without a header entity nothing is bound, and the header views keep their layout
        // defaults.
        if (null == headerInfo) {
            return;
        }
        String logo = headerInfo.getBadge_urls();
        //加载头像
        if (!TextUtils.isEmpty(logo)) {
            // The request uses submit() rather than into(), so the listener puts the drawable into
            // avatarView itself. On failure it shows the small placeholder. Returning false in
            // both callbacks leaves Glide's own handling in place.
            Glide.with(EditRecruitActivity.this).load(logo)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            avatarView.setImageResource(R.drawable.img_placeholder_small);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatarView.setImageDrawable(drawable);
                            return false;
                        }
                    }).submit();
        }

        String tribeTitle = headerInfo.getName();
        if (null != tribeTitle) {
            tribeTitleView.setText(tribeTitle);
        }

        String tag = headerInfo.getTag();
        if (null != tag) {
            TextPaint textPaint = copyLinkView.getPaint();
            textPaint.setAntiAlias(true);   //抗锯齿
            // The underline flag is ORed in so that the paint's existing flags are kept.
            textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            copyLinkView.setText(tag);
        }
        //加载城市
        String cityName = headerInfo.getLocation();
        // A "-" location is treated like an empty one; the icon, text and background are hidden or
        // shown together.
        if (TextUtils.isEmpty(cityName) || "-".equals(cityName)) {
            countryIcon.setVisibility(View.GONE);
            countryView.setVisibility(View.GONE);
            countryBg.setVisibility(View.GONE);
        } else {
            countryIcon.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.VISIBLE);
            countryBg.setVisibility(View.VISIBLE);
            countryView.setText(cityName);
            String countryIconPic = headerInfo.getLocation_icon();
            if (!TextUtils.isEmpty(countryIconPic)) {
                Glide.with(this).load(countryIconPic)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .into(countryIcon);
            }
        }
        //加载加入类型
        String tyep_str = headerInfo.getType_str();
        if (null != tyep_str) {
            inviteView.setText(tyep_str);
        }
        //加在成员数量
        String members = headerInfo.getMembers();
        String maxMembers = headerInfo.getMax_embers();
        // Each count defaults to 0 when its string is null or not an integer. For example, members
        // "32" with max "abc" shows "32/0".
        int membersVal = 0;
        int maxVal = 0;
        try {
            membersVal = Integer.valueOf(members);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            maxVal = Integer.valueOf(maxMembers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        countView.setText(membersVal + "/" + maxVal);
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the back button: leave directly when the control allows it,
        // otherwise ask for confirmation.
        if (control.checkCanBack()) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // Only the left button gets a listener here. It closes the dialog and finishes the screen
        // without saving.
        final AnzoUiDialog1Fragment dialog = new AnzoUiDialog1Fragment();
        dialog.setContentMessage("如果确认退出，修改的资料将不会被保存");
        dialog.setLeftButtonMessage("确定退出");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityUtil.finish(EditRecruitActivity.this);
            }
        });
        dialog.showStyleDialog(this);
    }

    /**
     * The dialog is built once and reused, and taps while it is showing are ignored.
     */
    private void showRecruitInfoDialog() {
        if (null == recruitInfoDialog) {
            recruitInfoDialog = new InfoDescriptionDialog(this);
            recruitInfoDialog.setTitle("招募说明");
            recruitInfoDialog.setFirstSubtitle("当你开启招募状态");
            recruitInfoDialog.setFirstContent("-你的部落将显示在招募列表中；\n" +
                    "-示例助手的用户可以看到你编辑的以下招募条件；\n" +
                    "-同时在你的部落详情中将显示“联系我们”，用户可以点击此按钮在游戏中查看您的部落，同时也会在示例助手中发出消息提醒你部落的管理员");
            recruitInfoDialog.setSecondSubtitle("当你关闭招募");
            recruitInfoDialog.setSecondContent("-您的部落将不会显示在招募列表中，你的部落详情中也将不显示“联系我们”按钮");
        }
        if (recruitInfoDialog.isShowing()) {
            return;
        }
        recruitInfoDialog.show();
    }

    /**
     * The options for the tapped row come from the control, and an empty or null list opens no
     * picker. The preselected index is control.getCurIndexSelectedPos(). The confirm listener
     * later reads the row back from control.getCurIndex(), not from this argument.
     */
    private void showRecruitDetail(int itemType) {
        if (null == recruitDetailDialog) {
            recruitDetailDialog = new EditRecruitDialog(this);
            recruitDetailDialog.setConfirmListener(pickerConfirmListener);
        }
        if (recruitDetailDialog.isShowing()) {
            return;
        }
        List<RecruitDetailEntity> list = control.getRecruitDetailList(itemType);
        if (null == list || list.isEmpty()) {
            return;
        }
        recruitDetailDialog.setRecruits(list);
        recruitDetailDialog.setSelectedIndex(control.getCurIndexSelectedPos());
        recruitDetailDialog.show();
    }

    /**
     * A new dialog is built unless one is already showing; in that case the new message is
     * dropped. When finshActivity is true, the button sets RESULT_OK and finishes the screen.
     */
    private void showResultDialog(String message, final boolean finshActivity) {
        if (null == resultDialog || !resultDialog.isShowing()) {
            resultDialog = new AnzoUiDialog3Fragment();
            resultDialog.setContentMessage(message);
            resultDialog.setButtonText("知道了");
            resultDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resultDialog.dismiss();
                    if (finshActivity) {
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finish(EditRecruitActivity.this);
                    }

                }
            });
        }
        if (resultDialog.isShowing()) {
            return;
        }
        resultDialog.showStyleDialog(this);
    }

    /**
     * Writes the control's current selection name into the row's value view and into
     * selectedValues at control.getCurIndex().
     */
    private void updateRecruitItem(int itemType, int pos) {
        TextView valueView = valueViews.get(itemType);
        String recruitStatusDesc = control.getCurSelectedName();
        valueView.setText(recruitStatusDesc);
        // The array is grown to six entries before writing so the index stays in range. For
        // example, a three-entry array split from storage is padded with nulls up to six by
        // Arrays.copyOf.
        if (null == selectedValues) {
            selectedValues = new String[6];
        } else if (selectedValues.length < itemLabels.length) {
            selectedValues = Arrays.copyOf(selectedValues, itemLabels.length);
        }
        selectedValues[control.getCurIndex()] = recruitStatusDesc;
        // Only row 0 toggles the others. Position 0 closes recruiting, which disables rows 1 to 5
        // and shows the hint to open it; any other position enables them again.
        if (0 == itemType) {
            if (pos == 0) {//选择关闭后，设置灰色，且不能点击
                for (int i = 1; i < itemLabels.length; i++) {
                    rowViews.get(i).setEnabled(false);
                    labelViews.get(i).setEnabled(false);
                    valueViews.get(i).setEnabled(false);
                }
                isRecruiting = false;
                titleView.setText("打开招募，可编辑以下内容");
            } else {
                for (int i = 1; i < itemLabels.length; i++) {
                    rowViews.get(i).setEnabled(true);
                    labelViews.get(i).setEnabled(true);
                    valueViews.get(i).setEnabled(true);
                }
                isRecruiting = true;
                titleView.setText("关闭招募将无法修改以下内容");
            }
        }
    }

    private void observeLiveData() {
        control.mEditInfoLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {

            }
        });
        // The pair's first element is success and its second is the message to show.
        control.mSaveLive.observe(this, new Observer<Pair<Boolean, String>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, String> pair) {
                // Dismisses the loading dialog that save() showed before the request.
                loadingDialog.dismiss();
                if (pair.first) {
                    saveGameData();
                    // On success with a header type of "closed", compared case-insensitively, a
                    // fixed notice replaces the returned message and the screen finishes.
                    // Otherwise the returned message is shown, and the screen finishes only on
                    // success, because pair.first is passed as the finish flag.
                    if ("closed".equalsIgnoreCase(headerInfo.getType())) {
                        showResultDialog("保存成功！当前部落为不可加入状态，为了玩家可正常申请，请及时在游戏中更改哦！", true);
                    } else {
                        showResultDialog(pair.second, pair.first);
                    }
                } else {
                    showResultDialog(pair.second, pair.first);
                }
            }
        });
    }

    /**
     * Inflates one 52dp row per label into itemContainer. Without edit rights the title changes
     * and the save button is hidden; with them the title depends on isRecruiting.
     */
    private void buildItems() {
        rowViews = new ArrayList<>();
        valueViews = new ArrayList<>();
        labelViews = new ArrayList<>();
        int height = DensityUtil2.dp2px(52f, this);
        int arraySize = itemLabels.length;
        if (!enableEdit) {
            titleView.setTextColor(getResources().getColor(R.color.t_1));
            titleView.setText("首领/副首领可编辑这些内容");
            saveButton.setVisibility(View.GONE);
        } else {
            if (isRecruiting) {
                titleView.setTextColor(getResources().getColor(R.color.t_3));
                titleView.setText("关闭招募将无法修改以下内容");
            } else {
                titleView.setTextColor(getResources().getColor(R.color.t_3));
                titleView.setText("打开招募，可编辑以下内容");
            }
            saveButton.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < arraySize; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.blct_layout_recruit_edit, itemContainer, false);
            TextView labelView = itemView.findViewById(R.id.stray_label);
            TextView valueView = itemView.findViewById(R.id.stray_value);

            labelView.setText(itemLabels[i]);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            // Values are shown only for indices present in the array, so a shorter array leaves
            // the later rows blank.
            if ((selectedValues != null) && (selectedValues.length > i)) {
                valueView.setText(selectedValues[i]);
            }

            // Row 0, when editable, gets an info icon whose label tap opens the recruit info
            // dialog, and the row itself opens the picker. When read-only, it is shown disabled if
            // recruiting is off.
            if (0 == i) {
                if (enableEdit) {
                    labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blct_notify_black_p, 0);
                    valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_more_ic, 0);
                    labelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRecruitInfoDialog();
                        }
                    });
                    itemView.setTag(R.id.tag_first, i);
                    itemView.setOnClickListener(itemClickListener);
                } else if (!isRecruiting) {
                    labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blct_notify_black_d, 0);
                    itemView.setEnabled(false);
                    labelView.setEnabled(false);
                    valueView.setEnabled(false);
                } else {
                    labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blct_notify_black_p, 0);
                }
            } else {
                // Rows 1 to 5, when editable, get a click listener but are disabled while
                // recruiting is off. A disabled view does not dispatch clicks, so these rows can
                // only be opened after row 0 is switched on.
                if (enableEdit) {
                    valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_more_ic, 0);
                    if (!isRecruiting) {
                        itemView.setEnabled(false);
                        labelView.setEnabled(false);
                        valueView.setEnabled(false);
                    }
                    itemView.setTag(R.id.tag_first, i);
                    itemView.setOnClickListener(itemClickListener);
                } else {
                    if (!isRecruiting) {
                        itemView.setEnabled(false);
                        labelView.setEnabled(false);
                        valueView.setEnabled(false);
                    }
                }

            }
            // All three lists are appended together, keeping their indices aligned with
            // itemLabels.
            itemContainer.addView(itemView, lp);
            valueViews.add(valueView);
            labelViews.add(labelView);
            rowViews.add(itemView);
        }
    }

    private void initListeners() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tagObj = view.getTag(R.id.tag_first);
                // Views without a row index tag are ignored.
                if (null == tagObj) {
                    return;
                }
                int itemType = (int) tagObj;
                showRecruitDetail(itemType);
            }
        };


        pickerConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int recruitType = recruitDetailDialog.getSelectedIndex();
                // A negative index (nothing picked) or the already-selected position leaves the
                // row unchanged.
                if (recruitType < 0) {
                    return;
                }
                if (recruitType == control.getCurIndexSelectedPos()) {
                    return;
                }
                //更新状态信息
                control.setSelectedPos(recruitType);
                int itemType = control.getCurIndex();
                updateRecruitItem(itemType, recruitType);
            }
        };

        actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.activity_back) {
                    if (control.checkCanBack()) {
                        ActivityUtil.finish(EditRecruitActivity.this);
                    } else {
                        showExitDialog();
                    }
                } else if (viewId == R.id.activity_save) {
                    save();
                }
            }
        };
    }

    private void loadRecruitInfo() {
        NetworkUtil.isNetworkAvailable(this);
        // The control fetches the tribe's recruitment info; its result arrives through its own
        // LiveData.
        control.getTribeRecruitInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // Extras are read by fixed keys: the header entity, the key array, the value array, the
        // edit flag and the player tag.
        headerInfo = intent.getParcelableExtra("param_data_one");
        selectedKeys = intent.getStringArrayExtra("param_data_two");
        selectedValues = intent.getStringArrayExtra("param_data_three");
        enableEdit = intent.getBooleanExtra("param_enable", false);
        playerTag = intent.getStringExtra("player_tag");
        valueStorageKey = "recruit_value_" + AccountManager.getInstance().getUserId() + "_" + headerInfo.getTag();
        idStorageKey = "recruit_id_" + AccountManager.getInstance().getUserId() + "_" + headerInfo.getTag();
        // With no keys in the intent, the last locally saved selection is used instead.
        // isRecruiting is also set from the locally saved keys.
        if (null == selectedKeys || 0 == selectedKeys.length) {
            loadSavedData();
            if (null != selectedKeys && selectedKeys.length > 0 && "1".equals(selectedKeys[0])) {
                isRecruiting = true;
            }
        } else {
            if ("1".equals(selectedKeys[0])) {//判断招募状态是否打开
                isRecruiting = true;
            }
        }
        // The control receives the starting keys, whichever source they came from.
        control.setLastSelectedKeys(selectedKeys);
    }

    private void loadSavedData() {
        // Splitting reverses the join in saveGameData. A missing or empty stored string leaves
        // that array as the intent set it.
        String gameData = GameDataStore.getString("blct_game_data", valueStorageKey);
        String idData = GameDataStore.getString("blct_game_data", idStorageKey);
        if (!TextUtils.isEmpty(gameData)) {
            selectedValues = gameData.split(",");
        }
        if (!TextUtils.isEmpty(idData)) {
            selectedKeys = idData.split(",");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. Listeners exist before views take them, and the control is obtained
        // before readIntent calls setLastSelectedKeys. readIntent runs before buildItems, which
        // reads selectedValues, enableEdit and isRecruiting. The observer is registered before
        // loading starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_edit_recruit);
        initListeners();
        control = ViewModelProviders.of(this).get(EditRecruitControl.class);
        readIntent();
        bindViews();
        buildItems();
        observeLiveData();
        bindHeader();
        loadRecruitInfo();
    }
}
