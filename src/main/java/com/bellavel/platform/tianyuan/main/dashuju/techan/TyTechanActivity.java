/*
 * Shows a two-column grid of specialty categories, loaded page by page from the server, with a
 * banner carousel above it. initData wires pull-to-refresh and load-more on the refresh layout;
 * each sets currentPage and calls list(). list() sends the result to parseJsonRefresh on page 1,
 * which rebuilds the adapter, or to parseJsonMore on later pages, which appends. On the first
 * reply whose code parses, list() also calls luobo() once to fetch the banner entries, and
 * lunboview shows them. Tapping a category opens TyTechanxiangqingActivity with its id, and
 * tapping a banner page opens TyWebActivity with that entry's module.
 */
package com.bellavel.platform.tianyuan.main.dashuju.techan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.LunBoBean;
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
import com.tencent.rtmp.TXLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyTechanActivity extends BaseActivity {


    private Dialog dialog;
    private TextView fabu;
    protected boolean isCreated = false;

    private TextView week;
    private TYActivityTitle back;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;


    private BaseQuickAdapter<TechanBean.DataBean, BaseViewHolder> mAdapter;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    private TechanBean bean;
    /**
     * The adapter is built on this same list in recycler(), so refresh and load-more change it in
     * place rather than replacing it; otherwise notifyDataSetChanged would show stale rows.
     */
    private List<TechanBean.DataBean> mDatas = new ArrayList<>();

    private LunBoBean lunBoBean;
    /**
     * A 1-based page number sent as "page". It stays 0 until the first refresh sets it to 1.
     * Load-more increments it before the request, and the failure and empty-page paths step it
     * back.
     */
    private int currentPage = 0;
    private ConvenientBanner convenientBanner;
    /**
     * Default banner URLs. Once the banner reply is parsed, luobo() replaces this array with URLs
     * built from that reply before lunboview reads it.
     */
    private String[] images = {"http://img2.imgtn.bdimg.com/it/u=3093785514," +
            "1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    private List<String> networkImages;
    /**
     * Two drawables passed to setPageIndicator for the banner's page dots.
     */
    private int indicator[] = new int[]{R.mipmap.dian1, R.mipmap.dian2};
    private String userid;


    Gson gson = new Gson();


    /**
     * Called only for page 2 or higher. An empty page undoes the load-more advance, so the same
     * page is asked for again next time. For example, if page 3 comes back empty, currentPage
     * drops to 2, "最后一条" is shown, and the next load-more asks for page 3 again. The load-more
     * indicator is stopped in both cases.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, TechanBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();

    }

    /**
     * Resets to page 1 and refills mDatas from the reply. recycler() then builds a new adapter and
     * attaches it, so the grid only appears after the first successful refresh.
     */
    private void parseJsonRefresh(String result) {
        currentPage = 1;
        bean = gson.fromJson(result, TechanBean.class);
        mDatas.clear();

        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

    }


    /**
     * This is 1 until the first reply whose code parses. That reply starts the banner request and
     * sets it to 2, so the banner is fetched at most once per activity instance.
     */
    private int flag = 1;

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_tianqi;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);

    }

    @Override
    public void initView(View view) {
        back = $(R.id.tianqi_back);
        back.setTitle("蔬菜特产");
        mRecyclerView = $(R.id.zixun_recycler_view);
        mRefreshLayout = $(R.id.refreshLayout);
        convenientBanner = $(R.id.convenientBanner);
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData() {
        SharedPreferences sp = getSharedPreferences("TCUserInfo", Context.MODE_PRIVATE);
        userid = sp.getString("userid", "");
        // The layout manager is created here but attached in recycler(), after data has arrived.
        mLayoutManager = new GridLayoutManager(this, 2);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int currentTimeMillis = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - currentTimeMillis));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();


        // Setting page 1 before the request makes the success handler route the reply to
        // parseJsonRefresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                list();

            }
        });

        // The page is advanced before the request. After a refresh at page 1, the first load-more
        // asks for page 2. If the request fails, returns a non-200 code or returns an empty page,
        // the page is stepped back to 1.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                currentPage = currentPage + 1;
                list();

            }
        });
        // autoRefresh fires the refresh listener above, so the first load takes the same path as a
        // manual pull.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Attaches the grid layout manager and creates a new adapter over mDatas. Each cell loads the
     * item's picture, shows its category name, and opens the detail screen when tapped.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<TechanBean.DataBean, BaseViewHolder>(R.layout.ty_item_techan, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, final TechanBean.DataBean item) {

                ImageView imageView = helper.getView(R.id.techan_image);
                // Backslashes in the picture path become forward slashes before it is appended to
                // the server base. For example, "img\a.jpg" becomes ".../img/a.jpg". Glide shows
                // the erro mipmap if the load fails.
                String url =    "http://admin.platform.example/" + item.getPic().replace("\\", "/");
                GlideApp.with(TyTechanActivity.this)
                        .load(url)
                        .error(R.mipmap.erro)
                        .into(imageView);
                // Concatenating with "" shows a null name as the text "null" instead of passing
                // null to setText.
                helper.setText(R.id.techan_name, item.getCat_name() + "");
                helper.setOnClickListener(R.id.techan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TyTechanActivity.this, TyTechanxiangqingActivity.class);
                        // The id goes as a String extra. TyTechanxiangqingActivity reads it and
                        // sends it as the "cat" request parameter.
                        intent.putExtra("id", item.getId()+"");
                        startActivity(intent);
                    }
                });


            }
        };


        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void widgetClick(View v) {


    }




    /**
     * 请求数据
     */
    private void list() {

        // Asks for currentPage with 10 items per page.
        Map<String, String> maps = new HashMap<>();
        maps.put("page", currentPage + "");
        maps.put("num", "10");
        VolleyRequestUtil.RequestPost(this, "http://admin.platform.example/goods_specialty", "tag", maps,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // A NullPointerException, for example a reply whose data is missing, or a
                        // reply that is not JSON is caught and only logged.
                        try {
                            bean = gson.fromJson(result, TechanBean.class);
                            int code = bean.getCode();
                            // The banner request is started from the first parsed reply, after
                            // bean.getCode() succeeded. If the reply cannot be parsed, flag stays
                            // 1 and the next reply tries again.
                            if (flag == 1) {
                                luobo();
                                flag = 2;
                            }
                            TXLog.i("code", "code--" + code);
                            // A non-200 reply stops both indicators and undoes a load-more's page
                            // advance. The list stays unchanged.
                            if (code != 200) {
                                // The guard keeps a failed refresh at page 1 instead of dropping
                                // it to 0.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            } else if (currentPage == 1) {

                                parseJsonRefresh(result);
                            } else {
                                parseJsonMore(result);
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        // This matches the non-200 path: it undoes a load-more advance, never goes
                        // below page 1, and stops both indicators.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Posts interface=5 to the banner endpoint. It resizes images to the number of returned
     * entries and prefixes each entry's url with the server base, keeping the same order, then
     * calls lunboview. Any exception, such as a reply without data, is only logged.
     */
    private void luobo() {
        final Gson gson = new Gson();
        Map<String, String> maps = new HashMap<>();
        maps.put("interface", "5");
        VolleyRequestUtil.RequestPost(this, "http://admin.platform.example/get_module_banners", "tag", maps,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            lunBoBean = gson.fromJson(result, LunBoBean.class);
                            images = new String[lunBoBean.getData().size()];

                            for (int i = 0; i < lunBoBean.getData().size(); i++) {
                                images[i] = "http://admin.platform.example/" + lunBoBean.getData().get(i).getUrl();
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

    /**
     * Arrays.asList wraps the current images array as the page list, and the banner turns pages
     * every 2000 ms. A clicked position indexes bean.getData() directly. This lines up because
     * luobo() built images from that same list in the same order.
     */
    private void lunboview(final LunBoBean bean) {

        //网络图片集合
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(new CBViewHolderCreator<TyTechanActivity.NetImageLoadHolder>() {
            @Override
            public TyTechanActivity.NetImageLoadHolder createHolder() {
                return new TyTechanActivity.NetImageLoadHolder();
            }
        }, networkImages);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(TyTechanActivity.this,
                        TyWebActivity.class);
                intent.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(intent);


            }
        });
    }


    /**
     * 加载网络图片
     */
    public class NetImageLoadHolder implements Holder<String> {
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            //你可以通过layout文件来创建，不一定是Image，任何控件都可以进行翻页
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
