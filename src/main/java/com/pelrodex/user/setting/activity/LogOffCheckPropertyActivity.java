/*
 * Final property check before log-off: it asks UserNetHelper.findAccountBelong for the account's
 * remaining holdings and adds one row per item to propertyLayout. The counts decide whether
 * log-off may proceed. It reuses the safety-check layout with the safety section hidden and the
 * property section shown. The submit button stays hidden until a result arrives, then reads "申请注销"
 * and opens LogOffEndActivity when allowed, or reads "完成" and only closes. The request is tracked
 * in a CompositeDisposable disposed in onDestroy.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.AccountBelongBean;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LogOffCheckPropertyActivity extends BaseActivity {
    private CompositeDisposable disposables;
    private LoadingDialog loadingDialog;

    private LinearLayout safeLayout;
    private LinearLayout propertyLayout;
    private TextView submitButton;
    /**
     * Set by showProperties; it is false until a result arrives, which is also while the submit
     * button is hidden.
     */
    private boolean canLogOff;

    /**
     * Starts by allowing log-off and clears canLogOff once any item's number parses above zero, so
     * an empty list allows it. Example: numbers "0" and "3" give canLogOff false and show the "3"
     * row in user_color_f05353.
     */
    private void showProperties(List<AccountBelongBean> propertyList) {
        canLogOff = true;
        propertyLayout.removeAllViews();
        for (int i = 0; i < propertyList.size(); i++) {
            View itemView = View.inflate(this, R.layout.user_item_check_unregist_enable, null);
            TextView descView = itemView.findViewById(R.id.tv_item_desc);
            TextView statusView = itemView.findViewById(R.id.tv_status);
            descView.setText(propertyList.get(i).getDesc());
            statusView.setText(propertyList.get(i).getNum_dec());
            // A number that does not parse skips both the block check and the colour for that row,
            // leaving canLogOff unchanged, but the row is still added.
            try {
                // any remaining property blocks the log-off
                if (Integer.parseInt(propertyList.get(i).getNumber()) > 0) {
                    canLogOff = false;
                }
                statusView.setTextColor(Integer.parseInt(propertyList.get(i).getNumber()) > 0 ?
                        getResources().getColor(R.color.user_color_f05353) : getResources().getColor(R.color.t_1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            propertyLayout.addView(itemView);
        }
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(canLogOff ? "申请注销" : "完成");
    }

    private void loadProperties() {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE
                .findAccountBelong().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AccountBelongBean>>>() {
                        @Override
                        public void accept(Result<List<AccountBelongBean>> listResult) throws Exception {
                            loadingDialog.dismiss();
                            // A null result or null data leaves the button hidden, so the user can
                            // only close the screen.
                            if (listResult != null && listResult.getData() != null) {
                                showProperties(listResult.getData());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            // A failure shows the throwable's message and also leaves the button
                            // hidden.
                            ToastUtil.show(throwable.getMessage());
                        }
                    })
        );
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        ImageView closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(clickListener);
        TextView tipView = findViewById(R.id.tv_check_tips);
        tipView.setText("正在查询您账号的剩余财产");
        safeLayout = findViewById(R.id.ll_account_safe);
        propertyLayout = findViewById(R.id.ll_account_property);
        safeLayout.setVisibility(View.GONE);
        propertyLayout.setVisibility(View.VISIBLE);
        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(clickListener);
        submitButton.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_close) {
                finish();
            } else if (id == R.id.submitBtn) {
                if (canLogOff) {
                    ActivityUtil.startActivity(LogOffCheckPropertyActivity.this, LogOffEndActivity.class);
                }
                // Finishes in both cases, so the end screen replaces this one.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_check_unregist_enable);
        initViews();
        loadProperties();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        // Dismisses the dialog in case the activity is destroyed while the request is still
        // loading.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
