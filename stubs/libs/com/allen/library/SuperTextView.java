// Stand-in for the SuperTextView library: a settings/list row with a left icon and left, center
// and right columns of text; android:text in a layout becomes the left string (only the members this app calls).
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView leftTop, left, leftBottom, centerTop, rightTop, right, rightBottom;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(15), dp(10), dp(15), dp(10));
        leftIcon = new ImageView(context);
        leftIcon.setAdjustViewBounds(true);
        leftIcon.setMaxWidth(dp(60));
        leftIcon.setMaxHeight(dp(60));
        addView(leftIcon);
        LinearLayout l = column(Gravity.START), c = column(Gravity.CENTER), r = column(Gravity.END);
        l.setPadding(dp(8), 0, 0, 0);
        leftTop = line(l);
        left = line(l);
        leftBottom = line(l);
        centerTop = line(c);
        rightTop = line(r);
        right = line(r);
        rightBottom = line(r);
        // Only android:text is read from the layout, and it becomes the left string. The library's
        // own attributes, such as sLeftTextString, sRightTextString or sLeftIconRes, are ignored
        // here, so texts or icons set that way in a layout do not show, while the library reads
        // and shows them.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        setLeftString(a.getString(0));
        a.recycle();
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public void setLeftString(CharSequence s) {
        show(left, s);
    }

    public void setLeftTopString(CharSequence s) {
        show(leftTop, s);
    }

    public void setLeftBottomString(CharSequence s) {
        show(leftBottom, s);
    }

    public void setCenterTopString(CharSequence s) {
        show(centerTop, s);
    }

    public void setRightString(CharSequence s) {
        show(right, s);
    }

    public void setRightTopString(CharSequence s) {
        show(rightTop, s);
    }

    public void setRightBottomString(CharSequence s) {
        show(rightBottom, s);
    }

    public void setLeftTopTextColor(int color) {
        leftTop.setTextColor(color);
    }

    private LinearLayout column(int gravity) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(gravity);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    private static TextView line(LinearLayout column) {
        TextView t = new TextView(column.getContext());
        t.setVisibility(GONE);
        column.addView(t);
        return t;
    }

    private static void show(TextView t, CharSequence s) {
        t.setText(s);
        t.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
