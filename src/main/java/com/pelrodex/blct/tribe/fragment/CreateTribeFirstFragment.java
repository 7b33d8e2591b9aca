/*
 * Drives the first step of creating a tribe: a label field, a name field, and an icon preview
 * built from a background color image and a head picture. Tapping the preview opens an icon
 * picker, and a result with request code 1001 updates the stored ids and URLs and loads both
 * images with Glide. Each text edit or icon change pushes the trimmed texts and the chosen color
 * and picture ids to the host through syncTribeInfo, so the host must be a
 * CreateTribeFirstActivity. The ucmSwitch argument hides the rows found at rl_tribe_name and
 * rl_icon.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.CreateTribeFirstActivity;
import com.pelrodex.blct.tribe.activity.TribeChoiceIconActivity;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

public class CreateTribeFirstFragment extends BaseFragment {

    private View rootView;
    private Activity activity;

    private RelativeLayout tribeNameLayout, iconLayout;
    private EditText labelEditText, nameEditText;

    private FrameLayout headLayout;
    private ImageView bgColorImage, headPicImage;

    /**
     * Color and picture choices stay null until a picker result brings a non-empty URL. All four
     * are handed back to the picker on each tap of the preview.
     */
    private String colorId, picId, colorUrl, picUrl;

    protected boolean ucmSwitch = false;

    /**
     * Each half updates only when its URL extra is non-empty, so a result carrying only a picture
     * URL keeps the earlier color. The id is read without a check and may be null even when its
     * URL is set. The sync at the end runs even when neither half changed.
     */
    private void applyIntentExtras(Intent intent) {
        String nextColorUrl = intent.getStringExtra("color_url");
        String nextPicUrl = intent.getStringExtra("pic_url");
        if (!TextUtils.isEmpty(nextColorUrl)) {
            colorId = intent.getStringExtra("color_id");
            colorUrl = nextColorUrl;
            // The image is drawn with a RoundedCornersTransform(4) and cached on disk in every
            // form Glide offers.
            Glide.with(activity).load(colorUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgColorImage);
        }
        if (!TextUtils.isEmpty(nextPicUrl)) {
            picId = intent.getStringExtra("pic_id");
            picUrl = nextPicUrl;
            Glide.with(activity).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicImage);
        }
        syncTribeInfo();
    }


    /**
     * The flag is stored under "tribe_ucm_switch", and getBundleData reads it back under the same
     * key.
     */
    public static CreateTribeFirstFragment newInstance(boolean ucmSwitch) {
        Bundle args = new Bundle();
        CreateTribeFirstFragment fragment = new CreateTribeFirstFragment();
        args.putBoolean("tribe_ucm_switch", ucmSwitch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup runs once per fragment instance and later calls
        // return the same view. getBundleData must run before initViews, because the row
        // visibility there depends on ucmSwitch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_first, container, false);
            getBundleData();
            initViews();
            createListener();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept for Glide and for syncTribeInfo. The cast throws ClassCastException if
        // the context is not an Activity.
        activity = (Activity) context;
    }

    private void createListener() {
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TribeChoiceIconActivity.start(getActivity(), picUrl, colorUrl, picId, colorId);
            }
        });
        // Only afterTextChanged does work, so the host sees the text after each edit is done.
        labelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                syncTribeInfo();
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                syncTribeInfo();
            }
        });
    }

    private void getBundleData() {
        if (getArguments() != null) {
            ucmSwitch = getArguments().getBoolean("tribe_ucm_switch");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any non-null data returned for request 1001 is
        // applied.
        if (null == data) return;
        switch (requestCode) {
            case 1001:
                applyIntentExtras(data);
                break;
            default:
                break;
        }
    }

    /**
     * Texts are trimmed, so input made only of spaces reaches the host as an empty string. The ids
     * go through as they are, possibly null.
     */
    private void syncTribeInfo() {
        ((CreateTribeFirstActivity) activity).updateSubmitState(
                labelEditText.getText().toString().trim(),
                nameEditText.getText().toString().trim(),
                colorId, picId
        );
    }

    private void initViews() {
        tribeNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tribe_name);
        iconLayout = (RelativeLayout) rootView.findViewById(R.id.rl_icon);
        labelEditText = (EditText) rootView.findViewById(R.id.et_label);
        nameEditText = (EditText) rootView.findViewById(R.id.et_name);

        headLayout = (FrameLayout) rootView.findViewById(R.id.fl_head);
        bgColorImage = (ImageView) rootView.findViewById(R.id.img_bg_color);
        headPicImage = (ImageView) rootView.findViewById(R.id.img_head_pic);

        // When ucmSwitch is true, both rows are GONE; when it is false, both are VISIBLE.
        tribeNameLayout.setVisibility(ucmSwitch ? View.GONE : View.VISIBLE);
        iconLayout.setVisibility(ucmSwitch ? View.GONE : View.VISIBLE);
    }


}
