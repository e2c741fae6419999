/*
 * Plays short videos one full-screen page at a time over the shared AppContext.mUserList.
 * PagerLayoutManager's page callbacks keep currentPosition and curVideoViewHolder in step: a
 * released page that is the current one has its player stopped, a newly selected page is played,
 * and AppContext.mPosition records what is playing. Selecting the last item calls requestData,
 * which appends the fetched videos to the shared list and gives it back to the adapter. The back
 * key and the stop/restart lifecycle close or resume the current player, and the public methods
 * forward messages, counts and loading dialogs to it.
 */
package com.bellavel.platform.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.bean.ActiveBean;
import com.bellavel.platform.ui.other.BaseRecAdapter;
import com.bellavel.platform.ui.other.PagerLayoutManager;
import com.bellavel.platform.ui.other.VideoViewHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * 短视频翻页播放
 */
public class SmallVideoPlayer2Activity extends AppCompatActivity {

    /**
     * Holder of the page now playing, null until one is found; every method that forwards to it
     * checks for null first, so calls made before then are dropped.
     */
    private VideoViewHolder curVideoViewHolder;
    private int currentPosition = 0;

    private PagerLayoutManager mPagerLayoutManager;
    private ListVideoAdapter videoAdapter;
    private PagerSnapHelper snapHelper;
    RecyclerView rvPage2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallvideoplayer2);
        initView();
    }

    public void initView() {
        videoAdapter = new ListVideoAdapter(AppContext.mUserList);
        mPagerLayoutManager = new PagerLayoutManager(this);
        mPagerLayoutManager.setOnPageChangedListener(new PagerLayoutManager.OnPageChangedListener() {
            @Override
            public void onPageInitComplete() {
                // The first visible position is preferred; AppContext.mPosition is used when
                // nothing is visible yet.
                int firstVisible = mPagerLayoutManager.findFirstVisibleItemPosition();
                if (firstVisible != RecyclerView.NO_POSITION) {
                    currentPosition = firstVisible;
                } else {
                    currentPosition = AppContext.mPosition;
                }
                curVideoViewHolder = (VideoViewHolder) rvPage2.findViewHolderForLayoutPosition(currentPosition);
                // The position is saved to AppContext.mPosition only once a holder is found and
                // playback starts.
                if (curVideoViewHolder != null) {
                    AppContext.mPosition = currentPosition;
                    curVideoViewHolder.play();
                }
            }

            @Override
            public void onPageRelease(int position, boolean isNext) {
                // Stops playback only when the released page is the one being played.
                if (currentPosition == position) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) rvPage2.findViewHolderForLayoutPosition(currentPosition);
                    if (videoViewHolder != null) {
                        videoViewHolder.videoPlayerStop();
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Reselecting the current page returns early so play() isn't restarted.
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;
                curVideoViewHolder = (VideoViewHolder) rvPage2.findViewHolderForLayoutPosition(currentPosition);
                if (curVideoViewHolder != null) {
                    AppContext.mPosition = position;
                    curVideoViewHolder.play();
                }
                // Selecting the last item fetches more, e.g. position 9 in a 10-item list;
                // CheckLoadNewPage supplies the page number.
                if ((currentPosition == AppContext.mUserList.size() - 1)) {
                    requestData(AppContext.getInstance().CheckLoadNewPage());
                }
            }
        });

        rvPage2 = findViewById(R.id.rv_page2);
        rvPage2.setLayoutManager(mPagerLayoutManager);
        rvPage2.setAdapter(videoAdapter);
        // Opens at the position last saved in AppContext.mPosition; onPageInitComplete then starts
        // that page.
        rvPage2.scrollToPosition(AppContext.mPosition);
        // Fetches a page at once, before any page has been selected.
        requestData(AppContext.getInstance().CheckLoadNewPage());
        Log.i("视频播放时间统计","SmallVideoPlayer2Activity：initView "+String.valueOf(System.currentTimeMillis()));
    }

    private void requestData(int pageNum) {
        PhoneLiveApi.getVideo(pageNum, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppContext.toast("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A null result means the reply failed and nothing changes. Elements are
                    // parsed into a temporary list first, so an exception on any element drops the
                    // whole batch before AddVideoList runs.
                    JSONArray checkSuccess = ApiUtils.checkIsSuccess(response);
                    if (checkSuccess != null) {
                        List<ActiveBean> tempList = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < checkSuccess.length(); i++) {
                            tempList.add(gson.fromJson(checkSuccess.getString(i), ActiveBean.class));
                        }
                        AppContext.AddVideoList(tempList);
                        // The adapter is given the shared list again after AddVideoList has grown
                        // it.
                        videoAdapter.setNewData(AppContext.mUserList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendEMMessage(String text, String fromid, String formname) {
        if (curVideoViewHolder != null) {
            curVideoViewHolder.sendEMMessage(text, fromid, formname);
        }
    }

    public void setCommentNum(String commentNum) {
        if (curVideoViewHolder != null) {
            curVideoViewHolder.setCommentNum(commentNum);
        }
    }

    public void setShareCount(String count) {
        if (curVideoViewHolder != null) {
            curVideoViewHolder.setShareCount(count);
        }
    }

    public void showLoadingDialog() {
        if (curVideoViewHolder != null) {
            curVideoViewHolder.showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (curVideoViewHolder != null) {
            curVideoViewHolder.hideLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class ListVideoAdapter extends BaseRecAdapter<ActiveBean, VideoViewHolder> {
        public ListVideoAdapter(List<ActiveBean> data) {
            super(data);
        }
        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.activity_video_show));
        }
        @Override
        public void onHolder(VideoViewHolder holder, ActiveBean bean, int position) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Forces each item to full height so one video fills a pager page.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the current player before finishing and consumes the event; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curVideoViewHolder != null) {
                curVideoViewHolder.closePlayer();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the player when the screen is no longer visible; onRestart plays the page again.
        if (curVideoViewHolder != null) {
            curVideoViewHolder.closePlayer();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resumes the same holder that onStop closed.
        if (curVideoViewHolder != null) {
            curVideoViewHolder.play();
        }
    }
}
