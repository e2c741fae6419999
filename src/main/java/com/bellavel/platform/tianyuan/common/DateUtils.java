/*
 * Time helpers. They format second-based timestamps as China-locale strings, turn a
 * minute-precision date into a relative label, and parse a full date back into seconds.
 */
package com.bellavel.platform.tianyuan.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：接口中的时间为秒级时间戳
 */
public class DateUtils {
    /**
     * Only the pattern strings are shared; each call builds its own SimpleDateFormat, so no
     * formatter is shared across threads.
     */
    private static final String MINUTES = "yyyy-MM-dd HH:mm";
    private static final String SECONDS = "yyyy-MM-dd HH:mm:ss";

    /** 时间戳（秒）转 yyyy-MM-dd HH:mm */
    public static String timedate(String time) {
        return format(time, MINUTES);
    }

    /** 时间戳（秒）转 yyyy-MM-dd HH:mm:ss */
    public static String times(String time) {
        return format(time, SECONDS);
    }

    private static String format(String time, String pattern) {
        try {
            // Seconds times 1000 gives Date milliseconds, e.g. 60 becomes 60000. Non-numeric input
            // is returned unchanged, while null throws from trim().
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time.trim()) * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** yyyy-MM-dd HH:mm 转为 刚刚 / x分钟前 / x小时前 / x天前，更早的原样返回 */
    public static String timeLogic(String dateStr) {
        try {
            long then = new SimpleDateFormat(MINUTES, Locale.CHINA).parse(dateStr).getTime();
            // Integer division floors the result, e.g. 119 seconds counts as 1 minute.
            long minutes = (System.currentTimeMillis() - then) / 60000L;
            if (minutes < 1) return "刚刚";
            if (minutes < 60) return minutes + "分钟前";
            // e.g. 150 minutes gives "2小时前". A future time gives a negative count, which is below
            // 1, so it shows "刚刚".
            if (minutes < 24 * 60) return minutes / 60 + "小时前";
            // Anything under 30 days is shown in days; 30 days or more returns the input
            // unchanged.
            if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
            return dateStr;
        } catch (ParseException e) {
            return dateStr;
        }
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime_Today() {
        return new SimpleDateFormat(SECONDS, Locale.CHINA).format(new Date());
    }

    /** yyyy-MM-dd HH:mm:ss 转时间戳（秒） */
    public static String dataOne(String time) {
        try {
            // Dividing milliseconds by 1000 truncates back to whole seconds.
            return String.valueOf(new SimpleDateFormat(SECONDS, Locale.CHINA).parse(time).getTime() / 1000L);
        } catch (ParseException e) {
            // Unparseable input gives "0" instead of throwing.
            return "0";
        }
    }
}
