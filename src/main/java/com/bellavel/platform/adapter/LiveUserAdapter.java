/*
 * Binds a list of live rooms to ListView rows that show title, host nickname, viewer count and
 * cover. Rows are recycled through convertView, so every field is set again on each call, or a
 * reused row would keep the previous room's text and image. The list is kept by reference, so the
 * owner's changes appear after the adapter is notified.
 */
package com.bellavel.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.LiveJson;

import java.util.List;

/**
 * 直播列表：封面、标题、主播、观看人数
 */
public class LiveUserAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<LiveJson> mList;

    public LiveUserAdapter(LayoutInflater inflater, List<LiveJson> list) {
        mInflater = inflater;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for layout parameters but not attached, as the adapter
            // contract requires.
            convertView = mInflater.inflate(R.layout.item_live_user, parent, false);
        }
        LiveJson live = mList.get(position);
        ((TextView) convertView.findViewById(R.id.live_title)).setText(live.title);
        ((TextView) convertView.findViewById(R.id.live_nicename)).setText(live.user_nicename);
        ((TextView) convertView.findViewById(R.id.live_nums)).setText(live.nums + "人在看");
        // Glide drops any earlier request on the same ImageView, so a recycled row never shows a
        // late image from its former room. A failed load shows the error drawable.
        GlideApp.with(convertView.getContext()).load(live.thumb).error(R.mipmap.erro)
                .into((ImageView) convertView.findViewById(R.id.live_thumb));
        return convertView;
    }
}
