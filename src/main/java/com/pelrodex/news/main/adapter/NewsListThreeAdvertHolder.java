/*
 * Row holder for a three-image advert layout, built on NewsListBaseHolder from the given item view
 * and activity.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsTypeBean;

/**
 * 三图广告,show模式
 */
public class NewsListThreeAdvertHolder extends NewsListBaseHolder {


    public NewsListThreeAdvertHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        ViewGroup container = itemView.findViewById(R.id.rl_content);
    }


    @Override
    public void bindData(int position, NewsTypeBean bean) {
    }
}
