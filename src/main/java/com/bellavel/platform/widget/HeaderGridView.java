/*
 * A GridView that shows full-width header rows above the adapter's items by wrapping the adapter.
 * Each header takes a whole row: its first cell holds the header, and the remaining cells hold
 * invisible fillers of the same height. Every later position is shifted by headers × columns
 * before it reaches the wrapped adapter. Headers must be added before setAdapter, which wraps the
 * adapter only when headers already exist.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的GridView：每个头部占满一整行，即占用 numColumns 个位置，
 * 所以列表项的位置从 头部数 × numColumns 开始
 */
public class HeaderGridView extends GridView {
    private final List<View> mHeaders = new ArrayList<>();
    /**
     * The column count used for the slot arithmetic; AUTO_FIT (-1) and 0 count as 1 here. It has
     * no initializer, so a value stored while GridView's constructor calls setNumColumns is not
     * reset after super returns.
     */
    private int mColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = Math.max(numColumns, 1);
    }

    /** 在 setAdapter 之前调用 */
    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forces the wrapper to the grid's full inner width, so the header spans the whole
                // row instead of one column's cell. For example, a grid 720 px wide with 16 px
                // padding on each side gives 688 px.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        mHeaders.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping happens only when at least one header is already present, which is why headers
        // must be added first.
        super.setAdapter(mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        /**
         * With 2 headers and 3 columns this is 6, so position 6 maps to the wrapped adapter's item
         * 0.
         */
        private int headerSlots() {
            return mHeaders.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerSlots() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerSlots() ? null : mAdapter.getItem(position - headerSlots());
        }

        @Override
        public long getItemId(int position) {
            // Header slots get id -1 and are disabled through isEnabled, so clicks on them are not
            // reported as item clicks.
            return position < headerSlots() ? -1 : mAdapter.getItemId(position - headerSlots());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerSlots() && mAdapter.isEnabled(position - headerSlots());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE keeps header views and fillers out of view recycling, so a header wrapper is
            // never handed to the wrapped adapter as convertView.
            return position < headerSlots() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : mAdapter.getItemViewType(position - headerSlots());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerSlots()) {
                return mAdapter.getView(position - headerSlots(), convertView, parent);
            }
            // The row index is position / mColumns: with 3 columns, positions 3 to 5 belong to
            // header 1, and only position 3 returns the header itself.
            final View header = mHeaders.get(position / mColumns);
            if (position % mColumns == 0) {
                return header;
            }
            // 同一行其余的格子：不可见，高度与头部相同
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The filler copies the header's measured height so the cells of the row line
                    // up with it.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            filler.setVisibility(INVISIBLE);
            return filler;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
            // the grid directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
