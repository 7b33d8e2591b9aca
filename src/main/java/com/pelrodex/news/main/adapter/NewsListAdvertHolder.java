package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelrodex.advertnew.adcontroller.view.Adview;
import com.pelrodex.news.main.entity.NewsTypeBean;

/**
 * The feed-ad slot of the news list (an article row flagged as advert): the Adview carousel
 * shows the ads loaded for the slot and collapses while there are none.
 */
public class NewsListAdvertHolder extends NewsListBaseHolder {

    public NewsListAdvertHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void bindData(int position, NewsTypeBean bean) {
        boolean hasAds = bean != null && bean.getBeanAd() != null && bean.getBeanAd().advertOneBeans != null
                && !bean.getBeanAd().advertOneBeans.isEmpty();
        if (hasAds) {
            ((Adview) itemView).setDatas(bean.getBeanAd().advertOneBeans);
        }
        itemView.setVisibility(hasAds ? View.VISIBLE : View.GONE);
    }
}
