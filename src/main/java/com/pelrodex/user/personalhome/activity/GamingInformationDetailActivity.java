/*
 * Edits a player's game profile: initExtras reads the incoming SummonerInfoBean, initView attaches
 * the level watcher and requests the option lists, and only when those lists arrive does fillForm
 * populate the fields. Tapping a row opens a bottom sheet created with a code from 1001 to 1004,
 * and handleEvent updates that row, or the shared selectedLanes set, when an ActionEvent with the
 * same code arrives. The save action collects the fields, sends them through saveUserGameData,
 * posts GameInfoChangedEvent and closes with result 1001 on success. Both requests are held in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.pelrodex.user.personalhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import lib.core.event.bus.ActionEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvenix.net.Result;
import com.evvenix.next.base.FastActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.eventbus.GameInfoChangedEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.R2;
import com.pelrodex.user.personalhome.bean.CommonSuccessBean;
import com.pelrodex.user.personalhome.bean.SummonerInfoBean;
import com.pelrodex.user.personalhome.bean.SummonerOptionBean;
import com.pelrodex.user.personalhome.net.PersonalHomeNetHelper;
import com.pelrodex.user.personalhome.widget.GamingInformationListBottomFragment;
import com.pelrodex.user.personalhome.widget.GamingInformationMultipleChoiceBottomFragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that the generated binding can forward clicks on the six
 * clickable views to onClick.
 */
public class GamingInformationDetailActivity extends FastActivity implements View.OnClickListener {


