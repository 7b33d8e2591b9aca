/*
 * Gives the VIP calls of IVipNetService under one instance, each with its api name filled in.
 * Callers supply only the order and payment values; the streams come back unchanged, so
 * subscribing starts the request.
 */
package com.pelrodex.home.vip.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.home.vip.bean.VipBuyBean;
import com.pelrodex.home.vip.bean.VipBuyStateBean;
import com.pelrodex.home.vip.bean.VipGoodsBean;
import com.pelrodex.home.vip.bean.VipInfoDetailBean;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Single-instance wrapper around IVipNetService: each method fills in the api name and returns the
 * service's stream unchanged.
 */
public enum VipNetHelper {

    /**
     * The single instance for every VIP call.
     */
    INSTANCE;

    /**
     * Created on first use of INSTANCE, so RetrofitClient must be ready by then.
     */
    private IVipNetService vipNetService = RetrofitClient.getInstance().getRetrofit().create(IVipNetService.class);

    public Flowable<Result<String>> enterVipReport() {
        return vipNetService.enterVipReport("vip.enter.report");
    }

    public Flowable<Result<VipInfoDetailBean>> getVipStateInfo() {
        return vipNetService.getVipStateInfo("vip.state");
    }

    public Flowable<Result<List<VipGoodsBean.VipGoodsDetailBean>>> getVipGoods() {
        return vipNetService.getVipGoods("vip.goods");
    }

    public Flowable<Result<VipBuyBean.VipBuyDetailBean>> buyVip(String payChannelKey, String bonusNum, String bonusType, String duration,
                                                               int payType, String vipType, String price) {
        // The values go on in the service's order; swapping two strings would go unnoticed by the
        // compiler.
        return vipNetService.buyVip("vip.buy", payChannelKey, bonusNum, bonusType, duration, payType, vipType, price);
    }

    public Flowable<Result<VipBuyStateBean>> checkBuyVipResult(int errCode, String orderId, int payType, String tradNo) {
        // The order id here is the one the buyVip answer carried.
        return vipNetService.checkBuyVipResult("vip.buy.check", errCode, orderId, payType, tradNo);
    }
}
