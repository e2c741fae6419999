/*
 * Dialog listing a streamer's visible products. It creates a bare RecyclerView and asks
 * PhoneLiveApi.heshoplist for the goods of roommasterid. It then drops entries whose is_hide is
 * "1" and hands the rest, with the userid argument and this fragment, to ConversationListAdapter.
 * The list stays empty until the reply arrives, and onError does nothing, so a failed request also
 * leaves it empty.
 */
package com.bellavel.platform.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bellavel.platform.adapter.ConversationListAdapter;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.bean.ShopBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 直播间的商品消息：主播（roommasterid）未下架的商品，点击查看商品
 */
public class ShopMessageFragment extends AbsDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the asynchronous callback can attach the adapter after the view has
        // already been returned.
        final RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        PhoneLiveApi.heshoplist(getArguments().getString("roommasterid"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                List<ShopBean.DataBean> goods = new ArrayList<>();
                for (ShopBean.DataBean good : new Gson().fromJson(response, ShopBean.class).getData()) {
                    // Anything other than the exact string "1", including null, counts as visible.
                    if (!"1".equals(good.is_hide)) goods.add(good);
                }
                // A new adapter is made for each response, and the arguments are read again inside
                // the callback.
                list.setAdapter(new ConversationListAdapter(ShopMessageFragment.this, getActivity(),
                        getArguments().getString("userid"), goods));
            }
        });
        return list;
    }
}
