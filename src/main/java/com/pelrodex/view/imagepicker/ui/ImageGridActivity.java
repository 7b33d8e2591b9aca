/*
 * Reads the device's pictures or videos from MediaStore on a background thread into a three-column
 * grid and returns the picks to the caller. The limit and the mode are read once from
 * ImagePickerHelper's static settings in onCreate, so they must be set before this activity
 * starts. mediaItems backs the grid and selectedItems holds the ticked items; both are changed on
 * the main thread and then the grid and buttons are refreshed. The camera, the video check and the
 * preview run as child activities. Their answers arrive in onActivityResult, which either finishes
 * with items or updates the selection.
 */
package com.pelrodex.view.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.util.DensityUtils;
import com.pelrodex.view.imagepicker.view.GridSpacingItemDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: the device's pictures (newest first, after a camera cell) or videos, as
 * ImagePickerHelper was set. One pick ends at once; several are ticked up to the limit and sent
 * with 完成. A video is checked in VideoViewPlayActivity first. The answer is result code 1004
 * with the items under "extra_result_items".
 */
public class ImageGridActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The caller's current selection, which starts out ticked.
     */
    public static final String EXTRA_SELECTED_ITEMS = "extra_selected_image_items";
    /**
     * When true, the camera opens at once and the photo becomes the only returned item.
     */
    public static final String EXTRA_TAKE_PHOTO = "TAKE";
    /**
     * The request codes of the three child activities, told apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1201;
    private static final int REQUEST_VIDEO_CHECK = 1202;
    private static final int REQUEST_PREVIEW = 1203;

    private final List<ImageItem> mediaItems = new ArrayList<>();
    /**
     * Replaced whole by the handed-in list or the preview's answer. In multi mode, finishWith
     * returns this list.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private int selectLimit;
    private boolean videoMode;
    /**
     * The file the camera writes to. It is kept across recreation so the result can still find it.
     */
    private File photoFile;
    private GridAdapter adapter;
    private TextView okButton;
    private TextView previewButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_image_grid);
        selectLimit = ImagePickerHelper.getSelectLimit();
        videoMode = ImagePickerHelper.isVideoMode();
        // The list matches items through ImageItem.equals, that is by path, so handed-in items
        // tick their grid cells.
        ArrayList<ImageItem> selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_SELECTED_ITEMS);
        if (selected != null) selectedItems = selected;

        TextView title = findViewById(R.id.tv_des);
        title.setText(videoMode ? R.string.ip_all_videos : R.string.ip_all_images);
        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        previewButton = findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        // Only multi mode shows the OK and preview buttons; a single pick finishes on the first
        // tap.
        boolean multiple = selectLimit > 1;
        okButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
        previewButton.setVisibility(multiple ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 2), false));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after okButton and previewButton are found, so a handed-in selection shows its
        // count at once.
        updateButtons();

        // A saved state means the activity was recreated, for example while the camera was in
        // front. photoFile is restored and the camera is not opened again.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("photo_file");
            if (path != null) photoFile = new File(path);
        } else if (getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false)) {
            takePhoto();
        }
        // Media are loaded in every mode, including direct-camera mode.
        loadMedia();
    }

    private void loadMedia() {
        // The query runs off the main thread. Rows are swapped in on the main thread because the
        // adapter reads mediaItems there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> items = queryMedia();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaItems.clear();
                        mediaItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * The cursor columns are read by index in projection order: 0 name, 1 path, 2 size, 3 MIME
     * type, 4 date added, and 5 duration for videos only.
     */
    private List<ImageItem> queryMedia() {
        List<ImageItem> items = new ArrayList<>();
        Uri uri = videoMode ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = videoMode
                ? new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        // Sorted by date added, newest first. Try-with-resources closes the cursor even on
        // failure.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.mimeType = cursor.getString(3);
                item.addTime = cursor.getLong(4);
                if (videoMode) {
                    item.isVideo = true;
                    item.videoDuration = cursor.getLong(5);
                    // The video's own path serves as its thumbnail source.
                    item.videoPic = item.path;
                }
                // Rows without a path are skipped, since path is the item's identity.
                if (item.path != null) items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The name comes from the current time in milliseconds, inside the app's own external
        // pictures directory.
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The authority is the package name plus ".fileprovider" and must match a provider the
            // app declares.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Lets the camera app write into the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // Shown when no camera can be started or the URI cannot be built.
            Toast.makeText(this, R.string.ip_str_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cases are checked in order: video, single pick, untick, limit reached, tick. For example,
     * with a limit of 3 and 3 ticked, tapping a ticked item unticks it, while tapping another
     * shows the limit message.
     */
    private void onItemClick(ImageItem item) {
        if (videoMode) {
            Intent intent = new Intent(this, VideoViewPlayActivity.class);
            intent.putExtra("video_data", (Serializable) item);
            startActivityForResult(intent, REQUEST_VIDEO_CHECK);
        } else if (selectLimit <= 1) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
        } else if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            adapter.notifyDataSetChanged();
            updateButtons();
        } else if (selectedItems.size() >= selectLimit) {
            Toast.makeText(this, getString(R.string.ip_select_limit, selectLimit), Toast.LENGTH_SHORT).show();
        } else {
            selectedItems.add(item);
            adapter.notifyDataSetChanged();
            updateButtons();
        }
    }

    private void updateButtons() {
        // The label is formatted from the ticked count and the limit, for example 2 and 9. Both
        // buttons are disabled while nothing is ticked.
        okButton.setText(getString(R.string.ip_select_complete, selectedItems.size(), selectLimit));
        okButton.setEnabled(!selectedItems.isEmpty());
        previewButton.setEnabled(!selectedItems.isEmpty());
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePickerHelper.EXTRA_RESULT_ITEMS, items);
        // Uses result code 1004 rather than RESULT_OK, so callers must check for that code.
        setResult(ImagePickerHelper.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
        } else if (id == R.id.btn_ok) {
            finishWith(selectedItems);
        } else if (id == R.id.btn_preview) {
            // Previews the ticked items starting from the first one. The preview may answer with a
            // trimmed list.
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePreviewBaseActivity.EXTRA_IMAGE_ITEMS, selectedItems);
            intent.putExtra(ImagePreviewBaseActivity.EXTRA_SELECTED_IMAGE_POSITION, 0);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Survives the process or activity being recreated while the camera app is in front.
        if (photoFile != null) outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Requires the file to exist as well as RESULT_OK before the photo is used.
            if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
                ImageItem item = new ImageItem();
                item.name = photoFile.getName();
                item.path = photoFile.getAbsolutePath();
                item.size = photoFile.length();
                item.mimeType = "image/jpeg";
                // Stored in seconds, the same unit as MediaStore's date added.
                item.addTime = System.currentTimeMillis() / 1000;
                // In single mode or direct-camera mode, the photo is returned alone. Otherwise it
                // is ticked and shown first in the grid. If the limit is already reached, it is
                // neither ticked nor listed.
                if (selectLimit <= 1 || getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false)) {
                    ArrayList<ImageItem> one = new ArrayList<>();
                    one.add(item);
                    finishWith(one);
                } else if (selectedItems.size() < selectLimit) {
                    selectedItems.add(item);
                    mediaItems.add(0, item);
                    adapter.notifyDataSetChanged();
                    updateButtons();
                }
            } else if (getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false)) {
                // A cancelled direct-camera launch closes the picker without a result.
                finish();
            }
        } else if (requestCode == REQUEST_VIDEO_CHECK && resultCode == ImagePickerHelper.RESULT_CODE_ITEMS && data != null) {
            // The video check returns the item under "video_data" with code 1004, and that video
            // is the only returned item.
            ImageItem video = (ImageItem) data.getSerializableExtra("video_data");
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(video);
            finishWith(one);
        } else if (requestCode == REQUEST_PREVIEW && resultCode == 1005 && data != null) {
            // On code 1005, the preview's list replaces the selection and the ticks and buttons
            // are redrawn.
            ArrayList<ImageItem> kept = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePreviewBaseActivity.EXTRA_IMAGE_ITEMS);
            if (kept != null) selectedItems = kept;
            adapter.notifyDataSetChanged();
            updateButtons();
        }
    }

    /** The camera cell (pictures only), then one cell per item with its tick. */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {
        /**
         * In picture mode the camera cell takes position 0. For example, position 3 then shows
         * mediaItems index 2; in video mode it shows index 3.
         */
        private int offset() {
            return videoMode ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return mediaItems.size() + offset();
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? 0 : 1;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == 0 ? R.layout.item_image_grid_camera : R.layout.item_image_grid;
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (getItemViewType(position) == 0) {
                // Listeners are set on every bind because holders are recycled between positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return;
            }
            final ImageItem item = mediaItems.get(position - offset());
            Glide.with(ImageGridActivity.this).load(item.path).into(holder.image);
            // The tick is visible only in multi mode and reflects whether the item is in
            // selectedItems.
            holder.check.setVisibility(selectLimit > 1 ? View.VISIBLE : View.GONE);
            holder.check.setSelected(selectedItems.contains(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final View check;

            Holder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_thumb);
                check = itemView.findViewById(R.id.cb_check);
            }
        }
    }
}
