/*
 * Click handler for a level-up section's save button. It checks read and write storage permissions
 * on BaseActivity.currentActivity. If both are held, it starts the screenshot at once. Otherwise
 * it shows a dialog explaining the need: confirming goes through PermissionConfirmListener, and
 * refusing only shows a toast.
 */
package com.pelrodex.blct.equip;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ucm.config.PermissionChecker;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.view.ObservableScrollView1;

/**
 * 保存数据
 */
class SaveClickListener implements View.OnClickListener {

    /**
     * Package-visible so that PermissionConfirmListener can reach the activity and the three views
     * once permission is granted.
     */
    final BlctEuipDetailsActivity activity;

    /**
     * view is the save button, layout the left column and scrollView the table's scroll content.
     * They are passed to generateScreenshot in that order.
     */
    final AppCompatTextView view;

    final LinearLayout layout;

    final ObservableScrollView1 scrollView;

    SaveClickListener(BlctEuipDetailsActivity activity, AppCompatTextView view,
            LinearLayout layout, ObservableScrollView1 scrollView) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permission check, the dialog and the deny toast all use BaseActivity.currentActivity
        // rather than the held activity.
        boolean existPermission = PermissionChecker.hasPermissions(BaseActivity.currentActivity, permissions);
        if (!existPermission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.currentActivity);
            builder.setMessage("保存表格数据功能需请求本地存储权限");
            builder.setPositiveButton("同意", new PermissionConfirmListener(this, permissions));
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(BaseActivity.currentActivity, "未授予相关权限，无法进行操作",
                            Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        } else {
            activity.generateScreenshot(view, layout, scrollView);
        }
    }
}
