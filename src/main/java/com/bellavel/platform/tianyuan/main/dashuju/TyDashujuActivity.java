/*
 * Builds the data-center home screen: a banner carousel filled from the server, plus a
 * three-column grid of ten fixed icons, each opening a feature screen chosen by its grid position.
 * initView finds the views and registers a broadcast receiver that only logs. initData starts the
 * banner request without waiting for it and builds the grid at once. When the response arrives,
 * the banner URLs are built and the carousel is set up. Tapping a banner page either fires an
 * intent action or opens a web page, depending on the item's type.
 */
package com.bellavel.platform.tianyuan.main.dashuju;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.MainBean;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.dashuju.bianmin.TyBianminActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyGuoshuBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.jishu.TyJishuActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.TyPingxuanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pinqing.TyPinqingActivity;
import com.bellavel.platform.tianyuan.main.dashuju.qushi.TyqushiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.techan.TyTechanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.tianqi.TyTianqiActivity;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：数据中心主界面
 */

public class TyDashujuActivity extends BaseActivity {

    private ConvenientBanner convenientBanner;//轮播图
    /**
     * Icon order is grid order: the index of each drawable is the position the click switch maps
     * to a screen, so reordering this array also requires reordering the switch cases.
     */
    private Integer pitchers[] = {R.drawable.ty_tianqi, R.drawable.ty_xinwen, R.drawable.ty_pingxuan,
            R.drawable.ty_jishu, R.drawable.ty_shucai, R.drawable.ty_guoshu, R.drawable.ty_chacha,
            R.drawable.ty_techan, R.drawable.ty_pin, R.drawable.ty_bianmin};
    /**
     * These defaults are never shown: only lunboview reads this array, and it runs only after a
     * successful response has overwritten it.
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
     * The two drawables handed to the banner as its page-indicator dots.
     */
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};
    private TYActivityTitle back;
    private BaseQuickAdapter<MainBean, BaseViewHolder> mAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<MainBean> mDatas = new ArrayList<>();
    /**
     * The last parsed banner response; the banner click listener looks items up in it by page
     * position.
     */
    private LunBoBean bean;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity__dashuju;
    }

    @Override
    public void initView(View view) {
        convenientBanner = $(R.id.convenientBanner);
        recyclerView = $(R.id.main_recyclerview);
        back = $(R.id.dashuju_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The receiver is registered on this activity's context for this action string; it only
        // writes a log line.
        IntentFilter intentFilter = new IntentFilter("com.abc.redbag");//对应发送方的action
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void initData() {
        // The banner request is asynchronous, so the grid below is built without waiting for it.
        luobo();
        // Three columns with ten icons gives rows of 3, 3, 3 and 1.
        mLayoutManager = new GridLayoutManager(TyDashujuActivity.this, 3);
        for (int i = 0; i < pitchers.length; i++) {
            MainBean bean = new MainBean();
            // The name is just the index as text ("0" to "9"); the grid shows only the image.
            bean.setName(i + "");
            bean.setImage(pitchers[i]);
            mDatas.add(bean);
        }
        recycler();
    }

    private void recycler() {
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<MainBean, BaseViewHolder>(R.layout.ty_shujugrid_item, mDatas) {
            @Override
            protected void convert(final BaseViewHolder helper, MainBean mainBean) {
                ((ImageView) helper.getView(R.id.ty_grid__image)).setImageResource(mainBean.getImage());
                helper.setOnClickListener(R.id.ty_grid__image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens, so it matches the icon order
                        // in pitchers; for example, tapping the seventh icon (position 6) opens
                        // ChachaActivity. Any position outside 0–9, such as -1 for a detached
                        // holder, matches no case and does nothing.
                        switch (helper.getAdapterPosition()) {
                            case 0:
                                startActivity(TyTianqiActivity.class);
                                break;
                            case 1:
                                startActivity(TyqushiActivity.class);
                                break;
                            case 2:
                                startActivity(TyPingxuanActivity.class);
                                break;
                            case 3:
                                startActivity(TyJishuActivity.class);
                                break;
                            case 4:
                                startActivity(TyBinghaiActivity.class);
                                break;
                            case 5:
                                startActivity(TyGuoshuBinghaiActivity.class);
                                break;
                            case 6:
                                startActivity(ChachaActivity.class);
                                break;
                            case 7:
                                startActivity(TyTechanActivity.class);
                                break;
                            case 8:
                                startActivity(TyPinqingActivity.class);
                                break;
                            case 9:
                                startActivity(TyBianminActivity.class);
                                break;
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    private void luobo() {
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        // The request is a POST with the single form field interface=3, tagged "tag".
        map.put("interface", "3");
        VolleyRequestUtil.RequestPost(TyDashujuActivity.this, "http://admin.farm-platform.example/get_module_banners", "tag", map, new VolleyListenerInterface(TyDashujuActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // A parse failure or a missing data list throws, is caught and printed, and
                    // lunboview is then never called, so the banner stays empty.
                    bean = gson.fromJson(result, LunBoBean.class);
                    images = new String[bean.getData().size()];
                    for (int i = 0; i < bean.getData().size(); i++) {
                        // Each item's url is taken as relative and prefixed with the server's base
                        // address, so "img/a.jpg" becomes that base followed by "img/a.jpg". The
                        // array index stays equal to the data index, which the click handler
                        // relies on.
                        images[i] = "http://admin.farm-platform.example/" + bean.getData().get(i).getUrl();
                    }
                    lunboview(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only a toast appears; the carousel is never set up.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

    private void lunboview(LunBoBean bean) {
        // Arrays.asList wraps the freshly built array as a fixed-size list used as the page data.
        networkImages = Arrays.asList(images);
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        // Pages turn automatically every 2000 ms, and manual swiping is also allowed.
        convenientBanner.startTurning(2000);

        // Each page gets its own NetImageLoadHolder, which creates one ImageView and loads that
        // page's URL into it.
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
                // If the item's type is 2, its module value is used as an intent action: module 5
                // sends the action "5". Any other type opens TyWebActivity, with the module value
                // passed as the "url" extra.
                if (bean.getData().get(position).getType() == 2) {
                    intent.setAction("" + bean.getData().get(position).getModule());
                    startActivity(intent);
                } else {
                    intent.setClass(TyDashujuActivity.this, TyWebActivity.class);
                    intent.putExtra("url", "" + bean.getData().get(position).getModule());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 内部类
     * 加载网络图片
     */
    public class NetImageLoadHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        /**
         * The view built by createView is kept here so that UpdateUI loads into that same
         * instance.
         */
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide loads the page's URL asynchronously into the held ImageView, tied to the given
            // context.
            Glide.with(context).load(data).into(image_lv);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * This receiver only logs when the registered broadcast arrives; the intent's contents are not
     * read.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("红包", "hongbao");
        }
    };
}
