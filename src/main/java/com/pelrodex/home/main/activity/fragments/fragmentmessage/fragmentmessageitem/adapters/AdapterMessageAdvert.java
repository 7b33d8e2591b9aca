/*
 * Row type for ad items in the article list. Beans whose view type is 10011 use the
 * advert_list_item layout, and each row is filled from the ads cached under the ad position given
 * at construction.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters;

import android.app.Activity;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.adcontroller.view.Adview;
import com.pelrodex.home.R;
import com.pelrodex.news.main.adapter.NewsListBaseHolder;
import com.pelrodex.news.main.entity.NewsTypeBean;

public class AdapterMessageAdvert extends AdapterMultyType.AdapterType<NewsTypeBean> {

    /**
     * Key under which AdCacheManager holds this list's ads; FragmentMessageItem passes "zixun_"
     * plus the tab id.
     */
    String adPosition;

    public AdapterMessageAdvert(Activity activity, String adPosition) {
        super(activity, R.layout.advert_list_item);
        this.adPosition = adPosition;
    }

    @Override
    protected boolean isForViewType(NewsTypeBean bean, int position) {
        return NewsListBaseHolder.getItemViewType(bean) == 10011;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBase, NewsTypeBean bean, int position) {
        Adview adview = holderBase.findView(R.id.adView);
        // The cached ad map is keyed one past the row position, so the row at position 4 shows the
        // entry stored under 5.
        adview.setDatas(AdCacheManager.getInstance().getAdMap(adPosition).get(position + 1));
    }
}
