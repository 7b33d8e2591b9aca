/*
 * Forwards tribe-creation requests to BlctNetHelper. Each method returns the helper's Flowable
 * with subscription moved to the RxJava io scheduler and emissions delivered on the Android main
 * thread. Subscribers can therefore touch views directly.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.TribeCreateService;
import com.pelrodex.router.entity.BooleanBean;

public class TribeCreateApiImpl implements TribeCreateService {
    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> createTribe(RequestCreateTribeBean requestCreateTribeBean) {
        // The bean is unpacked into twelve positional arguments whose order must match
        // addBlzzTribe. A swap between arguments of equal type would still compile but send the
        // wrong fields.
        return BlctNetHelper.INSTANCE.addBlzzTribe(requestCreateTribeBean.getBackground_icon(),
                requestCreateTribeBean.getDesc_attachment(), requestCreateTribeBean.getLeague_level(),
                requestCreateTribeBean.getName(), requestCreateTribeBean.getPeople(),
                requestCreateTribeBean.getTribe_attachment(), requestCreateTribeBean.getTribe_icon(),
                requestCreateTribeBean.getType(), requestCreateTribeBean.getUk_label(),
                requestCreateTribeBean.getLevel(), requestCreateTribeBean.getConnect(),
                requestCreateTribeBean.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<TribeFillterItemEntity>> getFilterItems(String tribeId) {
        // The tribe id is passed through unchecked, with the same threading as createTribe.
        return BlctNetHelper.INSTANCE.getBlzzTribeListfilter(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
