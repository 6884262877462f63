/*
 * Caches the views of one incoming row of the work message kind, so binding code can reach them
 * through the accessors declared by WorkViewHolder without searching the view tree again. Every
 * lookup happens once, in the constructor, and each getter just hands back the stored reference.
 * This holder has no progress bar or status icon, so those two accessors return null.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovik.R;

public class ReceiveWorkViewHolder extends WorkViewHolder {

    private TextView timestamp;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvContent;
    private TextView tvMessage;
    private ImageView ivMsgIcon;
    private TextView tvUserType;
    private LinearLayout bubble;

    /**
     * Each findViewById call returns null when the inflated layout lacks that id, and the matching
     * getter then returns null too.
     */
    public ReceiveWorkViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvMessage = itemView.findViewById(R.id.tv_message);
        ivMsgIcon = itemView.findViewById(R.id.iv_msg_icon);
        bubble = itemView.findViewById(R.id.bubble);
    }


    @Override
    public LinearLayout getBubble() {
        return bubble;
    }

    /**
     * Always null, so any caller working through WorkViewHolder must check for null before
     * touching the progress bar.
     */
    @Override
    public ProgressBar getProgressBar() {
        return null;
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

    @Override
    public TextView getTvUserType() {
        return tvUserType;
    }

    /**
     * Always null, like getProgressBar, so a caller updating message status must skip this holder
     * or null-check the result.
     */
    @Override
    public ImageView getMsgStatus() {
        return null;
    }
}
