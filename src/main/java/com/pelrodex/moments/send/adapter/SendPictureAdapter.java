/*
 * Keeps its own copy of the picked images and shows them as picture cells followed by one add
 * cell, so the add cell's position equals the image count. Taps go to the PictureActionListener
 * with the cell's current adapter position. The list changes only through setImages and
 * removeItem. Video mode is read when setImages runs, so it must be set before the images are
 * passed in.
 */
package com.pelrodex.moments.send.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrodex.moments.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post being written, then an "add" cell while fewer than MAX are picked. In
 * video mode the video is shown apart from this list, so only the add cell is offered here.
 */
public class SendPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Once this many pictures are held the add cell disappears; setImages does not cap the list,
     * so with more than MAX items all of them show and there is no add cell.
     */
    public static final int MAX = 9;
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;

    private final Activity activity;
    private final List<ImageItem> images = new ArrayList<>();
    private PictureActionListener listener;
    private boolean videoMode;

    public interface PictureActionListener {
        void onAddClick();

        void onPictureClick(int position);

        void onPictureDelete(int position);
    }

    public SendPictureAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPictureActionListener(PictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * Images already held are kept; they are dropped only by a later setImages call.
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        notifyDataSetChanged();
    }

    /**
     * Copies items rather than keeping the caller's list, so later changes to that list show only
     * after another setImages; null gives an empty list.
     */
    public void setImages(List<ImageItem> items) {
        images.clear();
        if (items != null && !videoMode) {
            images.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Positions out of range, such as -1 from a stale holder, are ignored.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell while under MAX: 3 images give 4 items, and 9 images give 9.
        return images.size() < MAX ? images.size() + 1 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images, positions 0 to 2 are pictures and position 3 is the add cell.
        return position < images.size() ? TYPE_PICTURE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PICTURE ? R.layout.moments_item_send_picture : R.layout.moments_item_send_add;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; child
        // views are looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The add cell returns before any image lookup, since its position has no entry in images.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
            return;
        }
        ImageView picture = holder.itemView.findViewById(R.id.img_picture);
        Glide.with(activity).load(images.get(position).path).into(picture);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time, so a cell shifted by an earlier removal
                // reports its new index; the value is passed on unchecked.
                listener.onPictureClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.img_delete_pic).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPictureDelete(holder.getAdapterPosition());
            }
        });
    }
}
