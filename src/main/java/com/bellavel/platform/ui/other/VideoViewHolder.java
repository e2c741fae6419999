/*
 * One page of a vertical video feed. play() looks up the entry at this holder's adapter position
 * in AppContext.mUserList, fills in the title and comment count, clears the chat area and starts
 * the VideoView. The other methods let the owning screen pause or release playback, append chat
 * lines, update the counters and toggle the loading view.
 */
package com.bellavel.platform.ui.other;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.ActiveBean;

/**
 * 短视频的一页：播放 AppContext.mUserList 中本页位置的视频，显示标题、评论数、分享数与聊天消息
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    private final VideoView mVideoView;
    private final TextView mTitle;
    private final TextView mComments;
    private final TextView mShares;
    private final TextView mMessages;
    private final View mLoading;

    public VideoViewHolder(View itemView) {
        super(itemView);
        mVideoView = itemView.findViewById(R.id.video_view);
        mTitle = itemView.findViewById(R.id.video_title);
        mComments = itemView.findViewById(R.id.video_comments);
        mShares = itemView.findViewById(R.id.video_shares);
        mMessages = itemView.findViewById(R.id.video_messages);
        mLoading = itemView.findViewById(R.id.video_loading);
    }

    public void play() {
        // The adapter position indexes the shared list directly, so play must run while the holder
        // is bound; an unbound holder reports NO_POSITION (-1).
        ActiveBean video = AppContext.mUserList.get(getAdapterPosition());
        mTitle.setText(video.title);
        mComments.setText(video.comments);
        // Clearing first keeps chat lines appended for the previous video out of this one, because
        // a recycled holder keeps its old text.
        mMessages.setText("");
        mVideoView.setVideoURI(Uri.parse(video.href));
        mVideoView.start();
    }

    public void videoPlayerStop() {
        mVideoView.pause();
    }

    public void closePlayer() {
        mVideoView.stopPlayback();
    }

    public void sendEMMessage(String text, String fromid, String formname) {
        // Each call adds exactly one line: name A and text hi give "A：hi" followed by a newline.
        mMessages.append(formname + "：" + text + "\n");
    }

    public void setCommentNum(String commentNum) {
        mComments.setText(commentNum);
    }

    public void setShareCount(String count) {
        mShares.setText(count);
    }

    public void showLoadingDialog() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoadingDialog() {
        mLoading.setVisibility(View.GONE);
    }
}
