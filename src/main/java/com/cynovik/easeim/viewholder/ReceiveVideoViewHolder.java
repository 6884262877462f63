/*
 * Holds a received video row's views: the shared timestamp, avatar, sender and bubble views, plus
 * a thumbnail, a status button and size and length labels. Each is looked up once in the
 * constructor and returned by the VideoViewHolder getters, while the message status and progress
 * getters return null.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.easeim.widget.EaseImageView;

public class ReceiveVideoViewHolder extends VideoViewHolder {

    private TextView timestamp;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvUserType;
    private EaseImageView chattingContentIv;
    private ImageView chattingStatusBtn;
    private TextView chattingSizeIv;
    private TextView chattingLengthIv;
    private RelativeLayout bubble;

    public ReceiveVideoViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        bubble = itemView.findViewById(R.id.bubble);
        // chattingContentIv is typed EaseImageView, so the view with id chatting_content_iv must
        // be that widget or the assignment fails with ClassCastException.
        chattingContentIv = itemView.findViewById(R.id.chatting_content_iv);
        chattingStatusBtn = itemView.findViewById(R.id.chatting_status_btn);
        // The size and length fields are TextViews despite their Iv suffix, and their getters
        // return them as TextViews.
        chattingSizeIv = itemView.findViewById(R.id.chatting_size_iv);
        chattingLengthIv = itemView.findViewById(R.id.chatting_length_iv);
    }

    @Override
    public EaseImageView getChattingContentIv() {
        return chattingContentIv;
    }

    @Override
    public ImageView getChattingStatusBtn() {
        return chattingStatusBtn;
    }

    @Override
    public TextView getChattingSizeIv() {
        return chattingSizeIv;
    }

    @Override
    public TextView getChattingLengthIv() {
        return chattingLengthIv;
    }

    @Override
    public TextView getTimestamp() {
        return timestamp;
    }

    @Override
    public ImageView getUserHead() {
        return userHead;
    }

    @Override
    public TextView getTvUserId() {
        return tvUserId;
    }

    @Override
    public RelativeLayout getBubble() {
        return bubble;
    }

    @Override
    public TextView getTvUserType() {
        return tvUserType;
    }

    @Override
    public ImageView getMsgStatus() {
        // Null, because this holder looks up no msg_status or progress_bar view.
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }


}
