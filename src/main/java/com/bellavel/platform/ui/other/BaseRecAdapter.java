/*
 * Generic RecyclerView adapter. onCreateViewHolder records the parent, then calls onCreateHolder,
 * where subclasses call getViewByRes to inflate item views. onBindViewHolder hands each item from
 * the data list to onHolder.
 */
package com.bellavel.platform.ui.other;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 适配器基类：子类用 getViewByRes 建立条目视图，在 onHolder 中绑定
 */
public abstract class BaseRecAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Must not be null, because getItemCount reads its size.
     */
    private List<T> mData;
    private ViewGroup mParent;

    public BaseRecAdapter(List<T> data) {
        mData = data;
    }

    public void setNewData(List<T> data) {
        mData = data;
        // Redraws every row, since the whole list is replaced.
        notifyDataSetChanged();
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);

    /** 在列表中建立一个条目视图 */
    public View getViewByRes(int layoutId) {
        // Valid only inside onCreateHolder, because mParent is set just before that call.
        // attachToRoot false leaves adding the view to the RecyclerView.
        return LayoutInflater.from(mParent.getContext()).inflate(layoutId, mParent, false);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mParent = parent;
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        onHolder(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
