/*
 * Glide CircleCrop behind a constructor that takes a Context, so loaded images are cropped to a
 * circle.
 */
package com.bellavel.platform.ui.customviews;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide 圆形裁剪
 */
public class CircleImageTransformation extends CircleCrop {
    public CircleImageTransformation(Context context) {
    }
}
