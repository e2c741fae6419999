/*
 * Fragment base whose only contract is the public initData hook; subclasses build their views
 * themselves.
 */
package com.bellavel.platform.base;

import android.support.v4.app.Fragment;

/**
 * 旧版Fragment基类：子类在 onCreateView 中自行布局并用 ButterKnife 注入，再调用 initData
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initData();
}
