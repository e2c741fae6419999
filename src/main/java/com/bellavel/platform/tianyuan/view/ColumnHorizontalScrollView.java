/*
 * Horizontal scroll view that toggles two shade images as it scrolls: the left one shows once
 * scrolled away from the start, and the right one shows while content still extends past the
 * screen width. setParam must be called first to supply the content and the shades.
 */
package com.bellavel.platform.tianyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目横向滚动条：内容超出屏幕时在左右显示阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View mContent;
    private ImageView mLeftShade;
    private ImageView mRightShade;
    private int mScreenWidth;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Context context, int screenWidth, LinearLayout content, ImageView leftShade,
                         ImageView rightShade, RelativeLayout container) {
        mScreenWidth = screenWidth;
        mContent = content;
        mLeftShade = leftShade;
        mRightShade = rightShade;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until setParam runs the shades are null, so this guard skips the update.
        if (mContent == null) return;
        mLeftShade.setVisibility(l > 0 ? VISIBLE : GONE);
        // Example: content 1500 wide, screen 1080, scrolled 300: 1500 > 1380, so the right shade
        // stays visible; at 420 it hides.
        mRightShade.setVisibility(mContent.getWidth() > mScreenWidth + l ? VISIBLE : GONE);
    }
}
