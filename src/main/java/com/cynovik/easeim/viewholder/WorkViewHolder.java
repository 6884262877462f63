/*
 * Abstract contract for work message rows, which use a LinearLayout bubble rather than the
 * RelativeLayout used by the send text, picture, file and voice holders. ReceiveWorkViewHolder
 * returns null from getProgressBar and getMsgStatus, so callers must check those.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class WorkViewHolder extends BaseViewHolder {
    public WorkViewHolder(View itemView) {
        super(itemView);
    }

    public abstract LinearLayout getBubble();

    public abstract ProgressBar getProgressBar();

    public abstract TextView getTimestamp();

    public abstract ImageView getUserHead();

    public abstract TextView getTvUserId();

    public abstract TextView getTvContent();

    public abstract TextView getTvMessage();

    public abstract ImageView getIvMsgIcon();

    public abstract TextView getTvUserType();

    public abstract ImageView getMsgStatus();

}
