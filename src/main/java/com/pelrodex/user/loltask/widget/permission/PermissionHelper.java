/*
 * Checks runtime permissions and, when any are missing, asks the user through an alert dialog
 * before making the system permission request. Both public prompt methods pass an empty permission
 * array, so the check finds nothing missing and PermissionCallback.onPass runs at once.
 * hasPermission wraps ContextCompat.checkSelfPermission.
 */
package com.pelrodex.user.loltask.widget.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class PermissionHelper {

    /**
     * 展示权限申请 不包含任何申请的权限
     */
    public static void promptPermission(Context context, PermissionCallback callback,String message) {
        String permission[] = new String[]{};
        requestMissingPermissions(context, callback, permission,message);
    }

    public static void promptPermissionAgain(Context context, PermissionCallback callback,String message) {
        String permission[] = new String[]{};
        requestMissingPermissions(context, callback, permission,message);
    }

    /**
     * 请求缺少的权限
     */
    private static void requestMissingPermissions(final Context context, final PermissionCallback callback,final String[] permissions,String message) {
        // A null context returns without calling either callback method.
        if (context == null) {
            return ;
        }
        boolean missing = false;
        for (String permission : permissions) {
            // The result accumulates over all entries, so one ungranted permission is enough to
            // mark the set as missing.
            missing |= !hasPermission(context, permission);
        }
        if (!missing) {
            callback.onPass();
            return;
        }

        // Only an Activity can host the dialog and receive requestPermissions; for any other
        // context nothing more happens and no callback runs.
        if (context instanceof Activity) {
            // The loop stops at the first ungranted permission, so at most one dialog is shown,
            // yet that dialog requests the whole array.
            for (int i = 0; i < permissions.length; i++) {
                if (!hasPermission(context, permissions[i])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                           // Request code 0; the grant result goes to the activity's
                           // onRequestPermissionsResult, not to this callback.
                           ActivityCompat.requestPermissions((Activity) context, permissions, 0);
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(context,"权限被禁止，无法进行操作",Toast.LENGTH_SHORT).show();
                            callback.onFail();
                        }
                    });
                    builder.show();
                    break;
                }
             }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
