/*
 * Feeds a list view with one row per ImageBucket, each row showing the bucket name, a count badge
 * and a cover thumbnail. Rows are recycled through a ViewHolder stored as the view tag, and covers
 * are loaded by a ThumbnailLoader that this adapter owns. Before a load starts, the cover
 * ImageView is tagged with the image path. loadCallback applies a decoded bitmap only if that tag
 * still matches, so a recycled row never shows another bucket's cover.
 */
package com.pelrodex.user.loltask.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.user.R;

import java.util.List;

public class BucketAdapter extends BaseAdapter {
    final String tag = BucketAdapter.class.getSimpleName();
    List<ImageBucket> buckets;
    ThumbnailLoader loader;
    Activity activity;

    public BucketAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
        loader = new ThumbnailLoader();
    }

    @Override
    public int getCount() {
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View contentView = convertView;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = View.inflate(activity, R.layout.album_item_image_bucket, null);

            holder.image = (ImageView) contentView.findViewById(R.id.image);
            holder.name = (TextView) contentView.findViewById(R.id.name);
            holder.unread = (TextView) contentView.findViewById(R.id.unread);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        ImageBucket bucket = buckets.get(position);
        // The badge is hidden for a count of zero or less, so a row reused from a bucket that had
        // a badge does not keep showing it.
        if (bucket.count > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(bucket.count + "张");
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        holder.name.setText(bucket.name);
        // With no images the tag and bitmap are cleared, which also makes any load still running
        // for this reused view fail the tag check.
        if (bucket.images == null || bucket.images.size() <= 0) {
            holder.image.setTag(null);
            holder.image.setImageBitmap(null);
        } else {
            // The last image in the list is the cover; for a bucket of three images the index used
            // is 2.
            int size = bucket.images.size() - 1;
            String thumbnailPath = bucket.images.get(size).thumbnailPath;
            String imagePath = bucket.images.get(size).imagePath;
            holder.image.setTag(imagePath);
            loader.display(holder.image, thumbnailPath, imagePath, loadCallback);
        }
        return contentView;
    }

    ThumbnailLoader.LoadCallback loadCallback = new ThumbnailLoader.LoadCallback() {
        @Override
        public void onLoaded(ImageView view, Bitmap bitmap, Object... objects) {
            if (view == null || bitmap == null) {
                return;
            }
            // objects[0] is the imagePath that ThumbnailLoader passes back, compared with the tag
            // that getView set on the view.
            String path = (String) objects[0];
            if (path == null || !path.equals((String) view.getTag())) {
                return;
            }
            view.setImageBitmap(bitmap);
        }
    };

    static class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView unread;
    }
}
