/*
 * Plays one short video. startSmallVideoPlayerActivity serializes an ActiveBean to JSON in the
 * video extra. onCreate parses it back, shows its title and comment count, and streams its href in
 * a VideoView.
 */
package com.bellavel.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.R;
import com.bellavel.platform.bean.ActiveBean;
import com.google.gson.Gson;

/**
 * 播放一条短视频（视频通知打开）：标题、评论数，在 VideoView 中播放
 */
public class SmallVideoPlayerActivity extends AppCompatActivity {
    private VideoView mVideoView;

    public static void startSmallVideoPlayerActivity(Context context, ActiveBean video) {
        Intent intent = new Intent(context, SmallVideoPlayerActivity.class);
        // Sent as a JSON string, so the bean needs neither Parcelable nor Serializable support.
        intent.putExtra("video", new Gson().toJson(video));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        ActiveBean video = new Gson().fromJson(getIntent().getStringExtra("video"), ActiveBean.class);
        ((TextView) findViewById(R.id.video_title)).setText(video.title);
        ((TextView) findViewById(R.id.video_comments)).setText(video.comments);
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setVideoURI(Uri.parse(video.href));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the screen is destroyed.
        mVideoView.stopPlayback();
    }
}
