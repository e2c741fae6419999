/*
 * Shows a searchable grid of live-class rooms under a slideshow header, with pull-to-refresh and a
 * login-and-enrolment check before playback. onCreateView inflates and injects the views, then
 * initView wires the listeners and initData attaches the adapter. Every load (resume, pull,
 * search) goes through selectTermsScreen. Its shared callback refills mUserList and switches
 * between three states: the list, an empty placeholder and an error view. A tap checks login, then
 * asks the server whether the user has applied, and only then opens the player for that entry.
 */
package com.bellavel.platform.tianyuan.main.ketang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.LiveUserAdapter;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.BaseFragment;
import com.bellavel.platform.bean.LiveJson;
import com.bellavel.platform.bean.TitleImgBean;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.ui.VideoPlayerActivity;
import com.bellavel.platform.ui.other.OnItemEvent;
import com.bellavel.platform.utils.StringUtils;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.widget.HeaderGridView;
import com.bellavel.platform.widget.SlideshowView;
import com.bellavel.platform.widget.WPSwipeRefreshLayout;
import com.siberiadante.toastutils.ToastUtil;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class ZhiboKeTangFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @InjectView(R.id.lv_live_room)
    HeaderGridView mListUserRoom;
    private SlideshowView mSlideshowView;

    private LiveUserAdapter mHotUserListAdapter;

    /**
     * Backing list shared with mHotUserListAdapter; each response clears and refills it in place,
     * so the adapter keeps the same reference.
     */
    private List<LiveJson> mUserList = new ArrayList<>();
    private List<TitleImgBean.DataBean.InfoBean> info;
    @InjectView(R.id.refreshLayout)
    WPSwipeRefreshLayout mSwipeRefreshLayout;

    private boolean isFirst = true;
    @InjectView(R.id.search)
    ImageView search;
    SearchFragment searchFragment;

    /**
     * Starts empty and keeps the last searched keyword, so later refreshes and resumes repeat the
     * same filter.
     */
    private String searchKeyword = "";

    /**
     * Placeholder shown when a response has no rows or fails the success check.
     */
    @InjectView(R.id.fensi)
    LinearLayout mLlFensi;

    /**
     * Error view, shown only when the request itself fails.
     */
    @InjectView(R.id.load)
    LinearLayout mLoad;
    private TitleImgBean titleImgBean;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection must come before initView and initData because both use the injected fields.
        View view = inflater.inflate(R.layout.fragment_index_hot, null);
        ButterKnife.inject(this, view);
        this.inflater = inflater;


        initView();
        initData();
        return view;
    }

    @Override
    public void initData() {
        // The adapter is created in onCreateView, before onResume triggers the first load whose
        // callback notifies it.
        mHotUserListAdapter = new LiveUserAdapter(getActivity().getLayoutInflater(), mUserList);

        // header view
        View headerView = inflater.inflate(R.layout.view_hot_rollpic, null);
        mSlideshowView = headerView.findViewById(R.id.slideshowView);
        mListUserRoom.addHeaderView(headerView);
        mListUserRoom.setAdapter(mHotUserListAdapter);


    }

    private void initView() {
        search.setVisibility(View.VISIBLE);

        searchFragment = SearchFragment.newInstance();

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        mListUserRoom.setOnItemClickListener(new OnItemEvent(1000) {
            @Override
            public void singleClick(View view, int position) {
                // A user counts as logged in only when the login uid is non-null and parses to a
                // non-zero number. Otherwise a toast asks them to log in and the login selection
                // screen opens.
                if (AppContext.getInstance().getLoginUid() != null && StringUtils.toInt(AppContext.getInstance().getLoginUid()) != 0) {


                    checkUserBaoMing(position);


                } else {
                    Toast.makeText(getContext(), "请登录..", Toast.LENGTH_SHORT).show();
                    UIHelper.showLoginSelectActivity(getContext());
                }
            }
        });

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {


                searchKeyword = keyword;
                selectTermsScreen();
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
            }
        });


    }

    /**
     * Success state: hides both placeholders, shows the grid and redraws it from the refilled
     * mUserList.
     */
    private void fillUI() {

        mLlFensi.setVisibility(View.GONE);
        mLoad.setVisibility(View.GONE);
        mListUserRoom.setVisibility(View.VISIBLE);
        mHotUserListAdapter.notifyDataSetChanged();
    }


    public void selectTermsScreen() {

        // All loads share the one callback field, so overlapping requests each apply their result
        // in arrival order, and the last reply wins.
        PhoneLiveApi.requestKeTangData(searchKeyword, callback);
        // The spinner is stopped as soon as the request is issued, not when it completes.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Touches the injected views and the adapter, so it relies on onCreateView having run before
     * any load is issued.
     */
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mSwipeRefreshLayout.setRefreshing(false);

            mLlFensi.setVisibility(View.GONE);
            mLoad.setVisibility(View.VISIBLE);
            mListUserRoom.setVisibility(View.INVISIBLE);


        }

        @Override
        public void onResponse(String response, int id) {

            Log.e("我是首页主播列表111", "数据: " + response);


            // checkIsSuccess yields the data array or null. Null is treated like an empty result,
            // so it shows the placeholder rather than the error view.
            JSONArray data = ApiUtils.checkIsSuccess(response);
            try {


                if (data != null) {


                    // Old rows are cleared and the adapter is notified before parsing, so a parse
                    // failure leaves an empty grid rather than stale rows.
                    mUserList.clear();
                    mHotUserListAdapter.notifyDataSetChanged();
                    // Rows come from the "list" array inside the first element of data; e.g.
                    // [{"list":[a,b]}] yields two LiveJson entries.
                    JSONArray list = data.getJSONObject(0).getJSONArray("list");
                    isFirst = false;
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            LiveJson mLiveJson;
                            Gson gson = new Gson();
                            mLiveJson = gson.fromJson(list.getJSONObject(i).toString(), LiveJson.class);
                            mUserList.add(mLiveJson);
                        }
                        fillUI();
                    } else {

                        mLlFensi.setVisibility(View.VISIBLE);
                        mLoad.setVisibility(View.GONE);
                        mListUserRoom.setVisibility(View.INVISIBLE);

                    }
                } else {
                    mLlFensi.setVisibility(View.VISIBLE);
                    mLoad.setVisibility(View.GONE);
                    mListUserRoom.setVisibility(View.INVISIBLE);

                }
            } catch (JSONException e) {
                // A malformed payload is only logged, and the visibility states stay as they were.
                e.printStackTrace();
            }


        }


    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the player or the login screen refreshes the
        // list with the current keyword.
        selectTermsScreen();
    }


    @Override
    public void onRefresh() {
        selectTermsScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag("selectTermsScreen");
    }


    /**
     * Posts the login uid and, on the asynchronous reply, opens the player or explains why not.
     * The position is captured for that later use.
     */
    private void checkUserBaoMing(final int position) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", AppContext.getInstance().getLoginUid());

        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmapp.example/exam_check_apply", "tag", paramsMap,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {

                        try {


                            JsonParser parser = new JsonParser();
                            JsonObject object = (JsonObject) parser.parse(result);


                            // code, message and data.isapply are all read before status is
                            // checked. A missing field therefore throws into the RuntimeException
                            // handler and shows a generic retry toast, even for non-200 replies.
                            int status = Integer.parseInt("" + object.get("code").getAsString());
                            String message = object.get("message").getAsString();
                            int data = Integer.parseInt("" + object.get("data").getAsJsonObject().get("isapply").getAsString());
                            if (status == 200) {
                                if (data == 1) {
                                    // Runs only for code 200 with isapply 1. The grid position is
                                    // reduced by 2 before indexing mUserList; e.g. position 2
                                    // opens the first room.
                                    VideoPlayerActivity.startVideoPlayerActivity(getContext(),mUserList.get(position-2));
                                } else {
                                    ToastUtil.showSingletonShort("您还未报名课程学习，无法进入直播");
                                }


                            } else {
                                ToastUtil.showSingletonShort(message);
                            }
                        } catch (RuntimeException e) {
                            ToastUtil.showSingletonShort("请求异常，请稍后重试");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Transport failures only show a toast, and the list is left unchanged.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }

                });
    }

}
