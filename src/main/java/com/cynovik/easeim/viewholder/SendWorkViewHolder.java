package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovik.R;

/**
 * Sending-side holder for the work-message layout. Unlike the receive holder, it also looks up
 * status, ack and progress views, so getProgressBar and getMsgStatus return real views when the
 * layout has them.
 */
public class SendWorkViewHolder extends WorkViewHolder {

    private TextView timestamp;
    private ImageView userHead;
    private ImageView msgStatus;
    private TextView tvAck;
    private TextView tvUserId;
    private TextView tvContent;
    private TextView tvMessage;
    private ImageView ivMsgIcon;
    private TextView tvUserType;
    private ProgressBar progressBar;
    private LinearLayout bubble;

    /**
     * R.id.bubble must be a LinearLayout in this layout. The assignment casts it, so any other
     * view type throws ClassCastException here.
     */
    public SendWorkViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        tvMessage = itemView.findViewById(R.id.tv_message);
        tvContent = itemView.findViewById(R.id.tv_content);
        ivMsgIcon = itemView.findViewById(R.id.iv_msg_icon);
        bubble = itemView.findViewById(R.id.bubble);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }


    @Override
    public ImageView getMsgStatus() {
        return msgStatus;
    }

    @Override
    public TextView getTvContent() {
        return tvContent;
    }

    @Override
    public TextView getTvMessage() {
        return tvMessage;
    }

    @Override
    public ImageView getIvMsgIcon() {
        return ivMsgIcon;
    }

    /**
     * Not declared on WorkViewHolder, so code holding only the abstract type must cast to this
     * class to reach the ack label.
     */
    public TextView getTvAck() {
        return tvAck;
    }

    @Override
    public TextView getTvUserType() {
        return tvUserType;
    }

    @Override
    public LinearLayout getBubble() {
        return bubble;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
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
}
