/*
 * Renders the feedback footer of the recommendation list, which is bound to the BeanRecommen
 * itself, and sends helpfulness votes. The first bind of each bean sends a silent status 0 report,
 * guarded by the bean's isReportedShow flag. onClick sends 1 or -1 for the two vote buttons, or
 * opens the feedback form. submitHelpful runs the request on the io scheduler and delivers the
 * result on the main thread to HelpfulCallback, which reads this adapter's loadingDialog, handler
 * and parentAdapter. convert picks one of three panels from the bean's feedback_status.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.user.setting.activity.FeedBackContentActivity;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

// 底部
public class AdapterFixedBottom extends AdapterMultyType.AdapterType{

    /**
     * Created lazily on the first vote and then reused. It is dismissed either by the error
     * consumer below or by HelpfulCallback.
     */
    LoadingDialog loadingDialog;

    /**
     * A no-argument Handler binds to the looper of the constructing thread, and HelpfulCallback
     * posts its delayed RefreshRunnable here.
     */
    Handler handler = new Handler();

    public AdapterFixedBottom(Activity activity) {
        super(activity, R.layout.adapter_recommen_fixedbottom);
    }

    private void submitHelpful(final int status, final BeanRecommen beanRecommen) {
        // Status 0 is the silent show report, so it never shows the loading dialog.
        if(status != 0) {
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }


        HomeNetHelper.INSTANCE.subHelpful(status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HelpfulCallback(this, status, beanRecommen), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the dialog is closed. The bean's status stays unchanged,
                        // so the panels stay as they were.
                        throwable.printStackTrace();
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBaseAdapter, Object o, int i) {
        BeanRecommen beanRecommen = (BeanRecommen) o;

        // The flag lives on the bean, so scrolling the same bean back into view does not report
        // again, but a newly built bean reports once more.
        if(!beanRecommen.isReportedShow) {
            beanRecommen.isReportedShow = true;
            // 设置已上报
            submitHelpful( 0 , beanRecommen);
        }

        int status = beanRecommen.getFeedback_status();

        View ivZan = holderBaseAdapter.getView(R.id.ivZan);
        View ivNoHelp = holderBaseAdapter.getView(R.id.ivNoHelp);
        View tvFankui = holderBaseAdapter.getView(R.id.tvFankui);

        // The tags carry the bean because all three views share this adapter as their listener,
        // and onClick recovers the bean from the tag.
        ivZan.setTag(o);
        ivNoHelp.setTag(o);
        tvFankui.setTag(o);

        View rlState1 = holderBaseAdapter.getView(R.id.rlState1);
        ivZan.setOnClickListener(this);
        ivNoHelp.setOnClickListener(this);
        tvFankui.setOnClickListener(this);

        View rlState2 = holderBaseAdapter.getView(R.id.rlState2);
        View rlState3 = holderBaseAdapter.getView(R.id.rlState3);

        // Status 0 shows the vote panel, -1 shows panel 2, and 1 shows only panel 3. Any other
        // value returns early and leaves the panel visibility from the previous bind.
        if(status == 0) {
            rlState1.setVisibility(View.VISIBLE);
            rlState2.setVisibility(View.GONE);
        } else if(status == 1) {
            rlState1.setVisibility(View.GONE);
            rlState2.setVisibility(View.GONE);
            rlState3.setVisibility(View.VISIBLE);
            return;
        } else if(status == -1) {
            rlState1.setVisibility(View.GONE);
            rlState2.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        // This is reached only for statuses 0 and -1.
        rlState3.setVisibility(View.GONE);
    }

    @Override
    protected boolean isForViewType(Object o, int i) {
        // Any BeanRecommen matches, whatever its content.
        if(o instanceof BeanRecommen) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The status stays 0 for the feedback link, which sends no request.
        int status = 0;

        int id = v.getId();
        if (id == R.id.ivZan) {
            status = 1;
            submitHelpful(status, (BeanRecommen) v.getTag());
        } else if (id == R.id.ivNoHelp) {
            status = -1;
            submitHelpful(status, (BeanRecommen) v.getTag());
        } else if (id == R.id.tvFankui) {
            Bundle bundle = new Bundle();
            // These are fixed values, so every tap hands the feedback screen the same bundle.
            bundle.putString("parent_id", "90");
            bundle.putString("parent_type", "推荐页反馈");
            bundle.putString("parent_prompt", "亲，请尽量描述详细一点");
            ActivityUtil.startActivity(activity, FeedBackContentActivity.class, bundle);
        }
    }

}
