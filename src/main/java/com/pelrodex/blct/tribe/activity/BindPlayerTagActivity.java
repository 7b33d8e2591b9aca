/*
 * Lets the signed-in user bind a personal game tag, or follow an existing review of one. On start
 * it asks the server for the verify status. Status "0" shows the review panel with the tag and a
 * cancel link, and anything else, or an error, shows the input and history. Submitting a tag runs
 * a bind check: a free tag is bound and the screen finishes, while two server codes open dialogs,
 * and one of them leads through a second check to VerifyTagActivity. Every request goes into the
 * disposables from the base class, and the loading dialog shown before a check stays up until the
 * bind finishes or fails.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ChangeBindEvent;
import com.pelrodex.blct.formation.entity.VerifyEventBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 玩家用户标签管理
 */
public class BindPlayerTagActivity extends BindTagActivity {

    /**
     * Tag returned with status "0". It is shown in the review panel and sent when the review is
     * cancelled, and stays null until such a response arrives.
     */
    private String playerTag;
    private TextView auditTagView, supercellTipsView;
    // 取消标签提示
    private TextView cancelView;
    /**
     * Created on first use and reused; its message and both button actions are set again each time
     * it is shown.
     */
    private AnzoUiDialog1Fragment cancelDialog;
    // 标签正在被其他用户验证
    private AnzoUiDialog3Fragment verifyingDialog;
    // 自己已绑定过此标签
    private AnzoUiDialog3Fragment alreadyBoundDialog;
    // 标签已被其他人使用，需要提供证明进行验证
    private AnzoUiDialog1Fragment usedDialog;
    // 当前搜索的标签
    private String currentTag = "";
    private RelativeLayout searchTribeLayout;
    /**
     * Holds the server status from loadVerifyStatus, or "-1" once checkPlayerBindStatus succeeds.
     * goVerify reads it together with verifiedTag to skip a second check of the same tag.
     */
    private String verifyStatus;
    // 已通过验证检查的标签
    private String verifiedTag;
    /**
     * Read from the intent extra "is_from_my_clan". It is passed on to VerifyTagActivity, and when
     * true it stops a successful bind from opening TribePlayerActivity.
     */
    private boolean isFromMyClan = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate sets the layout and builds the shared views, history list, loading
        // dialog and disposables, so it must run before this class looks up its own views or
        // attaches listeners.
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so deleteFormation receives
        // VerifyEventBean posts only while the screen exists.
        EventBus.getDefault().register(this);
        Analytics.trackPage(this, getString(R.string.blct_coc_bind_tag));
        readIntentExtras();
        initPlayerTagViews();
        // Runs last because its callbacks switch panels using views that initPlayerTagViews has
        // just found.
        loadVerifyStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests, so no callback touches the views or dialogs of a
        // destroyed screen.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            isFromMyClan = getIntent().getBooleanExtra("is_from_my_clan", false);
        }
    }

    private void initPlayerTagViews() {
        searchTribeLayout = findViewById(R.id.rl_search_tribe);
        // The tribe search row from the shared layout is not used on this screen.
        searchTribeLayout.setVisibility(View.GONE);
        supercellTipsView = findViewById(R.id.tv_supercell_tips);
        auditTagView = findViewById(R.id.tv_audit_tag);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelView.getPaint().setAntiAlias(true);
        cancelView.setOnClickListener(view -> showCancelDialog());
        // The bind button, the history grid and the text field below all feed the same player-tag
        // check.
        bindTagButton.setOnClickListener(view -> onSubmitClick());
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a history entry fills the input, puts the cursor after the text and runs
                // the same path as the submit button, using the entry as stored, which is already
                // upper case.
                tagInput.setText(historyList.get(position));
                tagInput.setSelection(historyList.get(position).length());
                currentTag = historyList.get(position);
                searchTag(currentTag);
                checkTagAvailable();
            }
        });
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only enables or disables the button. A whitespace-only input still enables it,
                // and onSubmitClick then rejects it after trimming.
                if (TextUtils.isEmpty(s.toString())) {
                    bindTagButton.setEnabled(false);
                } else {
                    bindTagButton.setEnabled(true);
                }
            }
        });
    }

    private void onSubmitClick() {
        if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
            ToastUtil.show("请输入您的个人游戏标签，以#开头");
        } else {
            // currentTag keeps the trimmed text as typed, while searchTag stores an upper-cased
            // copy in history. For example, "#abc" is checked as "#abc" but saved as "#ABC".
            currentTag = tagInput.getText().toString().trim();
            searchTag(currentTag);
            checkTagAvailable();
        }
    }

    /**
     * Used for status "0": hides input, history, search and tips and shows the review panel with
     * playerTag, whose cancel link leads to showCancelDialog.
     */
    private void showBoundView() {
        inputLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        auditLayout.setVisibility(View.VISIBLE);
        bindTagButton.setVisibility(View.GONE);
        lookTagView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        supercellTipsView.setVisibility(View.GONE);
        auditTagView.setText(playerTag);
    }

    /**
     * Used for any status other than "0" and on a failed status request; the search button stays
     * hidden either way.
     */
    private void showUnboundView() {
        inputLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        auditLayout.setVisibility(View.GONE);
        bindTagButton.setVisibility(View.VISIBLE);
        lookTagView.setVisibility(View.VISIBLE);
        supercellTipsView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
    }

    /**
     * 显示取消认证提示
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AnzoUiDialog1Fragment();
        }
        // Closing an open instance first keeps a second tap from showing the same fragment twice.
        if (cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        cancelDialog.setContentMessage("请确认是否取消此次审核申请");
        cancelDialog.setLeftButtonMessage("确认取消");
        cancelDialog.setRightButtonMessage("继续等待");
        // The left button cancels the review through cancelVerify; the right one only closes the
        // dialog.
        cancelDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                cancelVerify();
            }
        });
        cancelDialog.setRightClickListener(view -> {
            cancelDialog.dismiss();
        });

        cancelDialog.showStyleDialog(this);
    }

    /**
     * 验证失败 标签正在被验证
     */
    private void showVerifyingDialog() {
        // Built once; later calls show it again with the same text and button.
        if (verifyingDialog == null) {
            verifyingDialog = DialogFactory.createDialog3();
            verifyingDialog.setContentMessage("该标签正在被其他用户验证，无法提交申诉请求");
            verifyingDialog.setButtonText("知道了");
            verifyingDialog.setButtonClickListener(view -> {
                verifyingDialog.dismiss();
            });
        }
        verifyingDialog.showStyleDialog(this);
    }

    /**
     * 显示 标签已被其他人使用
     */
    private void showUsedDialog() {
        // Reached from checkTagAvailable on error 20001; the right button leads into goVerify for
        // currentTag.
        if (usedDialog == null) {
            usedDialog = new AnzoUiDialog1Fragment();
        }
        if (usedDialog.isShowing()) {
            usedDialog.dismiss();
        }
        usedDialog.setContentMessage("该个人标签已被其他用户使用，如果这是您的角色，您可以向我们提供证明，以便审核验证");
        usedDialog.setLeftButtonMessage("以后再说");
        usedDialog.setRightButtonMessage("我要验证");
        usedDialog.setLeftClickListener(view -> {
            usedDialog.dismiss();
        });
        usedDialog.setRightClickListener(view -> {
            usedDialog.dismiss();
            // 进入验证界面
            goVerify();
        });

        usedDialog.showStyleDialog(this);
    }

    /**
     * 显示已经绑定过此标签
     */
    private void showAlreadyBoundDialog() {
        // Reached from checkTagAvailable on error 20002; built once and shown again unchanged.
        if (alreadyBoundDialog == null) {
            alreadyBoundDialog = DialogFactory.createDialog3();
            alreadyBoundDialog.setContentMessage("你已绑定该标签，无法重复绑定");
            alreadyBoundDialog.setButtonText("知道了");
            alreadyBoundDialog.setButtonClickListener(view -> {
                alreadyBoundDialog.dismiss();
            });
        }
        alreadyBoundDialog.showStyleDialog(this);
    }

    /**
     * 校验标签状态后跳转验证
     */
    private void goVerify() {
        /**
         * 跳转到验证界面
         */
        if ("-1".equals(verifyStatus) && currentTag.equals(verifiedTag)) {
            // A check has already passed ("-1") for this tag, so the verify screen opens without
            // asking the server again.
            Bundle bundle = new Bundle();
            bundle.putString("param_tag", currentTag);
            bundle.putString("bind_type", "1");
            bundle.putBoolean("is_from_my_clan", isFromMyClan);
            // Request code 1001 for the verify screen; the success path below builds the same
            // three extras.
            ActivityUtil.startActivityForResult(this, VerifyTagActivity.class, bundle, 1001);
            return;
        }
        // This dialog is dismissed in both callbacks of the check.
        loadingDialog.show();
        disposables.add(BlctNetHelper.INSTANCE.checkPlayerBindStatus(currentTag, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BindStatusBean>>() {
                    @Override
                    public void accept(Result<BindStatusBean> result) throws Exception {
                        // Marks currentTag as checked, so reopening the used-tag dialog for the
                        // same tag goes straight to the verify screen. For example, the check for
                        // "#ABC" passes and the user comes back and taps 我要验证 again for "#ABC": no
                        // request is made. After switching to "#XYZ", the check runs again.
                        verifyStatus = "-1";
                        verifiedTag = currentTag;
                        loadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("param_tag", currentTag);
                        bundle.putString("bind_type", "1");
                        bundle.putBoolean("is_from_my_clan", isFromMyClan);
                        ActivityUtil.startActivityForResult(BindPlayerTagActivity.this, VerifyTagActivity.class, bundle, 1001);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // Only code 20004 shows a dialog. Other errors show their message.
                        if (throwable instanceof ApiException) {
                            // Error 20004 means another user is verifying this tag; no screen
                            // opens.
                            if ((((ApiException) throwable).getErrorCode() == 20004)) {
                                // 标签正在被其他用户验证
                                showVerifyingDialog();
                            } else {
                                ToastUtil.show(throwable.getMessage());
                            }
                        } else {
                            ToastUtil.show(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * 绑定标签
     */
    private void bindTag() {
        // Called only from a successful availability check, while the loading dialog is still
        // showing; "0" and an empty string are fixed arguments here.
        disposables.add(BlctNetHelper.INSTANCE.bindPlayerTag(currentTag, "0", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        loadingDialog.dismiss();
                        // If the server answers without success, the loading dialog closes and the
                        // screen stays as it was, with no message.
                        if (result.getData().isIs_success()) {
                            // When is_from_my_clan was set no player screen opens; the event,
                            // result and finish below happen either way.
                            if(!isFromMyClan) {
                                Bundle playerBundle = new Bundle();
                                playerBundle.putString("param_tag", currentTag);
                                playerBundle.putString("chess_id", AccountManager.getInstance().getUserId());
                                ActivityUtil.startActivity(BindPlayerTagActivity.this, TribePlayerActivity.class, playerBundle);
                            }
                            // The event carries the newly bound tag for other subscribers.
                            // RESULT_OK tells the starting activity that the bind succeeded before
                            // this screen closes.
                            EventBus.getDefault().post(new ChangeBindEvent(true, currentTag));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * 检查标签是否可以绑定
     */
    protected void checkTagAvailable() {
        // 1. 检查有没有网
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // With no network the check ends here with no dialog, toast or request.
            return;
        }
        loadingDialog.show();
        // 2. 检查绑定状态 20001 已被其他人占用，20002 已绑定此标签
        disposables.add(BlctNetHelper.INSTANCE.checkTagHasBind(currentTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        // A successful response leaves the loading dialog up for bindTag, which
                        // dismisses it; a negative one just closes it.
                        if (result.getData().isIs_success()) {
                            bindTag();
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        if (throwable instanceof ApiException) {
                            // Codes 20001 and 20002 each open their dialog and return before the
                            // toast. Any other error, API or not, shows its message.
                            if ((((ApiException) throwable).getErrorCode() == 20001)) {
                                // 标签已被占用
                                showUsedDialog();
                                return;
                            } else if ((((ApiException) throwable).getErrorCode() == 20002)) {
                                // 已绑定此标签
                                showAlreadyBoundDialog();
                                return;
                            }
                        }
                        ToastUtil.show(throwable.getMessage());
                    }
                }));
    }

    private void loadVerifyStatus() {
        // The loading animation is cleared in both callbacks before either panel is shown.
        statusView.showLoadingAnimated();
        disposables.add(BlctNetHelper.INSTANCE.getVerifyStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BindStatusBean>>() {
                    @Override
                    public void accept(Result<BindStatusBean> result) throws Exception {
                        statusView.clearViews();
                        if ("0".equals(result.getData().getStatus())) {
                            playerTag = result.getData().getPlayer_tag();
                            showBoundView();
                        } else {
                            showUnboundView();
                        }
                        // Stored after the panels switch; goVerify compares it with "-1".
                        verifyStatus = result.getData().getStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        statusView.clearViews();
                        showUnboundView();
                        ToastUtil.show(throwable.getMessage());
                    }
                }));
    }

    private void cancelVerify() {
        // Uses playerTag, which is set only by a status "0" response, the same response that shows
        // the review panel holding the cancel link.
        disposables.add(BlctNetHelper.INSTANCE.cancelVerify(playerTag, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        loadingDialog.dismiss();
                        // After cancelling, the event is posted and the status is fetched again,
                        // so the panel follows the server's new answer.
                        EventBus.getDefault().post(new ChangeBindEvent(true, playerTag));
                        loadVerifyStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * Any VerifyEventBean that reports success closes this screen on the main thread, whatever tag
     * it concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFormation(VerifyEventBean event) {
        if (event.isIs_success()) {
            // 结束本页面
            finish();
        }
    }
}
