package com.pelrodex.home.vip.bean;

/**
 * The server's check of a paid order: status true when the order is paid, with the new VIP state.
 */
public class VipBuyStateBean {
    private boolean status;
    private VipInfoDetailBean vip_info;

    public boolean isStatus() {
        return status;
    }

    public VipInfoDetailBean getVipInfo() {
        return vip_info;
    }
}
