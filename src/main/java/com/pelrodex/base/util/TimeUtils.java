/*
 * Turns server timestamps into display text: relative age, date, clock time, weekday and day
 * difference, plus a duration given in seconds and an age from a birth date. Numeric times go
 * through toMillis. String times go through parse, which gives 0 for empty or non-numeric text, so
 * the callers that check for zero or below return "". Formatting uses the device's time zone
 * through Calendar and SimpleDateFormat.
 */
package com.pelrodex.base.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them. Server times come in seconds; values above 10^12 are taken as
 * milliseconds.
 */
public class TimeUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, with Sunday as 1.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static long toMillis(long time) {
        // Below 10^12 the value counts as seconds, so 1700000000 becomes 1700000000000; a value of
        // 1700000000000 already counts as milliseconds.
        return time < 1000000000000L ? time * 1000L : time;
    }

    private static long parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Parsed as a double so that text like "1700000000.5" or "1.7E9" is read; the fraction
            // is dropped.
            return (long) Double.parseDouble(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String pattern(String pattern, long millis) {
        // A new formatter on each call means no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long ago: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd (this year) or yyyy-MM-dd.
     */
    public static String formatTime(long time) {
        // Zero or below means no time is set.
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        // A time in the future gives a negative diff and shows as 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down: 119 seconds shows as 1分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // From 24 hours on, calendar days decide. Day-of-year values one apart in the same year
        // give 昨天 with the clock time.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
                return "昨天 " + pattern("HH:mm", millis);
            }
            return pattern("MM-dd", millis);
        }
        return pattern("yyyy-MM-dd", millis);
    }

    public static String formatTime(Long time) {
        return time == null ? "" : formatTime(time.longValue());
    }

    public static String formatTime(String time) {
        return formatTime(parse(time));
    }

    /** yyyy-MM-dd */
    public static String formatDate(long time) {
        // Zero or below gives "".
        return time <= 0 ? "" : pattern("yyyy-MM-dd", toMillis(time));
    }

    public static String formatDate(String time) {
        return formatDate(parse(time));
    }

    /** HH:mm */
    public static String formatClockTime(long time) {
        // No zero check here: 0 formats as the epoch in local time.
        return pattern("HH:mm", toMillis(time));
    }

    public static String formatClockTime(Long time) {
        return time == null ? "" : formatClockTime(time.longValue());
    }

    /**
     * A length in seconds as mm:ss, or H:mm:ss from an hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 seconds gives h=1, m=2, s=5, so "1:02:05"; 125 seconds gives "02:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The age in years for a birth date yyyy-MM-dd; empty when it can't be read.
     */
    public static String format(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birth);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // One is taken off when this year's birthday is still to come. Someone born in June,
            // asked in May, is one year younger than the difference in years.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birth date in the future shows as 0, not as a negative age.
            return String.valueOf(Math.max(age, 0));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whole calendar days from the second time to the first.
     */
    public static int getDayDiff(long now, long time) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(toMillis(now));
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(toMillis(time));
        for (Calendar c : new Calendar[]{a, b}) {
            // Both are set to midnight so the time of day drops out. Rounding absorbs 23- or
            // 25-hour days around daylight-saving changes, so 23:00 yesterday against 01:00 today
            // gives 1.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    public static String getWeekDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(toMillis(time));
        // DAY_OF_WEEK runs 1 to 7, so the index is always 0 to 6.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