    @BindView(R2.id.et_game_nickname)
    EditText mEtGameNickname;
    @BindView(R2.id.et_game_level)
    EditText mEtGameLevel;
    @BindView(R2.id.tv_game_rank)
    TextView mTvGameRank;
    @BindView(R2.id.layout_game_rank)
    RelativeLayout mLayoutGameRank;
    @BindView(R2.id.tv_game_server)
    TextView mTvGameServer;
    @BindView(R2.id.layout_game_area)
    RelativeLayout mLayoutGameArea;
    @BindView(R2.id.tv_game_prefLane)
    TextView mTvGamePrefLane;
    @BindView(R2.id.layout_game_prefLane)
    RelativeLayout mLayoutGamePrefLane;
    @BindView(R2.id.tv_game_yun)
    TextView mTvGameYun;
    @BindView(R2.id.layout_game_yun)
    RelativeLayout mLayoutGameYun;
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.tv_menu)
    TextView mTvMenu;
    @BindView(R2.id.statusView)
    LoadStatusView mStatusView;

    @BindView(R2.id.titleBar)
    RelativeLayout mTitleBar;


    /**
     * Read from the "infodata" extra; when it is null, fillForm leaves every field blank and
     * saveGameData has no stored values to fall back on.
     */
    private SummonerInfoBean summonerInfo;
    /**
     * The four option lists stay null until initTitleBar receives the options, so a row tapped
     * before then opens its sheet with a null option.
     */
    private SummonerOptionBean rankOption;
    private SummonerOptionBean areaOption;
    private SummonerOptionBean prefLaneOption;
    private SummonerOptionBean yunOption;
    /**
     * Holds indices into prefLaneOption.getValue(). fillForm fills it from the stored pref_lane,
     * handleEvent code 1003 replaces it, saveGameData reads it, and this same set is handed to the
     * multiple-choice sheet.
     */
    private HashSet<Integer> selectedLanes = new HashSet<>();

    /**
     * Back closes the screen, the menu text saves, and each of the four rows opens a sheet.
     */
    @OnClick({R2.id.layout_game_rank, R2.id.iv_back, R2.id.tv_menu, R2.id.layout_game_area, R2.id.layout_game_prefLane, R2.id.layout_game_yun})
    @Override
    public void onClick(View v) {
        DialogFragment dialogFragment = null;
        // Only the lane row swaps in a different tag, because it is the only row that uses the
        // multiple-choice sheet.
        String tag = "GamingInformationListBottomFragment";
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_menu) {
            saveGameData();
        } else if (v.getId() == R.id.layout_game_rank) {
            // The codes 1001 to 1004 given to the sheets are the codes handleEvent checks to know
            // which row to update.
            dialogFragment = new GamingInformationListBottomFragment(1001, rankOption);
        } else if (v.getId() == R.id.layout_game_area) {
            dialogFragment = new GamingInformationListBottomFragment(1002, areaOption);
        } else if (v.getId() == R.id.layout_game_prefLane) {
            tag = "GamingInformationMultipleChoiceBottomFragment";
            dialogFragment = new GamingInformationMultipleChoiceBottomFragment(1003, prefLaneOption, selectedLanes);
        } else if (v.getId() == R.id.layout_game_yun) {
            dialogFragment = new GamingInformationListBottomFragment(1004, yunOption);
        }
        // Back and save leave dialogFragment null, so no sheet is shown for them.
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * 基本资料数据提交
     */
    private void saveGameData() {
        String mEtGameNicknameContent = mEtGameNickname.getText().toString().trim();
        String mEtGameLevelContent = mEtGameLevel.getText().toString().trim();
        // An empty level box falls back to the stored level, or to "" when there is none.
        if (TextUtils.isEmpty(mEtGameLevelContent)) {
            if (summonerInfo != null && summonerInfo.getLevel() != null) {
                mEtGameLevelContent = summonerInfo.getLevel();
            } else {
                mEtGameLevelContent = "";
            }
        }
        String mTvGameRankContent = mTvGameRank.getText().toString();
        String mTvGameServerContent = mTvGameServer.getText().toString();
        // Joins the value of each selected option with commas. For example, indices 0 and 2 with
        // values A and C give "A,C,", and the loop after this trims it to "A,C". The order follows
        // HashSet iteration, not the index order.
        StringBuffer preparedStrings = new StringBuffer();
        for (Integer laneIndex : selectedLanes) {
            preparedStrings.append(prefLaneOption.getValue().get(laneIndex).getValue()).append(",");
        }
        String mTvGamePrefLaneContent = "";
        // With no lanes selected the buffer stays empty and "" is sent.
        if (preparedStrings.length() > 0)
            mTvGamePrefLaneContent = preparedStrings.subSequence(0, preparedStrings.length() - 1).toString();
        String mTvGameYunContent = mTvGameYun.getText().toString();
        // fillForm shows a stored 不玩 only as a hint and leaves the text empty, so the value is put
        // back here to keep it from being sent as blank.
        if (TextUtils.isEmpty(mTvGameYunContent) && summonerInfo != null && "不玩".equals(summonerInfo.getTft_rank())) {
            mTvGameYunContent = "不玩";
        }
        disposables.add(PersonalHomeNetHelper.INSTANCE
                .saveUserGameData(mEtGameNicknameContent, mEtGameLevelContent,
                        mTvGamePrefLaneContent, mTvGameRankContent, mTvGameServerContent, mTvGameYunContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommonSuccessBean>>() {
                    @Override
                    public void accept(Result<CommonSuccessBean> commonSuccessBeanResult) throws Exception {
                        if (commonSuccessBeanResult == null) {
                            return;
                        }
                        CommonSuccessBean bean = commonSuccessBeanResult.getData();
                        if (bean == null) {
                            return;
                        }
                        // Posted for any non-null bean, before is_success is checked, so listeners
                        // refresh even when the save is rejected.
                        EventBus.getDefault().post(new GameInfoChangedEvent());
                        if (bean.isIs_success()) {
                            ToastUtil.show("保存成功");
                            // The screen closes with result 1001 only on a successful save;
                            // otherwise it stays open without a message.
                            ActivityUtil.finishWithResult(GamingInformationDetailActivity.this, 1001, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On error a message is shown and the screen stays open.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show("保存失败");
                    }
                }));
    }

    /**
     * 填充表单信息
     */
    private void fillForm() {
        // Without summonerInfo the form keeps its layout defaults and no watcher is added to the
        // nickname box.
        if (summonerInfo == null) {
            return;
        }
        String nickname_value = summonerInfo.getNickname();
        String level_value = summonerInfo.getLevel();
        String rank_value = summonerInfo.getRank();
        String server_value = summonerInfo.getServer();

        String yun_value = summonerInfo.getTft_rank();
        // The hint is chosen here, but the yun text is set to "" for 不玩 further down, so the hint
        // is what the user sees.
        if ("不玩".equals(yun_value)) {
            mTvGameYun.setHint("不玩");
        } else {
            mTvGameYun.setHint("待完善");
        }


        String preparedLanes = null;
        if (!TextUtils.isEmpty(summonerInfo.getPref_lane())) {
            // Marks every option whose value appears in the stored comma list. For example,
            // pref_lane "A,C" with options [A, B, C] selects indices 0 and 2.
            List<String> preferredLanes = Arrays.asList(summonerInfo.getPref_lane().split(","));
            List<SummonerOptionBean.ValueBean> laneOptions = prefLaneOption.getValue();
            for (int i = 0, optionCount = laneOptions.size(); i < optionCount; i++) {
                SummonerOptionBean.ValueBean option = laneOptions.get(i);
                if (preferredLanes.contains(option.getValue())) {
                    selectedLanes.add(i);
                }
            }
            // The displayed text is built from the stored string with 、 as the separator, and the
            // substring drops the one trailing separator, so "A,C" shows as "A、C".
            if (preferredLanes != null && preferredLanes.size() > 0) {
                StringBuilder prepared = new StringBuilder();
                for (String lane : preferredLanes) {
                    prepared.append(lane).append("、");
                }
                preparedLanes = prepared.substring(0, prepared.length() - 1);
            }

        }
        mEtGameNickname.setText(TextUtils.isEmpty(nickname_value) ? "" : nickname_value);
        // setText here fires the level watcher that initView has already attached. For example,
        // "25" makes that watcher disable the rank row.
        if (isNumeric(level_value)) {
            mEtGameLevel.setText(TextUtils.isEmpty(level_value) ? "" : level_value);
        } else {
            if (TextUtils.isEmpty(level_value)) {
                mEtGameLevel.setHint("等级待完善");
            } else {
                mEtGameLevel.setHint(level_value);
                // A non-numeric level is shown only as a hint, so the watcher never sees it. The
                // "30级-" value therefore disables the rank row directly.
                if ("30级-".equals(level_value)) {
                    mTvGameRank.setHint("无段位");
                    mTvGameRank.setText("");
                    mLayoutGameRank.setFocusable(false);
                    mLayoutGameRank.setClickable(false);
                }
            }
        }
        // This runs after the level handling, so a stored rank is still written into the rank text
        // even when the row has just been disabled.
        mTvGameRank.setText(TextUtils.isEmpty(rank_value) ? "" : rank_value);
        mTvGameServer.setText(TextUtils.isEmpty(server_value) ? "" : server_value);
        mTvGamePrefLane.setText(TextUtils.isEmpty(preparedLanes) ? "" : preparedLanes);
        mTvGameYun.setText((TextUtils.isEmpty(yun_value) || "不玩".equals(yun_value)) ? "" : yun_value);
        // The watcher is added after the nickname has been set, so the stored nickname is not cut
        // even if it is over the limit.
        mEtGameNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ASCII characters count as 1, others as 2
                String text = s.toString();
                // Trace: seven non-ASCII characters weigh 14 and an ASCII "a" brings it to 15. The
                // next non-ASCII character makes 17, so the text is deleted from index 8 onward.
                // The delete fires afterTextChanged again, which now counts 15 and stops without
                // deleting.
                int len = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) < 128) {
                        len++;
                    } else {
                        len += 2;
                    }
                    // The limit is 16 weighted units: 16 ASCII characters, or 8 others. On
                    // going past it the text is cut from that character on and a toast is shown.
                    if (len > 16) {
                        s.delete(i, s.length());
                        ToastUtil.show(GamingInformationDetailActivity.this, "超出输入限制");
                        return;
                    }
                }
            }
        });
    }

    /**
     * Trims, then requires one or more ASCII digits, so "30" passes while null, "", "30级-" and
     * "3.5" fail.
     */
    public boolean isNumeric(String str) {
        return str != null && str.trim().matches("[0-9]+");
    }


    @Override
    protected void initExtras(Bundle extras) {
        summonerInfo = (SummonerInfoBean) extras.getSerializable("infodata");
    }

    @Override
    protected boolean useTitleBar() {
        // The layout has its own title bar views (iv_back, tv_title, tv_menu), so the base class's
        // title bar is turned off.
        return false;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_gaming_information_detail;
    }

    @Override
    protected boolean useEventBus() {
        // Turning on the event bus is what lets the sheets' ActionEvents reach handleEvent.
        return true;
    }

    @Override
    protected void handleEvent(ActionEvent actionEvent) {
        // The code tells which sheet answered; codes 1001, 1002 and 1004 carry the chosen text as
        // a String.
        if (actionEvent.getCode() == 1001) {
            mTvGameRank.setText(((String) actionEvent.getData()));
        } else if (actionEvent.getCode() == 1002) {
            mTvGameServer.setText(((String) actionEvent.getData()));
        } else if (actionEvent.getCode() == 1003) {
            // The set from the event replaces the field, so saveGameData and any sheet opened
            // later use the new selection.
            selectedLanes = (HashSet<Integer>) actionEvent.getData();
            // An empty selection still replaces the field, but the displayed lane text keeps its
            // previous value.
            if (null == selectedLanes || selectedLanes.size() == 0) {
                return;
            }
            List<SummonerOptionBean.ValueBean> values = prefLaneOption.getValue();
            StringBuilder bld = new StringBuilder();
            // Labels for display are joined with 、, while saveGameData joins the same values with
            // commas for the request.
            for (Integer index : selectedLanes) {
                bld.append(values.get(index).getValue())
                        .append("、");
            }
            mTvGamePrefLane.setText(bld.substring(0, bld.length() - 1));
        } else if (actionEvent.getCode() == 1004) {
            mTvGameYun.setText(((String) actionEvent.getData()));
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Analytics.onEvent(this, "m_w_home_page_game_materials_edit");
        // Must be created before initTitleBar, which adds its request to this container.
        disposables = new CompositeDisposable();
        //对等级输入框进行监听 决定是否可以填写段位
        setupLevelWatcher();
        //获取编辑选项信息
        initTitleBar();
        findViewById(R.id.tv_time);
    }

    private void setupLevelWatcher() {
        mEtGameLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero clears the whole box, so "0" or "05" never stays. The clear fires
                // this method again with empty text, and that call changes nothing.
                if (s.length() > 0 && s.charAt(0) == '0') {
                    s.clear();
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        // Levels under 30 lock the rank row and clear its text; 30 and above
                        // unlock it. For example, "29" locks the row and "30" unlocks it.
                        int levelValue = Integer.valueOf(s.toString());
                        if (levelValue < 30) {
                            mTvGameRank.setHint("无段位");
                            mTvGameRank.setText("");
                            mLayoutGameRank.setFocusable(false);
                            mLayoutGameRank.setClickable(false);
                        } else {
                            mTvGameRank.setHint("请选择段位信息");
                            mLayoutGameRank.setFocusable(true);
                            mLayoutGameRank.setClickable(true);
                        }
                    }
                }
            }
        });
    }

    private CompositeDisposable disposables;

    @Override
    protected void onDestroy() {
        // Disposing drops both pending requests, so their callbacks do not touch views after the
        // screen is destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Loads the option lists with a loading view shown, then fills the form. Failure or an empty
     * response shows the failed state.
     */
    private void initTitleBar() {
        if (mStatusView != null) {
            mStatusView.showLoadingAnimated();
        }
        disposables.add(PersonalHomeNetHelper.INSTANCE
                .getUserGameDataOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<SummonerOptionBean>>>() {
                    @Override
                    public void accept(Result<List<SummonerOptionBean>> result) throws Exception {
                        if (result == null) {
                            if (mStatusView != null) {
                                mStatusView.showFailedDefault();
                            }
                            return;
                        }
                        List<SummonerOptionBean> options = result.getData();
                        if (options == null) {
                            if (mStatusView != null) {
                                mStatusView.showFailedDefault();
                            }
                            return;
                        }
                        // Each option is matched by key; if a key appears twice, the later entry
                        // wins, and keys that do not match are ignored.
                        for (SummonerOptionBean option : options) {
                            if ("rank".equals(option.getKey())) {
                                rankOption = option;
                            }
                            if ("server".equals(option.getKey())) {
                                areaOption = option;
                            }
                            if ("pref_lane".equals(option.getKey())) {
                                prefLaneOption = option;
                            }
                            if ("tft_rank".equals(option.getKey())) {
                                yunOption = option;
                            }
                        }
                        if (mStatusView != null) {
                            mStatusView.clearViews();
                        }
                        // fillForm runs only after the options are stored, because it reads
                        // prefLaneOption to map the stored lanes to indices.
                        fillForm();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (mStatusView != null) {
                            mStatusView.showFailedDefault();
                        }
                    }
                })
        );
    }
}
