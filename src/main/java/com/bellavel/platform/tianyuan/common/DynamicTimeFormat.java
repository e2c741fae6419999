/*
 * Formats a date relative to now and wraps the result in a caller-given format string. It extends
 * DateFormat so it can be passed wherever a DateFormat is expected, but only formatting does any
 * work.
 */
package com.bellavel.platform.tianyuan.common;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 动态时间格式：今天显示时分，今年显示月日，否则显示年月日；结果套入给定的格式（如 "更新于 %s"）
 */
public class DynamicTimeFormat extends DateFormat {
    private final String mFormat;

    public DynamicTimeFormat(String format) {
        this.mFormat = format;
        // DateFormat's inherited methods read the calendar and numberFormat fields, so they are
        // filled here even though format() builds its own objects.
        this.calendar = new GregorianCalendar();
        this.numberFormat = java.text.NumberFormat.getInstance();
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // Year is compared before day of year because the same day-of-year number recurs every
        // year, so that day one year back still gets the full pattern.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // mFormat must hold one %s; with "更新于 %s" and an earlier day this year, the result is "更新于
        // " followed by MM-dd HH:mm.
        return toAppendTo.append(String.format(mFormat, new SimpleDateFormat(pattern, Locale.CHINA).format(date)));
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
