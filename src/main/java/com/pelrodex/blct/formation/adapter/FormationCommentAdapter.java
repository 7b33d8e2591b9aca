/*
 * Binds a mixed comment list by row view type: type 1 is a section header with an optional
 * empty-state block, type 2 is a user comment, and type 3 is a status line with an optional reject
 * reason. Like, long-press and user click handling comes from listener fields that are attached to
 * the comment's views, and each of those views is tagged with a row index. For blacklisted
 * comments a blur overlay covers the row. Tapping the overlay reveals the comment, and tapping the
 * content hides it again. The choice is written back to the item's is_blur_show flag, so the row
 * shows the same state when it is rebound after scrolling.
 */
package com.pelrodex.blct.formation.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.FormationCommentBean;
import com.pelrodex.view.certification.CertificationIconLoader;

public class FormationCommentAdapter extends BaseQuickAdapter<FormationCommentBean, BaseViewHolder> {


    private Activity activity;
    private View.OnClickListener upClickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener userClickListener;

    private void bindCommentItem(BaseViewHolder helper, FormationCommentBean item) {
        // Every tagged view stores layoutPosition minus one, so a row at layout position 3 is
        // tagged 2. Listeners that read tag_first receive this shifted index, not the raw layout
        // position.
        int position = helper.getLayoutPosition();
        final BlurringView blurringView =  helper.getView(R.id.blurring_view);
        final TextView tvLookGray =  helper.getView(R.id.tv_look_gray);
        final ConstraintLayout constraintLayout =  helper.getView(R.id.root_content_view);
        ImageView mImgHead = helper.getView(R.id.user_avatar);
        ImageView imgV = helper.getView(R.id.img_v_flag);
        TextView textView = helper.getView(R.id.user_name);
        TextView tv_time = helper.getView(R.id.time);
        TextView commentUp = helper.getView(R.id.comment_up_count);
        TextView commentContent = helper.getView(R.id.comment_content);

        String avatarUrl = item.getAvatar_url();
        // Both branches set an image, so a recycled holder never keeps the previous comment's
        // avatar. An empty or null URL falls back to the default drawable without a network load.
        if (TextUtils.isEmpty(avatarUrl)) {
            mImgHead.setImageResource(R.drawable.user_avator_bg);
        } else {
            Glide.with(mImgHead).load(avatarUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(mImgHead);
        }
        // The certification title is parsed as an integer. Non-numeric text such as "abc" throws
        // NumberFormatException, which is caught here and hides the badge instead of crashing the
        // bind.
        try {
            if (TextUtils.isEmpty(item.getCertification_title())) {
                imgV.setVisibility(View.GONE);
            } else {
                CertificationIconLoader.showIcon(Integer.valueOf(item.getCertification_title()), imgV);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgV.setVisibility(View.GONE);
        }
        String userName = item.getUser_name();
        textView.setText(userName == null ? "" : userName);
        tv_time.setText(TimeUtils.formatTime(item.getPublish_time()));
        String content = item.getContent();
        commentContent.setText(content == null ? "" : content);
        int goodCount = item.getGood_count();
        // A zero or negative like count shows blank text rather than "0". Larger counts go through
        // NumberFormatUtil.
        if (goodCount > 0) {
            commentUp.setText(NumberFormatUtil.format(goodCount));
        }else{
            commentUp.setText("");
        }
        // The selected state of the like count mirrors whether the item is marked as liked.
        commentUp.setSelected(item.isIs_up());
        // These tags must be set on every bind, because recycled views would otherwise report an
        // earlier row's index to the listeners.
        commentUp.setTag(R.id.tag_first, position - 1);
        commentContent.setTag(R.id.tag_first, position - 1);
        mImgHead.setTag(R.id.tag_first, position - 1);
        textView.setTag(R.id.tag_first, position - 1);
        commentUp.setOnClickListener(upClickListener);
        commentContent.setOnLongClickListener(longClickListener);
        mImgHead.setOnClickListener(userClickListener);
        textView.setOnClickListener(userClickListener);

        // The overlay blurs the row's root content view, so it must be pointed at this holder's
        // layout on each bind.
        blurringView.setBlurredView(constraintLayout);
        //拉黑状态,不展示
        if (item.isIs_blacked()) {
            blurringView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blurringView.setVisibility(View.GONE);
                    tvLookGray.setVisibility(View.GONE);
                    item.setIs_blur_show(false);
                    ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                }
            });
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blurringView.setVisibility(View.VISIBLE);
                    tvLookGray.setVisibility(View.VISIBLE);
                    item.setIs_blur_show(true);
                }
            });
            commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blurringView.setVisibility(View.VISIBLE);
                    tvLookGray.setVisibility(View.VISIBLE);
                    item.setIs_blur_show(true);
                }
            });
        } else {
            // Clearing the listeners matters for recycling: without it, a non-blacklisted comment
            // in a reused holder would still toggle a blur meant for an earlier row.
            blurringView.setOnClickListener(null);
            constraintLayout.setOnClickListener(null);
            commentContent.setOnClickListener(null);
        }

        //黑名单并且是默认展示
        if (item.isIs_blacked() && item.isIs_blur_show()) {
            blurringView.setVisibility(View.VISIBLE);
            tvLookGray.setVisibility(View.VISIBLE);
            blurringView.invalidate();
        } else {
            blurringView.setVisibility(View.GONE);
            tvLookGray.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header label and toggles the empty-state block from the item's empty flag. The
     * label itself is hidden when the item is flagged as an empty line.
     */
    private void bindHeader(BaseViewHolder helper, FormationCommentBean item) {
        TextView textView = helper.getView(R.id.tv_type);
        RelativeLayout rlEmpty = helper.getView(R.id.rl_empty);
        textView.setText(item.getHeadType());
        rlEmpty.setVisibility(item.isEmpty() ? View.VISIBLE : View.GONE);
        if (item.isEmptyLine()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reason view is set back to VISIBLE explicitly when there is text, because a recycled
     * holder may still have it hidden from a row without a reason.
     */
    private void bindStatusItem(BaseViewHolder helper, FormationCommentBean item) {
        TextView tv_status = helper.getView(R.id.tv_status);
        TextView tv_reason = helper.getView(R.id.tv_reason);
        tv_status.setText(item.getStatusDesc());
        if (TextUtils.isEmpty(item.getReject_reason())) {
            tv_reason.setVisibility(View.GONE);
        } else {
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(item.getReject_reason());
        }
    }

    /**
     * The constructor is protected, so it can only be used from a subclass or from this package.
     */
    protected FormationCommentAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormationCommentBean item) {
        // 1: header, 2: comment, 3: status
        switch (helper.getItemViewType()) {
            case 1: {
                bindHeader(helper, item);
                break;
            }
            case 2: {
                bindCommentItem(helper, item);
                break;
            }
            case 3: {
                bindStatusItem(helper, item);
            }
        }
    }
}
