/*
 * Binds each DynamicBean to a feed row. An item with beanAd set hides the post content and asks
 * the ads module over EventBus to fill the ad container. Every other item is bound as a post:
 * author, text, counts, pictures or video cover, labels and lineup. Rows are recycled, so every
 * bind resets the visibility, child views and click listeners it may have changed before. Click
 * listeners compute the row position when clicked through rowPosition instead of capturing it at
 * bind time. The from… flags remove the author or label links on screens where they would lead
 * back to the same page.
 */
package com.pelrodex.view.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.view.R;
import com.pelrodex.eventbus.BeanCircle;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The rows of a feed of posts: author, text, up to three pictures or a video cover, labels, the
 * shared lineup, likes and comments. Taps go to the OnClickCallBackListener with the row's
 * position in this adapter's list (its headers included, rows of an enclosing AdapterContainer
 * not); the lineup panel is an item child (R.id.ll_plan).
 * Ad rows (beanAd set) show the adverts that the ads module puts into R.id.fl_ad.
 */
public class DynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {
    /**
     * Only the first seven methods must be implemented; the default ones do nothing unless
     * overridden.
     */
    public interface OnClickCallBackListener {
        void onItemClick(int position);

        void imageItemClick(int position, int imagePosition, View view);

        void onUserClick(int position);

        void onItemCommentClick(int position);

        void onCommentNumClick(int position);

        void onCommentUserClick(String userId);

        void videoClick(int position);

        default void onZanClick(int position) {
        }

        default void onTagClick(TagBean tag) {
        }

        default void onChessPanelClick(int position) {
        }
    }

    /**
     * Both the most pictures shown per row and the divisor of the row width for each picture's
     * size.
     */
    private static final int MAX_IMAGES = 3;
    private final Activity activity;
    private OnClickCallBackListener callBackListener;
    private boolean fromMine;
    private boolean fromTag;
    private boolean fromUserCenter;
    private boolean showVFlag;
    /** Set by the feed around a refresh that only re-lays rows out (e.g. ads moved). */
    public boolean noAutoRefresh;

    public DynamicAdapter(int layoutResId, List<DynamicBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    public void setCallBackListener(OnClickCallBackListener listener) {
        this.callBackListener = listener;
    }

    /** On the user's own list the author is not a link. */
    public void setFromMine(boolean fromMine) {
        this.fromMine = fromMine;
    }

    /** Inside a label's list the labels are not links. */
    public void setFromTag(boolean fromTag) {
        this.fromTag = fromTag;
    }

    /** On a user's page the author is not a link. */
    public void setFromUserCenter(boolean fromUserCenter) {
        this.fromUserCenter = fromUserCenter;
    }

    /** Shows the certification badge beside the author. */
    public void setShowVFlag(boolean showVFlag) {
        this.showVFlag = showVFlag;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DynamicBean item) {
        // Both containers are set on every bind because a recycled holder may last have shown the
        // other kind of row.
        boolean isAd = item.beanAd != null;
        helper.setGone(R.id.ll_content, !isAd);
        helper.setGone(R.id.fl_ad, isAd);
        if (isAd) {
            // The ads module (AdLoader) fills the row's container with the slot's adverts.
            BeanCircle circle = new BeanCircle();
            circle.viewGroup = helper.getView(R.id.fl_ad);
            circle.adBeans = item.beanAd;
            EventBus.getDefault().post(circle);
            return;
        }

        Glide.with(activity).load(item.getAvatar_url())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop())
                .into((ImageView) helper.getView(R.id.iv_avatar));
        TextView nameView = helper.getView(R.id.tv_name);
        nameView.setText(item.getUser_name());
        // VIP authors get a different name colour; the colour is set on every bind so a recycled
        // row does not keep it.
        nameView.setTextColor(item.getIs_vip() ? Color.parseColor("#FBAF33") : Color.parseColor("#222222"));
        ImageView vFlag = helper.getView(R.id.iv_v_flag);
        // Hidden first so a recycled row does not keep an earlier badge. A title that is not a
        // number keeps it hidden, e.g. "2" is passed as 2 to CertificationIconLoader.showIcon.
        vFlag.setVisibility(View.GONE);
        if (showVFlag && !TextUtils.isEmpty(item.getCertification_title())) {
            try {
                CertificationIconLoader.showIcon(Integer.parseInt(item.getCertification_title()), vFlag);
            } catch (NumberFormatException ignored) {
                vFlag.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.getPublish_time()));
        TextView contentView = helper.getView(R.id.tv_content);
        contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        contentView.setText(CommentTextBuilder.getInstance().buildText(activity, item.getContent()));
        // Zero or a text that is not a number shows the fixed label instead of a count, e.g.
        // "1200" is shown as NumberFormatUtil.format(1200), while null, "0" or "abc" show the
        // label.
        helper.setText(R.id.tv_zan, count(item.getGood_count()) > 0 ? NumberFormatUtil.format(count(item.getGood_count())) : "赞");
        // The like view's selected state mirrors is_up, so the layout can draw liked and not liked
        // differently.
        helper.getView(R.id.tv_zan).setSelected(item.isIs_up());
        helper.setText(R.id.tv_comment, count(item.getComment_count()) > 0 ? NumberFormatUtil.format(count(item.getComment_count())) : "评论");

        bindMedia(helper, item);
        bindTags(helper, item);
        DynamicBean.PiecePlanInfo plan = item.getPiece_plan_info();
        helper.setGone(R.id.ll_plan, plan != null);
        if (plan != null) helper.setText(R.id.tv_plan, plan.getName());
        // The lineup panel is an item child, so its clicks reach the adapter's item-child click
        // listener, not callBackListener.
        helper.addOnClickListener(R.id.ll_plan);

        // Listeners are replaced on every bind so they capture the current item; the position is
        // worked out at click time and stays right after rows above are added or removed.
        helper.itemView.setOnClickListener(v -> {
            if (callBackListener != null) callBackListener.onItemClick(rowPosition(item));
        });
        contentView.setOnClickListener(v -> {
            if (callBackListener != null) callBackListener.onItemCommentClick(rowPosition(item));
        });
        // On the user's own list or a user page the listener is null, which also clears a listener
        // left by an earlier bind.
        View.OnClickListener userClick = fromMine || fromUserCenter ? null : v -> {
            if (callBackListener != null) callBackListener.onUserClick(rowPosition(item));
        };
        helper.getView(R.id.iv_avatar).setOnClickListener(userClick);
        nameView.setOnClickListener(userClick);
        helper.getView(R.id.tv_zan).setOnClickListener(v -> {
            if (callBackListener != null) callBackListener.onZanClick(rowPosition(item));
        });
        helper.getView(R.id.tv_comment).setOnClickListener(v -> {
            if (callBackListener != null) callBackListener.onCommentNumClick(rowPosition(item));
        });
    }

