/*
 * Holds the views of one outgoing text row and extends BaseViewHolder directly, not through a
 * per-kind abstract class like the file, picture and voice holders. The constructor finds all nine
 * views once, and the getters then return the stored references, so binding code avoids repeated
 * tree searches.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class SendTextViewHolder extends BaseViewHolder {
    private TextView timestamp;
    private ImageView userHead;
    private TextView chatContent;
    private ImageView msgStatus;
    private TextView tvUserId;
    private ProgressBar progressBar;
    private RelativeLayout bubble;
    private TextView tvAck;
    private TextView tvUserType;

    /**
     * Each lookup yields null if the row layout lacks the id, and that null passes straight out
     * through the getter.
     */
    public SendTextViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        chatContent = itemView.findViewById(R.id.tv_chatcontent);
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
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

    /**
     * getChatContent and getTvAck are not overrides, so they are available only on a
     * SendTextViewHolder reference, not on a BaseViewHolder one.
     */
    public TextView getChatContent() {
        return chatContent;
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
