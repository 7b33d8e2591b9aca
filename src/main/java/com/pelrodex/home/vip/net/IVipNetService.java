/*
 * Declares the VIP server calls as form POSTs to "." named by their api field, with values as
 * params[...] fields. Buying goes in two steps: buyVip has the server make an order, and after the
 * payment checkBuyVipResult sends the result code, order id, pay type and trade number back for
 * the server to confirm.
 */
package com.pelrodex.home.vip.net;

import com.evvenix.net.Result;
import com.pelrodex.home.vip.bean.VipBuyBean;
import com.pelrodex.home.vip.bean.VipBuyStateBean;
import com.pelrodex.home.vip.bean.VipGoodsBean;
import com.pelrodex.home.vip.bean.VipInfoDetailBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each method returns a Flowable of Result; the request runs only when it is subscribed.
 */
public interface IVipNetService {

    /** 进入开通会员页上报 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<String>> enterVipReport(@Field("api") String api);

    /** 当前用户的会员状态 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VipInfoDetailBean>> getVipStateInfo(@Field("api") String api);

    /** 会员商品 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<VipGoodsBean.VipGoodsDetailBean>>> getVipGoods(@Field("api") String api);

    /** 下单 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VipBuyBean.VipBuyDetailBean>> buyVip(@Field("api") String api, @Field("params[pay_channel_key]") String payChannelKey,
                                                        @Field("params[bonus_num]") String bonusNum, @Field("params[bonus_type]") String bonusType,
                                                        @Field("params[duration]") String duration, @Field("params[pay_type]") int payType,
                                                        @Field("params[vip_type]") String vipType, @Field("params[price]") String price);

    /** 支付结果由服务端确认 */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<VipBuyStateBean>> checkBuyVipResult(@Field("api") String api, @Field("params[err_code]") int errCode,
                                                       @Field("params[order_id]") String orderId, @Field("params[pay_type]") int payType,
                                                       @Field("params[trade_no]") String tradNo);
}
