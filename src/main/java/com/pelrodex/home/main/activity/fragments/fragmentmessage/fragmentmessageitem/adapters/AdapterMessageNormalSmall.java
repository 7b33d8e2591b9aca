/*
 * Row type for article beans whose NewsListBaseHolder view type is 1001. It inflates
 * news_item_news_small, creates a NewsListSmallHolder for each row, and lets that holder bind the
 * bean.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters;

import android.app.Activity;
import android.view.View;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.news.main.adapter.NewsListBaseHolder;
import com.pelrodex.news.main.adapter.NewsListSmallHolder;
import com.pelrodex.news.main.entity.NewsTypeBean;

public class AdapterMessageNormalSmall extends AdapterMultyType.AdapterType<NewsTypeBean> {

    public AdapterMessageNormalSmall(Activity activity) {
        super(activity, R.layout.news_item_news_small);
    }

    @Override
    protected boolean isForViewType(NewsTypeBean bean, int position) {
        return NewsListBaseHolder.getItemViewType(bean) == 1001;
    }

    @Override
    protected AdapterBase.HolderBaseAdapter createHolder(View convertView, int itemType) {
        // Each row gets its own holder, built with the context it needs to bind the row.
        return new NewsListSmallHolder(convertView, context);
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
