/*
 * Shows category entries in a ListView, each row with a name and a thumbnail image loaded from a
 * URL. The adapter keeps its own copy of the input list and replaces that copy's contents whenever
 * AddDate is called.
 */
package com.bellavel.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.TypeListBane;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.widget.BlackTextView;
import com.bellavel.platform.widget.LoadUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class TypelistAdapter extends BaseAdapter {
    /**
     * The input is copied, so later changes to the caller's list do not change the rows. A null
     * input gives an empty list.
     */
    public TypelistAdapter(LayoutInflater inflater,List<TypeListBane.DataBean.InfoBean> date) {
        if(date!=null)
        {
            mUserList=new ArrayList<>(date);
        }
        else {
            mUserList =new ArrayList<>();
        }
        this.inflater=inflater;
    }
    /**
     * A null argument is ignored. Otherwise the copy is cleared, refilled from list, and the
     * ListView is redrawn.
     */
    public void AddDate(List<TypeListBane.DataBean.InfoBean> list)
    {
        if(list!=null){
            mUserList.clear();
            mUserList.addAll(list);
            notifyDataSetChanged();
        }
    }
    private List<TypeListBane.DataBean.InfoBean>mUserList;
    private LayoutInflater inflater;
     @Override
    public int getCount() {
        return mUserList!=null?mUserList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null)
        {
            // Inflating with a null parent means the layout_ attributes on the item layout's root
            // view are not applied here.
            convertView=inflater.inflate(R.layout.typelist_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder= (ViewHolder) convertView.getTag();
        // The title and thumbnail are rebound on every call, so a recycled row never keeps the
        // previous entry's content.
        viewHolder.title.setText(mUserList.get(position).getName());
        SimpleUtils.loadImageForView(AppContext.getInstance(),viewHolder.img,mUserList.get(position).getThumb(),0);
         return convertView;
    }
    private class ViewHolder{
        public ViewHolder(View view)
        {
            title= view.findViewById(R.id.type_listitem_title);
            img= view.findViewById(R.id.type_listitem_img);
        }
        LoadUrlImageView img;
        BlackTextView title;
    }
}
