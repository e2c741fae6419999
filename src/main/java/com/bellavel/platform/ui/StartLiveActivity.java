/*
 * Host side of a live room, built on ShowLiveActivityBase. It uses the host's user id as the room
 * number, loads the viewer list to show a head count, and routes button taps to dialogs for red
 * packets, products and viewers. The music button toggles a SearchMusicNetFragment in its
 * container. startMusicURL and stopMusic share a single MediaPlayer field, which is released when
 * the music panel closes or the activity is destroyed. Picking a viewer arrives as a UserInfoEvent
 * on the main thread and opens an order dialog addressed to that viewer.
 */
package com.bellavel.platform.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ShowLiveActivityBase;
import com.bellavel.platform.bean.SimpleUserInfo;
import com.bellavel.platform.event.Event;
import com.bellavel.platform.fragment.HongBaoAddFragment;
import com.bellavel.platform.fragment.SearchMusicNetFragment;
import com.bellavel.platform.fragment.ShopListBuyFragment;
import com.bellavel.platform.fragment.UserListFragment;
import com.bellavel.platform.fragment.ZhiBoAddProductFragment;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主播的直播间：发红包、添加商品、背景音乐、观众列表（选中观众后向其发送商品订单）、贡献榜
 */
public class StartLiveActivity extends ShowLiveActivityBase {
    /**
     * Filled by initData and cleared before each load, so a repeat response doesn't duplicate
     * viewers.
     */
    private final List<SimpleUserInfo> mViewers = new ArrayList<>();
    private MediaPlayer mMusicPlayer;
    /**
     * The host's user id serves as the room number for the viewer request and every dialog
     * argument.
     */
    private String mRoomNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    public void initView() {
        super.initView();
        // initData and every click branch read this value.
        mRoomNum = getUserID();
        mTvLiveNumber.setText("房间号：" + mRoomNum);
        findViewById(R.id.live_btn_hongbao).setOnClickListener(this);
        findViewById(R.id.live_btn_add_product).setOnClickListener(this);
        findViewById(R.id.live_btn_music).setOnClickListener(this);
        room_user_list_btn.setOnClickListener(this);
        mLiveLade.setOnClickListener(this);
    }

    @Override
    public void initData() {
        PhoneLiveApi.getRoomUsers(mRoomNum, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showSingletonShort("获取观众列表失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONArray users = ApiUtils.checkIsSuccess(response);
                if (users == null) return;
                try {
                    // Clearing first makes the list match the latest reply; a null reply has
                    // already returned and leaves the old list untouched.
                    mViewers.clear();
                    for (int i = 0; i < users.length(); i++) {
                        mViewers.add(new Gson().fromJson(users.getString(i), SimpleUserInfo.class));
                    }
                    // The head count is the number of parsed entries: 12 viewers shows "12人".
                    mTvLiveNum.setText(mViewers.size() + "人");
                } catch (JSONException e) {
                    // If an element fails to parse, entries already added stay, and the count
                    // isn't updated.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // A fresh Bundle per tap; each branch fills the keys its fragment reads.
        Bundle args = new Bundle();
        int id = v.getId();
        if (id == R.id.live_btn_hongbao) {
            args.putString("mRoomNum", mRoomNum);
            show(new HongBaoAddFragment(), args, "HongBaoAddFragment");
        } else if (id == R.id.live_btn_add_product) {
            args.putString("userid", mRoomNum);
            show(new ZhiBoAddProductFragment(), args, "ZhiBoAddProductFragment");
        } else if (id == R.id.hl_room_user_list_btn) {
            ArrayList list = new ArrayList();
            list.add(mViewers);
            args.putParcelableArrayList("list", list);
            show(new UserListFragment(), args, "UserListFragment");
        } else if (id == R.id.ll_yp_labe) {
            OrderWebViewActivity.startOrderWebView(this, mRoomNum);
        } else if (id == R.id.live_btn_music) {
            // The container's current fragment decides the toggle: none opens the music search,
            // and an existing one closes it.
            Fragment music = getSupportFragmentManager().findFragmentById(R.id.live_music_container);
            if (music == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.live_music_container, new SearchMusicNetFragment()).commit();
            } else {
                // Stops the current track before removing the panel, so music doesn't outlive it.
                stopMusic();
                getSupportFragmentManager().beginTransaction().remove(music).commit();
            }
        }
    }

    /**
     * Attaches the arguments, then shows the dialog under the given tag in the support fragment
     * manager.
     */
    private void show(android.support.v4.app.DialogFragment dialog, Bundle args, String tag) {
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /** 在观众列表中选中观众：向其发送商品订单 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(Event.UserInfoEvent event) {
        Bundle args = new Bundle();
        // The host is both sender and room master; the receiver is the selected user's id.
        args.putString("fromuserid", mRoomNum);
        args.putString("touserid", event.action.id);
        args.putString("roommasterid", mRoomNum);
        show(new ShopListBuyFragment(), args, "ShopListBuyFragment");
    }

    /** 播放背景音乐 */
    public void startMusicURL(String url) {
        // Each call stores a new player in mMusicPlayer.
        mMusicPlayer = new MediaPlayer();
        try {
            mMusicPlayer.setDataSource(url);
            mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback begins in onPrepared once asynchronous preparation finishes, so this call
            // returns without waiting for the stream.
            mMusicPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource ends here with a toast; the unprepared player stays in
            // mMusicPlayer until stopMusic releases it.
            ToastUtil.showSingletonShort("无法播放该音乐");
        }
    }

    public void stopMusic() {
        if (mMusicPlayer != null) {
            // release frees the player, and nulling the field makes repeated calls harmless.
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes sure background music stops when the room closes.
        stopMusic();
    }
}
