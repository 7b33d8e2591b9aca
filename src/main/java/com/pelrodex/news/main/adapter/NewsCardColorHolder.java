/*
 * Binds a banner card whose look is driven by the first entry of the row's extension_data. That
 * entry gives the target uri that a tap on the whole item opens, and a background that is either a
 * solid color or a picture. Its extension_type picks whether the content block or the person block
 * is shown, and what text fills it. For types 5 and 10 the title comes from the first topic
 * instead. The date header works as in the other holders and depends on the row's recommend date.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsCardListBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.widget.CircleImageView;

public class NewsCardColorHolder extends NewsCardBaseHolder {

    private FrameLayout parentView;
    private ImageView picView;
    private RelativeLayout personLayout;
    private CircleImageView headView;
    private TextView nameView;
    private TextView descView;
    private RelativeLayout contentLayout;
    private TextView talkView;
    private TextView titleView;
    private TextView tagView;
    private TextView contentTagView;
    private ViewStub dateViewStub;
    private View topMarginView;

    /**
     * A single listener for the whole item view; it opens targetUri.
     */
    private View.OnClickListener clickListener;
    private String extensionType;
    // discountBean.Target_uri
    private String targetUri;

    public NewsCardColorHolder(View itemView, Activity activity) {
        super(itemView, activity);
        // Built before the item view is given the listener at the end of the constructor.
        initClickListener();
        parentView = itemView.findViewById(R.id.fl_parent_view);
        picView = itemView.findViewById(R.id.img_pic);
        personLayout = itemView.findViewById(R.id.rl_person);
        headView = itemView.findViewById(R.id.img_head);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_person_desc);
        contentLayout = itemView.findViewById(R.id.rl_content);
        talkView = itemView.findViewById(R.id.tv_content_talk);
        titleView = itemView.findViewById(R.id.tv_content_title);
        tagView = itemView.findViewById(R.id.tv_tag);
        contentTagView = itemView.findViewById(R.id.tv_content_tag);
        dateViewStub = itemView.findViewById(R.id.date_view_stub);
        topMarginView = itemView.findViewById(R.id.news_vote_top_margin);
        itemView.setOnClickListener(clickListener);
    }

    private void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetUri is read at tap time, so a tap follows whichever row was bound last.
                RouterUtil.openUri(activity, targetUri);
            }
        };
    }

    @Override
    public void bind(int position, final NewsCardListBean bean) {
        if (bean == null) {
            return;
        }
        long time = bean.getRecommend_date();
        if (time > 0) {
            this.dateViewStub.setVisibility(View.VISIBLE);
            this.topMarginView.setVisibility(View.GONE);
            bindDateHeader(time, position);
        } else {
            this.dateViewStub.setVisibility(View.GONE);
            this.topMarginView.setVisibility(View.VISIBLE);
        }

        extensionType = bean.getExtension_type();
        targetUri = null;
        if (bean.getExtension_data() != null && bean.getExtension_data().size() > 0) {
            // targetUri is only set when extension_data is non-empty. Otherwise it stays null, so a
            // reused holder does not keep the previous card's uri.
            targetUri = bean.getExtension_data().get(0).getTarget_uri();
        }

        // name stays empty unless the type is not "4" and there is a first topic, in which case it
        // takes that topic's title. It is only displayed for types 5 and 10.
        String name = "";
        if ("4".equals(extensionType)) {
            if (bean.getExtension_data() != null && bean.getExtension_data().size() > 0) {
                bean.getExtension_data().get(0).getGame_alias();
                bean.getExtension_data().get(0).getTarget_data();
            }
        } else {
            if (bean.getTopics() != null && bean.getTopics().size() > 0) {
                NewsCardListBean.NewsCardInfo topic = bean.getTopics().get(0);
                topic.getId();
                topic.getGame_alias();
                name = topic.getTitle();
            }
        }

        // Without extension_data nothing below runs, so the background and both blocks keep
        // whatever the holder's previous bind set.
        if (bean.getExtension_data() != null && bean.getExtension_data().size() > 0) {
            NewsCardListBean.NewsCardDiscountBean discountBean = bean.getExtension_data().get(0);
            // mutate gives this view its own drawable, so changing its color does not change other
            // views that share the same background. The cast needs the background to be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) parentView.getBackground().mutate();
            // A color_type of "0" or empty means a solid fill parsed from banner_color. When
            // parseColor throws on a value it cannot parse, the fill falls back to the b_7 color.
            // The picture is hidden in this case.
            if ("0".equals(discountBean.getColor_type()) || TextUtils.isEmpty(discountBean.getColor_type())) {
                try {
                    drawable.setColor(Color.parseColor(discountBean.getBanner_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable.setColor(activity.getResources().getColor(R.color.b_7));
                }
                picView.setVisibility(View.GONE);
            } else {
                // Any other color_type shows the background picture with corners rounded by 4, and
                // makes the fill transparent so the picture shows through.
                picView.setVisibility(View.VISIBLE);
                try {
                    drawable.setColor(activity.getResources().getColor(R.color.transparent));
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable.setColor(activity.getResources().getColor(R.color.transparent));
                }
                Glide.with(activity)
                        .load(discountBean.getBackground_url())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .into(picView);
            }

            // Types other than 4, 5, 10 and 6 change neither block's visibility, so they keep the
            // state left by the holder's previous bind.
            if ("4".equals(extensionType)) {
                personLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Type 4 uses a fixed prefix label and takes the entry's own name as the title.
                talkView.setText( "正在热议");
                titleView.setText(discountBean.getName());
                // A pv that is empty or "0" hides the count; any other value is shown with a fixed
                // suffix. Example: pv "12" gives 12 followed by the suffix text.
                if (TextUtils.isEmpty(discountBean.getPv()) || "0".equals(discountBean.getPv())){
                    contentTagView.setVisibility(View.GONE);
                }else {
                    contentTagView.setVisibility(View.VISIBLE);
                    contentTagView.setText(discountBean.getPv() +"人参与讨论");
                }
            } else if ("5".equals(extensionType) || "10".equals(extensionType)) {
                personLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Types 5 and 10 use the entry's prefix title and the first topic's title.
                talkView.setText(discountBean.getPrefix_title());
                titleView.setText(name);
                if (TextUtils.isEmpty(discountBean.getPv()) || "0".equals(discountBean.getPv())){
                    contentTagView.setVisibility(View.GONE);
                }else {
                    contentTagView.setVisibility(View.VISIBLE);
                    contentTagView.setText(discountBean.getPv() +"人参与讨论");
                }
            } else if ("6".equals(extensionType)) {
                // Type 6 shows the person block, with avatar, name and label, plus a tag taken
                // from the prefix title.
                personLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

                Glide.with(activity).load(discountBean.getCover_image_url()).into(headView);
                nameView.setText(discountBean.getName());
                descView.setText(discountBean.getLabel());
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(discountBean.getPrefix_title());
            }
        }
    }

}
