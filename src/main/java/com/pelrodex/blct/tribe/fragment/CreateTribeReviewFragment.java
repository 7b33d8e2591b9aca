/*
 * Shows the review state of a user's tribe-creation request, built once from a
 * UserCreateTribeStatue passed in the fragment arguments. bindStatusViews loads the images with
 * Glide and fills in the name, location and label. When the status is "2" it also shows the reject
 * reason, with its label prefix drawn in a different color.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

/**
 * 审核状态
 */
public class CreateTribeReviewFragment extends BaseFragment {

    private View rootView;
    private UserCreateTribeStatue statusInfo;

    public static CreateTribeReviewFragment newInstance(UserCreateTribeStatue statusInfo) {
        Bundle bundle = new Bundle();
        CreateTribeReviewFragment createTribeReviewFragment = new CreateTribeReviewFragment();
        // Stores the info under "tribe_status_info", the key that getBundleData reads back.
        bundle.putSerializable("tribe_status_info", statusInfo);
        createTribeReviewFragment.setArguments(bundle);
        return createTribeReviewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call, and later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_review, container, false);
            getBundleData();
            bindStatusViews();
        }
        return rootView;
    }

    private void getBundleData() {
        if (getArguments() != null) {
            // statusInfo stays null when there are no arguments, and bindStatusViews dereferences
            // it, so the fragment needs to be created through newInstance with non-null info.
            statusInfo = (UserCreateTribeStatue) getArguments().getSerializable("tribe_status_info");
        }
    }

    private void bindStatusViews() {
        ImageView bgColorImage = rootView.findViewById(R.id.img_bg_color);
        ImageView headImage = rootView.findViewById(R.id.img_head_pic);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        TextView tvCountry = rootView.findViewById(R.id.tv_country);
        TextView tvLabel = rootView.findViewById(R.id.tv_uk_label);
        TextView refuseView = rootView.findViewById(R.id.tv_refuse_reason_new);

        // With no badge URL, the background and the icon are loaded into two separate views. With
        // a badge, only the head image is loaded, with a placeholder for both the loading and the
        // error states.
        if (TextUtils.isEmpty(statusInfo.getBadge_url())) {
            Glide.with(this).load(statusInfo.getBackground_icon()).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgColorImage);

            Glide.with(this).load(statusInfo.getIcon()).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(headImage);

        } else {
            Glide.with(this).load(statusInfo.getBadge_url()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                    .placeholder(R.drawable.blct_head_placeholder)
                    .error(R.drawable.blct_head_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(headImage);
        }
        tvName.setText(statusInfo.getName());
        // Prefixes the location with a middle dot, so "X" is shown as "·X".
        tvCountry.setText(String.format("·%s", statusInfo.getLocation()));
        tvLabel.setText(statusInfo.getUk_label());

        if ("2".equals(statusInfo.getStatus())) {
            refuseView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder("被拒原因：" + statusInfo.getReject_reason());
            // The span is used only for how it draws: onClick does nothing, and updateDrawState
            // sets color t_19_2 and removes the underline and shadow.
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.t_19_2));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // The range 0 to 5 covers exactly the five-character label prefix, so only the label
            // is recolored and the reason keeps the default style.
            builder.setSpan(clickableSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            refuseView.setText(builder);
            // A highlight color of 0 is transparent, so tapping the span shows no highlight.
            refuseView.setHighlightColor(0);
        } else {
            refuseView.setVisibility(View.GONE);
        }
    }
}
