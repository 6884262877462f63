package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.easeim.widget.EaseImageView;

/**
 * Sending-side holder for a video message: thumbnail, status button, size and length labels, plus
 * the shared header, status and progress views.
 */
public class SendVideoViewHolder extends VideoViewHolder {
    private TextView timestamp;
    private ImageView userHead;
    private ImageView msgStatus;
    private TextView tvAck;
    private TextView tvUserId;
    private TextView tvUserType;
    private RelativeLayout bubble;
    private EaseImageView chattingContentIv;
    private ImageView chattingStatusBtn;
    private TextView chattingSizeIv;
    private TextView chattingLengthIv;
    private ProgressBar progressBar;

    /**
     * chatting_content_iv must be an EaseImageView and bubble a RelativeLayout in the inflated
     * layout. Any other view type throws ClassCastException on assignment, and a missing id leaves
     * the field null.
     */
    public SendVideoViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        bubble = itemView.findViewById(R.id.bubble);
        chattingContentIv = itemView.findViewById(R.id.chatting_content_iv);
        chattingStatusBtn = itemView.findViewById(R.id.chatting_status_btn);
        chattingSizeIv = itemView.findViewById(R.id.chatting_size_iv);
        chattingLengthIv = itemView.findViewById(R.id.chatting_length_iv);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }


    @Override
    public EaseImageView getChattingContentIv() {
        return chattingContentIv;
    }

    @Override
    public ImageView getChattingStatusBtn() {
        return chattingStatusBtn;
    }

    /**
     * Returns a TextView, so the size is shown as text, as is the length below.
     */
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
    public ImageView getMsgStatus() {
        return msgStatus;
    }

    @Override
    public RelativeLayout getBubble() {
        return bubble;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Not declared on VideoViewHolder, so a caller must hold this concrete type to reach the ack
     * label.
     */
    public TextView getTvAck() {
        return tvAck;
    }


    @Override
    public TextView getTvUserId() {
        return tvUserId;
    }

    @Override
    public TextView getTvUserType() {
        return tvUserType;
    }
}
