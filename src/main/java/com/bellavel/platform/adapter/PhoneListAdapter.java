/*
 * Lists users in a ListView with avatar, nickname and name, and gives each row a follow button
 * that sends a follow request for that row's user. The adapter holds one list, set by the
 * constructor and refilled in place by UpdateMsg. getView stores the row position in the button's
 * tag, so the single shared onClick handler can find the user to follow. The async callback reads
 * that tag again before it restyles the button, because the row may have been recycled while the
 * request was in flight.
 */
package com.bellavel.platform.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.model.PhonelistModel;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.widget.AvatarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * A null list becomes a new empty list, so data is never null after construction. A non-null
     * list is kept by reference, not copied, so UpdateMsg later clears and refills the caller's
     * own list object.
     */
    public PhoneListAdapter(List<PhonelistModel.ListBean> data, Context context) {
        this.context = context;
        layoutInflater=LayoutInflater.from(context);
        if(data!=null)
        {
            this.data=data;
        }
        else
            this.data=new ArrayList<>();
    }
    /**
     * A null argument is ignored and the current rows stay. An empty list removes every row. Any
     * other list replaces the contents and then redraws the whole ListView.
     */
    public void UpdateMsg(List<PhonelistModel.ListBean>list)
    {
        if(list!=null)
        {
            this.data.clear();
            this.data.addAll(list);
            notifyDataSetChanged();
        }
    }

    Context context;
    List<PhonelistModel.ListBean>data;
    LayoutInflater layoutInflater;
    @Override
    public int getCount() {
        return data!=null?data.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A view is inflated only when there is nothing to recycle; a recycled row reuses the
        // holder it stored in its tag.
        if(convertView==null)
        {
            convertView=layoutInflater.inflate(R.layout.phonelist_item,parent,false);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder= (ViewHolder) convertView.getTag();
        SimpleUtils.loadImageForView(AppContext.getInstance(),viewHolder.img,data.get(position).getAvatar(),0);
        viewHolder.nickname.setText("昵称:   "+data.get(position).getUser_nicename());
        viewHolder.name.setText(data.get(position).getName());
        // A recycled row may show another user's followed state.
        viewHolder.guanzhu.setText("关注");
        viewHolder.guanzhu.setBackground(AppContext.getInstance().getDrawable(R.drawable.live_follow_bg));
        // The adapter itself is the listener for every row's button, so the row's identity has to
        // travel in the tag set on the next line.
        viewHolder.guanzhu.setOnClickListener(this);
        // The position is boxed to an Integer. onClick unboxes it, and onResponse compares it with
        // equals against the captured Integer. For example, a button bound at row 3 has tag 3; if
        // it is rebound to row 10 before the reply arrives, the tag becomes 10, the check fails,
        // and the button is left alone.
        viewHolder.guanzhu.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        final TextView followButton= (TextView) v;
        // The user is looked up by position at click time, in the list as it stands when the tap
        // happens.
        int position = (int) v.getTag();
        OkHttpUtils.post().url("http://www.farmplatform.example//api/public/")
                .addParams("service","User.SetAttent")
                .addParams("uid", AppContext.getInstance().getLoginUid())
                .addParams("touid",data.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    // Network errors are dropped silently, and the button keeps its unfollowed
                    // look.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The ret field is read as a string and parsed. Any value other than
                            // 200 produces no toast and no change.
                            int ret=Integer.parseInt(jsonObject.getString("ret"));
                            if(ret==200)
                            {
                                JSONObject json=jsonObject.getJSONObject("data");
                                String code=json.getString("code");
                                switch (code)
                                {
                                    // Only code "0" counts as success. Every other code shows the
                                    // server's msg text instead.
                                    case "0":
                                        Toast.makeText(AppContext.getInstance(), "关注成功", Toast.LENGTH_LONG).show();
                                        // The row may have been reused for another user meanwhile.
                                        if (followButton.getTag().equals(position)) {
                                            followButton.setText("已关注");
                                            followButton.setBackground(AppContext.getInstance().getDrawable(R.drawable.house_rent_002));
                                        }
                                        break;
                                    default:
                                        Toast.makeText(AppContext.getInstance(), json.get("msg").toString(), Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private class ViewHolder{
        public ViewHolder(View view)
        {
            img= view.findViewById(R.id.phonelv_item_avatar);
            name= view.findViewById(R.id.phonelv_item_name);
            nickname= view.findViewById(R.id.phonelv_item_nickname);
            guanzhu= view.findViewById(R.id.phonelv_item_guanzhu);
        }
        AvatarView img;
        TextView name;
        TextView nickname;
        TextView guanzhu;

    }
}
