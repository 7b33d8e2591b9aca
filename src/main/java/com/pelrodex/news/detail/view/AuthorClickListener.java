/*
 * Click handler that, on click, has the image detail activity open the user center for the author
 * given at construction, passing that author's user id.
 */
package com.pelrodex.news.detail.view;

import android.view.View;

import com.pelrodex.news.detail.entity.NewsDetailBean;

class AuthorClickListener implements View.OnClickListener {
    private final ImageDetailActivity activity;
    private final NewsDetailBean.AuthorDeatil author;

    AuthorClickListener(ImageDetailActivity activity, NewsDetailBean.AuthorDeatil author) {
        this.activity = activity;
        this.author = author;
    }

    @Override
    public void onClick(View v) {
        activity.openUserCenter(author.getUser_id());
    }
}
