/*
 * Binds an ad slot row in the recommendation list. isForViewType claims any AdPositionMarker.
 * convert rounds the card corners and hands the Adview the ad that the shared AdCacheManager holds
 * under the "recommen" map for the marker's position.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.adcontroller.view.Adview;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.model.AdPositionMarker;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.views.CircleRoundView;


// 广告位置处理
public class AdapterAD extends AdapterMultyType.AdapterType{

    public AdapterAD(Activity activity) {
        super(activity, R.layout.adapter_recommen_ad);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBaseAdapter, Object o, int i) {
        AdPositionMarker adPositionMarker = (AdPositionMarker) o;

        CircleRoundView circleRoundView = holderBaseAdapter.getView(R.id.circleRoundView);
        // The argument is a dimension resource id, not a pixel value.
        circleRoundView.setDp_round(R.dimen.dp_10);

        Adview adView = holderBaseAdapter.getView( R.id.adView);
        // The marker carries only a position, so the row shows whatever the cache maps to that
        // position at bind time.
        adView.setDatas(AdCacheManager.getInstance().getAdMap("recommen").get(adPositionMarker.adPosition));
    }

    @Override
    protected boolean isForViewType(Object o, int i) {
        return o instanceof AdPositionMarker; // 广告位置
    }
}
