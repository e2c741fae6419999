/*
 * Shows one page of a video list, set up from its arguments: "flag" becomes cat, "sign" picks the
 * source (0 for the video list, 2 for the user's liked list) and "module" is passed on. Loading
 * always goes through the refresh layout. lazyLoad triggers autoRefresh, the refresh callback sets
 * currentPage to 1, and load-more raises it. Responses go to parseJsonRefresh (page 1 replaces
 * mDatas) or parseJsonMore (later pages append). Failed or empty pages roll currentPage back by
 * one. The first successful video response also fetches the banner once, guarded by flag, and
 * fills the ConvenientBanner.
 */
package com.bellavel.platform.tianyuan.main.yule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.jishu.TyJishuMessActivity;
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

public class TyYuleFragment extends BaseFragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * The list the adapter is built over, so changing it and calling notifyDataSetChanged updates
     * the rows.
     */
    private List<YuleBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Stays 0 until the first refresh sets it to 1; load-more raises it before the request and
     * failures lower it again.
     */
    private int currentPage = 0;
    // 刷新
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private String cat, userid;
    private YuleBean bean;
    /**
     * Set in initView; lazyLoad does nothing before it, because the refresh layout is not yet
     * available.
     */
    protected boolean isCreated = false;
    private TextView fabu, week;
    private ImageView back, ser_img;
    private Dialog dialog;
    Gson gson = new Gson();
    /**
     * Keyword sent as "serch"; set by the search dialog and cleared each time the fragment becomes
     * visible.
     */
    private String search = "";
    private int sign = 0;

    /**
     * Used for page 1. It re-parses the response, replaces the whole list, toggles the "hasno"
     * empty view and builds a fresh adapter through recycler() before ending the refresh
     * animation.
     */
    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result, YuleBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        if (mDatas.size() > 0) {
            find(R.id.hasno).setVisibility(View.GONE);
        } else {
            find(R.id.hasno).setVisibility(View.VISIBLE);
        }
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Used for later pages. An empty page undoes the increment: e.g. if page 3 comes back empty,
     * currentPage returns to 2 and the next load-more asks for page 3 again.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, YuleBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }


    private List<String> networkImages;
    private ConvenientBanner convenientBanner;

    @Override
    protected void initView() {
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        convenientBanner = find(R.id.convenientBanner);
        // Needs an arguments Bundle; a missing "sign" key reads as 0, which selects the plain
        // video list.
        cat = getArguments().getString("flag");
        sign = getArguments().getInt("sign");
        module = getArguments().getString("module");
        ser_img = find(R.id.ty_gaochan_search);
        ser_img.setOnClickListener(this);
        // The liked list (sign 2) hides the search icon; every other sign shows the banner.
        if (sign == 2) {
            ser_img.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        // Created here because initData attaches the search listener to it, so initView must run
        // first.
        searchFragment = SearchFragment.newInstance();

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initData() {
        // Created once and handed to the RecyclerView again on every page-1 refresh.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) System.currentTimeMillis()));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 routes the response to parseJsonRefresh; signs other than 0 and 2 send no
                // request.
                currentPage = 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }

            }
        });
        //加载更多
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Raised before the request so list() or shoucang() asks for the next page.
                currentPage++;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }

            }
        });
        lazyLoad();

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String searchKey) {

                // Stores the keyword and restarts from page 1 through autoRefresh, so results are
                // filtered by it.
                search = searchKey;
                lazyLoad();
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Drops any previous keyword, so each return to this page reloads the unfiltered list.
        search = "";
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void lazyLoad() {
        // Only when both the views exist and the page is visible; autoRefresh then runs the
        // refresh listener set in initData.
        if (isCreated && isVisible) {
            mRefreshLayout.autoRefresh();
        }
    }


    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder>(
                R.layout.ty_item_yule, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final YuleBean.DataBean item) {
                ImageView img = helper.getView(R.id.ty_yule_image);
                // Appends the server's relative image path to the base address and turns
                // backslashes into forward slashes.
                String imgUrl = ("http://admin.harvest-demo.example/" + item.getPic()).replace("\\", "/");
                GlideApp.with(getActivity()).load(imgUrl).error(R.mipmap.erro).into(img);
                helper.setText(R.id.ty_yule_time, DateUtils.timedate(item.getCreate_time() + ""));
                helper.setText(R.id.ty_yule_title, item.getTitle());

                helper.setOnClickListener(R.id.shipin_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "3" opens the item's URL in the web screen; any other type opens
                        // the detail screen with the item id and this page's module.
                        if (item.getType().equals("3")) {
                            Intent intent = new Intent(getActivity(), TyWebActivity.class);
                            intent.putExtra("url", item.getURL());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), TyJishuMessActivity.class);
                            intent.putExtra("flag", item.getId() + "");
                            intent.putExtra("module", module);
                            startActivity(intent);
                        }
                    }
                });

            }
        };
        mRecyclerView.setAdapter(mAdapter);

    }


    SearchFragment searchFragment;


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;

            default:


                break;
        }
    }

    private void list() {
        Map<String, String> params = new HashMap<String, String>();//请求参数
        // Fixed page size of 10; the keyword travels under the key "serch".
        params.put("cat", cat);
        params.put("page", currentPage + "");//第几页
        params.put("num", "10");//每页数量
        params.put("serch", search);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.harvest-demo.example/videos", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    //解析
                    bean = gson.fromJson(result, YuleBean.class);
                    int code = bean.getCode();
                    // Runs before the code check, so the banner is fetched once after the first
                    // parsed response, whatever its code; flag 2 blocks later calls.
                    if (flag == 1) {
                        luobo();
                        flag = 2;
                    }
                    if (code == 200) {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    } else {
                        // Any non-200 code undoes the page increment (page 1 is never lowered) and
                        // stops both indicators.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Same rollback as a non-200 code, plus a toast.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

        /*
    获取我的点赞列表
    */

    private void shoucang() {
        // The liked list is tied to the logged-in user; cat is sent as "module", and this path
        // never loads the banner.
        String userId = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<String, String>();//请求参数
        params.put("module", cat);
        params.put("page", currentPage + "");//第几页
        params.put("num", "10");//每页数量
        params.put("users_id", userId);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.harvest-demo.example/my_zans", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    //解析
                    bean = gson.fromJson(result, YuleBean.class);
                    int code = bean.getCode();
                    if (code == 200) {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    } else {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                } catch (NullPointerException e) {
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

    /**
     * Default banner addresses; luobo replaces the array with the server's list before lunboview
     * reads it.
     */
    private String[] images = new String[]{
            "http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};


    //翻页指示器图片
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};

    /**
     * Overwritten in initView by the "module" argument, then sent to the detail screen and the
     * banner request.
     */
    private String module = "1";

    // 1 表示轮播尚未加载
    private int flag = 1;

    /*
  获取轮播
   */
    private void luobo() {
        Gson gson = new Gson();
        TXLog.i("yuleshipin","module---"+module+"----sign---"+sign);
        Map<String, String> params = new HashMap<String, String>();//请求参数
        // The banner request sends module under the key "interface".
        params.put("interface", module);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.harvest-demo.example/get_module_banners", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);
                    // Resized to the response count, and each path is prefixed with the base
                    // address, so images[i] matches data entry i.
                    images = new String[lunBoBean.getData().size()];
                    for (int i = 0; i < lunBoBean.getData().size(); i++) {
                        images[i] = "http://admin.harvest-demo.example/" + lunBoBean.getData().get(i).getUrl();

                    }
                    // The bean is passed on so a banner click at index i reads the same entry its
                    // image came from; any exception here leaves the banner unset.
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

    private LunBoBean lunBoBean;

    private void lunboview(final LunBoBean bean) {
        //将网络加载的图片放到imageList
        networkImages = Arrays.asList(images);

        //设置两个点图片作为翻页指示器
        convenientBanner.setPointViewVisible(true)
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);  //允许手动翻页

        // Advances the banner automatically every 2000 ms.
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, networkImages);


        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TyWebActivity.class);

                // Opens the web screen with the entry's module value as its URL.
                String url = bean.getData().get(i).getModule() + "";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * The banner's page holder: createView makes one stretched ImageView per page, and UpdateUI
     * loads that page's image address into it with Glide.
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
            Glide.with(context).load(data).into(image_lv);
        }
    }

}
