/*
 * Third step of tribe creation: collects a contact string and two images, one for the tribe and
 * one for the description, and hands them to the host CreateTribeThirdActivity through
 * updateConnectAndImages. Tapping an image area records the target slot in pickType, resets
 * ImagePickerHelper and opens an ActionSheetDialog offering camera or gallery. onActivityResult
 * uses pickType to decide which ImageItem field and preview to fill. The activity is updated after
 * every text change and every non-null activity result, so it always holds the latest contact and
 * images. The host must be a CreateTribeThirdActivity, since notifyActivity casts to it.
 */
package com.pelrodex.blct.tribe.fragment;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.CreateTribeThirdActivity;
import com.pelrodex.blct.view.ActionSheetDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;

import java.util.ArrayList;

/**
 * 创建部落第三步
 */

public class CreateTribeThirdFragment extends BaseFragment {

    private Activity activity;

    private View rootView;

    /**
     * 展示占位信息
     */
    private ImageView tribeImageView, descImageView;
    /**
     * These labels sit over the image slots and are hidden once an image is chosen for that slot.
     */
    private TextView tribeNameView, descTextView;

    /**
     * 输入联系方式
     */
    private TextView connectEdit;

    /**
     * 返回选择的图片
     */
    private ImageItem tribeImageItem, descImageItem;

    /**
     * 打开相机、相册加载对话框
     */
    private ActionSheetDialog photoDialog;

    /**
     * These values are only compared with pickType and are never sent as request codes.
     */
    private final static int PICK_TYPE_TRIBE_IMAGE = 3;
    private final static int PICK_TYPE_DESC_IMAGE = 2;
    /**
     * Records which slot the next picker result belongs to, set on each click before the dialog
     * opens. Its default 0 matches neither constant, so a result arriving before any click updates
     * no image.
     */
    private int pickType;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the example link and both image areas, told apart by view id.
            if (v.getId() == R.id.tv_see_example) {
                showSampleDialog();
            } else if (v.getId() == R.id.rl_my_tribe_pic) {
                pickType = PICK_TYPE_TRIBE_IMAGE;
                // Called before every pick, for either slot.
                ImagePickerHelper.reset();
                showPhotoDialog();
            } else if (v.getId() == R.id.rl_my_desc_pic) {
                pickType = PICK_TYPE_DESC_IMAGE;
                ImagePickerHelper.reset();
                showPhotoDialog();
            }
        }
    };

    private void createListener() {
        connectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including each keystroke, so the activity always has the
                // current contact text.
                notifyActivity();
            }
        });
    }

    /**
     * Empty; newInstance puts no arguments in the bundle.
     */
    private void getBundleData() {

    }

    /**
     * The contact is trimmed, so "  abc " is sent as "abc". Either image is null until it has been
     * picked.
     */
    private void notifyActivity() {
        ((CreateTribeThirdActivity)activity).updateConnectAndImages(connectEdit.getText().toString().trim(),
                tribeImageItem, descImageItem);
    }

    private void initViews() {

        connectEdit = rootView.findViewById(R.id.et_connect);
        TextView seeExample = rootView.findViewById(R.id.tv_see_example);
        // setFlags replaces all paint flags, which is why anti-aliasing has to be switched on
        // again on the next line.
        seeExample.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        seeExample.getPaint().setAntiAlias(true);
        seeExample.setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_my_tribe_pic).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_my_desc_pic).setOnClickListener(clickListener);
        tribeImageView = rootView.findViewById(R.id.img_my_tribe);
        tribeNameView = rootView.findViewById(R.id.tv_my_tribe);
        descImageView = rootView.findViewById(R.id.img_my_desc);
        descTextView = rootView.findViewById(R.id.tv_my_desc);
    }

    public static CreateTribeThirdFragment newInstance() {
        Bundle args = new Bundle();
        CreateTribeThirdFragment fragment = new CreateTribeThirdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openCamera() {
        // Both pickers are launched with the host Activity, not the fragment.
        ImagePickerHelper.takePhoto(activity);
    }

    private void openGallery() {
        ImagePickerHelper.openPicker(activity);
    }

    private void showPhotoDialog() {

        // The dialog and its listener are created once, on first use, and reused on later taps.
        if (photoDialog == null) {
            photoDialog = new ActionSheetDialog(activity);
            photoDialog.setOnPhotoChoiceListener(new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onTakePhoto() {
                    openCamera();
                }

                @Override
                public void onPhotoAlbum() {
                    openGallery();
                }
            });
        }
        photoDialog.show();
    }

    private void showSampleDialog() {
        // The fragment manager is null when the fragment is not attached; in that case the sample
        // dialog is skipped.
        if (getFragmentManager() != null) {
            TribeUploadSampleDialogFragment dialog = TribeUploadSampleDialogFragment.newInstance();
            dialog.show(getFragmentManager(), "TribeUploadSampleDialogFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, for example from a cancelled picker, returns before notifyActivity.
        if (data == null) {
            return;
        }

        // Only REQUEST_CODE_PICK changes an image; any other request code with non-null data just
        // falls through to notifyActivity.
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK) {
            // Only the first returned item is used; its path is loaded as the preview.
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            String url = items.get(0).path;
            if (pickType == PICK_TYPE_DESC_IMAGE) {
                descImageItem = items.get(0);
                Glide.with(activity).load(url).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .into(descImageView);
                descTextView.setVisibility(View.GONE);
            } else if (pickType == PICK_TYPE_TRIBE_IMAGE){
                Glide.with(activity).load(url).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .into(tribeImageView);
                tribeImageItem = items.get(0);
                tribeNameView.setVisibility(View.GONE);
            }
        }

        // Runs for every non-null result, even when no image changed.
        notifyActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views and the text watcher are created only once, because the root view is reused
        // afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_third, container, false);
            getBundleData();
            initViews();
            createListener();
        }

        return rootView;
    }
}
