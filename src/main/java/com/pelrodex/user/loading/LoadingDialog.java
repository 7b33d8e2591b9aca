/*
 * Wraps a progress Dialog tied to one Activity that does not close when the user touches outside
 * it. Each operation first checks that the dialog was built and that the activity is not
 * finishing, so once the activity begins finishing every call does nothing.
 */
package com.pelrodex.user.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.user.R;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;

    public LoadingDialog(Activity activity){
        this.activity = activity;
        // If inflation or building the dialog throws, dialog stays null, and show, dismiss and
        // isShowing all become no-ops.
        try {
            LinearLayout v = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.progress_loading, null);
            TextView progressTips = (TextView) v.findViewById(R.id.wait_loading_text);
            dialog = new Dialog(this.activity, R.style.dialog);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void dismiss(){
        try {
            if (dialog != null && activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false once the activity is finishing, even if the dialog was shown earlier and is
     * still up.
     */
    public boolean isShowing(){
        if (dialog != null && activity != null && !activity.isFinishing()) {
            return dialog.isShowing();
        }else{
            return false;
        }
    }

    public void show(){
        try {
            if (dialog != null && activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
