/*
 * Holds the parsed sign-in answer. config lists the days of the sign-in week as ConfigBean
 * entries, auto_sign is a single ConfigBean of the same shape, and icon is a string. Field names
 * keep the JSON keys' snake_case because Gson matches by field name; keys missing from the answer
 * leave null, 0 or false.
 */
package com.pelrodex.activitys.activitytaskcenter;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the BeanQiandao api (see the net helper), as Gson reads it.
 */
public class BeanQiandao implements Serializable {
    private ConfigBean auto_sign;
    private List<BeanQiandao.ConfigBean> config;
    private String icon;

    public ConfigBean getAuto_sign() {
        return auto_sign;
    }

    public void setAuto_sign(ConfigBean auto_sign) {
        this.auto_sign = auto_sign;
    }

    public List<BeanQiandao.ConfigBean> getConfig() {
        return config;
    }

    public void setConfig(List<BeanQiandao.ConfigBean> config) {
        this.config = config;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public static class ConfigBean implements Serializable {
        private int base;
        private int bonus;
        private String id;
        private boolean is_completed;
        private int type;

        /**
         * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
         * empty constructor keeps new ConfigBean() available.
         */
        public ConfigBean() {
        }

        /**
         * A day of the sign-in week: its type (0 signed today, 1 to make up, 2 still to come) and coins.
         */
        public ConfigBean(int type, int base) {
            // Only type and base are set here; bonus stays 0, id stays null and is_completed stays
            // false.
            this.type = type;
            this.base = base;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getBonus() {
            return bonus;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isIs_completed() {
            return is_completed;
        }

        public void setIs_completed(boolean is_completed) {
            this.is_completed = is_completed;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
