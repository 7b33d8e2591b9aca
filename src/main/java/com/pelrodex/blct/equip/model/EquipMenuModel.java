package com.pelrodex.blct.equip.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.equip.contract.IEquipMenuModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.f;

/**
 * @ClassName: EquipMenuModel
 */
public class EquipMenuModel implements IEquipMenuModel {
    @Override
    public f<Result<EqiupMenuEntity>> getEquipMenu(String param) {
        // param is the interface's kind; it gets the same b(...) and a(...) chain as the equipment
        // details requests.
        return BlctNetHelper.INSTANCE.requestEquipMenu(param).b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
