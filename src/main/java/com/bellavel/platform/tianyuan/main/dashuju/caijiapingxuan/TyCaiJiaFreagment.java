/*
 * Shows a paged list of price items with pull-to-refresh and load-more, plus an image banner at
 * the top. list() posts the current page to the server. A page-1 response goes to
 * parseJsonRefresh, which replaces mDatas and rebuilds the adapter; later pages go to
 * parseJsonMore, which appends. currentPage is advanced before a load-more request and moved back
 * on an empty page or a failure. The first successful list response also triggers luobo(), which
 * fetches banner images and sets up the ConvenientBanner. Loading starts from lazyLoad, called by
 * initData and onVisible, once the fragment is created and visible.
 */
package com.bellavel.platform.tianyuan.main.dashuju.caijiapingxuan;

import android.content.Context;
import android.content.Intent;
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
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.TyPingxuanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.tianqi.TianQiDeatailsActivity;
import com.bellavel.platform.tianyuan.main.dashuju.tianqi.TianqiBean;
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

public class TyCaiJiaFreagment extends BaseFragment {

    private TYActivityTitle back; //标题

    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Created in recycler() and replaced by a new adapter on every page-1 response.
     */
    private BaseQuickAdapter<TianqiBean.DataBean, BaseViewHolder> mAdapter;

    private RefreshLayout mRefreshLayout;

    private TianqiBean bean;

    private ClassicsHeader mClassicsHeader;//刷新头部

    /**
     * Starts at 1. Refresh and becoming visible reset it to 1. Load-more increments it, and it is
     * moved back when an empty page or a failure arrives.
     */
    private int currentPage = 1;//当前页 分页使用

    /**
     * The single list backing the adapter: page 1 clears and refills it, later pages append to it.
     */
    private List<TianqiBean.DataBean> mDatas = new ArrayList<>();//存放数据的集合


