/*
 * Declares the row views that every chat message holder must hand out, so binding code can fill
 * the timestamp, avatar, sender and status views through one type. Some subclasses return null for
 * views their layout does not have, so callers must check before use.
 */
package com.cynovik.easeim.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder{
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    public abstract TextView getTimestamp();
    public abstract ViewGroup getBubble();

    public abstract ImageView getUserHead();

    public abstract TextView getTvUserId();

    public abstract TextView getTvUserType();

    public abstract ImageView getMsgStatus();

    public abstract ProgressBar getProgressBar();
}
