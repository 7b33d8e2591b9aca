package com.pelrodex.home.vip.bean;

/**
 * The VIP goods on sale.
 */
public class VipGoodsBean {

    /**
     * One VIP offer: its name, price in yuan, length in days and bonus.
     */
    public static class VipGoodsDetailBean {
        private String id;
        private String name;
        private String rmb;
        private String duration;
        private String bonus_num;
        private String bonus_type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRmb() {
            return rmb;
        }

        public String getDuration() {
            return duration;
        }

        public String getBonus_num() {
            return bonus_num;
        }

        public String getBonus_type() {
            return bonus_type;
        }
    }
}
