/*
 * Shows a dialog announcing how many zhangdou were awarded, using the count passed to the
 * constructor in its message. Tapping anywhere on the root layout closes it.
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

public class GetZhangdouDialog extends Dialog{

    public GetZhangdouDialog(@NonNull Context context, int zhangdou) {
        super(context);
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog panel behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_task_getzhangdou);
        TextView tvGet = findViewById(R.id.tvGet);
        tvGet.setText("恭喜你，获得"+zhangdou+"个掌豆");
        findViewById(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
