/*
 * Shows a paged, pull-to-refresh list of question posts from the server. When the "sign" argument
 * is 0 it loads the general list, filtered by category and search text; when it is 2 it loads the
 * user's favourites. Every reload goes through lazyLoad, which calls autoRefresh, whose listener
 * resets currentPage to 1; load-more increments it, and both call list() or shoucang(). A page-1
 * response replaces mDatas and an adapter is built for it; later pages are appended, and
 * currentPage is rolled back when a request fails. The first list response also starts a one-time
 * carousel fetch. A broadcast, a search keyword or a successful delete each trigger a reload.
 */
package com.bellavel.platform.tianyuan.main.zhenduan;

import android.app.Activity;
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
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.MyBaseQuickAdapter;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.LunBoBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.user.HeNongziActivity;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.tianyuan.view.NineGridTestLayout;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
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
 * Fragment whose state (page counter, search text, data list, carousel) lives in fields shared by
 * the refresh listeners and the asynchronous network callbacks.
 */
public class TyItZhenduanFragment extends BaseFragment{
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list for every adapter made by recycler(). It is cleared and refilled in place on
     * refresh and only appended to on load-more.
     */
    private List<ZhenduanBean.DataBean> mDatas = new ArrayList<>() ;
    private BaseQuickAdapter<ZhenduanBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Starts at 0, is set to 1 on each refresh and raised by one on load-more. It is lowered again
     * after a failed request or an empty page, but never below 1.
     */
    private int currentPage = 0;
    private int flag = 1;
    /**
     * Set in initView; lazyLoad does nothing while it is false.
     */
    protected boolean isCreated = false;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private ZhenduanBean bean;
    Gson gson = new Gson();
    /**
     * cat is read again from the "flag" argument on every request. search holds the last keyword
     * from the search box and is cleared whenever the fragment becomes visible.
     */
    private String cat = "",search = "";
    /**
     * Any value other than 0 or 2 makes refresh and load-more send no request.
     */
    private int sign = 0;//0 全部问答，2 收藏列表
    /**
     * Indexed by getIdentity() - 1, so identities 1 to 4 map to these labels.
     */
    private String[] dengji = {"农友", "农技达人", "农资店", "专家"};
    private ConvenientBanner convenientBanner;
    private List<String> networkImages;
    /**
     * Filled by luobo with one absolute image URL per carousel item, in the same order as the
     * carousel data list.
     */
    private String[] images = {};
    private LunBoBean lunBoBean;
    /**
     * Two drawables passed to the banner's page indicator.
     */
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};
    /**
     * 1 until the first list response arrives, then 2, so the carousel is requested only once per
     * fragment instance.
     */
    private int firstloadlunbo = 1;
    private ImageView back,sear_ima;
    private TextView fabu,week;
    private SearchFragment searchFragment;
    private RefreshLayout mRefreshLayout;
    private String userid;
    /**
     * Holds the most recently created share sheet; each share tap replaces it.
     */
    private Dialog dialog;
    @Override
    protected void initView() {
        // Set first so that later lazyLoad calls are allowed to start a refresh.
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);//禁用嵌套滑动

        convenientBanner = find(R.id.convenientBanner);
        // Bundle.getInt returns 0 when the key is absent, so a missing "sign" selects the general
        // list.
        sign = getArguments().getInt("sign");
        sear_ima = find(R.id.ty_gaochan_search);
        if (sign == 2){
            sear_ima.setVisibility(View.GONE);
        }else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        sear_ima.setVisibility(View.GONE);
        sear_ima.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();
        // Static flag on the host activity. It is set again in onHiddenChanged each time this
        // fragment is shown.
        TyZhenduanActivity.status = 1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            TyZhenduanActivity.status = 1;
        }
    }

    @Override
    protected void initData() {
        //设置布局管理器
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The refresh layout has to be found here before the listeners below, and before lazyLoad,
        // use it.
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int mLastupdateTime = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - mLastupdateTime));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Every refresh restarts at page 1, which is what makes the success handlers call
                // parseJsonRefresh instead of parseJsonMore.
                currentPage = 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();//获取收藏列表
                }
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request is sent. The error and empty-page paths
                // lower it again, so a failed page is requested again on the next load-more.
                currentPage++;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();//获取收藏列表
                }
            }
        });
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keywords) {
                // The keyword is kept for the next list() call. shoucang() never sends it, so
                // search affects only the general list.
                search = keywords;
                lazyLoad();
            }
        });
        // Initial load. It only takes effect if the fragment is already visible; otherwise
        // onVisible triggers it later.
        lazyLoad();
    }
    /**
     * Public reload entry point, subject to the same created and visible gate as lazyLoad.
     */
    public void refresh(){
        lazyLoad();
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        // Clears any earlier keyword each time the fragment becomes visible, so the list returns
        // unfiltered.
        search = "";
        lazyLoad();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter below reloads from page 1, but only while the
            // fragment is visible.
            lazyLoad();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.abc.zhenduan");
        // Registered on the host activity and unregistered in onDestroy. Both calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void lazyLoad() {
        // isVisible comes from BaseFragment. A call made before initView or while hidden is
        // dropped, not queued.
        if (!isCreated || !isVisible) {
            return;
        }else {
            // Starts the refresh animation, which fires the OnRefreshListener set in initData and
            // so the page-1 request.
            mRefreshLayout.autoRefresh();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        flag = 1;
    }
    /**
     * Called after each page-1 response. It builds a fresh adapter over mDatas, so every row is
     * bound again.
     */
    private void recycler(){
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyBaseQuickAdapter<ZhenduanBean.DataBean, BaseViewHolder>(R.layout.ty_item_zhenduan,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final ZhenduanBean.DataBean item) {
                    final Button button = helper.getView(R.id.wenda_delete);
                    TextView top = helper.getView(R.id.ty_item_zhen_zhiding);
                    // A top_status of 1 shows the pinned label.
                    if(item.getTop_status() ==1){
                        top.setVisibility(View.VISIBLE);
                    } else {
                        top.setVisibility(View.GONE);
                    }
                    // Hidden first because row views are recycled. The delete button then appears
                    // only when the logged-in uid equals the post's users_id as a string.
                    button.setVisibility(View.GONE);
                    if (AppContext.getInstance().isLogin()){
                        if (AppContext.getInstance().getLoginUid().equals(item.getUsers_id() + "")){
                            button.setVisibility(View.VISIBLE);
                        }
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = item.getId()+"";
                            // The result is handled by the shared callback field, which reloads
                            // from page 1 when the server returns code 200.
                            PhoneLiveApi.delete_mess(id,callback);
                        }
                    });
                final TextView dengji = helper.getView(R.id.ty_item_zhen_dengji);
                // Uses the same identity - 1 index as dengji. An identity of 0, or one past the
                // array's end, throws ArrayIndexOutOfBoundsException.
                dengji.setBackgroundResource(TCConstants.background[item.getIdentity()-1]);
                final CircleImageView mImageview =  helper.getView(R.id.ty_item_zhenduan_head);
                final NineGridTestLayout gridTestLayout = helper.getView(R.id.l_pictures);
                CheckBox checkBox = helper.getView(R.id.ty_zhen_dianzan);
                // The like box stays hidden. Its checked state only ever becomes true, when
                // like_status is 1.
                checkBox.setVisibility(View.GONE);
                if (item.getLike_status() == 1){
                    checkBox.setChecked(true);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                mImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Identity 3 opens HeNongziActivity and every other identity opens
                        // HeUserActivity. Both receive the author id as the "userid" extra.
                        if (item.getIdentity() == 3){
                            intent.setClass(getContext(), HeNongziActivity.class);
                        }else {
                            intent.setClass(getContext(), HeUserActivity.class);
                        }
                        intent.putExtra("userid", item.getUsers_id() + "");
                        startActivity(intent);
                    }
                });
                String head_url = item.getAvatar()+"";
                // Backslashes become forward slashes, so a path of "a\b.jpg" becomes "a/b.jpg".
                // Unlike the pictures, the avatar gets no host prefix.
                head_url = head_url.replace("\\","/");
                helper.setText(R.id.ty_item_time, DateUtils.timedate(item.getCreate_time()+""));
                // For example, identity 2 with grade 5 gives "农技达人/5".
                helper.setText(R.id.ty_item_zhen_dengji,TyItZhenduanFragment.this.dengji[item.getIdentity()-1] + "/" + item.getIdentity_grade());
                helper.setText(R.id.ty_zhen_ping_text,item.getComment_num() + "评论");
                GlideApp.with(getActivity()).load(head_url).error(R.mipmap.erro).into(mImageview);
                helper.setText(R.id.ty_item_zhen_name, item.getNickname() + "");
                helper.setText(R.id.ty_item_zhen_text,item.getContent()+"");
                helper.setText(R.id.ty_item_zhen_place,"("+item.getArea()+")");
                List<String> list = new ArrayList<>();
                // Each picture path gets the server host prefix and forward slashes, so "up\1.jpg"
                // becomes host + "up/1.jpg". A null pic list throws here.
                for (int i = 0;i < item.getPic().size();i++){
                    String url = item.getPic().get(i);
                    url = "http://admin.farm-platform.example/" + url;
                    url = url.replace("\\","/");
                    Uri uri = Uri.parse(url);
                    list.add(uri+"");
                }
                gridTestLayout.setListener(new OnItemPictureClickListener() {
                    // makeSceneTransitionAnimation and getTransitionName exist only from API 21
                    // on.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onItemPictureClick(int itemPosition, int imagePosition, String itemPicUrl, List<String> urlList, ImageView imageView) {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        // 传递数据
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
                        // The item and image positions let the preview open on the tapped picture.
                        intent.putExtra(TCConstants.START_ITEM_POSITION,itemPosition);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION,imagePosition);
                        // 共享元素切换动画
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, imageView.getTransitionName());
                        startActivity(intent, options.toBundle());

                    }
                });
                gridTestLayout.setSpacing(5.0f);
                gridTestLayout.setUrlList(list);
                helper.setOnClickListener(R.id.item_zhuanfa, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares by post id.
                        sharedialog(item.getId()+"");
                    }
                });
                helper.setOnClickListener(R.id.zhenduan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole item area and the comment count both open the post's detail
                        // screen.
                        startZDA(item.getId()+"");
                    }
                });
                helper.setOnClickListener(R.id.ty_zhen_ping_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startZDA(item.getId()+"");
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    private void startZDA(String id){
        // The post id is passed under the "flag" key, together with the fixed msg_type "lagua".
        Intent zhuanfa_intent = new Intent(getActivity(),ZhenduanMessageActivity.class);
        zhuanfa_intent.putExtra("flag",id);
        zhuanfa_intent.putExtra("msg_type","lagua");
        startActivity(zhuanfa_intent);
    }
    ///分享的弹框
    private void sharedialog(final String id){
        // A new bottom sheet is built on every share tap.
        dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        ImageView wechat = view.findViewById(R.id.share_wechat);
        ImageView quan = view.findViewById(R.id.share_quan);
        dialog.setContentView(view);
        // The sheet's behavior is attached to the container that setContentView placed the view
        // in, not to the view itself.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with UNSPECIFIED specs to get the layout's natural height. Using
        // that height as the peek height shows the whole sheet at once.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        //分享点击微信好友
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared link carries the post id, so each post gets its own share URL.
                TYShareUtils.showShare(Wechat.NAME,getActivity(),"我在智慧农业平台发布了消息","http://admin.farm-platform.example/share?type=6&id=" + id);
            }
        });
        //分享点击微信朋友圈
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYShareUtils.showShare(WechatMoments.NAME,getActivity(),"我在智慧农业平台发布了消息","http://admin.farm-platform.example/share?type=6&id=" + id);
            }
        });
        dialog.show();
    }
    ///文章点赞
    private void arctice_zan(String articleid, int i, final CheckBox checkBox){
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", loginUid);
        params.put("problems_id",articleid);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/problem_like",
                "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // The code is compared as the string "200", whereas list() reads it as
                            // an int.
                            if (code.equals("200")) {
                                if (i == 1){
                                    ToastUtil.showSingletonShort("取消成功");
                                }else {
                                    ToastUtil.showSingletonShort("点赞成功");
                                }
                            } else {
                                if (i == 1){
                                    ToastUtil.showSingletonShort("取消失败");
                                    checkBox.setChecked(true);
                                }else {
                                    ToastUtil.showSingletonShort("点赞失败");
                                    checkBox.setChecked(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }
    //根布局设置了 fitsSystemWindows 时沿用其内边距，否则重新请求分发 insets
    private void fitsSystemWindow(Activity activity, View rootView){

        View contentView = activity.findViewById(android.R.id.content);
        boolean needRequestApply = true;
        if(contentView instanceof ViewGroup){
            // Only the first child of the content frame is checked. If there is no child, or it
            // does not fit system windows, insets are requested again instead.
            View rootContent = ((ViewGroup) contentView).getChildAt(0);
            if(rootContent!=null && ViewCompat.getFitsSystemWindows(rootContent)){
                needRequestApply = false;
                rootView.setPadding(rootContent.getPaddingLeft(),rootContent.getPaddingTop(),rootContent.getPaddingRight(),rootContent.getPaddingBottom());
            }
        }

        if(needRequestApply){
            ViewCompat.requestApplyInsets(rootView);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            // The search box is shown as a dialog through the child fragment manager. Its keyword
            // comes back through the listener set in initData.
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
        }
    }
    //全部问答
    private void list() {
        Bundle bundle = getArguments();
        // cat is read from the "flag" argument on each call. A missing key sends null as the
        // category.
        cat = bundle.getString("flag");
        TXLog.i("拉呱","cat---"+cat);
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "13");//（必需）问答模块编号
        params.put("cat", cat);//（必需）所属分类编号
        // The search text is sent under the key "serch", spelled as shown.
        params.put("serch", search);
        params.put("page", currentPage + "");//（必需）第几页
        // Five posts per page, while the favourites list uses ten.
        params.put("num", "5");//（可选）每页显示多少条
        params.put("users_id", loginUid);//（可选）
        // The location comes from static fields on AppContext.
        params.put("lat",AppContext.lat);
        params.put("lon",AppContext.lng);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/forums",
                "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // Runs after the first response of any kind, even a non-200 one, so the
                        // carousel loads once.
                        if (firstloadlunbo == 1){
                            luobo();
                            firstloadlunbo = 2;
                        }
                        try {
                            // Parsed here to check the code. parseJsonRefresh and parseJsonMore
                            // parse the same string again.
                            bean = gson.fromJson(result, ZhenduanBean.class);
                            int code = bean.getCode();
                            TXLog.i("code","code--"+code);
                            if (code != 200){
                                // Undoes the load-more increment: if loading page 3 fails,
                                // currentPage goes back to 2 and the next load-more asks for 3
                                // again. Page 1 is never lowered.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            }else {
                                if (currentPage == 1){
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
                        // The network-error path uses the same rollback as a non-200 code and also
                        // shows a toast.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }
    //收藏列表
    private void shoucang() {
        Bundle bundle = getArguments();
        cat = bundle.getString("flag");
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", cat);//（必需）模块编号
        params.put("page", currentPage + "");//（必需）第几页
        params.put("num", "10");//（可选）每页显示多少条
        params.put("users_id", loginUid);//（可选）
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/my_zans",
                "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean = gson.fromJson(result, ZhenduanBean.class);
                            if (bean.getCode() != 200){
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            }else {
                                if (currentPage == 1){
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
    /**
     * Fetches the carousel once and builds absolute image URLs. Any exception, such as a null data
     * list, is logged and leaves the banner without pages.
     */
    private void luobo(){
        final Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("interface", "6" );
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/carousel",
                "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            lunBoBean = gson.fromJson(result, LunBoBean.class);
                            // Sized to the data count, so image index i matches carousel item i.
                            images = new String[lunBoBean.getData().size()];
                            for (int i = 0;i < lunBoBean.getData().size();i++){
                                images[i] = "http://admin.farm-platform.example/" + lunBoBean.getData().get(i).getUrl();
                            }
                            lunboview(lunBoBean);
                        }catch (Exception e){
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
     * Sets up the banner from the images array. A tapped position indexes the same data list that
     * the images were built from.
     */
    private void lunboview(final LunBoBean bean) {
        // Arrays.asList gives a fixed-size list backed by the images array.
        networkImages = Arrays.asList(images);
        //设置指示器显示位置
        convenientBanner.setPointViewVisible(true)
                .setPageIndicator(indicator);
        convenientBanner.setManualPageable(true);
        //设置自动翻页时间开启
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(
                new CBViewHolderCreator<NetImageLoadHolder>() {
                    @Override
                    public NetImageLoadHolder createHolder() {
                        return new NetImageLoadHolder();
                    }
                }, networkImages);
        //点击事件回调
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TyWebActivity.class);
                // The web page opened is the item's module value, not its image URL.
                intent.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }
    /**
     * Banner page holder. createView makes one ImageView stretched with FIT_XY, and UpdateUI loads
     * the page URL into that same view, so createView has to run first.
     */
    public class NetImageLoadHolder implements Holder<String>{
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
    /**
     * Handles page 1. It replaces the list contents, rebuilds the adapter through recycler() and
     * stops the refresh animation. A null data list throws, and the caller's catch logs it.
     */
    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result, ZhenduanBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }
    /**
     * Handles later pages. It appends the results; an empty page lowers currentPage and shows the
     * "最后一条" toast, so that page is requested again on the next load-more.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, ZhenduanBean.class);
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
     * Receives the delete result. Only code 200 shows a toast and reloads from page 1; optInt
     * gives 0 for a missing code, so that case is silent.
     */
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，删除失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                if (code == 200){
                    ToastUtil.showSingletonShort("删除成功");
                    mRefreshLayout.autoRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
