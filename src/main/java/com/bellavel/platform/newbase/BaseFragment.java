/*
 * Base Fragment that inflates setLayout() into mRootView, then calls initView and initData once
 * the view exists. isVisible follows the ViewPager visibility hint: onViewCreated seeds it from
 * getUserVisibleHint, and setUserVisibleHint updates it and calls onVisible each time the page
 * becomes visible. Subclasses check isVisible in initData and load again in onVisible, which gives
 * lazy loading.
 */
package com.bellavel.platform.newbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：setLayout给出布局，initView → initData；
 * 在ViewPager中可见时回调 onVisible（isVisible 为 true），用于懒加载
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected View mRootView;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses; it is set before onCreateView runs.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here because setUserVisibleHint may have run before the view existed.
        isVisible = getUserVisibleHint();
        initView();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Fires every time the page turns visible, possibly before onCreateView, so overrides must
        // cope with views not yet created.
        if (isVisibleToUser) {
            onVisible();
        }
    }

    /** 页面可见时调用 */
    protected void onVisible() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int resId) {
        // Valid only after onCreateView; before that mRootView is null.
        return (T) mRootView.findViewById(resId);
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();
}