    private ConvenientBanner convenientBanner;//顶部广告栏控件
    /**
     * Default banner URLs; luobo() overwrites this array with server URLs before lunboview reads
     * it.
     */
    private String[] images = {
            "http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    private List<String> networkImages;
    /**
     * Two drawables passed to the banner as its page indicator dots.
     */
    private int[] indicator = {
            R.mipmap.dian1,
            R.mipmap.dian2};

    /**
     * 1 until the first successful list response; it is then set to 2 so refreshes and load-mores
     * do not fetch the banner again.
     */
    private int flag = 1;
    private int first = 0;

    @Override
    public void initView() {
        back = find(R.id.tianqi_back);
        back.setVisibility(View.GONE);
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRefreshLayout = find(R.id.refreshLayout);
        convenientBanner = find(R.id.convenientBanner);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        // Set before lazyLoad at the end of this method so the first load can pass the guard.
        isCreated = true;
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false); //RV
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader(); //刷新头部

        // The cast keeps only the low 32 bits of the millisecond clock, so the subtracted offset
        // can fall anywhere in the int range, positive or negative.
        int rand = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - rand));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again from the first page.
                currentPage = 1;
                list();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; the failure and empty-page paths move
                // it back.
                currentPage += 1;
                list();
            }
        });

        lazyLoad();

    }
    protected boolean isCreated = false;

    @Override
    protected void onVisible() {
        super.onVisible();
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 页面已创建且可见时加载列表数据
     */
    private void lazyLoad() {
        if (isVisible && isCreated) {
            // Becoming visible always reloads from page 1, so the list is replaced instead of
            // extended.
            currentPage = 1;
            list();
        }
    }


    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager); // 设置管理器
        mAdapter = new BaseQuickAdapter<TianqiBean.DataBean, BaseViewHolder>(R.layout.ty_item_gaochan, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final TianqiBean.DataBean item) {

                TextView liulan = helper.getView(R.id.item_liulan);
                liulan.setVisibility(View.INVISIBLE);//隐藏浏览数
                //图片处理
                ImageView imageView = helper.getView(R.id.ty_gaochan_image);
                String url = "http://api.farmdata.example/" + item.getPic();
                String imageUrl = url.replace("\\", "/"); //反斜杠换成斜杠

                GlideApp.with(TyCaiJiaFreagment.this)
                        .load(imageUrl)
                        .error(R.mipmap.erro)
                        .into(imageView);

                // The create time is stringified, turned into a date string by DateUtils.timedate,
                // then into display text by DateUtils.timeLogic.
                helper.setText(R.id.ty_gaochan_time, DateUtils.timeLogic(DateUtils.timedate("" + item.getCreate_time())));
                helper.setText(R.id.ty_gaochan_title, item.getTitle());
                helper.setOnClickListener(R.id.ty_gaochan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TianQiDeatailsActivity.class);
                        // The item id is passed as a String extra, which the details activity
                        // receives under "id".
                        intent.putExtra("id", "" + item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);

    }

    private void list() {

        final Map<String, String> map = new HashMap<>();
        map.put("cat", "");
        map.put("page", "" + currentPage);
        // Ten items per page. An empty cat means no category filter is sent.
        map.put("num", "10");

        VolleyRequestUtil.RequestPost(getActivity(), "http://api.farmdata.example/goods_prices", "tag", map, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // One-time launch controlled by app-wide fields: the count is set to 1 before
                // starting, so later responses skip it. It runs before parsing, so even an
                // unparsable response triggers it.
                if(AppContext.getInstance().showPingXuanInSub == 1&&AppContext.getInstance().showPingXuanInSubCount == 0) {
                    AppContext.getInstance().showPingXuanInSubCount = 1;
                    Intent intent = new Intent(TyCaiJiaFreagment.this.getContext(), TyPingxuanActivity.class);
                    startActivity(intent);
                }
                try {
                    bean = gson.fromJson(result, TianqiBean.class);//将http返回的json数据转化为实体类对象
                    int code = bean.getCode();
                    if (flag == 1) {

                        luobo();
                        flag = 2;
                    }

                    TXLog.i("code","code--"+code);
                    // A non-200 code ends both indicators, leaves the list untouched and undoes a
                    // load-more's page advance.
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }else {
                        // Page 1 replaces the list; any later page is appended.
                        if (currentPage == 1) {
                            //获取最新数据  第一页的时候 对数据进行处理
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    }

                } catch (NullPointerException | JsonSyntaxException e) {
                    // Malformed JSON or a missing field is only logged; the list is not changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Undoes a load-more's advance so the same page is requested next time; page 1
                // stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 下拉刷新 处理方法
     *
     * @param result
     */
    private void parseJsonRefresh(String result) {
        // Makes sure the counter is 1 even though the response is handled as a refresh.
        currentPage = 1;

        // Parses the response again, separately from the parse done in list().
        bean = gson.fromJson(result, TianqiBean.class);//将http返回的json数据转化为实体类对象
        mDatas.clear();//  清空
        mDatas.addAll(bean.getData());//添加集合
        // Builds a new adapter over the refilled mDatas each time page 1 arrives.
        recycler();      // 数据改变 Recycle 再次设置
        mAdapter.notifyDataSetChanged(); //更新适配器
        mRefreshLayout.finishRefresh();  //结束刷新
    }

    /**
     * 上拉加载的处理方法
     *
     * @param result
     */
    private void parseJsonMore(String result) {

        bean = gson.fromJson(result, TianqiBean.class);//将http返回的json数据转化为实体类对象
        mDatas.addAll(bean.getData());//添加集合
        // An empty page means there is no more data. Example: after pages 1 to 3, load-more asks
        // for page 4; if it is empty, currentPage goes back to 3 and the toast is shown.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged(); //更新适配器
        } else {
            currentPage -= 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Runs in both branches so the load-more indicator always stops here.
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Shared by list() and the two parse methods; luobo() uses its own local instance.
     */
    Gson gson = new Gson();

    @Override
    public int setLayout() {
        return R.layout.ty_activity_tianqi;
    }

    @Override
    public void onClick(View v) {
    }


    private LunBoBean lunBoBean;
    /**
     * 获取菜价模块（interface 4）的轮播图
     */
    private void luobo() {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("interface", "4");
        VolleyRequestUtil.RequestPost(getActivity(), "http://api.farmdata.example/get_module_banners", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);
                    // The array is sized to the banner count. If this request fails, images keeps
                    // its defaults and lunboview is not called.
                    images = new String[lunBoBean.getData().size()];
                    for (int i = 0; i < lunBoBean.getData().size(); i++) {
                        images[i] = "http://api.farmdata.example/" + lunBoBean.getData().get(i).getUrl();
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
        // Arrays.asList wraps the current images array as a fixed-size list for the banner pages.
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true)   //是否显示圆点。
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true); //允许手动切换
        // Pages advance automatically every 2000 ms.
        convenientBanner.startTurning(2000);        //2秒切换一次
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, networkImages);//这里是设置要填充的集合
        //为图片设置点击监听
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TyWebActivity.class);
                // The position indexes bean's data in the same order used to build images, so the
                // tapped picture maps to its own module value.
                intent.putExtra("url", "" + bean.getData().get(position).getModule());
                startActivity(intent);
            }
        });
    }


    /**
     * 用来管理Banner显示的View。
     */
    public class NetImageLoadHolder implements Holder<String> {
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            // Stored in a field so UpdateUI can load into it; createView must run before UpdateUI
            // on the same holder.
            image_lv = new ImageView(context);
            // FIT_XY stretches each image to fill the banner without keeping its aspect ratio.
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);

            return image_lv;
        }


        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(image_lv);

        }
    }

}
