/*
 * Holds the views of a received text row, each looked up once in the constructor.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

/**
 * Extends BaseViewHolder directly, so getChatContent is on no base type and callers must hold this
 * class to reach the text view.
 */
public class ReceiveTextViewHolder extends BaseViewHolder {
    private RelativeLayout bubble;
    private TextView chatContent;
    private TextView timestamp;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvUserType;

    public ReceiveTextViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        chatContent = itemView.findViewById(R.id.tv_chatcontent);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        // The bubble must be a RelativeLayout in the layout, since the field type forces that
        // cast.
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

    public TextView getChatContent() {
        return chatContent;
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
        // Null for status and progress, because neither view is looked up.
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

}
