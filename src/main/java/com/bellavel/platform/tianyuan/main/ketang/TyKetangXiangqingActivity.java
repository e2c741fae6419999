/*
 * Shows the detail page for one classroom video and lets the user play it, pay for it, favourite
 * it, share it and open recommended videos. The id from the launching intent drives a detail
 * request. Its response sets the video source, the price, the payment status and the header text,
 * and then chains into the recommendation request that fills the RecyclerView. Playback, the touch
 * warning and the price bar all read the shared price and payment fields, so a successful payment
 * re-runs the detail request to refresh them. The full-screen toggle stays disabled until the
 * first frame renders, because the orientation converters size the player from dimensions measured
 * at that moment.
 */
package com.bellavel.platform.tianyuan.main.ketang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.utils.UIHelper;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with this as their click listener are handled in widgetClick, which dispatches
 * on the view id.
 */
public class TyKetangXiangqingActivity extends BaseActivity {
    /**
     * Course id read from the launching intent; it is sent with the detail, favourite, pay and
     * recommendation requests and appended to the share link.
     */
    private String id;
    private TYActivityTitle back;
    private Gson gson = new Gson();
    /**
     * Last parsed detail response; it is replaced each time detail() succeeds.
     */
    private KangTangDetailBean bean;
    private CheckBox shoucang;

    /**
     * Local favourite state, 0 or 1; it starts at 0 and flips only when the favourite request
     * returns code 200, and it chooses the toast and the checkbox rollback on failure.
     */
    private int flag = 0;
    /**
     * Payment status from the detail response; 1 means paid, which enables playback and suppresses
     * the touch warning.
     */
    private int paystatus;
    private Button pay;
    private ImageView iv;
    private TextView share;
    private TextView name;
    private TextView time;
    private TextView jiangshi;
    private TextView price;

    private VideoView vv_video;
    /**
     * Placeholder pixel size, overwritten when the first frame renders; the orientation converters
     * read both values, and they can only be reached after that point.
     */
    private float videoH = 600;
    private float videoW = 800;
    private TextView video_long;
    private int screenVer = 1;//1,竖屏   0，横屏
    private ProgressBar progressBar;
    private String videoURL = "";
    private MediaController mController;
    private TextView shipin_monry;
    /**
     * Price in hundredths of the displayed amount, so 1990 is shown as 19.9; 0 means the video is
     * free.
     */
    private int videoprice;
    private LinearLayout money_lin;
    private LinearLayout shipin_lin;
    private RelativeLayout rel;
    /**
     * Set to 1 once the detail response shows the video is free or paid; onPrepared starts
     * playback only in that case.
     */
    private int isfree = 0;
    private String stitle;
    private RelativeLayout mVideoViewContainer;

    /**
     * Backing list handed to the adapter, so it is mutated in place rather than reassigned.
     */
    private List<KeTangBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private KeTangBean beanketang;
    private RecyclerView mRecyclerView;
    Gson gsonlist = new Gson();


    @Override
    public int bindLayout() {
        return R.layout.ty_activity_ketang_xiangqing;
    }

