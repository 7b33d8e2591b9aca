/*
 * Shows the images picked for a formation post, followed by an add tile, in at most nine cells.
 * The first image carries a cover label. Taps go through one shared listener per holder to
 * OnPicActionListener as add, image or delete events with the adapter position. The adapter keeps
 * its own list: setImages replaces its contents and removeImage drops one entry, and neither
 * method refreshes the view, so the caller must notify the adapter afterwards.
 */
package com.pelrodex.blct.formation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SendFormationPicAdapter extends RecyclerView.Adapter<SendFormationPicAdapter.PicViewHolder> {

    private Context context;
    private List<ImageItem> images;

    public SendFormationPicAdapter(Context context) {
        this.context = context;
        // The list starts empty, so getItemCount returns 1 and only the add tile is shown.
        images = new ArrayList<>();
        DensityUtil2.dp2px(100.0F, this.context);
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 1;
        } else {
            return images.size() >= 9 ? 9 : images.size() + 1;
        }
    }

    @Override
    @NonNull
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.blct_item_send_formation_picture, parent, false);
        return new PicViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        // Any position past the last image renders the add tile, with the delete button and cover
        // label hidden.
        if (images == null || images.size() == 0 || position >= images.size()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.moments_send_picture);
            holder.imageView.setBackgroundResource(R.drawable.bg_l4_c4dp);
            holder.deleteView.setVisibility(View.GONE);
            holder.coverText.setVisibility(View.GONE);
        } else {
            // Only the first image is labelled as the cover; the label is reset on other positions
            // because holders are recycled.
            if (position == 0) {
                holder.coverText.setVisibility(View.VISIBLE);
            } else {
                holder.coverText.setVisibility(View.GONE);
            }
            ImageItem imageItem = images.get(position);
            if (imageItem != null && !TextUtils.isEmpty(imageItem.path)) {
                holder.imageView.setBackgroundResource(R.drawable.b1_c4dp);
                holder.deleteView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(imageItem.path)) {
                    return;
                }
                // FIT_XY is set here because a recycled holder may still have the CENTER scale
                // type from the add tile. The image is drawn with rounded corners of radius 4.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(imageItem.path).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(holder.imageView);
            }
        }
    }

    /**
     * With no listener set, image and add taps do nothing and deletes are skipped.
     */
    public void setListener(OnPicActionListener listener) {
        this.listener = listener;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private TextView coverText;
        private View.OnClickListener clickListener;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            // The listener must be created before it is attached below, or the views would receive
            // a null listener.
            initClickListener();
            imageView = (ImageView) itemView.findViewById(R.id.image);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            coverText = (TextView) itemView.findViewById(R.id.cover_text);
            imageView.setOnClickListener(clickListener);
            deleteView.setOnClickListener(clickListener);
        }

        private void initClickListener() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = view.getId();
                    if (i == R.id.image) {
                        if (listener == null) {
                            return;
                        }
                        // The position is read at click time rather than captured at bind time, so
                        // it matches the current list. A position at or past the image count means
                        // the add tile was tapped.
                        int clickPosition = getAdapterPosition();
                        if (images == null || clickPosition >= images.size()) {
                            listener.onAddClick();
                        } else {
                            listener.onImageClick(clickPosition);
                        }

                    } else if (i == R.id.delete) {
                        if (listener != null) {
                            listener.onDeleteClick(getAdapterPosition());
                        }
                    }
                }
            };
        }
    }

    private OnPicActionListener listener;

    /**
     * A null list is ignored and the current images are kept. Otherwise the elements are copied
     * into the adapter's own list, so later changes to the caller's list do not affect it.
     */
    public void setImages(List<ImageItem> list) {
        if (list != null) {
            images.clear();
            images.addAll(list);
        }
    }

    /**
     * Only positions below the current size are removed; larger positions are ignored.
     */
    public void removeImage(int position) {
        if (images.size() > position)
            images.remove(position);
    }

    /**
     * Receives the three tap events; positions come from getAdapterPosition at the moment of the
     * click.
     */
    public interface OnPicActionListener {
        void onDeleteClick(int position);

        void onAddClick();

        void onImageClick(int adapterPosition);
    }
}
