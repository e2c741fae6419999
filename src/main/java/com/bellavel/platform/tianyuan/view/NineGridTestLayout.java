/*
 * Builds a vertical stack of rows holding three Glide-loaded image cells each, from at most nine
 * URLs, and hides itself when the list is empty. setSpacing must come before setUrlList, because
 * margins are applied while the cells are built. The listener and itemPosition are read at click
 * time, so they can be set in either order.
 */
package com.bellavel.platform.tianyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行三张，最多九张，点击回调图片位置
 */
public class NineGridTestLayout extends LinearLayout {
    private static final int COLUMNS = 3;
    private static final int MAX = 9;
    private final List<String> urlList = new ArrayList<>();
    private OnItemPictureClickListener listener;
    private int itemPosition;
    private int spacing;

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setListener(OnItemPictureClickListener listener) {
        this.listener = listener;
    }

    public void setSpacing(float spacing) {
        // Converts dp to pixels: 2 dp at density 3 gives 6 px, and the cast truncates.
        this.spacing = (int) (spacing * getResources().getDisplayMetrics().density);
    }

    public void setUrlList(List<String> urls) {
        urlList.clear();
        // Lists longer than nine are cut to the first nine; urls must not be null.
        urlList.addAll(urls.subList(0, Math.min(urls.size(), MAX)));
        removeAllViews();
        setVisibility(urlList.isEmpty() ? GONE : VISIBLE);
        // Each row is 100 dp tall, converted to pixels.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < urlList.size(); i++) {
            // A new row starts at indices 0, 3 and 6.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            // Copied into a final local so each click handler reports its own index.
            final int index = i;
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 点击时调用者以它作共享元素动画的名称
            image.setTransitionName(urlList.get(i));
            // Zero width with weight 1 splits a row evenly among its three cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(spacing, spacing, spacing, spacing);
            row.addView(image, params);
            GlideApp.with(getContext()).load(urlList.get(i)).error(R.mipmap.erro).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemPictureClick(itemPosition, index, urlList.get(index), urlList, image);
                    }
                }
            });
        }
        if (row != null) {
            // Pads the last short row with empty weighted views so its images match the width of
            // cells in full rows. With 7 URLs the remainder is 1, so i runs 1 and 2 and adds two
            // spacers. With 9 the remainder is 0 and the loop is skipped.
            for (int i = urlList.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
