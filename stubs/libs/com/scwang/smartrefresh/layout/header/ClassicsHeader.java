// Stand-in for the SmartRefreshLayout library's classic header: a progress icon, a status line and the
// last-update time, built in code (only the members this app calls).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    private final ImageView progress;
    private final TextView time;
    private DateFormat format = new SimpleDateFormat("上次更新 MM-dd HH:mm", Locale.CHINA);
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ImageView(context);
        progress.setImageResource(android.R.drawable.ic_popup_sync);
        addView(progress);
        TextView title = new TextView(context);
        // The title never changes in this stub, unlike the library's header, which switches
        // between its pull, release and refreshing texts as the drag goes on.
        title.setText("正在刷新...");
        addView(title);
        time = new TextView(context);
        addView(time);
        setLastUpdateTime(new Date());
    }

    public void setLastUpdateTime(Date date) {
        lastUpdate = date;
        time.setText(format.format(date));
    }

    /** The format of the last-update line; it is applied to the current time at once. */
    public void setTimeFormat(DateFormat format) {
        this.format = format;
        setLastUpdateTime(lastUpdate);
    }

    public ImageView getProgressView() {
        return progress;
    }
}
