/*
 * Expandable list whose measured height grows to fit every row, so it can sit in a scrolling
 * parent.
 */
package com.bellavel.platform.tianyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 评论列表：放在滚动视图里时展开到全部内容的高度
 */
public class CommentExpandableListView extends ExpandableListView {
    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets all rows be measured; the shift keeps it within the spec's
        // size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
