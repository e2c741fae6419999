/*
 * Shows one store and its products: the category from the intent and an area chosen by myLocation
 * go to the store endpoint, whose reply fills the banner, the store details and the field bean.
 * That reply then starts the first product request, and the pull-to-refresh and load-more
 * listeners call the same method later. Each page of up to six products becomes one row of the
 * list. currentPageChanpin is shared by both listeners and the reply handlers, which step it back
 * when a page fails or comes back empty. Tapping a product image opens
 * TyDaiLiDianPuProductActivity with that product's values.
 */
package com.bellavel.platform.tianyuan.main.zhongmiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.user.daili.DaiLiProductBean;
import com.bellavel.platform.videoeditor.TCConstants;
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

public class TyDaiLiDianPuActivity extends BaseActivity {
    private TYActivityTitle back;
    private ConvenientBanner convenientBanner;
    /**
     * URLs for the banner, built by lunboview from the store reply; the default banner does not
     * use it.
     */
    private List<String> networkImages;
    private RadioGroup radioGroup;

    RecyclerView mRecyclerView_chanpin;
    RecyclerView.LayoutManager mLayoutManager_chanpin;
    BaseQuickAdapter<DaiLiProductBean,BaseViewHolder> mAdapterChanpin;

    /**
     * One element per loaded page, not per product; the adapter is built on this list, so it is
     * changed in place and then notified.
     */
    List<DaiLiProductBean> mDatasChanpin = new ArrayList<>();

    /**
     * 1-based page number sent to the server; load-more raises it before the request, and the
     * failure paths lower it again so the next pull asks for the same page.
     */
    private int currentPageChanpin=1;

    RefreshLayout mRefreshLayout_chanpin;
    ClassicsHeader mClassicsHeader_chanpin;
    /**
     * Store reply from listLunBo; it stays null until that reply parses, and listChanPin reads
     * storeUid from it.
     */
    DaiLiDianPuBean bean;
    DaiLiProductBean beanChanpin;
    protected boolean isCreated = false;
    private String userid;
    Gson gson = new Gson();
    private String area,cat;
    /**
     * Page-indicator images passed to both the network and the default banner.
     */
    private int[] indicator = {R.mipmap.dian1,R.mipmap.dian2};
    private int flag = 1;

    /**
     * The reply is parsed again here, and the list is cut back to this one page; after three pages
     * were loaded the list holds three rows, and after a refresh it holds one.
     */
    private void parseJsonRefresh(String response){
        beanChanpin = gson.fromJson(response, DaiLiProductBean.class);
        mDatasChanpin.clear();
        mDatasChanpin.add(beanChanpin);
        // A new adapter per refresh; initData built the first, for a load-more before any refresh.
        recycler();
        mAdapterChanpin.notifyDataSetChanged();
        mRefreshLayout_chanpin.finishRefresh();

    }

