/*
 * Drives a pass-the-test flow for one screen through a single shared instance. start stores the
 * screen, its FragmentManager and the listener, then asks the server whether the test is passed.
 * If it is, the listener is called at once. If not, a warning dialog leads to the quiz dialog; the
 * quiz's completion is reported to the server and, on success, followed by a completion dialog.
 * The stored fields are read by later callbacks, so each start replaces the previous screen, and a
 * lifecycle observer drops them when that screen is destroyed.
 */
package com.pelrodex.user.evaluation.flow;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.PropBooleanBean;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.user.evaluation.TestCompleteDialogFragment;
import com.pelrodex.user.evaluation.TestWarningDialogFragment;
import com.pelrodex.user.evaluation.TestingDialogFragment;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TestFlowManager
{

    /**
     * Created on first use by getDisposables. It is only cleared, never disposed, so it can still
     * take new requests after a screen is gone.
     */
    private CompositeDisposable disposables;
    private Activity activity;
    private FragmentManager fragmentManager;
    private TestingDialogFragment testingDialog;
    private OnSendCommontListner listener;

    private TestFlowManager()
    {
    }

    /**
     * The holder class is loaded on the first call, which creates the single instance once.
     */
    public static TestFlowManager getInstance()
    {
        return InstanceHolder.instance;
    }

    private void showTestingDialog(final FragmentManager fragmentManager,boolean isProp)
    {

        // Kept in a field so reportPassTest can dismiss it when the server answers.
        testingDialog = new TestingDialogFragment();
        testingDialog.setProgressListener(new TestingDialogFragment.ProgressListener()
        {
            @Override
            public void onProgress(int progress)
            {

            }

            @Override
            public void onComplete()
            {
                // Reads the activity field at completion time, which holds the screen of the
                // latest start.
                reportPassTest(TestFlowManager.this.activity,fragmentManager,isProp);
            }
        });
        testingDialog.show(fragmentManager, "TestingDialogFragment");
    }


    private void showWarningDialog(FragmentManager fragmentManager,boolean isProp)
    {

        final TestWarningDialogFragment dialog = TestWarningDialogFragment.newInstance(isProp);
        // Allowing state loss, as the check may answer after the screen has stopped.
        fragmentManager.beginTransaction().add(dialog, "TestWarningDialogFragment1").commitAllowingStateLoss();
        // Set after the commit, which runs asynchronously, so the listener is in place before
        // onCreateView reads it.
        dialog.setClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses the warning before the quiz dialog is shown in its place.
                dialog.dismiss();
                showTestingDialog(fragmentManager,isProp);
            }
        });
    }




    /**
     * The right button calls the listener stored by start. The left button reads the store URL
     * from remote config at click time and opens it in WebViewActivity, passing url and title
     * extras.
     */
    private void showCompleteDialog(final Activity activity, final FragmentManager fragmentManager,boolean isProp)
    {
        final TestCompleteDialogFragment dialog = TestCompleteDialogFragment.newInstance(isProp);
        fragmentManager.beginTransaction().add(dialog, "TestCompleteDialogFragment").commitAllowingStateLoss();

        dialog.setRightClickListener(v -> {
            dialog.dismiss();
            listener.sendCommont();
        });

        dialog.setLeftClickListener(v -> {
            dialog.dismiss();
            String url = UcmConfigManager.getInstance().getValue("f_store_url");
            final Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "掌豆商城");
            ActivityUtil.startActivity(activity, WebViewActivity.class, bundle);
        });

    }

    protected CompositeDisposable getDisposables()
    {
        if (disposables == null)
        {
            disposables = new CompositeDisposable();
        }

        return disposables;
    }


    /**
     * Reports that the quiz was passed. A null result or null data returns and leaves the quiz
     * dialog open. Otherwise the quiz dialog is dismissed before the outcome is shown. isAdded
     * guards against dismissing a dialog that is not attached, and the state-loss variant lets the
     * answer arrive after the screen has stopped.
     */
    private void reportPassTest(final Activity activity,final FragmentManager fragmentManager,boolean isProp)
    {
        getDisposables().add(UserNetHelper.INSTANCE.reportPassTest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        if (testingDialog.isAdded()) {
                            testingDialog.dismissAllowingStateLoss();
                        }
                        // Only a successful report shows the completion dialog. A refusal shows
                        // the server's message as a toast.
                        if (result.getData().isIs_success()) {
                            showCompleteDialog(activity, fragmentManager,isProp);
                        } else {
                            ToastUtil.show(activity, result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(activity, throwable.getMessage());
                        if (testingDialog.isAdded()) {
                            testingDialog.dismissAllowingStateLoss();
                        }
                    }
                }));
    }



    /**
     * Runs the check without a loading dialog; the overload below shows one and hides it when the
     * check answers.
     */
    public void start(Activity activity, final FragmentManager fragmentManager, OnSendCommontListner listener)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        checkIsPassTest(listener,null);
    }


    public void start(Activity activity, final FragmentManager fragmentManager, OnSendCommontListner listener, final LoadingDialog loadingDialog)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        checkIsPassTest(listener,loadingDialog);


    }

    /**
     * activity must implement LifecycleOwner, or the cast throws. When a loading dialog is given,
     * it is dismissed on both success and error before anything else happens.
     */
    void checkIsPassTest(OnSendCommontListner listener,final LoadingDialog loadingDialog)
    {
        if(loadingDialog!=null){
            loadingDialog.show();
        }
        // The flow ends with its screen: its requests are disposed and the singleton lets go of
        // the screen, unless a later start has taken its place.
        ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy(LifecycleOwner owner) {
                // Compares with the activity of the latest start, so destroying an older screen
                // leaves the current one in place. clear runs first, so pending callbacks are
                // cancelled before the fields they read become null.
                if (owner == activity) {
                    getDisposables().clear();
                    activity = null;
                    fragmentManager = null;
                    TestFlowManager.this.listener = null;
                    testingDialog = null;
                }
            }
        });
        getDisposables().add(UserNetHelper.INSTANCE.checkIsPassTest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<PropBooleanBean>>() {
                    @Override
                    public void accept(Result<PropBooleanBean> result) throws Exception {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        if(result == null || result.getData() == null)
                        {
                            return;
                        }
                        PropBooleanBean bean = result.getData();
                        // isProp comes from the same answer and is passed through the warning,
                        // quiz and completion dialogs to pick their messages and buttons.
                        boolean isProp = bean.isIs_prop();
                        if(bean.isIs_success())
                        {
                            // Already passed: the action goes ahead without any dialog.
                            listener.sendCommont();
                        }
                        else
                        {
                            showWarningDialog(fragmentManager,isProp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(activity, throwable.getMessage());
                    }
                }));

    }
    private static class InstanceHolder
    {
        private static final TestFlowManager instance = new TestFlowManager();
    }

}
