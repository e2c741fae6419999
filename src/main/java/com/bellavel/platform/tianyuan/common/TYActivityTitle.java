/*
 * A horizontal title bar built in code: a back label, a title that takes the free width, and a
 * right-hand label hidden until text or a listener is set. The initial title and right text come
 * from the ty_title and ty_more XML attributes.
 */
package com.bellavel.platform.tianyuan.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavel.platform.R;

/**
 * 标题栏：返回、标题、右侧按钮（设置文字或监听后显示）
 */
public class TYActivityTitle extends LinearLayout {
    private final TextView mReturn;
    private final TextView mTitle;
    private final TextView mMore;

    public TYActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.ty__title));
        mReturn = text("返回");
        mTitle = text("");
        mTitle.setGravity(Gravity.CENTER);
        mMore = text("");
        // INVISIBLE rather than GONE keeps the right label's padded space in the row.
        mMore.setVisibility(INVISIBLE);
        addView(mReturn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title fill whatever space the two side labels leave.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TYActivityTitle);
        setTitle(a.getString(R.styleable.TYActivityTitle_ty_title));
        // The right label is shown only when ty_more is present; a missing ty_title just leaves
        // the title empty.
        if (a.getString(R.styleable.TYActivityTitle_ty_more) != null) {
            setMoreText(a.getString(R.styleable.TYActivityTitle_ty_more));
        }
        // Recycled after both attributes are read, since the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        // Twelve density-independent pixels converted to pixels, for example 24 px at density 2.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMoreText(String text) {
        mMore.setText(text);
        mMore.setVisibility(VISIBLE);
    }

    public void setReturnListener(View.OnClickListener listener) {
        mReturn.setOnClickListener(listener);
    }

    public void setMoreListener(View.OnClickListener listener) {
        mMore.setOnClickListener(listener);
        mMore.setVisibility(VISIBLE);
    }
}
