/*
 * Shows the outcome of a sign-in as a dialog. The title depends on whether the signed entry was
 * type 0 or a make-up day, a bonus multiplier appears only when nonzero, and the weekly count
 * supplied by the caller fills the description. Tapping the root layout dismisses it.
 */
package com.pelrodex.activitys.activitytaskcenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.user.R;

public class SignSuccessDialog extends Dialog {
    public SignSuccessDialog(@NonNull Context context, BeanQiandao.ConfigBean bean,int signedCount) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_task);

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvNum = findViewById(R.id.tvNum);
        TextView tvQiandaoDesc = findViewById(R.id.tvQiandaoDesc);

        tvTitle.setText(bean.getType() == 0 ? "签到成功" : "补签成功");

        int bonus = bean.getBonus();
        // A bonus of 2 shows x2, while a bonus of 0 leaves the text empty.
        tvNum.setText(bonus != 0 ? "x" + bonus: "");
        // The count is taken as given; the caller passes one more than its count from before this
        // sign-in.
        tvQiandaoDesc.setText("本周已签到" + signedCount + "天啦，加油~");

        findViewById(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
