/*
 * Feeds a picture-picking grid of at most three cells: one cell per chosen image, followed by an
 * "add" cell while fewer than three are chosen. setImages and removeImage change the backing list
 * and refresh the whole grid. Each holder's single click listener tells an image tap from a delete
 * tap by view id, and it treats a tap past the end of the list as a request to add an image.
 */
package com.pelrodex.user.mine.adapter;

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
import com.pelrodex.user.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片RecyclerView Adapter
 */

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    private Context context;
    private List<ImageItem> images;
    private OnPictureActionListener listener;
    /**
     * Starts with an empty list, so the grid first shows a single add cell.
     */
    public PictureAdapter(Context context){
        this.context = context;
        images = new ArrayList<ImageItem>();
    }
    @Override
    @NonNull
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_send_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        // Any position past the last image is the add cell: a centred add icon with no delete
        // button.
        if (images == null || images.size() == 0 || position >= images.size()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.moments_send_picture);
            holder.imageView.setBackgroundResource(R.drawable.bg_l4_c4dp);
            holder.deleteView.setVisibility(View.GONE);
            return;
        }
        ImageItem imageItem = images.get(position);
        // An item with a null or empty path returns without touching the cell's views.
        if (imageItem != null && !TextUtils.isEmpty(imageItem.path)) {
            holder.imageView.setBackgroundResource(R.drawable.b1_c4dp);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (TextUtils.isEmpty(imageItem.path)) {
            return;
        }
        // Image cells stretch with FIT_XY and get rounded corners of radius 4 through Glide's
        // default request options.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                .load(imageItem.path)
                .into(holder.imageView);
    }

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置picture
     * @param mList
     */
    public void setImages(List<ImageItem> mList){
        if(null != mList){
            images.clear();
            images.addAll(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows images plus one add cell, capped at three: 0 images give 1 cell, 2 give 3 cells with
     * the add cell last, and 3 or more give 3 image cells and no add cell.
     */
    @Override
    public int getItemCount() {
        if (images == null) {
            return 1;
        }
        if (images.size() >= 3) {
            return 3;
        } else {
            return images.size()+1;
        }
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private ImageView deleteView;
        private View.OnClickListener clickListener;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            // The listener must be created before it is assigned to the two views below, or they
            // would be given null.
            initClickListener();
            imageView = itemView.findViewById(R.id.image);
            deleteView = itemView.findViewById(R.id.delete);
            imageView.setOnClickListener(clickListener);
            deleteView.setOnClickListener(clickListener);
        }

        private void initClickListener(){
            clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The view id tells which of the two views was tapped, since both share this
                    // one listener.
                    int i = v.getId();
                    if(i==R.id.image){
                        if (listener == null) {
                            return;
                        }
                        int position = getAdapterPosition();
                        // Tapping the image view of the add cell, whose position is at or past the
                        // list size, requests a new image instead of opening one.
                        if (images == null || position >= images.size()) {
                            listener.onAddClick();
                        } else {
                            listener.onImageClick(position);
                        }
                    }else if(i == R.id.delete){
                        if (listener == null) {
                            return;
                        }
                        // The current adapter position is reported, and removeImage takes the same
                        // index.
                        listener.onDeleteClick(getAdapterPosition());

                    }
                }

            };
        }

    }

    /**
     * An index at or past the list size is ignored; a removal refreshes the whole grid, so the add
     * cell reappears when the count drops below three.
     */
    public void removeImage(int position) {
        if (images.size() > position) {
            images.remove(position);
            notifyDataSetChanged();
        }
    }

    public interface OnPictureActionListener {
        void onAddClick();
        void onImageClick(int position);
        void onDeleteClick(int position);
    }


}
