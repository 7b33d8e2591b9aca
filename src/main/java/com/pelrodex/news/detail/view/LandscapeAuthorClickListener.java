/*
 * Landscape counterpart of the author click handler: on click it has the landscape image detail
 * activity open the user center, passing the user id of the author given at construction.
 */
package com.pelrodex.news.detail.view;

import android.view.View;

import com.pelrodex.news.detail.entity.NewsDetailBean;

class LandscapeAuthorClickListener implements View.OnClickListener {
    private final ImageDetailLandScapeActivity activity;
    private final NewsDetailBean.AuthorDeatil author;

    LandscapeAuthorClickListener(ImageDetailLandScapeActivity activity, NewsDetailBean.AuthorDeatil author) {
        this.activity = activity;
        this.author = author;
    }

    @Override
    public void onClick(View v) {
        activity.openUserCenter(author.getUser_id());
    }
}
