package com.pelrodex.blct.equip.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.equip.contract.IEquipDetailsModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.f;

/**
 * @ClassName: EquipDetailsModel
 */
public class EquipDetailsModel implements IEquipDetailsModel {
    /**
     * param is the interface's equipId, forwarded as is.
     */
    @Override
    public f<Result<EquipDetailsEntity>> getEquipDetails(String param) {
        // Both requests get the same b(...) and a(...) chain on BlctNetHelper's stream; keep the
        // two methods in step.
        return BlctNetHelper.INSTANCE.requestEquipDetails(param).b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    @Override
    public f<Result<EquipDetailsHotCommentsEntity>> getHotComments(String param) {
        return BlctNetHelper.INSTANCE.requestHotComments(param).b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
