/*
 * Abstract contract for voice message rows: the sender, status and bubble views plus getIvVoice,
 * each supplied by a subclass that looks the views up.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class VoiceViewHolder extends BaseViewHolder{

    public abstract ImageView getIvVoice();

    /**
     * Stores nothing itself, and the item view just passes on to BaseViewHolder.
     */
    public VoiceViewHolder(View itemView) {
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
