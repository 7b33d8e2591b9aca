/*
 * Non-cancelable, untitled dialog that shows an already-registered account's avatar and nickname
 * with login and cancel actions, handing both clicks to the caller's listeners.
 */
package com.pelrodex.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.user.R;
import com.pelrodex.user.login.entity.UserRegisteredBean;

public class RegisteredDialog extends Dialog {

    private Context context;

    public RegisteredDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
        // Window features must be requested before content is set, which showRegistered does
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A null bean shows nothing. The layout is inflated anew on each call and replaces the dialog
     * content before show; nothing here dismisses the dialog.
     */
    public void showRegistered(UserRegisteredBean userRegisteredBean, View.OnClickListener onLoginListener,
                               View.OnClickListener onCancelListener) {
        if (null == userRegisteredBean) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.user_dialog_registered, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView login = (TextView) view.findViewById(R.id.login);

        Glide.with(context).load(userRegisteredBean.getAvatar_small()).into(avatar);
        username.setText(userRegisteredBean.getNickname());
        cancel.setOnClickListener(onCancelListener);
        login.setOnClickListener(onLoginListener);

        setContentView(view);
        show();
    }
}
