/*
 * Shows a paged list of posts in a RecyclerView under a SmartRefreshLayout, with pull-to-refresh,
 * load-more, search, sharing, deletion of the user's own posts and an optional image carousel. The
 * "sign" argument picks the data source: 0 calls list(), 2 calls shoucang(). Both post a page
 * request and feed the JSON to parseJsonRefresh when currentPage is 1 or to parseJsonMore
 * otherwise. These share mDatas, bean and currentPage with the adapter. Every reload goes through
 * lazyLoad, which only triggers autoRefresh after initView has run and while the fragment is
 * visible; the refresh listener then resets the page to 1.
 */
package com.bellavel.platform.tianyuan.main.yewu;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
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

public class TyYeWuFragment extends BaseFragment {
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String userid;
    private YeWuBean bean;
    /**
     * The adapter is built over this same list, so refresh clears and refills it and load-more
     * appends to it; notifyDataSetChanged is enough to redraw in both cases.
     */
    private List<YeWuBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<YeWuBean.DataBean, BaseViewHolder> mAdapter;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    /**
     * Starts at 0, is set to 1 by every refresh and is raised by each load-more. Failed or empty
     * loads lower it again, so a failed load of page 3 leaves it at 2 and the next load-more asks
     * for page 3 again.
     */
    private int currentPage = 0;
    private int flag = 1;
    /**
     * Set in initView; until then lazyLoad ignores reload requests.
     */
    protected boolean isCreated = false;
    Gson gson = new Gson();
    /**
     * Re-read from the "flag" argument at the start of each request.
     */
    private String cat = "";
    /**
     * Keyword from the search dialog; onVisible clears it.
     */
    private String search = "";
    /**
     * Read from the arguments in initView. With any value other than 0 or 2, the refresh and
     * load-more listeners send no request.
     */
    private int sign = 0;
    /**
     * Indexed by identity - 1 in the item binding, so identity values 1 to 4 select entries 0 to
     * 3.
     */
    private String[] dengji = {"农友", "农技达人", "农资店", "专家"};
    private TextView fabu, week;
    private ImageView back, sear_ima;//搜索框
    private SearchFragment searchFragment;
    private ConvenientBanner convenientBanner;//广告轮播条
    /**
     * Filled by luobo with one absolute image address per carousel entry, in server order, so
     * banner position i matches entry i of the carousel data.
     */
    private String[] images = {};
    /**
     * Passed to setPageIndicator as the pair of dot drawables.
     */
    private int[] indicator = {R.mipmap.dian1, R.mipmap.dian2};
    private LunBoBean lunBoBean;
    private Dialog dialog;
    private List<String> networkImages;
    /**
     * 1 until the first successful list() response fetches the carousel, then 2, so the carousel
     * is requested once per fragment instance.
     */
    private int firstloadlunbo = 1;



