/*
 * Looks up a received picture row's timestamp, avatar, sender labels, image and bubble once at
 * construction and returns them through the PictureViewHolder getters. The status and progress
 * getters return null.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class ReceivePictureViewHolder extends PictureViewHolder {
    private ImageView imageContent;
    private RelativeLayout bubble;
    private TextView timestamp;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvUserType;

    public ReceivePictureViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        // The picture view comes from id image, and it is what getContentImage returns.
        imageContent = itemView.findViewById(R.id.image);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        // The bubble is assigned to a RelativeLayout field, so the view with id bubble must be a
        // RelativeLayout or the assignment throws ClassCastException.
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
    public TextView getTvUserId() {
        return tvUserId;
    }

    @Override
    public ImageView getContentImage() {
        return imageContent;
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
        // Null, as no msg_status view is looked up for this holder.
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }
}
