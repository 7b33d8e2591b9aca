/*
 * Final step of account deletion: the user either confirms or backs out, and confirming sends the
 * deletion request off the main thread while a loading dialog shows. On a confirmed success the
 * push alias, session and web-view user data are cleared, logout and log-off events are posted on
 * the EventBus and the home page is opened. Every other outcome ends in a toast and changes no
 * state. All subscriptions are held in one CompositeDisposable that onDestroy disposes.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.push.receiver.PushAliasHelper;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.event.LogOffEvent;
import com.pelrodex.user.event.LogoutEvent;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.webview.js.JsUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销结束页面
 */
public class LogOffEndActivity extends BaseActivity {

    /**
     * One listener serves the confirm, cancel and back views and chooses what to do by view id.
     */
    private View.OnClickListener clickListener;

    private TextView logOffButton;

    /**
     * Created on the first request and reused for later ones; the isShowing check keeps a second
     * tap from showing it again.
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the pending deletion request so onDestroy can cancel it before its callbacks touch a
     * destroyed activity.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_log_off_end);
        // Must run before the setOnClickListener calls below, otherwise they would register a null
        // listener.
        initClickListener();
        disposables = new CompositeDisposable();
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("注销协议");
        logOffButton = (TextView) findViewById(R.id.log_off);
        logOffButton.setOnClickListener(clickListener);

        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.log_off_cancel).setOnClickListener(clickListener);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.log_off) {
                    requestLogOff();

                } else if (viewId == R.id.log_off_cancel || viewId == R.id.iv_back) {
                    // Cancel and back both just close this page and send no request.
                    ActivityUtil.finish(LogOffEndActivity.this);

                }
            }
        };
    }

    /**
     * 请求注销
     */
    private void requestLogOff(){
        // With no network the request is skipped silently, with no dialog and no toast.
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // the dialog and toasts may be touched.
        disposables.add(
                UserNetHelper.INSTANCE
                        .logOff()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                                // Each callback dismisses the dialog first, so it closes whatever
                                // the outcome.
                                loadingDialog.dismiss();
                                // A null result, null data or is_success false all end the same
                                // way: a failure toast and no change to local state.
                                if(booleanBeanResult == null){
                                    ToastUtil.show(LogOffEndActivity.this, "注销失败");
                                    return;
                                }
                                BooleanBean booleanBean = booleanBeanResult.getData();
                                if(booleanBean == null){
                                    ToastUtil.show(LogOffEndActivity.this, "注销失败");
                                    return;
                                }
                                if(!booleanBean.isIs_success()){
                                    ToastUtil.show(LogOffEndActivity.this, "注销失败");
                                } else {
                                    ToastUtil.show(LogOffEndActivity.this, "注销成功");
                                    // Local data is cleared before the events are posted and
                                    // before navigation, so any subscriber and the home page run
                                    // after the session has been ended.
                                    clearLocalUserData();
                                    EventBus.getDefault().post(new LogoutEvent(true));
                                    EventBus.getDefault().post(new LogOffEvent(true));
                                    //注销成功回到首页
                                    RouterUtil.navigate(LogOffEndActivity.this, RouteConfig.MODULE_HOME,"/homePage");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                // An ApiException with a non-empty message shows that message; any
                                // other error, or an empty message, falls through to the generic
                                // failure toast.
                                if(throwable instanceof ApiException){
                                    String msg = ((ApiException) throwable).getMessage();
                                    if(!TextUtils.isEmpty(msg)){
                                        ToastUtil.show(LogOffEndActivity.this, msg);
                                        return;
                                    }
                                }
                                ToastUtil.show(LogOffEndActivity.this, "注销失败");
                            }
                        })
        );
    }

    /**
     * 清除本地用户信息、别名
     */
    private void clearLocalUserData(){
        // Removes the push alias, ends the session in UserManager and clears the user data kept
        // for the web-view bridge; it runs only after a confirmed success.
        PushAliasHelper.clearAlias();
        UserManager.getInstance().logout();
        JsUserInfo.getInstance().clearUserData();
    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels a pending request so no callback reaches the dialog or toasts
        // after destruction; the dialog is then dismissed if it is still up.
        disposables.dispose();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
