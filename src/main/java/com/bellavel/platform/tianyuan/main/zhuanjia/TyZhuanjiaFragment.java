/*
 * Shows a two-column grid of experts fetched page by page from the server, with an image banner
 * above it. initView reads the "flag" argument and wires the search icon. initData sets up the
 * refresh header and its listeners, then calls lazyLoad, which starts an auto refresh only once
 * the view is created and visible. A refresh resets to page 1 and a load-more advances the page;
 * list() posts the request, sends page 1 replies to parseJsonRefresh to replace the items, and
 * sends later pages to parseJsonMore to append them. The first reply also starts the one-time
 * banner fetch, and a search keyword triggers a new refresh.
 */
package com.bellavel.platform.tianyuan.main.zhuanjia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.user.zhuajia.HeZhuanjiaActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click listener for views registered with this; onClick handles only the search
 * icon.
 */
public class TyZhuanjiaFragment extends BaseFragment{

    private BaseQuickAdapter<ZhuanJIaBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Backing list shared with the adapter built in recycler(). parseJsonRefresh clears and
     * refills it, and parseJsonMore appends to it, so notifyDataSetChanged shows the current
     * contents.
     */
    private List<ZhuanJIaBean.DataBean> mDatas = new ArrayList<>();
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Drawable mDrawableProgress;
    /**
     * Starts at 0, but the refresh listener sets it to 1 before any request. list() checks for 1
     * to choose between replacing and appending.
     */
    private int currentPage = 0;
    /**
     * Set at the start of initData. lazyLoad refuses to run before then, so an early onVisible
     * never reaches the unset mRefreshLayout.
     */
    protected boolean isCreated = false;

    private ZhuanJIaBean bean;

