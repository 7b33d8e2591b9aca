/*
 * Ad row for the detail list: bindAdvert takes the list stored under key 1 of AdCacheManager's
 * "TAG_ITEM_DETAIL" map, hides the content when that list is null or empty, and otherwise passes
 * it to the Adview.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.adcontroller.view.Adview;
import com.pelrodex.news.R;

import java.util.List;

public class NewsDetailThreeAdvertHolder extends RecyclerView.ViewHolder{

    Adview adView;
    ViewGroup contentLayout;

    public NewsDetailThreeAdvertHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        contentLayout = itemView.findViewById(R.id.rl_content);
        adView = itemView.findViewById(R.id.adView);
    }

    public void bindAdvert(int pos){
        // getAdMap's result is used directly, so that map must exist when a row is bound.
        List<ADOneBean> adList = (List) AdCacheManager.getInstance().getAdMap("TAG_ITEM_DETAIL").get(1);
        if (adList == null || adList.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        // Visibility is set both ways because the holder is reused across rows.
        contentLayout.setVisibility(View.VISIBLE);
        adView.setDatas(adList);

    }

}
