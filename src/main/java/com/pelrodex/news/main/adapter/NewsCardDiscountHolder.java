/*
 * Fills a feed card with a horizontal row of discounted-game entries. Each entry is built from one
 * of three item layouts and opens its own target URI when tapped. bind toggles between a date
 * header and a plain top margin and sets the card label. It then stores the extension type in a
 * field that renderDiscounts reads to choose the layout and the cover corner radius for every
 * entry. One click listener is shared by all entries and reads the URI back from the tapped view's
 * tag, so each entry carries its own data.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsCardListBean;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class NewsCardDiscountHolder extends NewsCardBaseHolder{

    /**
     * String codes compared against the card's extension_type; each selects one item layout in
     * renderDiscounts, and any other value renders no entries.
     */
    private String typeOneCode = "7";
    private String typeTwoCode = "8";
    private String typeThreeCode = "9";
    private View topMarginView;
    private TextView labelView;
    private ViewStub dateViewStub;
    private LinearLayout discountLayout;
    /**
     * Created once and attached to every inflated entry, so taps are told apart only by the view
     * tag.
     */
    private View.OnClickListener clickListener;
    /**
     * Set in bind just before renderDiscounts runs and read by it for every entry, so bind must
     * assign it before rendering.
     */
    private String extensionType;
    private int itemMargin;

    public NewsCardDiscountHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        initClickListener();
        discountLayout = itemView.findViewById(R.id.news_card_discount_layout);
        dateViewStub = itemView.findViewById(R.id.date_view_stub);
        topMarginView = itemView.findViewById(R.id.news_vote_top_margin);
        labelView = itemView.findViewById(R.id.news_card_discount_label);
        // Gap placed before every entry except the first, converted once from 10 dp to pixels.
        itemMargin = DensityUtil2.dp2px(10,activity);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the entry's target URI set in renderDiscounts; a null URI makes
                // the tap do nothing.
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }
                String targetUri = (String) tag;
                RouterUtil.openUri(activity,targetUri);
            }
        };
    }

    /**
     * Rebuilds the row each time: inflates one view per discount, fills it, tags it with its URI
     * and appends it to discountLayout in list order.
     */
    private void renderDiscounts(List<NewsCardListBean.NewsCardDiscountBean> discounts) {
        // Clearing first keeps entries from an earlier bind of this holder from piling up in the
        // row.
        discountLayout.removeAllViews();
        for (int i = 0; i < discounts.size(); i++) {
            NewsCardListBean.NewsCardDiscountBean discountBean = discounts.get(i);
            // A null entry ends the loop, so entries before it stay in the row and the ones after
            // it are not added.
            if (discountBean == null) {
                return;
            }
            View itemView;
            if (typeOneCode.equals(extensionType)) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_card_discount1, null, false);
            } else if (typeTwoCode.equals(extensionType)) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_card_discount2, null, false);
            } else if (typeThreeCode.equals(extensionType)) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_card_discount3, null, false);
            } else {
                // An unknown extension type stops on the first entry, so the row stays empty after
                // the clear above.
                return;
            }
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Only entries after the first get a left margin: with three entries the first sits
            // flush and the next two each start 10 dp after their neighbour.
            if (i > 0) {
                itemParam.leftMargin = itemMargin;
            }
            itemView.setLayoutParams(itemParam);
            ImageView coverView = itemView.findViewById(R.id.news_card_discount_cover);
            TextView storeView = itemView.findViewById(R.id.news_card_game_store);
            TextView gameNameView = itemView.findViewById(R.id.news_card_game_name);
            TextView gameDiscountView = itemView.findViewById(R.id.news_card_game_discount);
            TextView gamePriceView = itemView.findViewById(R.id.news_card_game_price);
            String cover = discountBean.getCover_image_url();
            // An empty cover URL skips loading and leaves the image view as the freshly inflated
            // layout defines it.
            if (!TextUtils.isEmpty(cover)) {
                // Type-one covers get a corner radius of 12, the other two types get 2; all show
                // the large placeholder while loading and on error.
                if (typeOneCode.equals(extensionType)) {
                    GlideApp.with(activity)
                            .load(cover)
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(12)))
                            .placeholder(R.drawable.img_placeholder_large)
                            .error(R.drawable.img_placeholder_large)
                            .into(coverView);
                } else {
                    GlideApp.with(activity)
                            .load(cover)
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .placeholder(R.drawable.img_placeholder_large)
                            .error(R.drawable.img_placeholder_large)
                            .into(coverView);
                }
            }
            String store = discountBean.getPlatform();
            // The store label is hidden rather than left blank when no platform is given, so it
            // takes no space in the entry.
            if (!TextUtils.isEmpty(store)) {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(store);
            } else {
                storeView.setVisibility(View.GONE);
            }
            String name = discountBean.getName();
            // An empty name, discount or price leaves the text that the freshly inflated layout
            // already has.
            if (!TextUtils.isEmpty(name)) {
                gameNameView.setText(name);
            }
            String discount = discountBean.getDiscount();
            if (!TextUtils.isEmpty(discount)) {
                gameDiscountView.setText(discount);
            }
            String price = discountBean.getPrice();
            if (!TextUtils.isEmpty(price)) {
                gamePriceView.setText(price);
            }
            // The URI travels on the view tag so the shared listener can read it at click time.
            itemView.setTag(R.id.tag_first, discountBean.getTarget_uri());
            itemView.setOnClickListener(clickListener);
            discountLayout.addView(itemView);
        }
    }

    @Override
    public void bind(final int position, final NewsCardListBean dataBean) {
        if (dataBean == null) {
            return;
        }
        long recommendDate = dataBean.getRecommend_date();
        // A positive recommend date shows the date header and hides the top margin; zero or a
        // negative value does the reverse, so one of the two is visible.
        if (recommendDate > 0) {
            dateViewStub.setVisibility(View.VISIBLE);
            topMarginView.setVisibility(View.GONE);
            bindDateHeader(recommendDate, position);
        } else {
            dateViewStub.setVisibility(View.GONE);
            topMarginView.setVisibility(View.VISIBLE);
        }
        String title = dataBean.getCard_title();
        labelView.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(title)) {
            // A null or empty card title falls back to a fixed label.
            labelView.setText("折扣卡");
        } else {
            labelView.setText(title);
        }
        List<NewsCardListBean.NewsCardDiscountBean> discounts = dataBean.getExtension_data();
        // With no discount data the row is cleared and extensionType keeps its previous value, so
        // old entries from an earlier bind do not remain.
        if (discounts == null || discounts.isEmpty()) {
            discountLayout.removeAllViews();
            return;
        }
        extensionType = dataBean.getExtension_type();
        renderDiscounts(discounts);
    }
}