    @Override
    public void initParms(Bundle parms) {
        this.setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        // Null if the launcher put no "id" extra; every request then sends a null id value.
        id = getIntent().getStringExtra("id");
        pay = $(R.id.pay);
        share = $(R.id.shi_share);
        shoucang = $(R.id.shi_shoucang);
        // money_lin and shipin_lin below are looked up with the same id, so they refer to one
        // view.
        money_lin = $(R.id.shipin_lin);
        shipin_monry = $(R.id.shipin_money);
        price = $(R.id.ketang_price);
        back = $(R.id.details_back);
        name = $(R.id.ketang_name);
        jiangshi = $(R.id.ketang_jiangshi);
        time = $(R.id.ketang_time);
        share.setOnClickListener(this);
        pay.setOnClickListener(this);
        shoucang.setOnClickListener(this);

        video_long = $(R.id.jishu_long);
        video_long.setOnClickListener(this);
        // Disabled until MEDIA_INFO_VIDEO_RENDERING_START, so the converters never run with the
        // placeholder size.
        video_long.setEnabled(false);

        shipin_lin = $(R.id.shipin_lin);
        rel = $(R.id.rel);

        // The VideoView is built in code and spans the full screen width at 200dp high; at density
        // 3 that is 600 pixels.
        mVideoViewContainer = view.findViewById(R.id.video_view_container);
        //定义VideoView
        vv_video = new VideoView(this);
        // 设定VideoView显示区域，单位为：pixel.
        int vh1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp_videoview = new RelativeLayout.LayoutParams(width, vh1);
        lp_videoview.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mVideoViewContainer.addView(vv_video, lp_videoview);
        mController = new MediaController(this);
        iv = $(R.id.iv_first_frame);
        iv.setVisibility(View.VISIBLE);
        // The first-frame image gets the same layout params so it covers the player area until
        // rendering starts.
        iv.setLayoutParams(lp_videoview);


        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The info listener is attached in onPrepared because it needs the MediaPlayer,
                // which exists only after preparation.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // At the first rendered frame, hide the cover image, enable the toggle and
                        // resize the player to the video's aspect ratio. For example, at 600 px
                        // high a 1280x720 video gives 600*1280/720, about 1066 px wide.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            iv.setVisibility(View.GONE);
                            video_long.setEnabled(true);
                            //没设置屏幕旋转时
                            videoH = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 200,
                                    getResources().getDisplayMetrics());
                            videoW = videoH * mp.getVideoWidth() / mp.getVideoHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) videoW,
                                    (int) videoH);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                            vv_video.setLayoutParams(params);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });


                // Preparation can finish after the detail callback has already called start(), so
                // free or paid videos are started again here; unpaid ones stay idle.
                if (isfree == 1) {
                    vv_video.start();
                }

            }
        });

        // 未支付的付费视频：触摸时隐藏控制条并提示支付
        vv_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For a priced video that is not paid, each touch hides the controller and shows a
                // payment toast; returning false leaves the event unconsumed.
                if (videoprice != 0) {
                    if (paystatus != 1) {
                        mController

                                .hide();

                        ToastUtil.showSingletonShort("请支付后观看");
                    }
                }
                return false;
            }
        });


        // list(), and through it recycler(), runs only from this request's success callback, so it
        // relies on the response arriving after initView has assigned mRecyclerView and
        // mLayoutManager.
        detail();
        mRecyclerView = $(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stopPlayback releases the player while paused; onResume asks the VideoView to resume.
        if (vv_video != null) {
            vv_video.stopPlayback();
        }
    }


    @Override
    public void onDestroy() {
        // vv_video is nulled here so that a detail response arriving after destruction is ignored
        // by its null check.
        super.onDestroy();
        if (vv_video != null) {
            // 停止播放
            vv_video.stopPlayback();
            // 移除OnCompletionListener
            vv_video.setOnCompletionListener(null);
            // 移除OnPreparedListener
            vv_video.setOnPreparedListener(null);
            // 将播放器从View结构中移除
            mVideoViewContainer.removeView(vv_video);
            // 置为空
            vv_video = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vv_video != null) {
            vv_video.resume();
            // The cover image is shown again and is hidden only by the next rendering-start event.
            iv.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.shi_share://分享
                sharedialog();
                break;
            case R.id.shi_shoucang:
                arctice_zan();
                break;
            case R.id.pay:

                pay();
                break;

            case R.id.jishu_long:  //全屏播放

                // screenVer is 1 in portrait and 0 in landscape, so each tap switches to the other
                // mode.
                if (screenVer == 0) {
                    convertToPortScreen();
                } else if (screenVer == 1) {
                    convertToLandScreen();
                }


                break;

        }
    }

    /**
     * 模态对话框分享方法
     */
    private void sharedialog() {
        // Bottom sheet with two share targets; both share the same link built from the course id.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        final ImageView wechat = view.findViewById(R.id.share_wechat);
        final ImageView quan = view.findViewById(R.id.share_quan);
        dialog.setContentView(view);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // measure(0, 0) measures with unspecified size, so the peek height equals the full content
        // height and the sheet opens completely.
        view.measure(0, 0);
        mDialogBehavior.setPeekHeight(view.getMeasuredHeight());
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stitle is null until the detail request has succeeded.
                TYShareUtils.showShare(Wechat.NAME, TyKetangXiangqingActivity.this, stitle, "http://admin.course-portal.example/share?type=2&id=" + id);
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(WechatMoments.NAME, TyKetangXiangqingActivity.this, stitle, "http://admin.course-portal.example/share?type=2&id=" + id);
            }
        });
        dialog.show();
    }

    private void detail() {

        String uid = AppContext.getInstance().getLoginUid();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("users_id", uid);

        VolleyRequestUtil.RequestPost(this, "http://admin.course-portal.example/get_classroom_video", "tag", map, new VolleyListenerInterface(
                this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // The activity was destroyed before the response arrived, so the result is
                // dropped.
                if (vv_video == null) {
                    return;
                }
                bean = gson.fromJson(result, KangTangDetailBean.class);
                // Concatenating "" turns a null video field into the text "null"; backslashes are
                // converted to forward slashes before parsing the URI.
                videoURL = bean.getData().getVideo() + "";
                videoURL = videoURL.replace("\\", "/");
                stitle = bean.getData().getTitle();
                videoprice = bean.getData().getPrice();
                paystatus = bean.getData().getPay_status();
                vv_video.setVideoURI(Uri.parse(videoURL));

                // Reset on every call because pay() re-runs this method after a purchase.
                isfree = 0;
                // Only free or paid videos get the media controller and start playing; others keep
                // the source set but show no controls.
                if (videoprice == 0 || paystatus == 1) {
                    vv_video.setMediaController(mController);
                    mController.setMediaPlayer(vv_video);
                    isfree = 1;
                    vv_video.start();
                }


                // The picture field is a relative path, prefixed with the server host and
                // normalised to forward slashes.
                String pic_taburl = "http://admin.course-portal.example/" + bean.getData().getPic();
                pic_taburl = pic_taburl.replace("\\", "/"); //反斜杠替换为正斜杠
                Glide.with(TyKetangXiangqingActivity.this).load(pic_taburl + "").into(iv);

                // A free video shows the free label in the title colour, sends a broadcast with
                // the action below and hides the price bar.
                if (videoprice == 0) {
                    price.setTextColor(getResources().getColor(R.color.ty__title));
                    price.setText("免费");
                    //发通知
                    Intent intent = new Intent();
                    intent.setAction("com.shipin.tongzhi");
                    sendBroadcast(intent);
                    money_lin.setVisibility(View.GONE);
                } else {

                    price.setTextColor(getResources().getColor(R.color.orange));
                    // Converts hundredths to the displayed amount; 1990 becomes 19.9 and 2000
                    // becomes "20.0".
                    double price_double = bean.getData().getPrice() / (double) 100;
                    price.setText(price_double + "");
                    shipin_monry.setText(price_double + "");

                }
                // Paid videos disable the pay button and send the same broadcast, so a video that
                // is both free and paid broadcasts twice.
                if (paystatus == 1) {
                    pay.setText("已付款");
                    pay.setClickable(false);
                    //发通知
                    Intent intent = new Intent();
                    intent.setAction("com.shipin.tongzhi");
                    sendBroadcast(intent);
                }

                name.setText(bean.getData().getTitle());

                jiangshi.setText("讲师：" + bean.getData().getAuthor());

                time.setText("" + DateUtils.timedate(bean.getData().getCreate_time() + ""));
                // The recommendation list is loaded only after the detail succeeds.
                list();
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * 点赞
     */
    private void arctice_zan() {
        // Toggles the favourite on the server; the checkbox has already changed its checked state
        // locally by the time this request is sent.
        String uid = AppContext.getInstance().getLoginUid();

        Map<String, String> map = new HashMap<>();
        map.put("users_id", uid);
        map.put("id", id);

        VolleyRequestUtil.RequestPost(this, "http://admin.course-portal.example/zan_classroom", "tag", map, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");

                    // getString also returns a numeric code as text, so a number 200 compares
                    // equal to "200".
                    if (code.equals("200")) {
                        if (flag == 1) {
                            com.siberiadante.toastutils.ToastUtil.showSingletonShort("取消成功");
                            flag = 0;
                        } else {
                            com.siberiadante.toastutils.ToastUtil.showSingletonShort("收藏成功");
                            flag = 1;
                        }
                    } else {
                        // On failure the checkbox is reset to the state that flag still records.
                        if (flag == 1) {
                            com.siberiadante.toastutils.ToastUtil.showSingletonShort("取消失败");
                            shoucang.setChecked(true);
                        } else {
                            com.siberiadante.toastutils.ToastUtil.showSingletonShort("收藏失败");
                            shoucang.setChecked(false);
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
     * 支付
     */
    private void pay() {

        // Sends a purchase request for this course; the server reply decides the result.
        String uid = AppContext.getInstance().getLoginUid();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("users_id", uid);

        VolleyRequestUtil.RequestPost(this, "http://admin.course-portal.example/pay_classroom_video", "tag", map, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Unlike the favourite handler, the code is read as an int here; a non-numeric
                    // code throws JSONException, which is only logged.
                    int i = jo.getInt("code");
                    String m = jo.getString("message");

                    if (i == 200) {
                        com.siberiadante.toastutils.ToastUtil.showSingletonShort("购买成功");
                        pay.setText("已付款");
                        // Re-running detail() refreshes the payment status, attaches the
                        // controller and starts playback.
                        detail();
                    } else {
                        com.siberiadante.toastutils.ToastUtil.showSingletonShort(m + "");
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
     * Leaves full-screen mode and restores the player to the size measured at the first rendered
     * frame.
     */
    private void convertToPortScreen() {
        // 竖屏的窗口特征是清除掉FLAG_FULLSCREEN（非全屏模式，四周都有边沿），强制竖屏（ActivityInfo.SCREEN_ORIENTATION_PORTRAIT）

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) videoW,
                (int) videoH);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        vv_video.setLayoutParams(params);

        screenVer = 1;

        showUI(screenVer);
    }

    /**
     * Shows or hides the page chrome for the current mode and relabels the toggle.
     */
    private void showUI(int screenVer) {
        int visibility;

        if (screenVer == 1) {
            video_long.setText("全屏播放");
            visibility = View.VISIBLE;
        } else {
            video_long.setText("局部播放");
            visibility = View.GONE;
        }

        // The price bar's visibility set on the next line is overridden by the price rule that
        // follows, which keeps it visible only in portrait for priced videos.
        rel.setVisibility(visibility);
        shipin_lin.setVisibility(visibility);

        if (videoprice > 0 && screenVer == 1) {
            shipin_lin.setVisibility(View.VISIBLE);
        } else {
            shipin_lin.setVisibility(View.GONE);

        }

    }

    /**
     * Enters full-screen landscape and scales the player so its height equals the current
     * widthPixels. For example, videoW 1066, videoH 600 and widthPixels 1080 give about 1918 by
     * 1080.
     */
    private void convertToLandScreen() {
        // 横屏的窗口特征是添加了FLAG_FULLSCREEN（全屏模式，四周都无边沿），强制横屏（ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE）

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (videoW / videoH * getResources().getDisplayMetrics().widthPixels),
                getResources().getDisplayMetrics().widthPixels);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        vv_video.setLayoutParams(params);

        screenVer = 0;

        showUI(screenVer);
    }

    /**
     * 解析
     *
     * @param result
     */
    private void parseJsonRefresh(String result) {

        // Replaces the list contents and then builds a new adapter through recycler() before
        // notifying it.
        beanketang = gsonlist.fromJson(result, KeTangBean.class);

        mDatas.clear();
        mDatas.addAll(beanketang.getData());


        recycler();


        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page; an empty page only shows a last-item toast.
     */
    private void parseJsonMore(String result) {
        beanketang = gsonlist.fromJson(result, KeTangBean.class);

        mDatas.addAll(beanketang.getData());


        if (beanketang.getData().size() > 0) {

            mAdapter.notifyDataSetChanged();
        } else {
            com.siberiadante.toastutils.ToastUtil.showSingletonShort("最后一条");
        }

    }

    /**
     * 推荐视频列表
     */
    private void list() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        VolleyRequestUtil.RequestPost(this, "http://admin.course-portal.example/get_recommend_videos", "tag", map, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // The response is parsed here and again in parseJsonRefresh; a null bean or a
                    // null data list causes a NullPointerException, which is caught and logged.
                    beanketang = gsonlist.fromJson(result, KeTangBean.class);
                    if (beanketang.getCode() == 200) {
                        parseJsonRefresh(result);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network or server error shows a retry toast instead of the list.
                com.siberiadante.toastutils.ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }

        });
    }


    private void recycler() {
        // Each call attaches the layout manager and a new adapter over the shared mDatas list.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder>(R.layout.ty_item_ketang, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final KeTangBean.DataBean item) {
                ImageView image = helper.getView(R.id.ty_ketang_image);
                TextView money = helper.getView(R.id.ty_ketang_money);

                // A price of 0 shows the free label; otherwise the raw item price is shown with a
                // label, without the division by 100 used in the detail header.
                if (item.getPrice() == 0) {
                    money.setTextColor(getResources().getColor(R.color.ty__title));
                    money.setText("免费");
                } else {
                    money.setTextColor(getResources().getColor(R.color.orange));
                    money.setText("钻石" + item.getPrice());
                }


                // Relative picture paths are prefixed with the host and slash-normalised, as in
                // the detail header; failed loads show the error image.
                String pic = "http://admin.course-portal.example/" + item.getPic();
                pic = pic.replace("\\", "/");
                helper.setText(R.id.ty_gaochan_jiang, item.getAuthor() + "");
                helper.setText(R.id.ty_ketang_title, item.getTitle());
                GlideApp.with(TyKetangXiangqingActivity.this).load(pic + "").error(R.mipmap.erro).into(image);
                helper.setOnClickListener(R.id.ty_ketang_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in users open another instance of this activity for the tapped
                        // item's id; others are sent to login selection.
                        if (AppContext.getInstance().isLogin()) {
                            Intent intent = new Intent(TyKetangXiangqingActivity.this, TyKetangXiangqingActivity.class);
                            intent.putExtra("id", item.getId() + "");
                            startActivity(intent);
                        } else {
                            UIHelper.showLoginSelectActivity(TyKetangXiangqingActivity.this);
                        }


                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
