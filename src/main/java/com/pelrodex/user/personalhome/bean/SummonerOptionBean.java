/*
 * One group of choices for the game profile, as listed by getUserGameDataOptions: key names the
 * group and value holds its choices, each a key and value string.
 */
package com.pelrodex.user.personalhome.bean;

import java.util.List;

public class SummonerOptionBean {
    private String key;
    private List<ValueBean> value;

    public String getKey() {
        return key;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
