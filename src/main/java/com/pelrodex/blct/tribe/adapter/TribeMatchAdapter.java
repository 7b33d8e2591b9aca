/*
 * Fills one row of a tribe list from a TribeListEntity: the badge picture, the name, the location
 * with its flag, the last update date, the member count, the type and six stat values. The
 * constructor keeps the Context that every Glide load in convert uses. It also loads the shared
 * Typeface once, so each bind reuses it instead of fetching a font per row. convert writes to a
 * view only when its value is present, so a missing value leaves that view as the layout or an
 * earlier bind set it.
 */
package com.pelrodex.blct.tribe.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.TribeListEntity;

import java.util.List;

public class TribeMatchAdapter extends BaseQuickAdapter<TribeListEntity, BaseViewHolder> {
    /**
     * Passed to Glide.with for both image loads in convert.
     */
    private Context context;
    private Typeface typeface;

    public TribeMatchAdapter(Context context, List<TribeListEntity> datas) {
        super(R.layout.blct_item_tribe_match, datas);
        this.context = context;

        typeface = FontUtil.getTypeface(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void convert(BaseViewHolder helper, TribeListEntity item) {
        // A null item returns before any view is touched.
        if (item==null) return;

        String url = item.getBadge_url();
        if (!TextUtils.isEmpty(url)){
            ImageView imgBgColor = helper.getView(R.id.img_bg_color);
            // Loads the badge into img_bg_color and shows the square placeholder until the image
            // arrives. DiskCacheStrategy.RESOURCE keeps the decoded image on disk rather than the
            // raw download. An empty URL skips the load entirely.
            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.b1_placeholder_square)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imgBgColor);
        }

        String tribeName = item.getName();
        if (tribeName!=null){
            helper.setText(R.id.tv_tribe_name,tribeName);
        }
        String tribeCountry = item.getLocation();
        // A location of "-" counts as no location, just like an empty one, and takes the else
        // branch that hides the whole country block. Any other non-empty text shows it.
        if (!TextUtils.isEmpty(tribeCountry)&&!"-".equals(tribeCountry)){
            // In this library setGone(id, true) makes the view visible and false makes it GONE, so
            // this branch shows the background and the text.
            helper.setGone(R.id.tribe_country_bg,true);
            helper.setGone(R.id.tv_tribe_country,true);
            ImageView imgContry = helper.getView(R.id.tribe_country_icon);
            // The icon is made visible even when no flag URL follows. In that case nothing is
            // loaded into it and no placeholder is set.
            imgContry.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_tribe_country,tribeCountry);
            String tribeCountryUrl =item.getLocation_icon();
            if (!TextUtils.isEmpty(tribeCountryUrl)){
                Glide.with(context).load(tribeCountryUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imgContry);
            }
        }else {
            helper.setGone(R.id.tribe_country_bg,false);
            helper.setGone(R.id.tv_tribe_country, false);
            helper.setGone(R.id.tribe_country_icon, false);
        }

        // The update_time value goes through TimeUtils.formatDate before it is shown.
        helper.setText(R.id.tribe_date, TimeUtils.formatDate(item.getUpdate_time()));
        // Shows the count as members over the maximum. For example, 23 members of 50 gives
        // "23/50".
        helper.setText(R.id.tv_tribe_count, item.getMembers()+"/"+item.getMax_embers());

        String type = item.getType();
        if (type!=null){
            helper.setText(R.id.tv_tribe_invite,type);
        }

        // Each stat block below follows one pattern: set the text, force 18sp, then apply the
        // shared typeface. A null value skips the whole block, so size and font stay as the layout
        // defines them.
        String winValue = item.getClan_points();
        if (winValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_win_value);
            helper.setText(R.id.tribe_win_value,winValue);
            // COMPLEX_UNIT_SP makes these 18 units scale-independent pixels, so the size follows
            // the user's font scale setting.
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_win_value,typeface);
        }
        String rateValue = item.getClan_versus_points();
        if (rateValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_rate_value);
            helper.setText(R.id.tribe_rate_value,rateValue);
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_rate_value,typeface);
        }
        String cupValue = item.getRequired_trophies();
        if (cupValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_cup_value);
            helper.setText(R.id.tribe_cup_value,cupValue);
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_cup_value,typeface);
        }
        String typeValue = item.getWar_frequency();
        if (typeValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_type_value);
            helper.setText(R.id.tribe_type_value,typeValue);
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_type_value,typeface);
        }
        String levelValue = item.getBh_level_need();
        if (levelValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_level_value);
            helper.setText(R.id.tribe_level_value,levelValue);
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_level_value,typeface);
        }
        String donateValue = item.getDonate_need();
        if (donateValue!=null){
            AppCompatTextView appCompatTextView = helper.getView(R.id.tribe_donate_value);
            helper.setText(R.id.tribe_donate_value,donateValue);
            appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            helper.setTypeface(R.id.tribe_donate_value,typeface);
        }
    }
}
