/*
 * Full-screen image pager: reads URLs from the imageList extra, shows one Glide-loaded ImageView
 * per page with a "current/total" label, and closes when any image is tapped. BaseActivity drives
 * the lifecycle callbacks; initView does all the work, while initData and doBusiness stay empty.
 */
package com.bellavel.platform.tianyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.videoeditor.TCConstants;

import java.util.List;

/**
 * 图片预览：extras imageList 与起始图片位置，左右滑动，点击关闭
 */
public class ImagePreviewActivity extends BaseActivity {
    private List<String> imageList;
    private TextView indicator;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView(View view) {
        // The extra is required: getCount and showIndicator call size() on it.
        imageList = getIntent().getStringArrayListExtra("imageList");
        indicator = $(R.id.preview_indicator);
        ViewPager pager = $(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the key returned by instantiateItem is
                // the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                GlideApp.with(ImagePreviewActivity.this).load(imageList.get(position)).error(R.mipmap.erro).into(image);
                // The activity is the click listener, and its widgetClick finishes, so tapping a
                // picture closes the preview.
                image.setOnClickListener(ImagePreviewActivity.this);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page the pager discards, so only nearby pages stay in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Defaults to 0, the first image.
        int start = getIntent().getIntExtra(TCConstants.START_IAMGE_POSITION, 0);
        pager.setCurrentItem(start);
        // Needed because for start 0 the pager is already on item 0 and reports no selection, so
        // the label would stay unset.
        showIndicator(start);
    }

    private void showIndicator(int position) {
        // Positions are zero-based: position 2 of 5 images shows "3/5".
        indicator.setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
