/*
 * Searches for music by keyword and plays a chosen track through the host StartLiveActivity. The
 * search button, pull-to-refresh and load-more all call getMusiclist, which sends the input text
 * and currentPage to the server. callbackgetMusicList reads the reply and uses currentPage to
 * choose: page 1 replaces the list through parseJsonRefresh, and any later page appends through
 * parseJsonMore. When a request fails or a page comes back empty, the page number is stepped back.
 * Tapping a row stores its URL in selectURL, and startMusic hands that URL to the host activity.
 */
package com.bellavel.platform.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.bean.MusicItemBean;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.ui.StartLiveActivity;
import com.bellavel.platform.widget.BlackEditText;
import com.bellavel.platform.widget.BlackTextView;
import com.bellavel.platform.widget.LiveSeekBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class SearchMusicNetFragment extends BaseFragment {

    private BlackEditText mInputEdit;
    private BlackTextView mSearchBtn;
    private RecyclerView mRecyclerView;
    private ImageView mMusicPause;
    private LiveSeekBar mSbBanZou;
    private RefreshLayout mRefreshLayout;
    private BaseQuickAdapter<MusicItemBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ClassicsHeader mClassicsHeader;
    /**
     * The one list behind the adapter: refresh clears and refills it, and load-more appends to it.
     * The adapter keeps this same instance, so it has to be changed in place and never replaced.
     */
    private List<MusicItemBean.DataBean> mDatas = new ArrayList<>();
    //当前请求的页码
    private int currentPage = 1;
    /**
     * Holds the last parsed response. onResponse and both parse methods overwrite it.
     */
    private MusicItemBean bean;
    Gson gson = new Gson();
    /**
     * Set by a row tap and read by startMusic right after.
     */
    private String selectURL;

    @Override
    protected void initView() {
        mMusicPause = find(R.id.music_pause);
        mSbBanZou = find(R.id.dialog_music_sb_banzou);
        mSearchBtn = find(R.id.tv_search_btn);
        mInputEdit = find(R.id.et_search_input);
        // The pause button only asks the host activity to stop playback. The list and selectURL
        // stay as they are.
        mMusicPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusic();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again at page 1, so its reply replaces the list instead of
                // being added to the old results.
                currentPage = 1;
                getMusiclist();
            }
        });
        mRecyclerView = find(R.id.shopitem_recycler_view);
        mRefreshLayout = find(R.id.shopitem_sv);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The cast needs the layout's refresh header to be a ClassicsHeader, or it throws
        // ClassCastException.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

        int deltaTime = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - deltaTime));

        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getMusiclist();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. onError, a non-200 code or an
                // empty page steps it back, so the next load-more asks for the same page again.
                currentPage = currentPage + 1;
                getMusiclist();
            }
        });

        // Starts a refresh when the view is built, which runs the refresh listener above and loads
        // page 1 for the current input text.
        mRefreshLayout.autoRefresh();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_music;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stops any playing track first, then passes the stored URL to the host. An empty URL does
     * nothing. The cast needs the fragment to sit in a StartLiveActivity.
     */
    private void startMusic() {
        if (selectURL.length() > 0) {
            stopMusic();
            ((StartLiveActivity) getActivity()).startMusicURL(selectURL);
        }
    }

    private void stopMusic() {
        ((StartLiveActivity) getActivity()).stopMusic();
    }

    /**
     * Page size is fixed at 10. currentPage decides which page is requested, so refresh and the
     * search button reset it to 1 and load-more raises it before calling this method.
     */
    private void getMusiclist() {
        // The text is trimmed, so input of spaces only is sent as an empty keyword.
        String search = mInputEdit.getText().toString().trim();
        search.equals("");
        // Page number and page size go as strings. The reply arrives in callbackgetMusicList.
        PhoneLiveApi.getMusicList(search, String.valueOf(currentPage), "10", callbackgetMusicList);
    }

    private StringCallback callbackgetMusicList = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // The failed request may have been a refresh or a load-more, so both indicators are
            // closed. A load-more's page is undone, for example 3 back to 2.
            AppContext.showToast("网络请求出错!");
            if (currentPage > 1) {
                currentPage--;
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(String response, int id) {
            // newchecksuccess gives either the text to parse or null, and on null the method
            // returns at once.
            response = ApiUtils.newchecksuccess(response);
            Log.i("商品", "商品--" + response);
            if (response == null) {
                return;
            }
            try {
                bean = gson.fromJson(response, MusicItemBean.class);
                int code = bean.getCode();
                TXLog.i("code", "code--" + code);
                // A non-200 code closes both the refresh and the load-more indicator, steps a
                // load-more's page back and keeps the current list unchanged.
                if (code != 200) {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                    return;
                }
                // Page 1 means a refresh or a new search, so the list is replaced. Any higher page
                // is added to the end.
                if (currentPage == 1) {
                    parseJsonRefresh(response);
                } else {
                    parseJsonMore(response);
                }

            } catch (NullPointerException e) {
                // Catches a NullPointerException from reading the parsed bean or from the parse
                // methods, and only prints it.
                e.printStackTrace();
            }
        }
    };

    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result, MusicItemBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        // A new adapter bound to mDatas is made on each page-1 reply. mAdapter exists only after
        // that, and parseJsonMore needs it.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

    }

    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, MusicItemBean.class);
        mDatas.addAll(bean.getData());
        // An empty page steps the number back, so page 3 returning nothing sets currentPage to 2,
        // and shows a toast. The list stays unchanged.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();

    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each row shows the name and author in brackets: a name A is shown as "[A] ".
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<MusicItemBean.DataBean, BaseViewHolder>(R.layout.item_music, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, MusicItemBean.DataBean item) {
                helper.setText(R.id.music_name, "[" + item.getmusicName() + "] ");
                helper.setText(R.id.music_author, "---    [" + item.getmusicAuthor() + "]");
                helper.setOnClickListener(R.id.music_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item for this bound row is captured, so a tap plays that row's URL.
                        selectURL = item.getmusicURL();
                        startMusic();
                    }
                });
            }
        });
    }
}
