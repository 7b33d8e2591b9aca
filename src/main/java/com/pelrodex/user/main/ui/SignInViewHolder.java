/*
 * Drives the sign-in entry on a screen. It binds the button and tag image from a container view
 * and reloads the sign-in state from the network each time the host resumes. It opens the task
 * center when the button is tapped. The reply decides whether the tag image is shown and which
 * background the button gets.
 */
package com.pelrodex.user.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.evvenix.net.Result;
import com.evvenix.philer.activity.ActivityComponent;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.pelrodex.activitys.activitytaskcenter.ActivityTaskCenter;
import com.pelrodex.activitys.activitytaskcenter.BeanQiandao;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SignInViewHolder extends ActivityComponent implements View.OnClickListener {

    private TextView signButton;
    private ImageView tagImage;

    /**
     * Views are looked up once here, so containerView must already hold tvQiandao and
     * ivQiandaoTag.
     */
    public SignInViewHolder(View containerView) {
        signButton = containerView.findViewById(R.id.tvQiandao);
        signButton.setOnClickListener(this);
        tagImage = containerView.findViewById(R.id.ivQiandaoTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a state that changed while another screen was on top is
        // shown on return.
        refreshSignState();
    }

    private void refreshSignState() {
        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because the consumer touches views.
        UserNetHelper.INSTANCE.getQiandao().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanQiandao>>() {
                    @Override
                    public void accept(Result<BeanQiandao> result) throws Exception {
                        final BeanQiandao data = result.getData();
                        String icon = data.getIcon();
                        // With no icon the tag is hidden; otherwise it is shown and loaded from
                        // the icon address with a CenterInside transform.
                        if (TextUtils.isEmpty(icon)) {
                            tagImage.setVisibility(View.GONE);
                        } else {
                            tagImage.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().load(tagImage, icon, 0, R.drawable.trans_bg, new CenterInside());
                        }
                        BeanQiandao.ConfigBean autoSignBean = data.getAuto_sign();
                        signButton.setVisibility(View.VISIBLE);
                        // A completed auto sign gets the solid_circle_cccccc background; otherwise
                        // the button gets solid_circle_4a90e2.
                        if (autoSignBean.isIs_completed()) {
                            signButton.setText("");
                            signButton.setBackgroundResource(R.drawable.solid_circle_cccccc);
                        } else {
                            signButton.setText("");
                            signButton.setBackgroundResource(R.drawable.solid_circle_4a90e2);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the views keep whatever state they had
                        // before.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvQiandao) {
            // Opens the task center with one boolean extra set to true.
            Intent intent = new Intent(activity, ActivityTaskCenter.class);
            intent.putExtra("", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
    }
}
