// Stand-in for the BaseRecyclerViewAdapterHelper-style library: a RecyclerView adapter over a caller-owned list
// that inflates one item layout per row and hands each row's holder and item to convert(...) (only the members
// this app calls).
package com.github.library;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    private final List<T> data;

    /** The list is used as is, so the caller's later changes show after a notify call. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Removes the item from the list only; the caller notifies. */
    public void remove(int position) {
        // Unlike BaseRecyclerViewAdapterHelper, whose remove notifies the RecyclerView itself,
        // this leaves the list and its rows out of step until the caller notifies.
        data.remove(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }
}