    /**
     * Page-1 handler: replaces the whole list, builds a fresh adapter through recycler() and stops
     * the header animation.
     */
    private void parseJsonRefresh(String json) {
        bean = gson.fromJson(json, YeWuBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Load-more handler: appends the page. An empty page is taken as the end of the data, so the
     * page counter is stepped back. For example, an empty page 4 sets currentPage to 3, and the
     * next load-more asks for page 4 again.
     */
    private void parseJsonMore(String json) {
        bean = gson.fromJson(json, YeWuBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }

        // Runs in both branches so the footer always stops.
        mRefreshLayout.finishLoadmore();
    }


    /**
     * Finds the views and reads "sign"; getArguments() must carry it because there is no fallback.
     */
    @Override
    protected void initView() {
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        convenientBanner = find(R.id.convenientBanner);
        // Only sign 0 makes the carousel visible.
        sign = getArguments().getInt("sign");//获得标记  0 有轮播条    2 没有轮播条
        sear_ima = find(R.id.ty_gaochan_search);
        if (sign == 2) {
            sear_ima.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        sear_ima.setVisibility(View.GONE);
        // Clicks on the search icon reach onClick below.
        sear_ima.setOnClickListener(this);
        // 搜索框部分
        searchFragment = SearchFragment.newInstance();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Sets up the refresh header and listeners, then makes the first load through lazyLoad.
     */
    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        //SmartRefreshLayout
        mRefreshLayout = find(R.id.refreshLayout);
        // The layout's refresh header must be a ClassicsHeader, or this cast throws
        // ClassCastException.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        //刷新时间
        int time = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the format set on the previous line.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // Resetting to page 1 makes the response handlers choose parseJsonRefresh, which replaces
        // the list.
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
        // The page is raised before the request; the response and error handlers lower it again
        // when the load fails.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage = currentPage + 1;
                if (sign == 0) {
                    list();
                } else if (sign == 2) {
                    shoucang();
                }
            }
        });
        // A search stores the keyword and reloads. Because the reload goes through the refresh
        // listener, it fetches page 1 of the filtered results.
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                search = keyword;
                lazyLoad();
            }
        });

        // Only loads if the fragment is visible at this point; otherwise onVisible triggers the
        // first load.
        lazyLoad();
    }

    /**
     * Reloads on any intent it receives, subject to the same creation and visibility check.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lazyLoad();
        }
    };

    /**
     * Lets other classes request a reload through the same gate.
     */
    public void refresh() {

        lazyLoad();
    }

    /**
     * Clearing the keyword first means coming back to this fragment always shows the unfiltered
     * list.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        //在这加载数据
        search = "";
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * autoRefresh shows the header and fires the OnRefreshListener set in initData, so every
     * reload path ends up requesting page 1.
     */
    private void lazyLoad() {
        // Returns silently before initView has run or while hidden; isVisible is inherited from
        // BaseFragment.
        if (!isCreated || !isVisible) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        flag = 1;
    }

    /**
     * Called on every page-1 result. It sets the layout manager and binds a new adapter to mDatas
     * each time.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each row uses ty_item_zhenduan; convert runs per visible row and sets visibility
        // explicitly in both branches because rows are recycled.
        mRecyclerView.setAdapter(mAdapter = new MyBaseQuickAdapter<YeWuBean.DataBean, BaseViewHolder>(R.layout.ty_item_zhenduan, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final YeWuBean.DataBean item) {
                Button button = helper.getView(R.id.wenda_delete);
                TextView top_status = helper.getView(R.id.ty_item_zhen_zhiding);
                // A top_status of 1 shows the pinned badge.
                if (item.getTop_status() == 1) {
                    //置顶
                    top_status.setVisibility(View.VISIBLE);
                } else {
                    top_status.setVisibility(View.GONE);
                }
                // The delete button appears only when someone is logged in and their uid string
                // equals the item's users_id turned into a string.
                if ((AppContext.getInstance().isLogin() && AppContext.getInstance().getLoginUid().equals("" + item.getUsers_id()))) {
                    //自己发布的消息可以删除
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                //删除消息
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result goes to the callback field, which reloads the list when the
                        // server answers code 200.
                        String service_id = item.getId() + "";
                        PhoneLiveApi.delete_mess(service_id, callback);
                    }
                });



                TextView dengjiView = helper.getView(R.id.ty_item_zhen_dengji);
                // Uses the same identity - 1 index as dengji, so identity 1 uses background[0].
                dengjiView.setBackgroundResource(TCConstants.background[item.getIdentity() - 1]);
                final CircleImageView head = helper.getView(R.id.ty_item_zhenduan_head);
                final CheckBox checkBox = helper.getView(R.id.ty_zhen_dianzan);
                checkBox.setVisibility(View.GONE);
                if (item.getLike_status() == 1) {
                    checkBox.setChecked(true);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Identity 3 opens HeNongziActivity and every other identity opens
                        // HeUserActivity; both receive the user id as the string extra "userid".
                        if (item.getIdentity() == 3) {
                            intent.setClass(getContext(), HeNongziActivity.class);
                        } else {
                            intent.setClass(getContext(), HeUserActivity.class);
                        }
                        intent.putExtra("userid", "" + item.getUsers_id());
                        startActivity(intent);
                    }
                });
                // Appending "" turns a null avatar into the text "null" instead of throwing.
                // Backslashes are then swapped for slashes, so a stored path like a\b.jpg loads as
                // a/b.jpg.
                String icon = item.getAvatar()+"";
                icon = icon.replace("\\", "/");
                helper.setText(R.id.ty_item_time, DateUtils.timedate(item.getCreate_time() + ""));
                // Label is the dengji entry plus "/" plus the grade, so identity 2 with grade 5
                // shows the second entry followed by "/5".
                helper.setText(R.id.ty_item_zhen_dengji, dengji[item.getIdentity() - 1] + "/" + item.getIdentity_grade());
                helper.setText(R.id.ty_zhen_ping_text, item.getComment_num() + "评论");
                GlideApp.with(getActivity()).load(icon).error(R.mipmap.erro).into(head);
                helper.setText(R.id.ty_item_zhen_name, item.getNickname() + "");
                helper.setText(R.id.ty_item_zhen_text, item.getContent() + "");
                helper.setText(R.id.ty_item_zhen_place, "(" + item.getArea() + ")");
                //图片的九宫格布局
                List<String> images = new ArrayList<String>();
                // Each relative picture path gets the server base address prepended and its
                // backslashes normalized, so "up\1.jpg" becomes the base followed by "up/1.jpg".
                for (int i = 0; i < item.getPic().size(); i++) {
                    String serverimages = "http://admin.agri.example/" + item.getPic().get(i);
                    serverimages = serverimages.replace("\\", "/");
                    images.add("" + Uri.parse(serverimages));
                }
                NineGridTestLayout layout = helper.getView(R.id.l_pictures);
                // Opens the preview with the full list, the row position and the tapped image
                // index. The shared-element transition reuses the tapped ImageView's transition
                // name, which is why API 21 is required.
                layout.setListener(new OnItemPictureClickListener() {
                    @RequiresApi(api = 21)
                    @Override
                    public void onItemPictureClick(int currentItemPosition, int clickedImagePosition, String transitionName, List<String> imageUrlList, ImageView mImageView) {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        intent.putStringArrayListExtra("imageList", (ArrayList) imageUrlList);
                        intent.putExtra(TCConstants.START_ITEM_POSITION, currentItemPosition);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION, clickedImagePosition);

                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), mImageView, mImageView.getTransitionName());

                        startActivity(intent, options.toBundle());
                    }
                });
                // The URL list is set after the listener and spacing, so the grid is built with
                // both already in place.
                layout.setSpacing(5);
                layout.setUrlList(images);
                layout.setVisibility(View.VISIBLE);
                // Opens the share sheet for this item's id.
                helper.setOnClickListener(R.id.item_zhuanfa, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharedialog(item.getId() + "");
                    }
                });
                // The row body and the comment count below both open the same detail screen.
                helper.setOnClickListener(R.id.zhenduan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情页面
                        startZDA(item.getId() + "");
                    }
                });
                helper.setOnClickListener(R.id.ty_zhen_ping_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情页面
                        startZDA(item.getId() + "");
                    }
                });
            }

        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the detail screen, passing the item id in the "flag" extra together with msg_type
     * "yewu".
     */
    private void startZDA(String s) {
        Intent intent = new Intent(getActivity(), YeWuMessageActivity.class);
        intent.putExtra("flag", s);
        intent.putExtra("msg_type", "yewu");
        startActivity(intent);
    }

    //分享
    private void sharedialog(final String id) {
        // Builds a new sheet on every share tap and keeps it in the dialog field.
        dialog = new BottomSheetDialog(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        ImageView wechat = inflate.findViewById(R.id.share_wechat);
        ImageView quan = inflate.findViewById(R.id.share_quan);
        dialog.setContentView(inflate);
        // getParent is non-null only after setContentView, so this must stay after it. Measuring
        // with 0 specs (UNSPECIFIED) gives the content's natural height, and using that as the
        // peek height shows the whole sheet on open.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) inflate.getParent());
        inflate.measure(0, 0);
        behavior.setPeekHeight(inflate.getMeasuredHeight());
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat friends and Moments use the same title and a link built from the item id;
                // only the platform name differs.
                TYShareUtils.showShare(Wechat.NAME, getActivity(), "我在智慧农业平台发布了消息", "http://admin.agri.example/share?type=6&id=" + id);
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(WechatMoments.NAME, getActivity(), "我在智慧农业平台发布了消息", "http://admin.agri.example/share?type=6&id=" + id);
            }
        });
        dialog.show();
    }

    /**
     * Sends a like request for problems_id on behalf of the logged-in user. A sign of 1 means the
     * call cancels an existing like. The server's "code" is compared as the string "200". On any
     * other code the checkbox is put back to its state before the tap: checked after a failed
     * cancel, unchecked after a failed like.
     */
    private void arctice_zan(String zi_id, final int sign, final CheckBox box) {
        final String uid = AppContext.getInstance().getLoginUid();
        HashMap<String, String> map = new HashMap<>();
        map.put("users_id", uid);
        map.put("problems_id", zi_id);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri.example/problem_like", "tag", map, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("200")) {
                        if (sign == 1) {
                            ToastUtil.showSingletonShort("取消成功");
                        } else {
                            //点赞
                            ToastUtil.showSingletonShort("点赞成功");

                        }
                    } else {
                        if (sign == 1) {  //失败
                            ToastUtil.showSingletonShort("取消失败");
                            box.setChecked(true);
                        } else {
                            //点赞
                            ToastUtil.showSingletonShort("点赞失败");
                            box.setChecked(false);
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


    /**
     * Only the search icon is handled; it opens the search dialog in the child fragment manager,
     * and its listener set in initData reloads with the keyword.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ty_gaochan_search://点击事件，打开搜索框
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;

        }

    }

    /**
     * Requests one page of five items, filtered by the "flag" category and the current keyword,
     * with the user id and the coordinates stored in AppContext.
     */
    private void list() {
        cat = getArguments().getString("flag");//页面标记
        final String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("module", "");
        map.put("cat", cat);
        map.put("serch", search);
        map.put("page", currentPage + "");
        map.put("num", "5");
        map.put("uid", uid);
        map.put("lat", AppContext.lat);
        map.put("lon", AppContext.lng);
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri.example/art_business_business", "tag", map, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // The carousel fetch hangs on the first successful response, whatever its code.
                if (firstloadlunbo == 1) {
                    //加载一次轮播条
                    luobo();
                    firstloadlunbo = 2;
                }

                try {
                    bean = gson.fromJson(result, YeWuBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    // On a non-200 code the page is stepped back unless it is already 1, so a
                    // retry asks for the same page. Both indicators are stopped because either one
                    // may be running.
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        // Page 1 replaces the list; any later page is appended.
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else
                            parseJsonMore(result);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // Same rollback as a non-200 code, plus a toast.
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
     * Same flow as list() against a different endpoint. It sends a page size of 10 and the user id
     * as "users_id", puts the category in "module" instead of "cat", and never fetches the
     * carousel.
     */
    private void shoucang() {
        cat = getArguments().getString("flag");//页面标记
        final String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("module", cat);
        map.put("page", currentPage + "");
        map.put("num", "10");
        map.put("users_id", uid);

        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.agri.example/my_zans", "tag", map, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, YeWuBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else
                            parseJsonMore(result);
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
     * BaseFragment inflates this layout; it must contain every id looked up in initView, initData
     * and the row binding.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    //轮播图
    private void luobo() {
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("interface", "21");
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.agri.example/carousel", "tag", map, new VolleyListenerInterface(getActivity(),
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {

                        try {

                            // Builds the absolute image addresses in the same order as lunBoBean's
                            // data, which lunboview's click handler relies on.
                            lunBoBean = gson.fromJson(result, LunBoBean.class);
                            images = new String[lunBoBean.getData().size()];
                            for (int i = 0; i < lunBoBean.getData().size(); i++) {
                                images[i] = "http://admin.agri.example/" + lunBoBean.getData().get(i).getUrl();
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
        // Arrays.asList wraps the array as a fixed-size list, which is all the banner needs to
        // read its pages.
        networkImages = Arrays.asList(images);
        //设置点
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        // Lets the user swipe pages by hand alongside the automatic turning.
        convenientBanner.setManualPageable(true);
        //设置滚动间隔时间
        convenientBanner.startTurning(2000);
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {

            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, networkImages);
        // Opens TyWebActivity with the entry's module value as the "url" extra. The position
        // indexes the same data that images was built from.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TyWebActivity.class);
                intent.putExtra("url", bean.getData().get(position).getModule() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Banner page holder: createView makes one stretched ImageView per page, and UpdateUI loads
     * that page's address into it, so UpdateUI depends on createView having run on the same
     * holder.
     */
    public class NetImageLoadHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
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
     * Handles the delete response. optInt returns 0 when "code" is missing, so only an explicit
     * 200 shows the toast and reloads the list from page 1; any other code changes nothing.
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
                int code = object.optInt("code");
                if (code == 200) {
                    ToastUtil.showSingletonShort("删除成功");
                    mRefreshLayout.autoRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