    /**
     * The page is added to the list before its size is checked, so an empty page is still a row,
     * and convert hides its product block.
     */
    private void parseJsonMore(String response){
        beanChanpin = gson.fromJson(response, DaiLiProductBean.class);
        mDatasChanpin.add(beanChanpin);
        if(beanChanpin.getData().size() > 0){
            mAdapterChanpin.notifyDataSetChanged();
        }else{
            //提示最后一条了
            currentPageChanpin--;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Ends the load-more spinner whether or not new products arrived.
        mRefreshLayout_chanpin.finishLoadmore();


    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_dianpu;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        isCreated = true;
        back = $(R.id.zhongmiao_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Category sent to the store endpoint by listLunBo; it is null if the caller gave no "cat"
        // extra.
        cat = getIntent().getStringExtra("cat");

        // Must run before listLunBo, which sends the area it sets.
        myLocation();

        convenientBanner = $(R.id.convenientBanner);
        mRecyclerView_chanpin = $(R.id.zixun_recycler_view_chanpin);

    }

    @Override
    public void initData() {
        mLayoutManager_chanpin = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRefreshLayout_chanpin = $(R.id.refreshLayout_chanpin);
        mClassicsHeader_chanpin = (ClassicsHeader)mRefreshLayout_chanpin.getRefreshHeader();
        int time = (int) System.currentTimeMillis();
        mClassicsHeader_chanpin.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader_chanpin.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader_chanpin.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        // Resetting to page 1 makes the reply go to parseJsonRefresh, which replaces the list.
        mRefreshLayout_chanpin.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPageChanpin = 1;
                listChanPin();
            }
        });
        // The page is raised before the request; the reply handlers and the guard in listChanPin
        // lower it again on failure.
        mRefreshLayout_chanpin.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                currentPageChanpin++;
                listChanPin();
            }
        });



        recycler();
        listLunBo();
    }

    /**
     * Loads one page of this store's products. It needs bean from listLunBo for storeUid, and the
     * first call is made only after that reply has been parsed; a pull before it (or after it
     * failed) finds no store and only ends.
     */
    private  void listChanPin(){
        // A pull before the store is known: load-more has already raised the page from 1 to 2, so
        // it is set back to 1 and both spinners end.
        if (bean == null || bean.getother() == null) {
            if (currentPageChanpin > 1) {
                currentPageChanpin--;
            }
            mRefreshLayout_chanpin.finishRefresh();
            mRefreshLayout_chanpin.finishLoadmore();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("storeUid",bean.getother().getuid());
        map.put("page",currentPageChanpin+"");
        // Six per page matches the six image, name and price slots in each row.
        map.put("limit","6");

        String url = "http://admin.farm-store.example/store_product";
        VolleyRequestUtil.RequestPost(this, url, "tag", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    beanChanpin = gson.fromJson(result, DaiLiProductBean.class);
                    // A non-200 code keeps nothing from this reply, undoes the page step and ends
                    // both spinners.
                    if (beanChanpin.getCode() != 200) {
                        if (currentPageChanpin > 1) {
                            currentPageChanpin--;
                        }
                        mRefreshLayout_chanpin.finishLoadmore();
                        mRefreshLayout_chanpin.finishRefresh();
                    }else if(currentPageChanpin == 1){//第一页
                        parseJsonRefresh(result);
                    } else if (currentPageChanpin != 1) {//下一页
                        parseJsonMore(result);
                    }
                }catch (NullPointerException | JsonSyntaxException e){
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onMyError(VolleyError error) {
                // A network error shows a toast and undoes the page step, except on page 1, which
                // cannot go lower.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                if (currentPageChanpin > 1) {
                    currentPageChanpin--;
                }
                mRefreshLayout_chanpin.finishRefresh();
                mRefreshLayout_chanpin.finishLoadmore();
            }
        });

    }

    /**
     * Picks the area sent with the store request: AppContext.district when
     * TCConstants.Address_flag is 1, otherwise TCConstants.Addres_city.
     */
    private void myLocation(){
        if (TCConstants.Address_flag==1){
            area=AppContext.district;
        }else {
            area=TCConstants.Addres_city;
        }
    }

    /**
     * Builds a new adapter over mDatasChanpin each time it is called; a row is one page, and up to
     * six products are laid out in fixed slots.
     */
    private void recycler(){
        mRecyclerView_chanpin.setLayoutManager(mLayoutManager_chanpin);
        mRecyclerView_chanpin.setAdapter(mAdapterChanpin = new BaseQuickAdapter<DaiLiProductBean,BaseViewHolder>(R.layout.ty_item_zhongmiao,mDatasChanpin) {
            @Override
            protected void convert(BaseViewHolder helper, DaiLiProductBean item) {
                LinearLayout products = helper.getView(R.id.ty_zhong_age);//产品列表
                ImageView img1 = helper.getView(R.id.zhong_ima1);
                ImageView img2 = helper.getView(R.id.zhong_ima2);
                ImageView img3 = helper.getView(R.id.zhong_ima3);
                ImageView img4 = helper.getView(R.id.zhong_ima4);
                ImageView img5 = helper.getView(R.id.zhong_ima5);
                ImageView img6 = helper.getView(R.id.zhong_ima6);
                // Slot i in imgs, txs and prices belongs to product i of the page, so the three
                // lists must keep the same order.
                final List<ImageView> imgs = new ArrayList<ImageView>();
                imgs.add(img1);
                imgs.add(img2);
                imgs.add(img3);
                imgs.add(img4);
                imgs.add(img5);
                imgs.add(img6);


                TextView tx1 = helper.getView(R.id.zhong_tx1);
                TextView tx2 = helper.getView(R.id.zhong_tx2);
                TextView tx3 = helper.getView(R.id.zhong_tx3);
                TextView tx4 = helper.getView(R.id.zhong_tx4);
                TextView tx5 = helper.getView(R.id.zhong_tx5);
                TextView tx6 = helper.getView(R.id.zhong_tx6);
                final List<TextView> txs = new ArrayList<TextView>();
                txs.add(tx1);
                txs.add(tx2);
                txs.add(tx3);
                txs.add(tx4);
                txs.add(tx5);
                txs.add(tx6);

                TextView txprice1 = helper.getView(R.id.price1);
                TextView txprice2 = helper.getView(R.id.price2);
                TextView txprice3 = helper.getView(R.id.price3);
                TextView txprice4 = helper.getView(R.id.price4);
                TextView txprice5 = helper.getView(R.id.price5);
                TextView txprice6 = helper.getView(R.id.price6);
                final List<TextView> prices = new ArrayList<TextView>();
                prices.add(txprice1);
                prices.add(txprice2);
                prices.add(txprice3);
                prices.add(txprice4);
                prices.add(txprice5);
                prices.add(txprice6);

                // An empty page hides the whole product block instead of leaving six blank slots; a
                // recycled row shows it again, with the slots past this page's products emptied.
                if( item.getData().size() <= 0){
                    products.setVisibility(View.GONE);
                }else {
                    products.setVisibility(View.VISIBLE);
                    // With four products, slots 4 and 5 are cleared and slots 0 to 3 are filled by
                    // the loop below.
                    for (int i = item.getData().size(); i < imgs.size(); i++) {
                        GlideApp.with(TyDaiLiDianPuActivity.this).clear(imgs.get(i));
                        imgs.get(i).setOnClickListener(null);
                        txs.get(i).setText("");
                        prices.get(i).setText("");
                    }
                    // Each slot is reached by index, so a page must hold at most six products,
                    // which the limit sent in listChanPin asks for.
                    for (int i=0; i<item.getData().size();i++){
                        final String strimg = item.getData().get(i).getimg();//url
                        // The server gives a relative path, which is joined to the host; a failed
                        // load shows R.mipmap.erro.
                        String url = "http://admin.farm-store.example/"+strimg;
                        GlideApp.with(TyDaiLiDianPuActivity.this).load(url).error(R.mipmap.erro).into(imgs.get(i));

                        final String strname = item.getData().get(i).getname();//name
                        txs.get(i).setText(strname);

                        final String strprice = item.getData().get(i).getprice();//price
                        prices.get(i).setText(strprice);

                        // The explanation is not shown in the row; it is only passed to the detail
                        // screen.
                        final String strinfo = item.getData().get(i).getexplain();//explain

                        // The listener captures this product's final values; binding the row again
                        // replaces it.
                        imgs.get(i).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TyDaiLiDianPuActivity.this,TyDaiLiDianPuProductActivity.class);
                                intent.putExtra("name",strname);
                                intent.putExtra("info",strinfo);
                                intent.putExtra("img",strimg);
                                intent.putExtra("price",strprice);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the category and area; with code 200 it fills the banner, or the placeholder when
     * there are no images, then shows the store's name, phone, address and photo, and then
     * requests the first product page. bean is assigned before the code is checked.
     */
    private void listLunBo(){
        Map<String, String> map = new HashMap<>();
        map.put("category",cat);
        map.put("area",area);

        String url = "http://admin.farm-store.example/show_germchit";
        VolleyRequestUtil.RequestPost(this, url, "tag", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, DaiLiDianPuBean.class);
                    if (bean.getCode() != 200) {
                        mRefreshLayout_chanpin.finishLoadmore();
                        mRefreshLayout_chanpin.finishRefresh();
                    }else{
                        //加载轮播
                        if (bean.getData().size() > 0){
                            // A store with images gets the network banner; one with none gets the
                            // single placeholder.
                            lunboview(bean);
                        }else {
                            defaultlunboview();
                        }
                        //显示详情
                        ((TextView)$(R.id.name)).setText(bean.getother().getname());
                        ((TextView)$(R.id.phone)).setText(bean.getother().getmobile());
                        ((TextView)$(R.id.address)).setText(bean.getother().getaddress());
                        String strimg = bean.getother().getphoto();//url
                        String url = "http://admin.farm-store.example/"+strimg;
                        ImageView imgdianpu = $(R.id.dianpuimg);
                        GlideApp.with(TyDaiLiDianPuActivity.this).load(url).error(R.mipmap.erro).into(imgdianpu);

                        // currentPageChanpin is 1 here unless a pull changed it, so this normally
                        // goes to parseJsonRefresh.
                        listChanPin();
                    }
                }catch (NullPointerException | JsonSyntaxException e){
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onMyError(VolleyError error) {
                // Only a toast; bean stays null, so later pulls stop at the guard in listChanPin.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

    /**
     * Turns each relative banner path into a full URL, then shows them in a banner that turns
     * every 2000 ms and can also be swiped.
     */
    private void lunboview(DaiLiDianPuBean bean){
        //创建图片组
        String urls[] = new String[bean.getData().size()];
        for(int i=0;i<bean.getData().size();i++){
            urls[i] = bean.getData().get(i).geturl();
            // Each path is joined to the same host that the product images use.
            urls[i] = "http://admin.farm-store.example/" + urls[i];
        }
        // Arrays.asList gives a fixed-size list backed by urls.
        networkImages = Arrays.asList(urls);
        //创建轮播控件
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        // Pages turn every 2000 ms.
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>(){
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        },networkImages);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent();
            }
        });
    }

    /**
     * Shows the single local nopic drawable with the same indicator, swiping and 2000 ms turning
     * as the network banner.
     */
    private void defaultlunboview(){
        ArrayList<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.nopic);

        //创建轮播控件
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    //网络图片加载器
    public class NetImageLoadHolder implements Holder<String> {
        /**
         * Set in createView and used by UpdateUI, so the banner must create the view before it
         * updates it.
         */
        private ImageView image_lv;
        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads through Glide directly, with no error image, unlike the GlideApp calls for
            // products.
            Glide.with(context).load(data).into(image_lv);
        }
    }

    private class LocalImageHolderView implements Holder<Integer> {
        /**
         * Set in createView; UpdateUI puts the drawable resource passed as data into it.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }

}
