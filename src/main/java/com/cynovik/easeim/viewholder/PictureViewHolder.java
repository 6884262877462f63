/*
 * Abstract holder for picture rows: it adds a content image getter to the base set and narrows the
 * bubble type.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class PictureViewHolder extends BaseViewHolder {
    public PictureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract ImageView getContentImage();

    /**
     * Covariant return, so implementers must return a RelativeLayout bubble rather than any other
     * ViewGroup.
     */
    public abstract RelativeLayout getBubble();

    public abstract TextView getTimestamp();

    public abstract ImageView getUserHead();

    public abstract TextView getTvUserId();

    public abstract TextView getTvUserType();

    public abstract ImageView getMsgStatus();

    public abstract ProgressBar getProgressBar();
}
