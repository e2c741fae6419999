/*
 * Reports a tapped picture: item and picture index, its URL, all URLs, and the view.
 */
package com.bellavel.platform.tianyuan.interfaces;

import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格图片点击
 */
public interface OnItemPictureClickListener {
    void onItemPictureClick(int itemPosition, int imagePosition, String itemPicUrl, List<String> urlList, ImageView imageView);
}
