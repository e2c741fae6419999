/*
 * Static Calendar helpers for the device's current month in the default time zone: how many days
 * it has, a year-and-month label, and the weekday its first day falls on.
 */
package com.bellavel.platform.tianyuan.main.user.SignDate;

import java.util.Calendar;

public class DateUtil {

    /**
     * 获取当前月份的天数
     */
    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll wraps within the same month instead of moving into the previous one, so rolling day
        // 1 back gives the last day, 28 to 31.
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取xxxx年xx月
     */
    public static String getCurrentYearAndMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 获取当前月的第一天为星期几 值为1-7 表示 星期日到星期六
     */
    public static int getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
