/*
 * Passes the row layout id and data list straight to BaseQuickAdapter, with the holder type fixed
 * to BaseViewHolder; subclasses supply only the binding.
 */
package com.bellavel.platform.adapter;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class MyBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, BaseViewHolder> {

    public MyBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
