/*
 * Shows one paged, pull-to-refresh list of disease entries for the category id it receives as its
 * "flag" argument. A refresh resets currentPage to 1 and a load-more raises it. Either one posts a
 * request: list() for the category, or shou_list() for the user's liked entries when the "sign"
 * argument is non-zero. The reply code then decides the next step: page 1 replaces mDatas and
 * rebuilds the adapter through parseJsonRefresh, later pages append through parseJsonMore, and
 * failures roll the page back. Each row loads an image, shows a title, count and time, and opens
 * TyBinghaiListActivity when tapped; loading waits until lazyLoad finds the view created and the
 * fragment visible.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.UIHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病害列表fragment
 */
public class TyBinghaiFragment extends BaseFragment {
    private TYActivityTitle back;
    private Dialog dialog;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter; it is replaced on refresh and extended on load-more.
     */
    private List<BinghaiBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Null until the first successful page-1 reply creates it in recycler(), and parseJsonMore
     * depends on that having happened.
     */
    private BaseQuickAdapter<BinghaiBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Last page requested; it starts at 0 and each refresh sets it to 1 before any request goes
     * out.
     */
    private int currentPage = 0;
    private BinghaiBean bean;
    Gson gson = new Gson();
    /**
     * Set in initView; lazyLoad will not start a refresh before it is true, because the refresh
     * layout has not been found yet.
     */
    private boolean isCreated = false;
    private String flag,userid;
    /**
     * Chooses the request: 0 uses list(), and any other value uses shou_list().
     */
    private int sign=0;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setLayout() {
        return R.layout.ty_activity_pingxuan;
    }

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    @Override
    protected void initView() {
        isCreated = true;
        flag =getArguments().getString("flag");
        // A Bundle returns 0 for a missing int key, so a fragment built without a "sign" value
        // loads the category list.
        sign = getArguments().getInt("sign");
        back=find(R.id.pingxuan_back);
        back.setVisibility(View.GONE);
        mRecyclerView =  find(R.id.pingxuan_recycler_view);
        mRefreshLayout =  find(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        //经典刷新头
        {
            mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

            int second = (int) (System.currentTimeMillis());
            mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - second));
            mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            //动态时间格式化
            mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

            mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        }
        // A pull-down always restarts at page 1, which sends the reply to parseJsonRefresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                if (sign==0){
                    list();
                }else {
                    shou_list();
                }

            }
        });
        // Load-more asks for the next page; a failed or empty reply lowers currentPage again.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                currentPage++;
                if (sign==0){
                    list();
                }else {
                    shou_list();
                }
            }
        });
        // Covers the fragment that is already visible when its view is set up; the others start
        // loading from onVisible.
        lazyLoad();
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        lazyLoad();
    }
    /**
     * Triggers the refresh listener, and with it the first request, only once the view exists and
     * isVisible is set; otherwise it does nothing and waits for the next call.
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }

        mRefreshLayout.autoRefresh();
    }

    private void recycler(){
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A new adapter over the same mDatas is set on every page-1 refresh.
        mRecyclerView.setAdapter(mAdapter=new BaseQuickAdapter<BinghaiBean.DataBean, BaseViewHolder>(R.layout.ty_item_binghai,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final BinghaiBean.DataBean item) {
                ImageView imageView = helper.getView(R.id.binghai_item_image);
                final CheckBox checkBox = helper.getView(R.id.binghai_item_shoucang);
                checkBox.setVisibility(View.GONE);
                // The listener is removed before the checked state is restored, so a recycled
                // row's previous handler does not fire and send a request for the wrong item.
                checkBox.setOnCheckedChangeListener(null);
                if (item.getZan_status()==1){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCanReplay) {//是否收藏
                        // A logged-in user's tap sends the like toggle to the server along with
                        // the item's current zan_status; anyone else is sent to the login chooser
                        // instead.
                        if (AppContext.getInstance().isLogin()) {
                            shoucang(item.getId() + "", checkBox, item.getZan_status());
                        } else {
                            UIHelper.showLoginSelectActivity(getContext());
                        }
                    }
                });
                String url = "http://admin.farm-platform.example/"+item.getPic();
                // Backslashes in the stored picture path become forward slashes; for example a pic
                // value of "img\a.jpg" is loaded as "img/a.jpg" after the base address.
                String imageUrl = url.replace("\\","/");
                GlideApp.with(getActivity())
                        .load(imageUrl)
                        .centerCrop()
                        .error(R.mipmap.erro)
                        .into(imageView);

                // create_time is turned into text before DateUtils formats it, and the same
                // formatted text is passed to the detail screen.
                helper.setText(R.id.binghai_item_time,DateUtils.timeLogic(DateUtils.timedate(""+item.getCreate_time())));
                helper.setText(R.id.binghai_item_name,item.getTitle());
                helper.setText(R.id.binghai_item_number,"易发病 "+item.getNum()+"种");
                helper.setOnClickListener(R.id.binghai_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every extra is sent as a string, including the numeric count, id and
                        // zan_status.
                        Intent intent = new Intent(getActivity(),TyBinghaiListActivity.class);
                        intent.putExtra("image",imageUrl);
                        intent.putExtra("number","" +item.getNum());
                        intent.putExtra("name","" +item.getTitle());
                        intent.putExtra("time",""+DateUtils.timeLogic(DateUtils.timedate(""+item.getCreate_time())));
                        intent.putExtra("id",""+item.getId());
                        intent.putExtra("zan_status",""+item.getZan_status());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Requests ten entries of category flag for currentPage, sending the login uid as users_id.
     */
    private void list() {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("cat", flag);
        map.put("page", currentPage+"");
        map.put("num", "10");
        map.put("users_id",loginUid);
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.farm-platform.example/illness", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean  = gson.fromJson(result,BinghaiBean.class);
                            int code = bean.getCode();
                            TXLog.i("code","code--"+code);
                            // A non-200 code stops both spinners and undoes a load-more increment;
                            // page 1 is never lowered.
                            if (code != 200) {
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            }else {
                                // Page 1 replaces the list, and any higher page appends to it.
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        // Same rollback as for a non-200 reply: a failed request for page 3 leaves
                        // currentPage at 2, so the next load-more asks for page 3 again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Uses the same paging as list(), but sends flag under the "module" key to the liked-items
     * endpoint.
     */
    private void shou_list() {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("module", flag);
        map.put("page", currentPage+"");
        map.put("num", "10");
        map.put("users_id",loginUid);
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.farm-platform.example/my_zans", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean  = gson.fromJson(result,BinghaiBean.class);
                            int code = bean.getCode();
                            TXLog.i("code","code--"+code);
                            if (code != 200) {
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            }else {
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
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
     * Here flag is the item's zan_status before the tap (1 means liked), and it hides the field of
     * the same name.
     */
    private void shoucang(final String id, final CheckBox checkBox, final int flag ){
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id",loginUid);
        map.put("id",id);
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.farm-platform.example/zan_illness", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            // On success the toast wording follows the old state, and autoRefresh
                            // reloads page 1 so the rows show the new zan_status.
                            if (object.getString("code").equals("200")){
                                if (flag==1){
                                    ToastUtil.showSingletonShort("取消收藏");
                                }else {
                                    ToastUtil.showSingletonShort("收藏成功");
                                }
                                mRefreshLayout.autoRefresh();
                            }else {
                                if (flag==1) {
                                    checkBox.setChecked(true);
                                }else {
                                    checkBox.setChecked(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        // A network failure also restores the checkbox from the old zan_status.
                        if (flag==1) {
                            checkBox.setChecked(true);
                        }else {
                            checkBox.setChecked(false);
                        }
                    }
                });
    }

    //刷新
    private void parseJsonRefresh(String result) {
        // Reset so that the page counter matches the list that has just been replaced.
        currentPage = 1;
        bean  = gson.fromJson(result,BinghaiBean.class);
        // Clearing before addAll makes page 1 the whole list after a refresh; null data would
        // throw here and be caught by the caller's handler.
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    //加载
    private void parseJsonMore(String result) {
        bean  = gson.fromJson(result,BinghaiBean.class);
        mDatas.addAll(bean.getData());
        // An empty page means there is no more data. The counter is lowered so the next load-more
        // retries the same page number (an empty page 4 leaves currentPage at 3), and a toast says
        // the end has been reached.
        if (bean.getData().size()>0){
            mAdapter.notifyDataSetChanged();//数据发生改变，更新适配器
        }else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        // The load-more spinner is finished in both branches.
        mRefreshLayout.finishLoadmore();//完成加载
    }
}
