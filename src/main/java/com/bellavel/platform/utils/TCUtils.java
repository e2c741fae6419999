/*
 * Loads an image URL with Glide and always uses defResId as both placeholder and error image,
 * unlike SimpleUtils.loadImageForView, which skips them for 0.
 */
package com.bellavel.platform.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bellavel.platform.GlideApp;

/**
 * 图片加载
 */
public class TCUtils {

    /** 加载网络图片，失败时显示 defResId */
    public static void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        GlideApp.with(context).load(url).placeholder(defResId).error(defResId).into(view);
    }
}
