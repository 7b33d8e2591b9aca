/*
 * Parses JSON into the given class with fastjson, returning null when parsing throws.
 */
package com.pelrodex.home.vip.payment.json;

import com.alibaba.fastjson.JSON;

public class JsonParser {

    public static <T> T fromJson(String content, Class<? extends T> beanClass) {
        try {
            return JSON.parseObject(content, beanClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
