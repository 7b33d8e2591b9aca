/*
 * Handles clicks for UserCenterActivity's report and block views. A report click passes two checks
 * in order, network availability and then login, before it opens the report screen with a bundle
 * the activity builds. Without a network it shows a toast, and when logged out it routes to login.
 * A block click is handed back to the activity's onPullBlackClick, and clicks on any other view do
 * nothing.
 */
package com.pelrodex.user.mine.activity;

import android.view.View;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;

class UserCenterClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    UserCenterClickListener(UserCenterActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvReport) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (AccountManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(activity, "com.pelrodex.user.mine.activity.ReportDetailActivity", activity.buildReportBundle());
                } else {
                    RouterUtil.toLogin(activity);

                }
            } else {
                ToastUtil.show("网络不给力，请检查网络设置");
            }
        } else if (v.getId() == R.id.tvPullBlack) {
            activity.onPullBlackClick();
        }


    }

}
