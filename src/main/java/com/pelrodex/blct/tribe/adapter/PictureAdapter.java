/*
 * Shows up to three picked images in a RecyclerView, plus a trailing "add" cell while there is
 * room. getItemCount adds one slot beyond the list until three images exist. onBindViewHolder
 * draws any position past the list as that add cell. Taps are not handled here: each holder passes
 * image taps on as add or open requests, and delete taps as delete requests, to a
 * PictureActionListener. The list changes only through setPictures and removeItem, and both redraw
 * every row.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.blct.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {
    private Context context;

    /**
     * Created in the constructor and only cleared or filled afterwards, so it is never null after
     * construction.
     */
    private List<ImageItem> items;

    public PictureAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
            .inflate(R.layout.blct_item_send_picture, parent, false);
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        // Any position at or past the list end is the add cell. For example, with 2 items the
        // count is 3, and position 2 draws the add icon with the delete button hidden.
        if (this.items == null || this.items.size() == 0 || position >= this.items.size()) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(R.drawable.moments_send_picture);
            holder.image.setBackgroundResource(R.drawable.bg_l4_c4dp);
            holder.deleteButton.setVisibility(View.GONE);
            return;
        }
        ImageItem bean = items.get(position);
        if (bean == null || TextUtils.isEmpty(bean.path)) {
            return;
        }
        // The background and delete visibility are reset here because a recycled holder may last
        // have shown the add cell.
        holder.image.setBackgroundResource(R.drawable.b1_c4dp);
        holder.deleteButton.setVisibility(View.VISIBLE);
        String url = bean.path;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // FIT_XY undoes the CENTER scale type the add-cell branch may have left on this holder.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options =
            RequestOptions.bitmapTransform(new RoundedCornersTransform(4));
        Glide.with(this.context)
            .load(bean.path)
            .apply(options).into(holder.image);
    }

    private PictureActionListener listener;

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored. The contents are copied, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setPictures(List<ImageItem> pictures) {
        if (pictures != null) {
            this.items.clear();
            this.items.addAll(pictures);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Positions at or past the end are ignored. A full redraw also brings the add cell back when
     * the count drops below three.
     */
    public void removeItem(int position) {
        if (this.items.size() > position) {
            this.items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 1;
        }
        // For example, 0 items give 1 cell (add only), 2 items give 3, and 3 or more give 3 with
        // no add cell, so only the first three are ever drawn.
        return this.items.size() >= 3 ? 3 : this.items.size() + 1;
    }

    class PictureHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener clickListener;
        private ImageView image;
        private ImageView deleteButton;

        public PictureHolder(@NonNull View itemView) {
            super(itemView);
            // The listener is created before the views are looked up and wired, so
            // setOnClickListener never receives null.
            this.initClickListener();
            this.image = itemView.findViewById(R.id.image);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.image.setOnClickListener(this.clickListener);
            this.deleteButton.setOnClickListener(this.clickListener);
        }

        private void initClickListener() {
            this.clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    if (viewId == R.id.image) {
                        if (listener == null) {
                            return;
                        }
                        // The position is read at click time, so it follows later inserts and
                        // removals. The same past-the-end test as in binding marks the add cell.
                        int position = getAdapterPosition();
                        if (PictureAdapter.this.items == null
                            || position >= PictureAdapter.this.items.size()) {
                            listener.onAddPicture();
                        } else {
                            listener.onPictureClick(position);
                        }
                    } else if (viewId == R.id.delete) {
                        if (listener == null) {
                            return;
                        }
                        // Only reports the request; the list changes only if the receiver calls
                        // removeItem.
                        listener.onPictureDelete(getAdapterPosition());
                    }
                }
            };
        }
    }

    public interface PictureActionListener {
        void onAddPicture();

        void onPictureClick(int position);

        void onPictureDelete(int position);
    }
}