    /**
     * Shows either the video cover or up to MAX_IMAGES picture tiles. Old tiles are removed first
     * because the holder is recycled.
     */
    private void bindMedia(final BaseViewHolder helper, DynamicBean item) {
        LinearLayout images = helper.getView(R.id.ll_images);
        View video = helper.getView(R.id.fl_video);
        images.removeAllViews();
        // Only the exact value "video" picks the video branch; any other value, including null,
        // uses the picture list.
        boolean isVideo = "video".equals(item.getResource_type());
        video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            images.setVisibility(View.GONE);
            Glide.with(activity).load(item.getImage_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                    .into((ImageView) helper.getView(R.id.iv_video_cover));
            video.setOnClickListener(v -> {
                if (callBackListener != null) callBackListener.videoClick(rowPosition(item));
            });
            return;
        }
        List<DynamicBean.ResourceBean> resources = item.getResource_list();
        if (resources == null || resources.isEmpty()) {
            images.setVisibility(View.GONE);
            return;
        }
        images.setVisibility(View.VISIBLE);
        int gap = dp(4);
        // Three tiles and two gaps fill the screen width minus 30dp, e.g. width 1080px at density
        // 3: (1080 - 90 - 2*12) / 3 = 322px per tile.
        int size = (activity.getResources().getDisplayMetrics().widthPixels - dp(30) - 2 * gap) / MAX_IMAGES;
        // Pictures past the third are not shown; imagePosition in the callback is the picture's
        // index in resource_list.
        for (int i = 0; i < resources.size() && i < MAX_IMAGES; i++) {
            final int index = i;
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i > 0) lp.leftMargin = gap;
            images.addView(image, lp);
            String url = resources.get(i).getThumbnail_image_url();
            // An empty thumbnail falls back to the full picture.
            Glide.with(activity).load(TextUtils.isEmpty(url) ? resources.get(i).getImage_url() : url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.img_placeholder_5dp))
                    .into(image);
            image.setOnClickListener(v -> {
                if (callBackListener != null) callBackListener.imageItemClick(rowPosition(item), index, v);
            });
        }
    }

    /**
     * Rebuilds the label row on every bind; a null or empty list hides it.
     */
    private void bindTags(BaseViewHolder helper, DynamicBean item) {
        LinearLayout tags = helper.getView(R.id.ll_tags);
        tags.removeAllViews();
        List<TagBean> tagList = item.getTag_list();
        tags.setVisibility(tagList == null || tagList.isEmpty() ? View.GONE : View.VISIBLE);
        if (tagList == null) return;
        for (final TagBean tag : tagList) {
            TextView label = new TextView(activity);
            label.setText("#" + tag.getName());
            label.setTextColor(Color.parseColor("#476cfe"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setPadding(0, 0, dp(10), 0);
            // Inside a label's own list the labels get no listener, so tapping one does nothing.
            if (!fromTag) {
                label.setOnClickListener(v -> {
                    if (callBackListener != null) callBackListener.onTagClick(tag);
                });
            }
            tags.addView(label);
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. dp(4) at density 2.75 gives 11.
     */
    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /** A count sent as text; anything that is not a number counts as 0. */
    private static int count(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The row's position in this adapter: its index in the data after the header views. */
    private int rowPosition(DynamicBean item) {
        // indexOf compares with equals, which DynamicBean does not override, so the row is matched
        // by identity. An item no longer in the list gives getHeaderLayoutCount() - 1.
        return getData().indexOf(item) + getHeaderLayoutCount();
    }
}
