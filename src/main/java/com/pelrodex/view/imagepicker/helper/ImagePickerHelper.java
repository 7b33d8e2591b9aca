package com.pelrodex.view.imagepicker.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * Opens the app's picker (ImageGridActivity), which shows pictures or videos as last set here. The picked items come back to onActivityResult
 * with result code 1004 under "extra_result_items": request 1111 by default, 1001 when the
 * current selection is handed in.
 */
public class ImagePickerHelper {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int REQUEST_CODE_PICK = 1111;
    public static final int REQUEST_CODE_SELECTION = 1001;

    private static int selectLimit = 1;
    private static boolean videoMode;

    /** Back to picking one picture. */
    public static void reset() {
        selectLimit = 1;
        videoMode = false;
    }

    /** The next picker shows videos, and one is picked. */
    public static void configVideoPicker() {
        selectLimit = 1;
        videoMode = true;
    }

    public static boolean isVideoMode() {
        return videoMode;
    }

    /** The next picker shows pictures, up to limit of them. */
    public static void setSelectLimit(int limit) {
        selectLimit = Math.max(1, limit);
        videoMode = false;
    }

    public static int getSelectLimit() {
        return selectLimit;
    }

    public static void openPicker(Activity activity) {
        activity.startActivityForResult(intent(activity, null), REQUEST_CODE_PICK);
    }

    public static void openPicker(Activity activity, ArrayList<ImageItem> selected) {
        openPicker(activity, selected, REQUEST_CODE_SELECTION);
    }

    public static void openPicker(Activity activity, ArrayList<ImageItem> selected, int requestCode) {
        activity.startActivityForResult(intent(activity, selected), requestCode);
    }

    /** Straight to the camera; the photo comes back as the one picked item. */
    public static void takePhoto(Activity activity) {
        videoMode = false;
        Intent intent = intent(activity, null);
        intent.putExtra(ImageGridActivity.EXTRA_TAKE_PHOTO, true);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /** One video of 2 to 30 seconds. */
    public static void startVideoPicker(Activity activity) {
        configVideoPicker();
        activity.startActivityForResult(intent(activity, null), REQUEST_CODE_PICK);
    }

    private static Intent intent(Activity activity, ArrayList<ImageItem> selected) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        if (selected != null) intent.putExtra(ImageGridActivity.EXTRA_SELECTED_ITEMS, new ArrayList<>(selected));
        return intent;
    }
}
