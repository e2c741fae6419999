/*
 * Shows a paged, pull-to-refresh list of items fetched from the goods_prices endpoint, with a
 * banner carousel on top. initData wires the refresh and load-more listeners and starts an
 * automatic refresh, and both listeners funnel into list(), which posts the current page. A 200
 * reply goes to parseJsonRefresh on page 1 or to parseJsonMore otherwise, and both update the
 * shared mDatas list behind the adapter. The first reply that can be parsed also triggers a
 * one-time banner request. The banner response rebuilds the images array, which lunboview then
 * hands to the carousel.
 */
package com.bellavel.platform.tianyuan.main.dashuju.tianqi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyTianqiActivity extends BaseActivity   {

    private TYActivityTitle back;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private Drawable mDrawableProgress;
    private BaseQuickAdapter<TianqiBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView week;
    /**
     * Filled only by lunboview, after the banner response has arrived.
     */
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private List<String> networkImages;

    private LunBoBean lunBoBean;
    /**
     * Replaced wholesale in luobo with one entry per banner item, so its order matches
     * lunBoBean.getData() and the click position in lunboview indexes both alike.
     */
    private String[] images = {
            "http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    /**
     * Two drawables for the page indicator, passed together to setPageIndicator.
     */
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};

    protected boolean isCreated = false;
    Gson gson = new Gson();

    private Dialog dialog;
    private TextView fabu;
    /**
     * Backing list handed to the adapter. Refresh clears and refills it, and load-more appends to
     * it, so the adapter always reads this same instance.
     */
    private List<TianqiBean.DataBean> mDatas = new ArrayList<>();
    private ClassicsHeader mClassicsHeader;
    private String userid;
    /**
     * 1 until the first successfully parsed list reply, then 2, so luobo runs once per activity
     * instance rather than on every page.
     */
    private int flag = 1;

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_tianqi;
    }





    @Override
    public void initView(View view) {

          back = $(R.id.tianqi_back);
        mRecyclerView = $(R.id.zixun_recycler_view);
        mRefreshLayout = $(R.id.refreshLayout);//刷新
        convenientBanner = $(R.id.convenientBanner);//轮播
        // Turns off the RecyclerView's own nested scrolling so the enclosing scroll container
        // moves the list together with the banner.
        mRecyclerView.setNestedScrollingEnabled(false);
        /**
         *返回
         */
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The user id is read from the TCUserInfo preferences and falls back to an empty string
        // when absent.
        SharedPreferences sp = this.getSharedPreferences("TCUserInfo", MODE_PRIVATE);
        userid = sp.getString("userid", "");
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int last = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - last));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // Pull-to-refresh resets to page 1, which is also how list() tells a refresh from a
        // load-more.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                list();


            }
        });
        // Load-more advances the page before requesting. Every failure path in list() and
        // parseJsonMore steps it back so the next attempt asks for the same page.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage++;
                list();
            }
        });
        // Starts the first refresh programmatically, which fires onRefresh and so performs the
        // first list() call.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Called on every successful refresh, so the layout manager is reattached and a fresh adapter
     * is built over mDatas each time, replacing any earlier one.
     */
    private void recycler() {
        //设置 Adapter
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<TianqiBean.DataBean, BaseViewHolder>(R.layout.ty_item_gaochan, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, TianqiBean.DataBean item) {
                TextView itemliulan = helper.getView(R.id.item_liulan);
                // The view-count field from the shared item layout is hidden but keeps its space,
                // because INVISIBLE is used rather than GONE.
                itemliulan.setVisibility(View.INVISIBLE);
                    ImageView imageView = helper.getView(R.id.ty_gaochan_image);
                    String url = ("http://admin.host.example/" + item.getPic()).replace("\\", "/");
                    GlideApp.with(TyTianqiActivity.this).load(url).error(R.mipmap.erro).into(imageView);
                    // create_time is turned into a string first, since DateUtils.timedate takes
                    // its input as text, and the result goes through timeLogic for display.
                    helper.setText(R.id.ty_gaochan_time, DateUtils.timeLogic(DateUtils.timedate("" + item.getCreate_time())));
                    helper.setText(R.id.ty_gaochan_title, item.getTitle());
                    helper.setOnClickListener(R.id.ty_gaochan_click, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent to = new Intent(
                                    TyTianqiActivity.this,
                                    TianQiDeatailsActivity.class);
                            // The id is sent as a String extra, so TianQiDeatailsActivity must
                            // read it with getStringExtra.
                            to.putExtra("id", "" + item.getId());
                            startActivity(to);
                        }
                    });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private TianqiBean bean;
    /**
     * Starts at 0, but the automatic refresh sets it to 1 before the first request.
     */
    private int currentPage = 0;

    /**
     * Requests one page of 10 items with an empty cat filter. The page number comes from
     * currentPage as set by the calling listener.
     */
    private void list() {
        Map data = new HashMap<>();
        data.put("cat", "");
        data.put("page", "" + currentPage);
        data.put("num", "10");
        VolleyRequestUtil.RequestPost(this, "http://admin.host.example/goods_prices", "tag", data, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // If the reply is not valid JSON, or parses to null, the exception is caught
                    // below before the flag check, so the banner request waits for a later reply
                    // that parses.
                    bean = gson.fromJson(result, TianqiBean.class);
                    int code = bean.getCode();
                    if (flag == 1) {
                        luobo();
                        flag = 2;
                    }
                    // Only code 200 counts as success. currentPage == 1 picks the replace path,
                    // and any higher page picks the append path.
                    if (code == 200) {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    } else {
                        // Both indicators are finished because the same request serves
                        // pull-to-refresh and load-more. Without this, a non-200 reply would leave
                        // the spinner running. A load-more's page advance is undone.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onMyError(VolleyError error) {
                // A network or server error shows a toast, rolls back a load-more's page advance
                // (page 1 is never decremented) and stops both indicators, since it is not known
                // which one started this request.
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
     * The reply is parsed again from the raw string rather than reusing the bean from onMySuccess.
     * The list is cleared before the new page is added, so a refresh never duplicates rows.
     */
    private void parseJsonRefresh(String json) {
        currentPage = 1;
        bean = gson.fromJson(json, TianqiBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Appends the new page. An empty page means no further data, so the page counter goes back by
     * one and a later load-more asks for the same page again. Either way the load-more indicator
     * is finished.
     */
    private void parseJsonMore(String json) {
        bean = gson.fromJson(json, TianqiBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }


//轮播图
    /**
     * 轮播
     */
    private void luobo() {
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("interface", "4");
        VolleyRequestUtil.RequestPost(this, "http://admin.host.example/get_module_banners", "tag", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);
                    images = new String[lunBoBean.getData().size()];
                    for (int i = 0; i < lunBoBean.getData().size(); i++) {
                        images[i] = "http://admin.host.example/" + lunBoBean.getData().get(i).getUrl();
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
        // Arrays.asList wraps the images array as the carousel's page list, one page per banner
        // item.
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        // Auto-advances the pages every 2000 ms, while setManualPageable still lets the user
        // swipe.
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, networkImages);

        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(TyTianqiActivity.this, TyWebActivity.class);
                // The position indexes the same data list that images was built from, so a tap
                // opens the module of the banner shown. The value goes out as a String extra named
                // "url".
                intent.putExtra("url", "" + bean.getData().get(position).getModule());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initParms(Bundle params) {
        // Passes true to the base activity's setScreenRoate before the layout is built.
        setScreenRoate(true);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Carousel page holder. Each holder creates one ImageView and keeps it in image_lv, so
     * UpdateUI must run after createView on the same holder.
     */
    public class NetImageLoadHolder implements Holder<String> {
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，
            // 任何控件都可以进行翻页
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);

            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // data is one absolute URL from networkImages, which Glide loads into the view
            // stretched to fill it.
            Glide.with(context).load(data).into(image_lv);
        }
    }


}
