/*
 * Row type for article beans whose NewsListBaseHolder view type is 1005. It inflates
 * news_item_news_vote and creates a NewsListVoteHolder for each row, and that holder binds the
 * bean and sends votes to its own callback.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters;

import android.app.Activity;
import android.view.View;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.news.main.adapter.NewsListBaseHolder;
import com.pelrodex.news.main.adapter.NewsListVoteHolder;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.main.presenter.NewsPresenter;

public class AdapterMessageVote extends AdapterMultyType.AdapterType<NewsTypeBean> {

    public AdapterMessageVote(Activity activity) {
        super(activity, R.layout.news_item_news_vote);
    }

    @Override
    protected boolean isForViewType(NewsTypeBean bean, int position) {
        return NewsListBaseHolder.getItemViewType(bean) == 1005;
    }

    @Override
    protected AdapterBase.HolderBaseAdapter createHolder(View convertView, int itemType) {
        NewsListVoteHolder holder = new NewsListVoteHolder(convertView, context);
        // Each new holder gets its own NewsPresenter as vote callback, so votes cast in that row
        // go through that presenter.
        holder.setVoteCallback(new NewsPresenter());
        return holder;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBase, NewsTypeBean bean, int position) {
        // Holders that are not NewsListBaseHolder instances are left unbound; any other holder
        // gets the row position and bean.
        if (holderBase instanceof NewsListBaseHolder) {
            ((NewsListBaseHolder) holderBase).bindData(position, bean);
        }
    }
}
