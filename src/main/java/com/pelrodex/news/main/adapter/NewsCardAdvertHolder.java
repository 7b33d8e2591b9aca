package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelrodex.news.main.entity.NewsCardListBean;

/**
 * The feed-ad slot among the recommend cards: the Adview carousel shows the ads handed to it by
 * the ad loader and stays collapsed until then.
 */
public class NewsCardAdvertHolder extends NewsCardBaseHolder {

    public NewsCardAdvertHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void bind(int position, NewsCardListBean bean) {
        itemView.setVisibility(View.GONE);
    }
}
