/*
 * A monthly sign-in calendar: a title row shows the year and month, and below it a seven-column
 * grid draws a weekday header, blank cells up to the month's first day, then numbered days.
 * Callers mark days with setStatus and must then call refreshDate, because setStatus alone does
 * not redraw. The listener fires only when today moves from unsigned to signed.
 */
package com.bellavel.platform.tianyuan.main.user.SignDate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 签到日历：本月的年月、星期表头与日期格子，已签到的日子标“已签”；今天变为已签到时通知 OnSignedSuccess
 */
public class SignDate extends LinearLayout {
    /**
     * Header row labels starting with 日; the array length also sets the grid's column count.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Indexed by day of month, 1 to 31; index 0 is never used.
     */
    private final boolean[] signed = new boolean[32];
    /**
     * Empty cells before day 1; if DateUtil returns 4, then 3 blanks put day 1 under 三.
     */
    private final int blanks = DateUtil.getFirstDayOfMonth() - 1;
    /**
     * Both sizes are fixed when the view is built, so the grid always shows the month that was
     * current at that moment.
     */
    private final int days = DateUtil.getCurrentMonthLastDay();
    private final BaseAdapter dates = new BaseAdapter() {
        @Override
        public int getCount() {
            // Header, blanks and days laid out in one run: 7 + 3 + 30 gives 40 cells, which fill
            // six rows of seven.
            return WEEK.length + blanks + days;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid passes one in, so it must always be a
            // TextView.
            TextView cell = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            // Maps a grid position to a day number: with 3 blanks, position 10 gives 10 − 7 − 3 +
            // 1 = 1, while header and blank cells give 0 or less.
            int day = position - WEEK.length - blanks + 1;
            // Checked in order: header label, then blank for day < 1, then a day with the signed
            // tag, then the plain number.
            cell.setText(position < WEEK.length ? WEEK[position] : day < 1 ? "" : signed[day] ? day + " 已签" : "" + day);
            // The day >= 1 test keeps header and blank positions from indexing signed with a
            // negative value.
            cell.setBackgroundColor(day >= 1 && signed[day] ? Color.parseColor("#8BC34A") : Color.TRANSPARENT);
            return cell;
        }
    };
    private OnSignedSuccess onSignedSuccess;

    public SignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView month = new TextView(context);
        month.setGravity(Gravity.CENTER);
        month.setPadding(0, 16, 0, 16);
        month.setText(DateUtil.getCurrentYearAndMonth());
        addView(month);
        InnerGridView grid = new InnerGridView(context);
        // One column per weekday, so every row starts on 日.
        grid.setNumColumns(WEEK.length);
        grid.setAdapter(dates);
        addView(grid);
    }

    public void setOnSignedSuccess(OnSignedSuccess onSignedSuccess) {
        this.onSignedSuccess = onSignedSuccess;
    }

    /** 设置本月第 day 天是否已签到 */
    public void setStatus(int day, boolean isSigned) {
        // Only the day of the month is compared, so callers must pass days of the current month.
        boolean today = day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Fires once, on the change from unsigned to signed for today; setting today true again
        // does nothing, and other days never fire it.
        if (today && isSigned && !signed[day] && onSignedSuccess != null) {
            onSignedSuccess.OnSignedSuccess();
        }
        // Valid range is 1 to 31; a larger day is past the end of the array.
        signed[day] = isSigned;
    }

    /** 按签到状态重画日历 */
    public void refreshDate() {
        // Redraws every cell from the signed array.
        dates.notifyDataSetChanged();
    }
}
