/*
 * Declares, without storing anything, the views a video message row must supply. Subclasses find
 * the views and implement each accessor, so binding code can fill any video row through this type
 * alone.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.easeim.widget.EaseImageView;

public abstract class VideoViewHolder extends BaseViewHolder{
    public abstract EaseImageView getChattingContentIv();

    public abstract ImageView getChattingStatusBtn();

    public abstract TextView getChattingSizeIv();

    public abstract TextView getChattingLengthIv();

    /**
     * Only forwards the item view, and leaves every view lookup to subclasses.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    public abstract TextView getTimestamp();

    public abstract ImageView getUserHead();

    public abstract ImageView getMsgStatus();

    public abstract RelativeLayout getBubble();

    public abstract ProgressBar getProgressBar();

    public abstract TextView getTvUserId();

    public abstract TextView getTvUserType();
}
