/*
 * Shows the status of the user's tribe-creation application, fetched once on create after the base
 * screen's tips and next button are hidden. Status "0" (under review) adds a link that asks for
 * confirmation and then cancels the application, finishing on success. Status "2" (rejected) adds
 * a link that restarts creation at CreateTribeFirstActivity with the application id. Every loaded
 * status, including "1" and unknown ones, adds CreateTribeReviewFragment built from the same
 * status entity. Requests are tracked in compositeDisposable and disposed on destroy.
 */
package com.pelrodex.blct.tribe.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.fragment.CreateTribeReviewFragment;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 创建部落-审核页
 */
public class CreateTribeReviewActivity extends CreateTribeBaseActivity {

    /**
     * Status views; the layout is made visible, and the text filled, only after a status loads.
     */
    private RelativeLayout reviewContentLayout;
    private TextView applyTimeText, statusText, refuseReasonText, actionText;
    private CreateTribeReviewFragment reviewFragment;
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;
    private AnzoUiDialog1Fragment cancelDialog; // 确认取消审核申请dialog
    private UserCreateTribeStatue tribeStatue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadTribeStatue();
    }

    /**
     * Next button is hidden in initView, so this screen has no next action.
     */
    @Override
    public void onNextClick() {

    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending callbacks from touching views or dialogs
        // of a destroyed screen.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    private void cancelApply() {
        loadingDialog.show();
        compositeDisposable.add(BlctNetHelper.INSTANCE.cancelApplyTribe().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<BooleanBean>>() {
                @Override
                public void accept(Result<BooleanBean> result) throws Exception {
                    loadingDialog.dismiss();
                    // The screen closes only on a confirmed success; otherwise the server's
                    // message is shown and the status view stays.
                    if (result.getData() != null && result.getData().isIs_success()) {
                        finish();
                    } else {
                        ToastUtil.show(result.getMessage());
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

    private void loadTribeStatue() {
        loadingDialog.show();
        compositeDisposable.add(BlctNetHelper.INSTANCE.getUserTribeStatue().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<UserCreateTribeStatue>>() {
                @Override
                public void accept(Result<UserCreateTribeStatue> result) throws Exception {
                    // With no data the layout stays hidden and no fragment is added; request
                    // errors below only hide the loading, without a message.
                    loadingDialog.dismiss();
                    tribeStatue = result.getData();
                    if (tribeStatue != null) {
                        showStatue();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    loadingDialog.dismiss();
                }
            }));
    }

    private void addReviewFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives the loaded status, so it is built only from showStatue, after the
        // status has loaded.
        reviewFragment = CreateTribeReviewFragment.newInstance(tribeStatue);
        fragmentTransaction.add(R.id.rl_fragment, reviewFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        tipsText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        // Title stays blank until showStatue sets it for the status.
        titleText.setText("");
        reviewContentLayout = (RelativeLayout) findViewById(R.id.rl_review_content);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        statusText = (TextView) findViewById(R.id.tv_status);
        refuseReasonText = (TextView) findViewById(R.id.tv_refuse_reason);
        actionText = (TextView) findViewById(R.id.tv_action);
        refuseReasonText.setVisibility(View.GONE);
    }

    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AnzoUiDialog1Fragment();
        }
        if (cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        cancelDialog.setContentMessage("请确认是否取消申请审核");
        cancelDialog.setLeftButtonMessage("确认取消");
        // The left button confirms the cancellation request; the right one only closes the dialog.
        cancelDialog.setLeftClickListener(view -> {
            cancelDialog.dismiss();
            cancelApply();
        });
        cancelDialog.setRightButtonMessage("返回");
        cancelDialog.setRightClickListener(view -> {
            cancelDialog.dismiss();
        });
        cancelDialog.showStyleDialog(this);
    }

    private void showStatue() {
        reviewContentLayout.setVisibility(View.VISIBLE);
        // create_time must be numeric text, since Long.valueOf throws NumberFormatException
        // otherwise.
        applyTimeText.setText(String.format("申请时间：%s", TimeUtils.formatTime(Long.valueOf(tribeStatue.getCreate_time()).longValue())));
        SpannableStringBuilder sBuilder;
        ClickableSpan clickableSpan;
        // Status codes are compared as strings; TextUtils.equals also handles a null status, which
        // falls through to the last branch.
        if (TextUtils.equals("0", tribeStatue.getStatus())) {
            titleText.setText("审核中");
            statusText.setText("当前状态：审核中");
            sBuilder = new SpannableStringBuilder("你可以继续等待审核或取消审核");
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showCancelDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.t_5));    //设置文本颜色
                    ds.setUnderlineText(true);      //设置下划线
                    ds.clearShadowLayer();
                }
            };
        } else if (TextUtils.equals("1", tribeStatue.getStatus())) {
            // Status "1", like any unknown status, gets no title, status text or link, only the
            // fragment.
            addReviewFragment();
            return;
        } else if (TextUtils.equals("2", tribeStatue.getStatus())) {
            titleText.setText("申请失败");
            statusText.setText("当前状态：审核被拒");
            sBuilder = new SpannableStringBuilder("你可以重新申请");
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The application id is passed under "chess_id" with request code 1002; this
                    // screen finishes right after, so it never receives that result.
                    bundle.putString("chess_id", tribeStatue.getId());
                    ActivityUtil.startActivityForResult(CreateTribeReviewActivity.this,
                        CreateTribeFirstActivity.class, bundle, 1002);
                    finish();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.t_5));    //设置文本颜色
                    ds.setUnderlineText(true);      //设置下划线
                    ds.clearShadowLayer();
                }
            };
        } else {
            addReviewFragment();
            return;
        }
        // Both texts end in a four-character action, so the span covers the last four characters:
        // "你可以重新申请" has length 7, giving span 3..7 over "重新申请", and the 14-character pending text
        // gives 10..14 over "取消审核".
        sBuilder.setSpan(clickableSpan, sBuilder.length() - 4,
            sBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionText.setText(sBuilder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight removes the colored press background.
        actionText.setMovementMethod(LinkMovementMethod.getInstance());
        actionText.setHighlightColor(Color.TRANSPARENT);
        addReviewFragment();
    }

}
