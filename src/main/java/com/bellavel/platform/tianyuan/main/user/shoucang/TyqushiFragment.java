/*
 * Shows a paged article list in a pull-to-refresh RecyclerView, with an optional image banner
 * above it. The list comes from the article endpoint when sign is 0, or from the user's favourites
 * endpoint when sign is 2. initView reads the flag, sign and module arguments, and initData wires
 * the refresh and load-more callbacks that route to list or shoucang. Refresh sets currentPage to
 * 1 and load-more increments it. Their success handlers replace mDatas on page 1
 * (parseJsonRefresh) or append to it (parseJsonMore), and failures roll the page back. lazyLoad
 * starts an auto refresh only once the views exist and the fragment is visible, so becoming
 * visible and a new search both reload. The first list response also triggers luobo, which fetches
 * banner URLs and starts the ConvenientBanner.
 */
package com.bellavel.platform.tianyuan.main.user.shoucang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.bean.GaochanBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.fragment.TyGuoshuDeACtivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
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

public class TyqushiFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseQuickAdapter<GaochanBean.DataBean, BaseViewHolder> mAdapter;
    private TYActivityTitle back;
    private GaochanBean bean;
    /**
     * Keyword sent as "serch" by list(); onVisible clears it each time the fragment becomes
     * visible.
     */
    private String search = "";
    /**
     * 0 loads through list(), 2 through shoucang(); with any other value, refresh and load-more
     * send no request.
     */
    private int sign = 0;
    private String userid;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Starts at 0, refresh sets it to 1 and load-more increments it. It is stepped back when a
     * page request fails or returns no rows, so the next load-more asks for the same page again.
     */
    private int currentPage = 0;
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private List<String> networkImages;
    /**
     * 轮播条数组
     */
    private String[] images = {"http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    /**
     * Two drawables handed to the banner as its page-dot indicator.
     */
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};
    private ImageView ser_img;
    private List<GaochanBean.DataBean> mDatas = new ArrayList<>();
    private String flag;
    private Drawable mDrawableProgress;
    private String module;
    private LunBoBean lunBoBean;
    /**
     * 1 until the first list() response starts the banner request, then 2, so the banner is
     * fetched once per fragment instance.
     */
    private int type = 1;
    private Dialog dialog;
    SearchFragment searchFragment;
    Gson gson = new Gson();
    /**
     * Set in initView; lazyLoad checks it because onVisible can arrive before the views have been
     * found.
     */
    protected boolean isCreated = false;

    @Override
    protected void initView() {
        isCreated = true;
        searchFragment = SearchFragment.newInstance(); //创建mSearchFragment
        // Needs arguments carrying these keys; "module" comes back null when the caller did not
        // set it.
        flag = getArguments().getString("flag");
        sign = getArguments().getInt("sign");
        module = getArguments().getString("module");
        ser_img = find(R.id.ty_gaochan_search);
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRefreshLayout = find(R.id.refreshLayout);
        convenientBanner = find(R.id.convenientBanner);
        back = find(R.id.tianqi_back);
        back.setVisibility(View.GONE);
        ser_img.setVisibility(View.VISIBLE);

        // Favourites mode hides both the banner and the search icon.
        if (sign == 2) {
            convenientBanner.setVisibility(View.GONE);
            ser_img.setVisibility(View.GONE);
        }
        ser_img.setOnClickListener(this);

        mRecyclerView.setNestedScrollingEnabled(false);// 禁止嵌套滑动
    }

    @Override
    protected void initData() {
        SharedPreferences read_userid = getActivity().getSharedPreferences("TCUserInfo", Activity.MODE_PRIVATE);
        userid = read_userid.getString("userid", "");
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) System.currentTimeMillis()));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so a successful response is handled by
                // parseJsonRefresh, which replaces the list.
                currentPage = 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request; the failure and empty-page paths undo it.
                currentPage++;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }
            }
        });

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // Stores the keyword, then auto-refreshes from page 1; only list() sends the
                // keyword, shoucang() does not.
                search = keyword;
                lazyLoad();
            }
        });

        // The adapter must exist before lazyLoad can start a refresh whose response calls
        // mAdapter.
        recycler();
        lazyLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clearing the keyword means a search does not survive switching away and back.
        search = "";
        lazyLoad();
    }

    private void lazyLoad() {
        // Both conditions must hold, so calls before the views exist or while hidden do nothing.
        if (isCreated && isVisible) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<GaochanBean.DataBean, BaseViewHolder>(R.layout.ty_item_gaochan, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final GaochanBean.DataBean item) {
                ImageView img = helper.getView(R.id.ty_gaochan_image);
                // Joins the item's picture path to the server base, then turns backslashes into
                // slashes; for example "upload\a.jpg" becomes ".../upload/a.jpg".
                String url1 = "http://admin.farm-portal.example/" + item.getPic();
                String url = url1.replace("\\", "/");
                GlideApp.with(getActivity())
                        .load(url)
                        .error(R.mipmap.erro)//加载失败时显示
                        .into(img);

                helper.setText(R.id.ty_gaochan_time, DateUtils.timeLogic(DateUtils.timedate(item.getCreate_time() + "")));
                helper.setText(R.id.ty_gaochan_title, item.getTitle());
                helper.setText(R.id.item_liulan, "浏览量 "+item.getRead_num());

                // Opens the detail screen, passing the article id under the "url" extra together
                // with this fragment's module.
                helper.setOnClickListener(R.id.ty_gaochan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TyGuoshuDeACtivity.class);
                        intent.putExtra("url", item.getId() + "");
                        intent.putExtra("module", module);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void list() {
        Map<String, String> map = new HashMap<>();
        map.put("cat", flag);
        map.put("serch", search);
        map.put("page", "" + currentPage);
        // Ten rows are asked for per page, and "page" carries currentPage as text.
        map.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-portal.example/articles", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean = gson.fromJson(result, GaochanBean.class);
                            int code = bean.getCode();
                            // Runs on the first response whatever its code; setting type to 2
                            // makes the banner load happen only once.
                            if(type==1){
                                luobo();
                                type =2 ;
                            }
                            // A non-200 code steps the page back. Both finish calls are made
                            // because either a refresh or a load-more may be in progress.
                            if (code != 200) {
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            } else {
                                // Page 1 replaces the list and later pages append to it.
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network error the page is stepped back, so a retry asks for the
                        // same page again.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, GaochanBean.class);
        mDatas.addAll(bean.getData());
        // An empty page marks the end: the page is stepped back and a toast is shown, while the
        // rows already added stay.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    private void parseJsonRefresh(String result) {
        // Forced back to 1 so that later load-mores continue from page 2.
        currentPage = 1;
        bean = gson.fromJson(result, GaochanBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        if (mDatas.size() > 0) {
            // The "hasno" view is shown only when the refreshed list is empty.
            find(R.id.hasno).setVisibility(View.GONE);
        } else {
            find(R.id.hasno).setVisibility(View.VISIBLE);
        }
        // Sets a fresh adapter over the same mDatas list on every refresh.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }


    private void shoucang() {
        // The user id comes from AppContext's login uid, not from the userid field read from
        // preferences.
        String userID = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id", userID);
        // The "module" parameter carries the flag argument, the per-channel value set by
        // TYShoucangActivity.
        map.put("module", flag);
        map.put("page", "" + currentPage);
        map.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-portal.example/my_zans", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean = gson.fromJson(result, GaochanBean.class);
                            int code = bean.getCode();
                            // Same paging rules as list(): a non-200 code steps the page back,
                            // page 1 replaces and later pages append.
                            if (code != 200) {
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            } else {
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    private void luobo() {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        // The module argument is sent as "interface".
        map.put("interface", module);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-portal.example/get_module_banners", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            lunBoBean = gson.fromJson(result, LunBoBean.class);
                            // Replaces the built-in URLs with the server's entries in the same
                            // order, so a banner position indexes both images and lunBoBean data.
                            images = new String[lunBoBean.getData().size()];
                            for (int i = 0; i < lunBoBean.getData().size(); i++) {
                                images[i] = "http://admin.farm-portal.example/" + lunBoBean.getData().get(i).getUrl();
                            }
                            lunboview(lunBoBean);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    private void lunboview(final LunBoBean bean) {
        // A fixed-size list view over images, passed to the banner as its page data.
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true)
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        //设置自动切换（同时设置了切换时间间隔）
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(
                new CBViewHolderCreator<NetImageLoadHolder>() {
                    @Override
                    public NetImageLoadHolder createHolder() {
                        return new NetImageLoadHolder();
                    }
                }, networkImages);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TyWebActivity.class);
                // The clicked position indexes the banner data, and that entry's module value is
                // sent under the "url" extra.
                intent.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one ImageView per banner page, stretched with FIT_XY; UpdateUI then loads that page's
     * URL into the view created last.
     */
    public class NetImageLoadHolder implements Holder<String> {
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // data is one full image URL taken from networkImages.
            Glide.with(context).load(data).into(image_lv);
        }
    }

    @Override
    protected int setLayout() {
        // Uses the layout that holds the search icon, banner, refresh layout, RecyclerView and
        // "hasno" view found above.
        return R.layout.ty_activity_tianqi;
    }
}
