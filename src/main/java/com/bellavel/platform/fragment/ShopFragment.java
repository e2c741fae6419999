/*
 * Shows a grid of live rooms under a header that holds a slideshow and eight category tiles,
 * filled from two network requests. onCreateView injects the views, initView wires pull-to-refresh
 * and room taps, and initData builds the adapter and the header. selectTermsScreen runs on every
 * resume and every pull. It sends the room request, handled by liveCallback, and the category
 * request, handled by typesCallback. liveCallback rebuilds mUserList, which the adapter shares,
 * and switches among the list, empty and loading views. typesCallback stores info, which the tile
 * taps read.
 */
package com.bellavel.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.LiveUserAdapter;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.BaseFragment;
import com.bellavel.platform.bean.LiveJson;
import com.bellavel.platform.bean.TitleImgBean;
import com.bellavel.platform.ui.TypeListActivity;
import com.bellavel.platform.ui.VideoPlayerActivity;
import com.bellavel.platform.ui.other.OnItemEvent;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.utils.StringUtils;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.widget.HeaderGridView;
import com.bellavel.platform.widget.LoadUrlImageView;
import com.bellavel.platform.widget.SlideshowView;
import com.bellavel.platform.widget.WPSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe listener, so a pull calls onRefresh here.
 */
public class ShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These four fields are set by ShopFragment$$ViewInjector during ButterKnife.inject. They are
     * package-private because the injector assigns them directly.
     */
    @InjectView(R.id.lv_live_room)
    HeaderGridView mListUserRoom;
    @InjectView(R.id.fensi)
    LinearLayout mLlFensi;
    @InjectView(R.id.load)
    LinearLayout mLoad;
    @InjectView(R.id.refreshLayout)
    WPSwipeRefreshLayout mSwipeRefreshLayout;

    private LiveUserAdapter mHotUserListAdapter;
    /**
     * Shared with mHotUserListAdapter. liveCallback clears and refills this same instance.
     */
    private List<LiveJson> mUserList = new ArrayList<>();
    private boolean isFirst = true;

    private SlideshowView mSlideshowView;
    /**
     * Tile k shows and opens info entry k-1.
     */
    private LoadUrlImageView img1, img2, img3, img4, img5, img6, img7, img8;
    private LayoutInflater inflater;

    private TitleImgBean titleImgBean;
    /**
     * Stays null until the first typesCallback reply, and each later reply replaces it.
     */
    private List<TitleImgBean.DataBean.InfoBean> info;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_hot, null);
        // Injection has to come before initView and initData, because both use the injected
        // fields.
        ButterKnife.inject(this, view);
        // Stored before initData runs, since initData inflates the header with it.
        this.inflater = inflater;
        initView();
        initData();
        return view;
    }


    private void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListUserRoom.setOnItemClickListener(new OnItemEvent(1000) {
            @Override
            public void singleClick(View v, int position) {
                // A missing uid, or one that converts to 0, sends the user to login instead of
                // opening the room.
                if (AppContext.getInstance().getLoginUid() == null || StringUtils.toInt(AppContext.getInstance().getLoginUid()) == 0) {
                    Toast.makeText(getContext(), "请登录..", Toast.LENGTH_SHORT).show();
                    UIHelper.showLoginSelectActivity(getActivity());
                    return;
                }
                // The click position counts the leading header positions, so 2 is subtracted to
                // index mUserList. A tap at position 2 opens mUserList.get(0).
                position -= 2;
                // 直播间
                VideoPlayerActivity.startVideoPlayerActivity(getContext(), mUserList.get(position));
            }
        });

    }

    @Override
    public void initData() {
        // The adapter reads mUserList directly, so liveCallback only has to notify it after
        // changing the list.
        mHotUserListAdapter = new LiveUserAdapter(getActivity().getLayoutInflater(), mUserList);

        View headview = inflater.inflate(R.layout.view_hot_rollpic, null);
        mSlideshowView = headview.findViewById(R.id.slideshowView);
        img1 = headview.findViewById(R.id.title_img1);
        img2 = headview.findViewById(R.id.title_img2);
        img3 = headview.findViewById(R.id.title_img3);
        img4 = headview.findViewById(R.id.title_img4);
        img5 = headview.findViewById(R.id.title_img5);
        img6 = headview.findViewById(R.id.title_img6);
        img7 = headview.findViewById(R.id.title_img7);
        img8 = headview.findViewById(R.id.title_img8);

        // Tiles img1 to img8 read info entries 0 to 7 in order. info is filled by typesCallback, so
        // a tap does nothing until that response has arrived, and it needs at least eight entries.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(0).getName());
                intent.putExtra("id", info.get(0).getId());
                intent.putExtra("thumb", info.get(0).getThumb());
                startActivity(intent);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(1).getName());
                intent.putExtra("id", info.get(1).getId());
                intent.putExtra("thumb", info.get(1).getThumb());
                startActivity(intent);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(2).getName());
                intent.putExtra("id", info.get(2).getId());
                intent.putExtra("thumb", info.get(2).getThumb());
                startActivity(intent);
            }
        });

        // This tile is found again by its ID, which returns the same view stored in img4.
        headview.findViewById(R.id.title_img4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(3).getName());
                intent.putExtra("id", info.get(3).getId());
                intent.putExtra("thumb", info.get(3).getThumb());
                startActivity(intent);
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(4).getName());
                intent.putExtra("id", info.get(4).getId());
                intent.putExtra("thumb", info.get(4).getThumb());
                startActivity(intent);
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(5).getName());
                intent.putExtra("id", info.get(5).getId());
                intent.putExtra("thumb", info.get(5).getThumb());
                startActivity(intent);
            }
        });

        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(6).getName());
                intent.putExtra("id", info.get(6).getId());
                intent.putExtra("thumb", info.get(6).getThumb());
                startActivity(intent);
            }
        });

        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TypeListActivity.class);
                intent.putExtra("name", info.get(7).getName());
                intent.putExtra("id", info.get(7).getId());
                intent.putExtra("thumb", info.get(7).getThumb());
                startActivity(intent);
            }
        });

        // The header is added before the adapter. It fills the leading grid positions that
        // singleClick subtracts.
        mListUserRoom.addHeaderView(headview);
        mListUserRoom.setAdapter(mHotUserListAdapter);
    }

    /**
     * Hides the empty and loading views, shows the grid and redraws it from mUserList.
     */
    private void fillUI() {
        mLlFensi.setVisibility(View.GONE);
        mLoad.setVisibility(View.GONE);
        mListUserRoom.setVisibility(View.VISIBLE);
        mHotUserListAdapter.notifyDataSetChanged();
    }


    private StringCallback typesCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            // Each reply replaces info. Tile k then loads the thumb of entry k-1, using the
            // application context.
            Log.e("我是分类图", "数据: " + response);
            Gson gson = new Gson();
            titleImgBean = gson.fromJson(response, TitleImgBean.class);
            info = titleImgBean.getData().getInfo();
            SimpleUtils.loadImageForView(AppContext.getInstance(),img1,info.get(0).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img2,info.get(1).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img3,info.get(2).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img4,info.get(3).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img5,info.get(4).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img6,info.get(5).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img7,info.get(6).getThumb(),0);
            SimpleUtils.loadImageForView(AppContext.getInstance(),img8,info.get(7).getThumb(),0);
        }

        // On failure the tiles and info keep whatever they held before, which is null info on the
        // first load.
        @Override
        public void onError(Call call, Exception e, int id) {

        }
    };




    private StringCallback liveCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure the spinner stops, the loading view shows and the grid turns INVISIBLE.
            // It keeps its layout space, unlike GONE.
            mSwipeRefreshLayout.setRefreshing(false);
            mLlFensi.setVisibility(View.GONE);
            mLoad.setVisibility(View.VISIBLE);
            mListUserRoom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onResponse(String response, int id) {
            // checkIsSuccess gives an array or null. The rooms sit in the "list" array of its
            // first object.
            JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
            try {
                if (jsonArray != null) {
                    // The list is emptied and the adapter told at once. Each "list" element is
                    // then turned into a LiveJson by Gson and appended in order.
                    mUserList.clear();
                    mHotUserListAdapter.notifyDataSetChanged();
                    JSONArray liveList = jsonArray.getJSONObject(0).getJSONArray("list");
                    for (int i = 0; i < liveList.length(); i++) {
                        JSONObject jsonObject = liveList.getJSONObject(i);
                        LiveJson liveJson = new Gson().fromJson(jsonObject.toString(), LiveJson.class);
                        mUserList.add(liveJson);
                    }
                    isFirst = false;
                    // fillUI hides the empty view, and the check below shows it again when there
                    // are no rooms. With zero rooms the grid is visible and the empty view shows
                    // too.
                    fillUI();

                    if (liveList.length() > 0) {
                        mLlFensi.setVisibility(View.GONE);
                    } else {
                        mLlFensi.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null result shows the empty view and hides both the loading view and the
                    // grid.
                    mLlFensi.setVisibility(View.VISIBLE);
                    mLoad.setVisibility(View.GONE);
                    mListUserRoom.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                // A JSONException, such as a missing "list" key, is only printed. By then
                // mUserList may already have been cleared.
                e.printStackTrace();
            }
        }
    };

    public void selectTermsScreen() {
        // The two requests are separate, so their replies can arrive in either order and each
        // updates its own part of the screen.
        PhoneLiveApi.requestShopData(liveCallback);
        PhoneLiveApi.requestShopTypes(typesCallback);
        // The spinner is stopped as soon as the requests are sent, without waiting for either
        // reply.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded each time the fragment resumes, not only on the first show.
        selectTermsScreen();
    }

    @Override
    public void onRefresh() {
        selectTermsScreen();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the OkHttp requests that carry the tag "selectTermsScreen". Only requests sent
        // under that tag are affected.
        OkHttpUtils.getInstance().cancelTag("selectTermsScreen");
    }
}
