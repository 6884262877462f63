/*
 * Holds the views of one outgoing voice row: the sender, status, bubble and progress views plus
 * ivVoice and tvLength. The constructor finds all ten views once and the getters return them, most
 * as overrides of VoiceViewHolder, so the same binding code can serve this row through the
 * abstract type.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class SendVoiceViewHolder extends VoiceViewHolder {
    private TextView timestamp;
    private ImageView userHead;
    private ImageView msgStatus;
    private TextView tvAck;
    private TextView tvUserId;
    private TextView tvLength;
    private ImageView ivVoice;
    private TextView tvUserType;
    private RelativeLayout bubble;
    private ProgressBar progressBar;

    /**
     * A missing id in the inflated layout leaves its field null, and nothing here checks for that.
     */
    public SendVoiceViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        ivVoice = itemView.findViewById(R.id.iv_voice);
        tvLength = itemView.findViewById(R.id.tv_length);
        bubble = itemView.findViewById(R.id.bubble);
        progressBar = itemView.findViewById(R.id.progress_bar);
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

    @Override
    public ImageView getIvVoice() {
        return ivVoice;
    }

    /**
     * getTvAck and getTvLength are declared only in this class, so reaching them needs a
     * SendVoiceViewHolder reference.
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
}
