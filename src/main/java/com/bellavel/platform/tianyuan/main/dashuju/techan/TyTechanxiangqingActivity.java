/*
 * Lists the items of one specialty category, chosen by the "id" extra, in a two-column grid. It
 * uses the same paging as the category screen: pull-to-refresh sets page 1, load-more advances the
 * page, and list() sends the reply to parseJsonRefresh or parseJsonMore by page number. The banner
 * is set up with the default images but hidden. A "hasno" view shows when the first page is empty.
 * Tapping an item opens TyWebActivity on that item's page, built from its id.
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
import android.widget.Toast;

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

public class TyTechanxiangqingActivity extends BaseActivity {


    private Dialog dialog;
    private TextView fabu;
    protected boolean isCreated = false;

    private TextView week;
    private TYActivityTitle back;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;


    private BaseQuickAdapter<XiangqingBean.DataBean, BaseViewHolder> mAdapter;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    private XiangqingBean bean;
    /**
     * This is the same list the adapter is built on in recycler(), so replies change it in place.
     */
    private List<XiangqingBean.DataBean> mDatas = new ArrayList<>();

    /**
     * A 1-based page number sent as "page". It is 0 until the first refresh, advanced before each
     * load-more, and stepped back on failure or on an empty page.
     */
    private int currentPage = 0;
    private ConvenientBanner convenientBanner;
    private String[] images = {"http://img2.imgtn.bdimg.com/it/u=3093785514," +
            "1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    private List<String> networkImages;
    private int indicator[] = new int[]{R.mipmap.dian1, R.mipmap.dian2};
    private String userid;
    /**
     * The category id taken from the launching Intent's "id" extra, sent as the "cat" parameter on
     * every list request.
     */
    private String id;



    Gson gson = new Gson();


    /**
     * Handles page 2 and higher. On an empty page it shows "最后一条" and steps currentPage back, so
     * the next load-more asks for the same page again. For example, an empty page 4 sets it back
     * to 3. The load-more indicator is always stopped.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, XiangqingBean.class);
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
     * Replaces the list with page 1. "hasno" is hidden when at least one item came back and shown
     * otherwise. A new adapter is then attached through recycler().
     */
    private void parseJsonRefresh(String result) {
        currentPage = 1;
        bean = gson.fromJson(result, XiangqingBean.class);
        mDatas.clear();

        mDatas.addAll(bean.getData());
        if (mDatas.size()>0){
            $(R.id.hasno).setVisibility(View.GONE);
        }else {
            $(R.id.hasno).setVisibility(View.VISIBLE);
        }
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

    }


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
        // The id is read here from the Intent; list() later sends it as "cat".
        id = getIntent().getStringExtra("id");
        back = $(R.id.tianqi_back);
        back.setTitle("蔬菜特产");
        mRecyclerView = $(R.id.zixun_recycler_view);
        mRefreshLayout = $(R.id.refreshLayout);
        convenientBanner = $(R.id.convenientBanner);
        // The banner is hidden, but the setup below still gives it the default images and
        // auto-turning every 2000 ms.
        convenientBanner.setVisibility(View.GONE);
        mRecyclerView.setNestedScrollingEnabled(false);

        //网络图片集合
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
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
                // Clicking a page only shows a toast with the banner's current item index.
                Toast.makeText(TyTechanxiangqingActivity.this, "点击了" + convenientBanner.getCurrentItem(), Toast.LENGTH_SHORT).show();


            }
        });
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
        // The grid layout manager is created here and attached in recycler() after the first
        // successful refresh.
        mLayoutManager = new GridLayoutManager(this, 2);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int currentTimeMillis = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - currentTimeMillis));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();


        // Setting page 1 here makes the success handler treat the reply as a refresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                list();

            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advancing first means a failed or empty load-more must step back. Both failure
                // handlers and parseJsonMore do this.
                currentPage = currentPage + 1;
                list();

            }
        });
        // autoRefresh fires the refresh listener, so the first request takes the refresh path with
        // page 1.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Attaches the grid and builds a new adapter over mDatas. Each cell shows the item's picture
     * and title and opens the item's web page on tap.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<XiangqingBean.DataBean, BaseViewHolder>(R.layout.ty_item_techan, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, final XiangqingBean.DataBean item) {

                ImageView imageView = helper.getView(R.id.techan_image);
                // Backslashes in the picture path are turned into forward slashes before it is
                // joined to the server base. Glide falls back to erro if the load fails.
                String url =    "http://admin.platform.example/" + item.getPic().replace("\\", "/");
                GlideApp.with(TyTechanxiangqingActivity.this)
                        .load(url)
                        .error(R.mipmap.erro)
                        .into(imageView);
                // Adding "" turns a null title into the text "null".
                helper.setText(R.id.techan_name, item.getTitle() + "");
                helper.setOnClickListener(R.id.techan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TyTechanxiangqingActivity.this, TyWebActivity.class);
                        // The web page URL carries the item id as a query value. For example, id 7
                        // gives ".../one_specialty?id=7".
                        intent.putExtra("url", "http://admin.platform.example/one_specialty?id=" + item.getId());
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

    /**
     * 请求数据
     */
    private void list() {

        // Each request sends the category, the current page and a page size of 10.
        Map<String, String> maps = new HashMap<>();
        maps.put("cat", id);
        maps.put("page", currentPage + "");
        maps.put("num", "10");
        VolleyRequestUtil.RequestPost(this, "http://admin.platform.example/good_specialty", "tag", maps,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // A NullPointerException, for example a reply whose data is missing, or a
                        // reply that is not JSON is caught and only logged.
                        try {
                            bean = gson.fromJson(result, XiangqingBean.class);
                            int code = bean.getCode();
                            TXLog.i("code", "code--" + code);
                            // A non-200 reply stops both indicators and undoes a load-more's page
                            // advance. The list stays unchanged.
                            if (code != 200) {
                                // A failed refresh stays at page 1. Only a load-more advance is
                                // undone.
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
                        // On a network error the page is stepped back as in the non-200 path, and
                        // both indicators are stopped so the layout does not stay in a loading
                        // state.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }


}