    //轮播控件
    private ConvenientBanner convenientBanner;
    private List<String> networkImages;
    /**
     * Replaced entirely by luobo with server URLs before lunboview reads it, so its length matches
     * the banner data list and a banner position indexes both.
     */
    private String[] images = {"http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};

    //小圆点图片集合
    private int[] indicator = {
            R.mipmap.dian1,
            R.mipmap.dian2
    };
    /**
     * Is 1 until the first list reply and 2 after it, which limits the banner fetch to once per
     * fragment instance.
     */
    private int type = 1;
    private LunBoBean lunBoBean;
    private ImageView search_ima;
    private String flag;
    private TextView week;
    private TextView fabu;
    private ImageView back;
    private SearchFragment searchFragment;
    private Dialog dialog;

    @Override
    protected void initView() {
        mRecyclerView = find(R.id.zixun_recycler_view);
        convenientBanner = find(R.id.convenientBanner);//轮播控件
        // The arguments must contain "flag"; its value is sent as "cat" with every list request.
        flag = getArguments().getString("flag");

        search_ima = find(R.id.ty_gaochan_search);

            convenientBanner.setVisibility(View.VISIBLE);
        search_ima.setOnClickListener(this);

        // Created once and reused by each show() in onClick; its search listener is attached in
        // initData.
        searchFragment = SearchFragment.newInstance();

    }

    @Override
    protected void initData() {
        isCreated = true;
        //初始化用户信息
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("TCUserInfo", Context.MODE_PRIVATE);
        // Defaults to "" when nothing is stored; it is only logged here.
        userid = sharedPreferences.getString("userid","");


        TXLog.i("userid---", "userid--" + userid);

        mLayoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);

        fabu = find(R.id.dongtai_fabu);

        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int mHour = (int) (System.currentTimeMillis());
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - mHour));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Each setTimeFormat call sets the header's format, so this dynamic format is the one in
        // effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Every pull-to-refresh restarts at page 1, so the reply goes to parseJsonRefresh
                // and the earlier items are dropped.
                currentPage = 1;
                list();
            }

        });
        //上拉加载刷新监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. parseJsonMore steps it back when the
                // page comes back empty, and a failed request steps it back too.
                currentPage++;
                list();
            }
        });

        // Loads now only if the fragment is already visible; otherwise onVisible starts the first
        // load.
        lazyLoad();
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // The keyword is sent as "serch". lazyLoad triggers an auto refresh, which resets
                // the page to 1 through the refresh listener.
                search = keyword;
                lazyLoad();
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clears the keyword whenever the fragment becomes visible again, so a search lasts only
        // until the fragment is hidden and shown.
        search = "";
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        } else {
            // autoRefresh runs the onRefresh listener above, so all loading goes through list().
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Called on every page-1 reply. It builds a new adapter over mDatas and attaches it with the
     * grid layout manager.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<ZhuanJIaBean.DataBean, BaseViewHolder>(R.layout.ty_item_pinqing, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ZhuanJIaBean.DataBean item) {
                ImageView view = helper.getView(R.id.ty_item_pin_image);
                TextView num = helper.getView(R.id.zixun_number);
                num.setVisibility(View.VISIBLE);
                num.setText(item.getConsults_num() + "人咨询过");
                // Appending "" makes a null avatar the text "null" instead of throwing.
                // Backslashes become slashes, so "a\b.jpg" loads as "a/b.jpg". A failed load shows
                // R.mipmap.erro.
                String avatarUrl = (item.getAvatar() + "").replace("\\", "/");
                GlideApp.with(getActivity())
                        .load(avatarUrl)
                        .error(R.mipmap.erro)
                        .into(view);
                // The + "" turns missing names and tags into the text "null" rather than throwing.
                helper.setText(R.id.ty_item_pin_name, item.getNickname() + "");

                helper.setText(R.id.ty_item_pin_biao, item.getExpert_tab() + "");
                helper.setOnClickListener(R.id.ty_item_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HeZhuanjiaActivity.class);
                        // The id is passed as a string under "userid", the key
                        // ZhuanjiamessageActivity also uses when it opens this activity.
                        intent.putExtra("userid", item.getId() + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;
        }
    }

    private Gson gson = new Gson();
    private String userid;
    private String search = "";

    private void list() {
        // Each request asks for 10 items. For example, the first load-more after a refresh sends
        // page=2 with the current cat and serch values.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cat", flag);
        map.put("serch", search);
        map.put("page", currentPage + "");
        map.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/get_experts", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {//获取数据成功会调用这里
                try {
                    // Parsed here only to read the code; the parse helpers parse the same text
                    // again. A NullPointerException from a null bean or null data list is caught
                    // below and logged.
                    bean = gson.fromJson(result, ZhuanJIaBean.class);
                    int code = bean.getCode();

                    // The banner is fetched after the first reply whatever its code.
                    if (type == 1) {
                        luobo();
                        type = 2;
                    }

                    switch (code) {
                        case 200:
                            if (currentPage == 1) {
                                parseJsonRefresh(result);
                            } else {
                                parseJsonMore(result);
                            }
                            break;
                        default:
                            // A non-200 reply undoes the load-more step. If page 3 fails, the page
                            // goes back to 2, so the next load-more asks for 3 again; page 1 stays
                            // at 1.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            // Both are finished because the request may have come from either a
                            // refresh or a load-more.
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                            break;

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {//获取数据错误会调用这里
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                if (currentPage > 1) {
                    currentPage--;
                }
                // Finishes both indicators for the same reason as the non-200 case.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    private void parseJsonRefresh(String result) {

        bean = gson.fromJson(result, ZhuanJIaBean.class);

        // Runs inside onMySuccess, so a null data list makes addAll throw into that method's
        // NullPointerException catch.
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }


    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, ZhuanJIaBean.class);

        // Items are added before the size check, and an empty page adds nothing.
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage -= 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }


    /**
     * ---------------------------------------------------轮播-----------------------------------------------------------------------------
     */

    private void luobo() {
        // This local Gson shadows the field of the same name.
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("interface", "9");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/get_module_banners", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {//获取数据成功会调用这里
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);
                    // The array is resized to the reply's data count, and each entry is the admin
                    // host prefix plus the item's url. An empty list gives an empty banner.
                    images = new String[lunBoBean.getData().size()];
                    for (int i = 0; i < lunBoBean.getData().size(); i++) {
                        images[i] = "http://admin.farm-platform.example/" + lunBoBean.getData().get(i).getUrl();
                    }
                    lunboview(lunBoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {//获取数据错误会调用这里
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

    private void lunboview(final LunBoBean bean) {
        // Arrays.asList gives a fixed-size list view backed by images.
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true)
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        // Pages advance every 2000 ms, and manual swiping is also enabled.
        convenientBanner.startTurning(2000);

        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
                                      @Override
                                      public NetImageLoadHolder createHolder() {
                                          return new NetImageLoadHolder();
                                      }
                                  }

                , networkImages);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent();
                i.setClass(getActivity(), TyWebActivity.class);
                // position indexes bean's data in the same order as images, since both come from
                // one list. The item's module value is passed as "url" to TyWebActivity.
                i.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(i);
            }
        });
    }

    //自定义 ConvenientBanner 的 Holder
    public class NetImageLoadHolder implements Holder<String> {
        /**
         * Each holder owns one ImageView. createView must run before UpdateUI, because UpdateUI
         * loads into this field.
         */
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            // FIT_XY stretches each banner image to fill the view, ignoring its aspect ratio.
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            //调用 Glide 进行照片加载
            Glide.with(context).load(data).into(image_lv);
        }
    }


}
