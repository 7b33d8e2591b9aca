/*
 * Feeds a three-column grid of image cells whose taps toggle selection, optionally preceded by a
 * camera cell. Selection state lives both in each ImageItem's isSelected flag and in the
 * selectedPaths list, which is the caller's own list when one is passed and is changed in place on
 * every toggle. Results go out only as Message objects sent to the given Handler: what 1 with arg1
 * holding the selected count after a change, what 0 when the limit blocks a new selection, and
 * what 2 when the camera cell is tapped with room left. Thumbnails load through a ThumbnailLoader
 * and are applied only if the cell's tag still holds the same imagePath.
 */
package com.pelrodex.user.loltask.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.user.R;

import lib.core.common.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    final String tag = ImageGridAdapter.class.getSimpleName();
    private int screenWidth;
    ThumbnailLoader loader;
    List<ImageItem> items = new ArrayList<>();
    Activity activity;
    private boolean showCamera = false;
    /**
     * Defaults to an empty list so a null from the caller still works; otherwise it is replaced by
     * the caller's list.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private int maxCount;
    private Handler handler;

    public ImageGridAdapter(Activity activity, List<ImageItem> items,
                            Handler handler, List<String> selectedPaths, int maxCount, boolean showCamera) {
        this.activity = activity;
        // The list is copied, but the ImageItem objects are shared, so marking them selected here
        // also changes the caller's items.
        this.items.addAll(items);
        // Pre-marks items whose imagePath is already in selectedPaths; reopening the grid with two
        // earlier picks shows both as selected.
        for (int i = 0; i < this.items.size(); i++) {
            if (selectedPaths != null && selectedPaths.contains(this.items.get(i).imagePath)) {
                this.items.get(i).isSelected = true;
            }
        }

        this.loader = new ThumbnailLoader();
        this.handler = handler;
        this.screenWidth = DimenUtil.getScreenWidth();

        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
        }
        this.maxCount = maxCount;
        this.showCamera = showCamera;

        // The camera placeholder is added after the marking loop, at index 0, so every real item
        // shifts up by one position.
        if (showCamera) {
            this.items.add(0, new ImageItem());
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View contentView = convertView;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = View.inflate(activity, R.layout.album_item_image_grid, null);

            holder.imageLayout = (RelativeLayout) contentView.findViewById(R.id.imageLayout);
            ViewGroup.LayoutParams lp = holder.imageLayout.getLayoutParams();
            // Each cell is a square one third of the screen wide; on a 1080-pixel screen that is
            // 360 by 360.
            lp.width = screenWidth / 3;
            lp.height = holder.imageLayout.getLayoutParams().width;
            holder.imageLayout.setLayoutParams(lp);

            holder.image = (ImageView) contentView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) contentView.findViewById(R.id.isselected);
            holder.mask = (TextView) contentView.findViewById(R.id.imageMask);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        final ImageItem imageItem = items.get(position);
        // The tag is set for every cell, including the camera cell, so a late thumbnail callback
        // for a recycled cell fails the path check.
        holder.image.setTag(imageItem.imagePath);
        int image;
        if (position == 0 && showCamera) {
            image = R.drawable.album_take_photo_selector;
            holder.image.setImageResource(image);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries equal to "$" are not counted against maxCount; with ["a","$","b"]
                    // and maxCount 3 the count is 2, so the handler gets what 2.
                    int count = selectedPaths.size();
                    for (String key : selectedPaths) {
                        if (key.equals("$")) {
                            count--;
                        }
                    }
                    if (count < maxCount) {
                        Message.obtain(handler, 2).sendToTarget();
                    } else {
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }
            });
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            loader.display(holder.image, imageItem.thumbnailPath, imageItem.imagePath, loadCallback);

            if (imageItem.isSelected) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_select);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
            }

            // 选中了又退出来,还是显示选中的状态
            if (selectedPaths.contains(imageItem.imagePath)) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_select);
            } else if (position != 0) {
                holder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
            }

            // Copied into a final local so the click listener can update the same cell's views.
            final ViewHolder tempHolder = holder;
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, and the listener is replaced on every
                    // getView, so a recycled cell always acts on its current item.
                    String imagePath = items.get(position).imagePath;
                    int count = selectedPaths.size();
                    for (String key : selectedPaths) {
                        if (key.equals("$")) {
                            count--;
                        }
                    }
                    Message qmessage;
                    // Below the limit a tap toggles both the flag and the list entry; arg1 then
                    // reports the full list size, including any "$" entries.
                    if (count < maxCount) {
                        imageItem.isSelected = !imageItem.isSelected;
                        if (imageItem.isSelected) {
                            tempHolder.selectedIcon.setVisibility(View.VISIBLE);
                            tempHolder.selectedIcon.setImageResource(R.drawable.album_photo_select);
                            tempHolder.mask.setVisibility(View.VISIBLE);
                            selectedPaths.add(imagePath);
                        } else if (!imageItem.isSelected) {
                            tempHolder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
                            tempHolder.mask.setVisibility(View.GONE);
                            selectedPaths.remove(imagePath);
                        } else {
                            return;
                        }
                        qmessage = Message.obtain(handler, 1);
                        qmessage.arg1 = selectedPaths.size();

                    } else {
                        // At the limit, tapping an unselected item changes nothing and sends what
                        // 0, while tapping a selected one still deselects it, which frees a slot.
                        if (!imageItem.isSelected) {
                            qmessage = Message.obtain(handler, 0);
                        } else {
                            imageItem.isSelected = !imageItem.isSelected;
                            tempHolder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
                            tempHolder.mask.setVisibility(View.GONE);
                            selectedPaths.remove(imagePath);
                            qmessage = Message.obtain(handler, 1);
                            qmessage.arg1 = selectedPaths.size();
                        }
                    }
                    qmessage.sendToTarget();
                }
            });
        }
        return contentView;
    }

    ThumbnailLoader.LoadCallback loadCallback = new ThumbnailLoader.LoadCallback() {
        @Override
        public void onLoaded(ImageView view, Bitmap bitmap, Object... objects) {
            if (view == null || bitmap == null) {
                return;
            }
            String path = (String) objects[0];
            if (path == null || !path.equals((String) view.getTag())) {
                return;
            }
            view.setImageBitmap(bitmap);
        }
    };

    class ViewHolder {
        private RelativeLayout imageLayout;
        private ImageView image;
        private ImageView selectedIcon;
        private TextView mask;
    }
}
