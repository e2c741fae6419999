/*
 * Shows the room owner's shop items as a list inside a one-page pager, in a bottom dialog 300 dp
 * tall. After the activity is created, initView reads the user ids from the arguments, builds the
 * list and pager, and sends the request. The response is parsed with Gson and hidden items are
 * dropped. refreshList then either creates the adapter on the first data or swaps the list in
 * later. The adapter gets this fragment, the context and the receiving user id, and every listener
 * it is given here is empty.
 */
package com.bellavel.platform.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.ShopListBuyAdapter;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.bean.ShopBean;
import com.bellavel.platform.ui.customviews.ViewPagerIndicator;
import com.bellavel.platform.utils.DpOrSp2PxUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopListBuyFragment extends AbsDialogFragment {


    private ViewPager mViewPager;
    private RecyclerView mFollowView;

    private String fromUserid;
    private String toUserid;
    private String roommasterid;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        Dialog dialog = new Dialog(mContext, R.style.BottomViewTheme_Transparent);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_message, null, false);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DpOrSp2PxUtil.dp2pxConvertInt(mContext,300);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.fragment_message, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // super runs first and initView second, so mContext and mRootView are already set when
        // views are looked up.
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    public void initView() {
        // The arguments must hold fromuserid, touserid and roommasterid; touserid goes to the
        // adapter and roommasterid chooses whose shop list is requested.
        fromUserid = getArguments().getString("fromuserid");
        toUserid = getArguments().getString("touserid");
        roommasterid = getArguments().getString("roommasterid");
        ViewPagerIndicator indicator = mRootView.findViewById(R.id.indicator2);
        String[] titles = new String[]{"发送商品链接"};
        indicator.setTitles(titles);
        // One title and one visible tab match the single page added to the pager below.
        indicator.setVisibleChildCount(1);
        indicator.setChangeSize(false);

        mFollowView = new RecyclerView(mContext);
        mFollowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFollowView.setHasFixedSize(true);
        mFollowView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mViewPager = mRootView.findViewById(R.id.viewPager);


        // The RecyclerView is the pager's only page; instantiateItem returns the view itself as
        // the key, which is why isViewFromObject can compare by identity.
        final List<View> viewList = new ArrayList<>();
        viewList.add(mFollowView);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = viewList.get(position);
                container.addView(v);

                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The request goes out only after mFollowView exists, because refreshList attaches the
        // adapter to it.
        requestAll();
    }


    private void requestAll() {
        // Errors are ignored, so a failed request leaves the list empty.
        PhoneLiveApi.heshoplist(roommasterid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ShopBean shopBean = mGson.fromJson(response, ShopBean.class);
                List<ShopBean.DataBean> list = shopBean.getData();
                // drop hidden items
                for (int i = 0; i < list.size(); ) {
                    // i advances only when an item is kept, because a removal shifts the next item
                    // into index i; for [hidden, hidden, shown] both hidden items are removed at
                    // index 0 and the shown one stays.
                    if (list.get(i).is_hide.compareTo("1") == 0) {
                        list.remove(i);
                    } else {
                        i++;
                    }
                }
                refreshList(list, "1");
            }
        });
    }

    private ShopListBuyAdapter mFollowAdapter;

    public ShopListBuyAdapter createAdapter(final List<ShopBean.DataBean> datas) {
        // The adapter is given this fragment and the receiving user id with the data; the click
        // and state listeners below are empty, so taps and item updates do nothing here.
        ShopListBuyAdapter adapter = new ShopListBuyAdapter(this, mContext, toUserid, datas);
        adapter.setOnItemClickListener(new ShopListBuyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ShopBean.DataBean data, int position) {

            }

        });
        adapter.setItemStateChangeListener(new ShopListBuyAdapter.ItemStateChangeListener() {

            @Override
            public void onUpdateItem(ShopBean.DataBean data, final int position) {
            }

            @Override
            public void onRemoveItem(final ShopBean.DataBean data) {

            }

            @Override
            public void onInsertItem(ShopBean.DataBean data) {

            }
        });
        return adapter;
    }

    private void refreshList(List<ShopBean.DataBean> list, String type) {
        // The first response creates and attaches the adapter; later ones reuse it, replace its
        // list and redraw every row.
        if (mFollowAdapter == null) {
            mFollowAdapter = createAdapter(list);
            mFollowView.setAdapter(mFollowAdapter);
        } else {
            mFollowAdapter.setList(list);
            mFollowAdapter.notifyDataSetChanged();
        }
    }

    private Context mContext;
    private View mRootView;
    private Gson mGson = new Gson();
}
