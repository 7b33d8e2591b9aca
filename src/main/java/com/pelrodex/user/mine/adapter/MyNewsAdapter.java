/*
 * Binds "my news" entries into one of three row layouts chosen by each bean's item type: 1 is
 * small, 2 is large and 3 is multi-image. convert dispatches to one bind method per type, and each
 * fills the title, comment count, publish time and cover. Multi-image rows nest a grid driven by
 * the holder's own ImageAdapter. Taps on a row or on any of its thumbnails report the outer row
 * position to the single OnItemClickListener.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyNewsBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound through MyViewHolder rather than BaseViewHolder so that every row carries its
 * own thumbnail adapter.
 */
public class MyNewsAdapter extends BaseQuickAdapter<MyNewsBean, MyNewsAdapter.MyViewHolder> {
    private OnItemClickListener clickListener;
    private Context context;

    /**
     * The context is kept so the large and small rows can start Glide loads and the multi-image
     * row can build its grid layout manager.
     */
    public MyNewsAdapter(List<MyNewsBean> data, Context mContext) {
        super(data);
        this.context = mContext;
        // The view type is read straight from the bean, so a bean's getItemType value must be one
        // of the three registered below to get a layout.
        setMultiTypeDelegate(new MultiTypeDelegate<MyNewsBean>() {
            @Override
            protected int getItemType(MyNewsBean myNewsBean) {
                return myNewsBean.getItemType();
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.user_item_my_news_small)
                .registerItemType(2, R.layout.user_item_my_news_large)
                .registerItemType(3, R.layout.user_item_my_news_more_img);
    }

    /**
     * Dispatches on the view type registered in the constructor; a type other than 1, 2 or 3
     * matches no case and nothing is bound.
     */
    @Override
    protected void convert(MyViewHolder helper, MyNewsBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindSmallItem(helper, item);
                break;
            case 2:
                bindLargeItem(helper, item);
                break;
            case 3:
                bindMoreImgItem(helper, item);
                break;
        }
    }

    /**
     * The layout position is captured once at bind time, so a click reports the position the row
     * had when it was last bound.
     */
    private void bindMoreImgItem(MyViewHolder helper, MyNewsBean item) {
        int position = helper.getLayoutPosition();

        TextView tvComment = helper.getView(R.id.tv_comment);
        LinearLayout llContent = helper.getView(R.id.ll_content);
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        helper.setText(R.id.tv_title, item.getTitle());
        // A missing or "0" count hides the comment label, while a value such as "12" is shown as
        // is.
        if (TextUtils.isEmpty(item.getComment_count()) || "0".equals(item.getComment_count())) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(item.getComment_count());
        }
        String timeStr = TimeUtils.formatTime(item.getPublish_time());
        helper.setText(R.id.tv_game_time, timeStr);

        //多图
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The grid has three columns, which matches the cap of three covers applied below.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Each holder reuses its own ImageAdapter, so rebinding a recycled row only replaces that
        // adapter's data and never creates a new one.
        recyclerView.setAdapter(helper.imageAdapter);

        //展示封面
        List<String> images = item.getRecommend_covers();
        // Only the first three covers are shown; with five covers, subList(0, 3) passes covers 0
        // to 2 and the total is passed along as 5.
        if (images.size() > 3) {
            List<String> recommendCovers = images.subList(0, 3);
            helper.imageAdapter.replaceImages(recommendCovers, images.size());
        } else {
            helper.imageAdapter.replaceImages(images, images.size());
        }
        //图片总数
        helper.imageAdapter.setImageCount(item.getImage_count());

        // Every thumbnail tap reports this outer row position rather than the thumbnail's own
        // index.
        helper.imageAdapter.setClickPosition(helper.getLayoutPosition());

        // Touch events that reach the grid view itself are handed to llContent's own touch
        // handling, so tapping empty grid space acts like tapping the row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return llContent.onTouchEvent(event);
            }
        });

    }

    /**
     * Unlike the small row, the large row has no early return: with no video and no banner cover
     * it still loads into the cover view.
     */
    private void bindLargeItem(MyViewHolder helper, MyNewsBean item) {

        TextView tvComment = helper.getView(R.id.tv_comment);

        helper.setText(R.id.tv_title, item.getTitle());
        if (TextUtils.isEmpty(item.getComment_count()) || "0".equals(item.getComment_count())) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(item.getComment_count());
        }
        String timeStr = TimeUtils.formatTime(item.getPublish_time());
        helper.setText(R.id.tv_game_time, timeStr);

        ImageView imgVideoFlag = helper.getView(R.id.img_video_flag);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);
        ImageView imgCover = helper.getView(R.id.img_cover);

        //封面
        List<String> images = item.getRecommend_banner_covers();
        List<MyNewsBean.VideoBean> videos = item.getVideos();
        // When a video list is present, only its first entry is used, both for the duration or
        // live badge and for the cover image.
        if (videos != null && videos.size() != 0) {
            imgVideoFlag.setVisibility(View.VISIBLE);
            tvVideoTime.setVisibility(View.VISIBLE);

            // video_length is parsed as a float and truncated to whole seconds, so "125.7" becomes
            // 125. A parse failure is logged and clears the time text.
            try {
                if (videos.get(0).isIs_live()) {
                    // A live video shows a fixed live label in place of a duration.
                    helper.setText(R.id.tv_video_time, "直播");
                } else {
                    helper.setText(R.id.tv_video_time, TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.tv_video_time, "");
            }
            Glide.with(context)
                    .load(videos.get(0).getImage_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                            .error(R.drawable.img_placeholder_large)
                            .placeholder(R.drawable.img_placeholder_large))
                    .into(imgCover);

        } else {
            imgVideoFlag.setVisibility(View.GONE);
            tvVideoTime.setVisibility(View.GONE);
            // With no banner covers, null is loaded, and the request's placeholder and error
            // drawables are both the large placeholder, so that image is what appears.
            Glide.with(context).load(images == null || images.isEmpty() ? null : images.get(0))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                            .error(R.drawable.img_placeholder_large)
                            .placeholder(R.drawable.img_placeholder_large))
                    .into(imgCover);
        }

    }

    /**
     * The small row hides its whole image area when there are no covers, even if the bean carries
     * videos.
     */
    private void bindSmallItem(MyViewHolder helper, MyNewsBean item) {

        ImageView imgLabel = helper.getView(R.id.img_label);
        TextView tvComment = helper.getView(R.id.tv_comment);

        helper.setText(R.id.tv_title, item.getTitle());
        if (TextUtils.isEmpty(item.getComment_count()) || "0".equals(item.getComment_count())) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(item.getComment_count());
        }

        // Only the article tag "vote" shows the label icon; any other tag, or none, hides it.
        if ("vote".equals(item.getArticle_tag())) {
            imgLabel.setVisibility(View.VISIBLE);
        } else {
            imgLabel.setVisibility(View.GONE);
        }

        String timeStr = TimeUtils.formatTime(item.getPublish_time());
        helper.setText(R.id.tv_game_time, timeStr);

        RelativeLayout rlImageContent = helper.getView(R.id.rl_image_content);
        ImageView imgVideoFlag = helper.getView(R.id.img_video_flag);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);
        ImageView imgCover = helper.getView(R.id.img_cover);

        //封面
        List<String> images = item.getRecommend_covers();
        List<MyNewsBean.VideoBean> videos = item.getVideos();

        if (images == null || images.size() == 0) {
            rlImageContent.setVisibility(View.GONE);
            // Returning here skips the video flag and cover updates, which is harmless only
            // because their container is hidden.
            return;
        } else {
            rlImageContent.setVisibility(View.VISIBLE);
        }

        // As in the large row, the first video's image is preferred over the first cover whenever
        // a video exists.
        if (videos != null && videos.size() != 0) {
            imgVideoFlag.setVisibility(View.VISIBLE);
            tvVideoTime.setVisibility(View.VISIBLE);
            //视频时长 (秒)
            try {
                if (videos.get(0).isIs_live()) {
                    helper.setText(R.id.tv_video_time, "直播");
                } else {
                    helper.setText(R.id.tv_video_time, TimeUtils.formatDuration((int) Float.parseFloat(videos.get(0).getVideo_length())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.tv_video_time, "");
            }
            Glide.with(context)
                    .load(videos.get(0).getImage_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                            .error(R.drawable.img_placeholder_large)
                            .placeholder(R.drawable.img_placeholder_large))
                    .into(imgCover);

        } else {
            imgVideoFlag.setVisibility(View.GONE);
            tvVideoTime.setVisibility(View.GONE);
            // Reaching this line means the list has at least one entry, so get(0) is in range.
            Glide.with(context).load(images.get(0))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                            .error(R.drawable.img_placeholder_large)
                            .placeholder(R.drawable.img_placeholder_large))
                    .into(imgCover);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the outer row position for taps on the row's content area or on any of its
     * thumbnails.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Being an inner class lets the field initializer below use the outer adapter's context and
     * item click listener.
     */
    public class MyViewHolder extends BaseViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }

        /**
         * Created once per holder with an empty list and filled by replaceImages on each bind.
         */
        public ImageAdapter imageAdapter = new ImageAdapter(R.layout.user_item_collection_image, new ArrayList<>(), context);
    }

    /**
     * Shows the covers of one multi-image row and forwards taps to the outer adapter's listener
     * using the row position stored in clickPosition.
     */
    public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int imageCount;
        private int clickPosition;

        public ImageAdapter(int layoutResId, List<String> data, Context context) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int position = helper.getLayoutPosition();

            RelativeLayout rlContent = helper.getView(R.id.rl_content);
            ImageView image = helper.getView(R.id.image);
            TextView tvImgFlag = helper.getView(R.id.tv_img_flag);

            // The count badge goes only on the third thumbnail and only when there are more than
            // three images; with 7 images the third cell shows 7 followed by the image suffix.
            if (position == 2 && imageCount > 3) {
                tvImgFlag.setVisibility(View.VISIBLE);
                tvImgFlag.setText(imageCount + "张图");
            } else {
                tvImgFlag.setVisibility(View.GONE);
            }
            // Thumbnails are loaded with a rounded-corner radius taken from the dp_2 dimension.
            ImageLoader.getInstance().load(image, item, R.dimen.dp_2);

            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after binding is still
                    // used.
                    if (clickListener != null) {
                        clickListener.onItemClick(clickPosition);
                    }
                }
            });
        }

        /**
         * Replaces the thumbnail list through setNewData, which refreshes the grid.
         */
        public void replaceImages(List<String> data, int imageCount) {
            super.setNewData(data);
        }

        public void setImageCount(int imageCount) {
            this.imageCount = imageCount;
        }

        public void setClickPosition(int clickPosition) {
            this.clickPosition = clickPosition;
        }
    }
}
