package com.bellavel.platform.newbase;

import android.support.v4.view.PagerAdapter;

/**
 * 页面适配器（仅作字段类型）
 */
public abstract class ViewPagerAdapter extends PagerAdapter {
}
