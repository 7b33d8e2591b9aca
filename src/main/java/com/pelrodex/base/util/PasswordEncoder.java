package com.pelrodex.base.util;

import android.text.TextUtils;

/**
 * Account input: the password as sent (md5), nickname and phone checks, phone masking.
 */
public class PasswordEncoder {
    public static String encode(String password) {
        return password == null ? null : HashUtil.md5(password);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * A formation code as the game shares it: a web link (publish and copy check it).
     */
    public static boolean isValid(String code) {
        return code != null && code.trim().matches("https?://\\S+");
    }

    /**
     * Removes spaces and line breaks.
     */
    public static String filter(String text) {
        return text == null ? null : text.replaceAll("[\\s]", "");
    }

    /**
     * The error to show for a nickname, or null when it can be used: 2 to 12 characters of
     * Chinese, letters, digits, - and _.
     */
    public static String checkNickname(String nickname) {
        if (isEmpty(nickname)) {
            return "昵称不能为空";
        }
        if (nickname.length() < 2 || nickname.length() > 12) {
            return "昵称长度为2-12个字符";
        }
        if (!nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_-]+")) {
            return "昵称只能包含中文、字母、数字、-和_";
        }
        return null;
    }

    /**
     * 13812345678 -> 138****5678.
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
