/*
 * Keeps the views of one outgoing picture row, resolved once in the constructor from the inflated
 * item view and returned through the getters that PictureViewHolder callers use. Besides the
 * sender header it has a progress bar, a status icon and a tvAck view, and getContentImage gives
 * the image view that shows the picture itself.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class SendPictureViewHolder extends PictureViewHolder {
    private TextView timestamp;
    private ImageView userHead;
    private ImageView msgStatus;
    private TextView tvAck;
    private TextView tvUserId;
    private TextView tvUserType;
    private ProgressBar progressBar;
    private ImageView imageContent;
    private RelativeLayout bubble;

    /**
     * imageContent comes from R.id.image, and whenever the layout has no view with a requested id,
     * findViewById leaves that field null.
     */
    public SendPictureViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        imageContent = itemView.findViewById(R.id.image);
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

    @Override
    public ImageView getMsgStatus() {
        return msgStatus;
    }

    /**
     * Not an override, so only code that knows the concrete type can reach the tvAck view.
     */
    public TextView getTvAck() {
        return tvAck;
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
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getTvUserType() {
        return tvUserType;
    }
}
