/*
 * Shows a user list passed in through the arguments as a bottom dialog 400 dp tall, with
 * pull-to-refresh and load-more paging done in memory. initView takes the list, sets up the
 * refresh header and listeners, and requests an automatic refresh. A refresh copies the first page
 * of up to ten users into mDatas and rebuilds the adapter. Each load-more appends the next ten.
 * Each row shows avatar, nickname, signature and city, and a tap posts a UserInfoEvent carrying
 * that user on the default EventBus.
 */
package com.bellavel.platform.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.bean.SimpleUserInfo;
import com.bellavel.platform.event.Event;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.utils.DpOrSp2PxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class UserListFragment extends AbsDialogFragment {
    /**
     * Full list being paged through; initView replaces it with the list from the arguments.
     */
    protected List<SimpleUserInfo> mUserList=new ArrayList<>();;

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ClassicsHeader mClassicsHeader;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows actually shown and the list the adapter is bound to; it grows by one page per
     * load-more.
     */
    private List<SimpleUserInfo> mDatas = new ArrayList<>();//用户列表
    private BaseQuickAdapter<SimpleUserInfo, BaseViewHolder> mAdapter;

    /**
     * Last page copied into mDatas; countInPage below is the page size.
     */
    private int currentPage = 1;//默认第一页
    private int countInPage = 10;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window background is fully transparent; initView is called before the window is
        // sized, so the first refresh is requested while the dialog is still being built.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_no_background);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_list, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        initView(view);
        initData();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is fixed at 400 dp converted to pixels, pinned to the bottom across the full
        // width.
        lp.height = DpOrSp2PxUtil.dp2pxConvertInt(getActivity(), 400);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        return dialog;
    }

    private void initView(View view) {
        // The "list" argument is a parcelable list whose first element is the whole user list,
        // hence get(0) and the cast.
        mUserList=(List<SimpleUserInfo>) getArguments().getParcelableArrayList("list").get(0);
        mRecyclerView = view.findViewById(R.id.shopitem_recycler_view);//滑动列表
        mRefreshLayout =  view.findViewById(R.id.shopitem_sv);//智能刷新布局


        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);//垂直线性布局
        // The refresh header is cast to ClassicsHeader, so the layout must use that header before
        // its update time and format are set.
        mClassicsHeader = ((ClassicsHeader) mRefreshLayout.getRefreshHeader());//经典头部

        int time = (int) System.currentTimeMillis();//获得当前时间
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, which makes getuserlist rebuild the rows
                // from scratch.
                currentPage = 1;//初始页为1
                getuserlist();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // A further page is requested only while the list reaches past the current page.
                // With 25 users and 10 per page, 2.5 > 1 and 2.5 > 2 pass, but 2.5 > 3 does not,
                // and then the load-more just finishes.
                if ((double) mUserList.size() / (double) countInPage > currentPage) {
                    currentPage += 1;//加载更多
                    getuserlist();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            }
        });
        // autoRefresh fires the refresh listener above, and that refresh is what first creates
        // mAdapter, which parseJsonMore later relies on.
        mRefreshLayout.autoRefresh();
    }

    private void getuserlist() {
        // Page 1 rebuilds the rows; any higher page appends to them.
        if (currentPage == 1) {
            parseJsonRefresh();
        } else {
            parseJsonMore();
        }

    }

    private void parseJsonRefresh() {
        // Clearing first keeps a refresh from duplicating rows; with 25 users this copies indexes
        // 0 to 9, with 4 users just those 4.
        mDatas.clear();
        for (int i = 0; i < countInPage; i++) {//显示范围
            if (i < mUserList.size()) {
                mDatas.add(mUserList.get(i));
            }
        }
        // A new adapter is created on every refresh, always bound to the same mDatas list.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore() {
        // Page n covers indexes (n-1)*10 to n*10-1, capped at the list size; page 3 of 25 users
        // adds indexes 20 to 24.
        for (int i = (currentPage - 1) * countInPage; i < currentPage * countInPage; i++) {//显示范围
            if (i < mUserList.size()) {
                mDatas.add(mUserList.get(i));
            }
        }
        // If the list does not reach into this page, nothing new is shown. The page counter steps
        // back so the next load-more tries the same page again, and the user sees "最后一页".
        if (mUserList.size() > (currentPage - 1) * countInPage) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage -= 1;
            ToastUtil.showSingletonShort("最后一页");
        }
        // The load-more indicator is finished in both branches so the layout can accept the next
        // load-more.
        mRefreshLayout.finishLoadmore();
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);//设置布局管理器
        mAdapter = new BaseQuickAdapter<SimpleUserInfo, BaseViewHolder>(R.layout.ty_item_user_info, mDatas) {//用户展示界面
            @Override
            protected void convert(BaseViewHolder helper, SimpleUserInfo item) {
                ImageView imageView = helper.getView(R.id.ty_yule_image);
                // The avatar loads through Glide, with the erro image shown if loading fails.
                GlideApp.with(getActivity()).load(item.avatar).error(R.mipmap.erro).into(imageView);
                    helper.setText(R.id.ty_name, item.user_nicename);

                    helper.setText(R.id.ty_num, item.signature);
                    helper.setText(R.id.ty_price, item.city);

                // Tapping the row's click area posts a new UserInfoEvent whose action is this
                // row's user; whatever subscribes to that event on the default EventBus decides
                // what happens next.
                helper.setOnClickListener(R.id.userinfo_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.UserInfoEvent userInfoEvent=new Event.UserInfoEvent();
                        userInfoEvent.action=item;
                        EventBus.getDefault().post(userInfoEvent);
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
    }
}
