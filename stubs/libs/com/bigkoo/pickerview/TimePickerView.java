// Stand-in for the Android-PickerView library: a dialog of year/month/day/hour/minute/second
// wheels that hands the chosen Date to its listener (only the members this app calls).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String[] labels = {"", "", "", "", "", ""};
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private Calendar date = Calendar.getInstance();

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context c = builder.context;
        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER_VERTICAL);
        final NumberPicker[] wheels = new NumberPicker[6];
        for (int i = 0; i < 6; i++) {
            wheels[i] = new NumberPicker(c);
            wheels[i].setMinValue(MIN[i]);
            wheels[i].setMaxValue(MAX[i]);
            wheels[i].setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView label = new TextView(c);
            label.setText(builder.labels[i]);
            label.setTextSize(builder.contentSize);
            row.addView(label);
        }
        content.addView(row);
        View divider = new View(c);
        divider.setBackgroundColor(builder.dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        new AlertDialog.Builder(c).setView(content).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    cal.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
                    // The day wheel always runs to 31, and a day past the month's end is clamped
                    // only here, e.g. 31 with February 2023 gives the 28th; the library's own day
                    // wheel shrinks to the month's length.
                    cal.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    for (int i = 3; i < 6; i++) cal.set(FIELDS[i], wheels[i].getValue());
                    builder.listener.onTimeSelect(cal.getTime(), content);
                }).show();
    }
}
