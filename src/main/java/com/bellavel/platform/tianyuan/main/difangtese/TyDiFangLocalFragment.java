/*
 * Shows a paged list of regional feature entries for one category, filtered by the shared province
 * and an optional search keyword. The category comes from the fragment arguments under "cat". Each
 * load goes through list(), which posts the current page at 10 entries per page. Page 1 replaces
 * the list and rebuilds the adapter; later pages are appended. Pull-to-refresh, a search,
 * onVisible and onResume restart at page 1 once the fragment is created and visible, while
 * load-more advances the page and steps it back if that page fails or comes back empty.
 */
package com.bellavel.platform.tianyuan.main.difangtese;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyDiFangLocalFragment extends BaseFragment
{
    private RecyclerView mRecyclerView_gaochan;
    private BaseQuickAdapter<DiFangTeSeBean.DataBean, BaseViewHolder> mAdaptergaochan;
    private List<DiFangTeSeBean.DataBean> mDatasgaochan = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager_gaochan;
    private RefreshLayout mRefreshLayout_gaochan;
    /**
     * The page last requested, starting at 1. list() reads it, and the callbacks step it back when
     * a load-more yields nothing.
     */
    private int currentPagegaochan = 1;
    private DiFangTeSeBean beangaochan;
    private Gson gson = new Gson();
    private ClassicsHeader mClassicsHeader_gaochan;
    private ImageView ser_img;
    SearchFragment searchFragment;

    /**
     * Replaces the whole list with page 1, shows the empty-state view when there are no entries,
     * and builds a fresh adapter over the same list through recycler().
     */
    private void parseJsonRefreshGaochan(String response) {
        beangaochan = gson.fromJson(response, DiFangTeSeBean.class);
        mDatasgaochan.clear();
        mDatasgaochan.addAll(beangaochan.getData());
        if(mDatasgaochan.size()>0){
            find(R.id.hasno).setVisibility(View.GONE);
        }else {
            find(R.id.hasno).setVisibility(View.VISIBLE);
        }
        recycler();
        mAdaptergaochan.notifyDataSetChanged();
        mRefreshLayout_gaochan.finishRefresh();
    }

    /**
     * Appends a later page. An empty page undoes the increment so the next load-more asks for the
     * same page again: if page 3 is empty the counter goes back to 2, and the next pull requests
     * 3.
     */
    private void parseJsonMoreGaochan(String response) {
        beangaochan = gson.fromJson(response, DiFangTeSeBean.class);
        mDatasgaochan.addAll(beangaochan.getData());
        if (beangaochan.getData().size() > 0) {
            mAdaptergaochan.notifyDataSetChanged();
        } else {
            --currentPagegaochan;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout_gaochan.finishLoadmore();
    }

    protected boolean isCreated = false;
    /**
     * The keyword is sent with each request, including refresh and load-more, once a search has
     * set it; it starts empty.
     */
    private String search = "";
    private String cat = "";

    @Override
    protected void initView()
    {
        // The fragment must be created with arguments. cat is sent as classify in each request.
        cat = getArguments().getString("cat");
        isCreated = true;
        mRecyclerView_gaochan = find(R.id.zixun_recycler_view_gaochan);
        ser_img = find(R.id.ty_gaochan_search);
        ser_img.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();

    }

    @Override
    protected void initData()
    {
        int current = (int) System.currentTimeMillis();
        mLayoutManager_gaochan = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout_gaochan = find(R.id.refreshLayout_gaochan);
        mClassicsHeader_gaochan = (ClassicsHeader) mRefreshLayout_gaochan.getRefreshHeader();
        mClassicsHeader_gaochan.setLastUpdateTime(new Date(System.currentTimeMillis() - current));
        mClassicsHeader_gaochan.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader_gaochan.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Refresh and load-more set the page before calling list(), which reads currentPagegaochan
        // when it builds the request.
        mRefreshLayout_gaochan.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPagegaochan = 1;
                list();
            }
        });
        mRefreshLayout_gaochan.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPagegaochan = currentPagegaochan + 1;
                list();
            }
        });

        // Storing the keyword before lazyLoad makes the new search apply from page 1.
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                search = keyword;
                lazyLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.ty_gaochan_search){
            searchFragment.show(getChildFragmentManager(),"SearchFragment");
        }
    }

    @Override
    protected int setLayout()
    {
        return R.layout.ty_fragment_difangtese;
    }


     @Override
     protected void onVisible() {
        super.onVisible();
        lazyLoad();
     }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad(){
        // This runs from onVisible, onResume and a search, and loads page one again, as a refresh
        // does. isCreated keeps it from running before initView has looked up the views.
        if (isCreated && isVisible)
        {
            currentPagegaochan = 1;
            list();
        }
    }

    /**
     * Posts province, classify, page, limit 10 and search. The success callback chooses replace or
     * append by whether the page is 1.
     */
    private void list() {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("province", AppContext.province);
        maps.put("classify", cat);
        maps.put("page",currentPagegaochan+"");
        maps.put("limit","10");
        maps.put("search",search);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmplatform.example/eature_record", "tag", maps, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    beangaochan = gson.fromJson(result, DiFangTeSeBean.class);
                    // A non-200 code only stops the spinners and gives back a load-more's page;
                    // the list is left unchanged.
                    if (beangaochan.getCode() != 200)
                    {
                        if (currentPagegaochan > 1) {
                            currentPagegaochan--;
                        }
                        mRefreshLayout_gaochan.finishLoadmore();
                        mRefreshLayout_gaochan.finishRefresh();
                    } else if(currentPagegaochan == 1){
                        parseJsonRefreshGaochan(result);
                    } else{
                        parseJsonMoreGaochan(result);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Stepping back only above page 1 keeps the counter from dropping below 1 after a
                // failed refresh.
                if (currentPagegaochan > 1) {
                    currentPagegaochan--;
                }
                mRefreshLayout_gaochan.finishRefresh();
                mRefreshLayout_gaochan.finishLoadmore();
            }
        });
    }

    /**
     * Runs on each page-1 result, so the adapter and its click listeners are recreated on every
     * refresh. The adapter is built over mDatasgaochan itself, so later appends followed by
     * notifyDataSetChanged reach it.
     */
    private void recycler() {
        mRecyclerView_gaochan.setLayoutManager(mLayoutManager_gaochan);
        mAdaptergaochan = new BaseQuickAdapter<DiFangTeSeBean.DataBean, BaseViewHolder>(R.layout.ty_item_daili_gaochan, mDatasgaochan)
        {
            @Override
            protected void convert(BaseViewHolder helper, final DiFangTeSeBean.DataBean item)
            {
                ImageView cover = helper.getView(R.id.ty_item_zhenduan_head);
                // img is a server-relative path joined to the server base; a failed load shows the
                // error image.
                String imgString = "http://admin.farmplatform.example/" + item.img;
                GlideApp.with(getActivity()).load(imgString).error(R.mipmap.erro).into(cover);

                TextView titleView = helper.getView(R.id.ty_item_zhen_name);
                titleView.setText(item.title);
                TextView timeView = helper.getView(R.id.ty_item_zhen_place);
                timeView.setText(item.time);
                TextView number = helper.getView(R.id.ty_item_liulan);
                number.setText(item.read_num);
                helper.getView(R.id.zhenduan_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-empty path is opened with an app that handles ACTION_VIEW, and a
                        // toast is shown if starting it throws. An empty path opens the detail
                        // screen with featureId under "flag".
                        if (item.path.length()>0) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(item.path);
                                intent.setData(content_url);
                                getActivity().startActivity(intent);
                            }catch (Exception e){
                                ToastUtil.showSingletonShort("网址错误");
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), DiFangTeSeMessageActivity.class);
                            intent.putExtra("flag", item.featureId);
                            intent.putExtra("msg_type", "tese");
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        mRecyclerView_gaochan.setAdapter(mAdaptergaochan);
    }

}
