/*
 * Live viewer screen. startVideoPlayerActivity passes a LiveJson as a Serializable extra. onCreate
 * shows its title and host nickname and streams its pull URL in a VideoView with standard media
 * controls. The goods button opens a ShopMessageFragment listing the host's products for the
 * logged-in user.
 */
package com.bellavel.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.LiveJson;
import com.bellavel.platform.fragment.ShopMessageFragment;

/**
 * 观看直播：在 VideoView 中播放直播间的播放地址；“商品”列出主播的商品
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView mVideoView;

    public static void startVideoPlayerActivity(Context context, LiveJson live) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // Goes through putExtra's Serializable overload, matching the getSerializableExtra cast in
        // onCreate.
        intent.putExtra("USER_INFO", live);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        LiveJson live = (LiveJson) getIntent().getSerializableExtra("USER_INFO");
        ((TextView) findViewById(R.id.player_title)).setText(live.title);
        ((TextView) findViewById(R.id.player_nicename)).setText(live.user_nicename);
        mVideoView = findViewById(R.id.player_video);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(live.pull));
        mVideoView.start();
        // Captured as a final local, so the click handler keeps only the host's uid.
        final String anchor = live.uid;
        findViewById(R.id.player_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // roommasterid names the host whose goods are listed; userid is the current
                // viewer.
                args.putString("roommasterid", anchor);
                args.putString("userid", AppContext.getInstance().getLoginUid());
                ShopMessageFragment goods = new ShopMessageFragment();
                goods.setArguments(args);
                goods.show(getSupportFragmentManager(), "ShopMessageFragment");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stream when the screen goes away.
        mVideoView.stopPlayback();
    }
}
