/*
 * Shows a paged, pull-to-refresh feed of posts with an image carousel above it. Refresh and
 * load-more gestures change the shared page counter and call one of two POST loaders, chosen by
 * sign. Their responses go to parseJsonRefresh or parseJsonMore, which fill the shared mDatas list
 * that the adapter built in recycler() renders. Visibility changes, a search keyword and a
 * broadcast all reload through lazyLoad, which calls autoRefresh and so fires the refresh
 * listener. Each row can open the poster's profile, a detail screen, an image preview, a share
 * sheet, or a delete request whose success triggers another refresh.
 */
package com.bellavel.platform.tianyuan.module.news;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.MyBaseQuickAdapter;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.bean.WentiBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.main.TyTiwenActivity;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.user.HeNongziActivity;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.TyZhenduanActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.tianyuan.view.NineGridTestLayout;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reads mDatas directly rather than a copy, so every change to that list must be
 * followed by a notify call on the current adapter.
 */
public class TyWentiFragment extends BaseFragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private MyBaseQuickAdapter<WentiBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;
    /**
     * This one list instance is handed to every adapter that recycler() creates, so refresh must
     * clear it in place and never replace it.
     */
    private List<WentiBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Starts at 0, but a refresh always sets it to 1 before any request. A value of 1 routes a
     * response to the replace path, and anything higher routes it to the append path.
     */
    private int currentPage = 0;// 当前页码
    protected boolean isCreated = false;
    Gson gson = new Gson();
    private WentiBean bean;
    private ImageView search_ima;
    private TextView fabu,week;
    private ConvenientBanner convenientBanner;
    /**
     * Filled from the "flag" argument. It is sent as "cat" by list() and as "module" by
     * shoucang().
     */
    private String cat = "";
    /**
     * Stays empty until a keyword is entered in the search dialog, then is sent on every later
     * list() request.
     */
    private String search = "";
    private SearchFragment searchFragment;
    private Dialog dialog;
    private ImageView back;

    /**
     * Stores only the "flag" argument. Because Bundle.getInt returns 0 for a missing key, a
     * fragment built here has sign 0 and uses list() unless the caller also adds "sign".
     */
    public static TyWentiFragment newInstance(String cat) {
        Bundle args = new Bundle();
        args.putString("flag", cat);
        TyWentiFragment fragment = new TyWentiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the loader: 0 calls list(), 2 calls shoucang(), and any other value makes refresh
     * and load-more send no request.
     */
    private int sign = 0;

    /**
     * Indexed by identity minus one, so a row's identity must be 1 to 4. For example, identity 3
     * selects the third entry.
     */
    private String[] dengji = {"农友", "农技达人", "农资店", "专家"};
    private String userid;
    private LunBoBean lunBoBean;
    private String[] images = {};
    private List<String> networkImages;
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};
    /**
     * Set to 1 so that only the first successful list() response starts the carousel request,
     * after which it becomes 2.
     */
    private int firstloadlunbo = 1;


    /**
     * Replaces all rows with the first page. It shows the hasno view when that page is empty,
     * builds a fresh adapter over mDatas and ends the refresh animation.
     */
    private void parseJsonRefresh(String s) {
        bean = gson.fromJson(s, WentiBean.class);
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
     * Appends a later page. An empty page steps currentPage back so the next load-more asks for
     * the same page again. For example, if page 3 comes back empty, currentPage returns to 2, and
     * the next swipe requests page 3 again.
     */
    private void parseJsonMore(String s) {
        bean = gson.fromJson(s, WentiBean.class);
        mDatas.addAll(bean.getData());

        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();

        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }

        // Runs in both branches, so the load-more spinner always stops, even when no rows were
        // added.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        isCreated = true;

        mRecyclerView = find(R.id.zixun_recycler_view);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance or be given an arguments Bundle.
        cat = getArguments().getString("flag");
        sign = getArguments().getInt("sign");


        search_ima = find(R.id.ty_gaochan_search);
        convenientBanner = find(R.id.convenientBanner);
        if (sign == 2) {
            search_ima.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }

        search_ima.setVisibility(View.GONE);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Clicks reach this fragment's onClick, which only handles the search icon.
        search_ima.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();
        // Resets a static flag on TyZhenduanActivity. onHiddenChanged resets it again whenever
        // this fragment is shown.
        TyZhenduanActivity.status = 0;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TyZhenduanActivity.status = 0;
        }
    }

    @Override
    protected void initData() {

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);//RecyclerView的LayoutManager
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int i = (int) System.currentTimeMillis();
        // The refresh header needs a non-null last-update time before it is first drawn.
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();//获取ProgressView的Drawable
        // Every refresh, whether from a pull, lazyLoad, a search or a delete, restarts paging at
        // page 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                currentPage = 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }
            }
        });
        // The page is advanced before the request. list() and shoucang() step it back if the
        // request fails, so a failed load-more can be retried at the same page.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage += 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }
            }
        });
        // A new keyword reloads from page 1 through lazyLoad. Only list() sends it, so the sign 2
        // path ignores it.
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                search = keyword;
                lazyLoad();
            }
        });

        // Triggers the first load once the refresh listeners above are in place, because
        // autoRefresh is only useful after they are set.
        lazyLoad();

    }

    /**
     * Builds a new bottom sheet on each call and stores it in dialog. Both buttons share the same
     * link, built from the post id, and differ only in the WeChat target platform.
     */
    private void sharedialog(final String id) {
        dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        ImageView wechat = view.findViewById(R.id.share_wechat);
        ImageView quan = view.findViewById(R.id.share_quan);

        dialog.setContentView(view);
        // 按内容高度展开底部弹窗
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A measure spec of 0 is UNSPECIFIED with size 0, so this yields the content's natural
        // height. Using that as the peek height opens the sheet fully on the first show.
        view.measure(0, 0);
        mDialogBehavior.setPeekHeight(view.getMeasuredHeight());
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(Wechat.NAME, getActivity(), "我在智慧农业平台发布了消息", "http://admin.agri-platform.example/share?type=6&id=" + id);
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(WechatMoments.NAME, getActivity(), "我在智慧农业平台发布了消息", "http://admin.agri-platform.example/share?type=6&id=" + id);
            }
        });
        dialog.show();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        lazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the host activity in onCreate, so it stays registered
        // until onDestroy removes it.
        IntentFilter filter = new IntentFilter("com.abc.zhenduan");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException for a receiver that is not registered; that
        // exception and any other one are swallowed here.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until initView has run and the fragment is visible. Otherwise it starts a
     * refresh, which goes through the refresh listener and so resets paging to page 1.
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }


    /**
     * Any broadcast with this filter's action reloads the list, but only while lazyLoad's
     * visibility checks pass.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lazyLoad();
        }
    };

    /**
     * Called on every page-1 response, so each refresh installs a new adapter over the same mDatas
     * list and the same layout manager.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRecyclerView.setAdapter(mAdapter = new MyBaseQuickAdapter<WentiBean.DataBean, BaseViewHolder>(R.layout.ty_item_wenti, mDatas) {

            @Override
            protected void convert( BaseViewHolder holder, final WentiBean.DataBean item) {
                // Binds one post row. Each click listener captures this row's item, so listeners
                // are rebuilt each time a recycled holder is bound.
                final Button wenda_delete=holder.getView(R.id.wenda_delete);
                final TextView ty_item_zhen_zhiding=holder.getView(R.id.ty_item_zhen_zhiding);
                // A top_status of 1 shows the pinned label. Any other value hides it, so a
                // recycled row never keeps a stale label.
                if(item.getTop_status()==1){
                    ty_item_zhen_zhiding.setVisibility(View.VISIBLE);
                } else {
                    ty_item_zhen_zhiding.setVisibility(View.GONE);
                }

                // 只有发布者本人可以删除
                if (AppContext.getInstance().isLogin()
                        && AppContext.getInstance().getLoginUid().equals(item.getUsers_id() + "")) {
                    // Shown only when a user is logged in and the login uid matches users_id as a
                    // decimal string, for example "42" matching 42.
                    wenda_delete.setVisibility(View.VISIBLE);
                } else {
                    wenda_delete.setVisibility(View.GONE);
                }

                    // The listener is attached even when the button is hidden. The shared callback
                    // refreshes from page 1 when the server answers with code 200.
                    wenda_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneLiveApi.delete_mess("" + item.getId(), callback);
                        }
                    });

                CircleImageView head = holder.getView(R.id.ty_item_zhenduan_head);
                TextView dengjiView = holder.getView(R.id.ty_item_zhen_dengji);

                // Uses the same 1-based identity as dengji, so identity values outside
                // TCConstants.background's range would throw here.
                dengjiView.setBackgroundResource(TCConstants.background[item.getIdentity() - 1]);

                // Backslashes in the stored avatar path are turned into forward slashes before
                // loading. A null avatar becomes the string "null", which fails and shows the
                // error image.
                String imageurl = (item.getAvatar() + "").replace("\\", "/");
                GlideApp.with(getActivity()).load(imageurl)
                        .error(R.mipmap.erro)
                        .into(head);

                holder.setText(R.id.ty_item_zhen_name, item.getNickname() + "");

                item.getContent().toCharArray();
                holder.setText(R.id.ty_item_zhen_text, item.getContent() + "");

                holder.setText(R.id.ty_item_zhen_place, "(" + item.getArea() + ")");
                holder.setText(R.id.wenti_pinglun,item.getComment_num()+"评论");
                // The label joins the role name and the grade, for example identity 2 with grade 5
                // gives the second dengji entry followed by "/5".
                holder.setText(R.id.ty_item_zhen_dengji, dengji[item.getIdentity() - 1] + "/" + item.getIdentity_grade());
                List<String> urlList = new ArrayList<>();
                // Relative picture paths get the server prefix, and backslashes are normalised in
                // the same way as the avatar. Passing the result through Uri.parse and back to a
                // string keeps it as text for the grid.
                for (int i = 0; i < item.getPic().size(); i++) {
                    Uri uri = Uri.parse(("http://admin.agri-platform.example/" + item.getPic().get(i)).replace("\\", "/"));
                    urlList.add(uri + "");
                }
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        // Identity 3 opens HeNongziActivity and every other identity opens
                        // HeUserActivity. Both receive the poster id as the "userid" extra.
                        if (item.getIdentity() == 3) {
                            intent.setClass(getContext(), HeNongziActivity.class);
                        } else {
                            intent.setClass(getContext(), HeUserActivity.class);
                        }
                        intent.putExtra("userid", "" + item.getUsers_id());

                        startActivity(intent);
                    }
                });
                final NineGridTestLayout layout = holder.getView(R.id.l_pictures);
                layout.setListener(new OnItemPictureClickListener() {
                    // makeSceneTransitionAnimation and getTransitionName need API 21, so this
                    // listener must only run on Lollipop or later.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onItemPictureClick(int position, int itemPosition, String url, List<String> urlList, final ImageView imageView) {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        // The grid's own urlList parameter, not the local one, is sent, together
                        // with the tapped picture index and the row position for the
                        // shared-element return.
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
                        intent.putExtra(TCConstants.START_ITEM_POSITION, position);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION, itemPosition);

                        //这里指定了共享的视图元素
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, imageView.getTransitionName());
                        startActivity(intent, options.toBundle());
                    }
                });

                // Records the row's adapter position so that picture clicks can report which row
                // they came from.
                layout.setItemPosition(holder.getAdapterPosition());
                layout.setSpacing(5);
                layout.setUrlList(urlList);

                holder.setText(R.id.ty_item_zhonglei, item.getCat_name());
                // times is used as an index into a static list owned by TyTiwenActivity, so it
                // must be a valid position in that list.
                holder.setText(R.id.ty_item_dingzhi,TyTiwenActivity.datasetList.get(item.getTimes()));
                holder.setOnClickListener(R.id.item_zhuanfa, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharedialog(""+item.getId());
                    }
                });
                // create_time is turned into a string before DateUtils.timedate formats it.
                holder.setText(R.id.ty_item_time, DateUtils.timedate(""+item.getCreate_time()));
                // Tapping the row body and tapping the comment count both open the same detail
                // screen.
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      startZDA(""+item.getId());
                    }
                });
                holder.setOnClickListener(R.id.wenti_pinglun, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startZDA(""+item.getId());
                    }
                });
            }
        });
    }

    /**
     * Opens the detail screen with the post id under "flag", showSave set to "1" and msg_type set
     * to "wenti".
     */
    private void startZDA(String id){
        Intent intent = new Intent(getActivity(), ZhenduanMessageActivity.class);
        intent.putExtra("flag", id);
        intent.putExtra("showSave","1");
        intent.putExtra("msg_type","wenti");
        startActivity(intent);
    }
    /**
     * Handles delete responses for every row. A success reloads the list, and any other code or
     * unparsable body does nothing visible.
     */
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，删除失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code") == 200) {
                    ToastUtil.showSingletonShort("删除成功");
                    mRefreshLayout.autoRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent ii = new Intent();
        switch (v.getId()) {
            case R.id.ty_gaochan_search://搜索
                // Shows the search dialog in the child fragment manager. Its listener, set in
                // initData, feeds the keyword back into lazyLoad.
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;

        }
    }

    /**
     * Requests one page of 5 posts. The response decides between the replace path (page 1) and the
     * append path (later pages).
     */
    private void list() {
        String userid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();

        map.put("module", "12");
        map.put("cat", cat);
        map.put("serch", search);
        map.put("page", "" + currentPage);
        map.put("num", "5");
        map.put("users_id", userid);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri-platform.example/forums", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {

                // The carousel is loaded only once, on the first successful list response, and
                // never on later refreshes or pages.
                if (firstloadlunbo == 1) {
                    luobo();
                    firstloadlunbo = 2;
                }

                try {
                    bean = gson.fromJson(result, WentiBean.class);
                    // A non-200 code rolls the page back, except at page 1, and stops both
                    // spinners so the UI does not stay stuck loading.
                    if (bean.getCode() != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        // A 200 response is parsed again by the parse helpers, which overwrite
                        // bean with the same content.
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

                // A network error also rolls the page back when above 1 and stops both the refresh
                // and load-more animations.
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
     * Loads pages of 10 from a different endpoint, with cat sent as "module". It follows the same
     * page and response rules as list() but never loads the carousel.
     */
    private void shoucang() {
        String userid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("module", cat);
        map.put("page", "" + currentPage);
        map.put("num", "10");
        map.put("users_id", userid);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri-platform.example/my_zans", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, WentiBean.class);

                    if (bean.getCode() != 200) {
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


    private void guanggao() {

        Map<String, String> map = new HashMap<>();
        map.put("interface", "5");

        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri-platform.example/carousel", "tags", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);
                    if (lunBoBean.getCode() == 200) {
                        if (lunBoBean.getData().size() == 0) {

                        } else {
                            String imageurl = ("http://admin.agri-platform.example/" + lunBoBean.getData().get(0).getUrl()).replace("\\", "/");

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });


    }

    /**
     * Uses a local Gson that shadows the field. It builds a full image URL for each carousel entry
     * in server order and then sets up the banner.
     */
    private void luobo() {
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();

        map.put("interface", "5");

        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri-platform.example/carousel", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    lunBoBean = gson.fromJson(result, LunBoBean.class);

                    // images is built in the same order as lunBoBean's data, so a banner position
                    // matches the same data index when clicked.
                    images = new String[lunBoBean.getData().size()];
                    for (int i = 0; i < lunBoBean.getData().size(); i++) {
                        images[i] = "http://admin.agri-platform.example/" + lunBoBean.getData().get(i).getUrl();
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
     * Sets up the banner with the two indicator drawables, manual swiping and auto-scrolling every
     * 2000 ms.
     */
    private void lunboview(final LunBoBean bean) {
        networkImages = Arrays.asList(images);

        convenientBanner.setPointViewVisible(true)
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        convenientBanner.startTurning(2000);  //设置自动切换（参数内是时间间隔）

        // The holder creator is called for each page, so every page gets its own
        // NetImageLoadHolder and ImageView.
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
                // Opens TyWebActivity with the tapped entry's module value, converted to a string,
                // as the "url" extra.
                intent.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(intent);

            }
        });
    }

    /**
     * Shows one banner image. UpdateUI depends on createView having already set image_lv on the
     * same holder.
     */
    public class NetImageLoadHolder implements Holder<String> {
        private ImageView image_lv;

        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            // FIT_XY stretches every image to fill the banner area, whatever its aspect ratio.
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads the URL into this holder's view with the banner's context rather than the
            // fragment's.
            Glide.with(context).load(data).into(image_lv);
        }
    }

}
