/*
 * Holds a received voice row's views, each looked up once in the constructor. Unlike the other
 * receive holders here, it also finds msg_status and progress_bar, so getMsgStatus and
 * getProgressBar return real views. It also adds ack, length and unread-marker getters that only
 * this class exposes.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class ReceiveVoiceViewHolder extends VoiceViewHolder {

    private RelativeLayout bubble;
    private ImageView ivVoice;
    private TextView tvAck;
    private TextView timestamp;
    private TextView tvLength;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvUserType;
    private ImageView ivUnreadVoice;
    private ImageView msgStatus;
    private ProgressBar progressBar;

    public ReceiveVoiceViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        // msg_status and progress_bar are found here too; if the layout lacks either id,
        // findViewById yields null and the matching getter returns null.
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        ivVoice = itemView.findViewById(R.id.iv_voice);
        tvLength = itemView.findViewById(R.id.tv_length);
        ivUnreadVoice = itemView.findViewById(R.id.iv_unread_voice);
        progressBar = itemView.findViewById(R.id.progress_bar);
        bubble = itemView.findViewById(R.id.bubble);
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

    /**
     * Overrides a VoiceViewHolder getter for the voice icon.
     */
    @Override
    public ImageView getIvVoice() {
        return ivVoice;
    }

    /**
     * getTvAck, getTvLength and getIvUnreadVoice override nothing, so code typed as
     * VoiceViewHolder or BaseViewHolder must cast to reach them.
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

    public TextView getTvLength() {
        return tvLength;
    }

    public ImageView getIvUnreadVoice() {
        return ivUnreadVoice;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
