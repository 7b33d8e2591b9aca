package lib.common.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Simple dialogs.
 */
public class DialogUtil {
    /**
     * A dialog with the message (a default one when empty), an OK button that calls the listener,
     * and a cancel button.
     */
    public static Dialog createDialog(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? "加载失败，是否重新选择感兴趣的内容？" : message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .create();
    }
}
