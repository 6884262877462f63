/*
 * Abstract holder for rows that show a file: it adds file type icon, name and size getters to the
 * base set.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class FileViewHolder extends BaseViewHolder {
    public FileViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Narrows the base ViewGroup bubble to RelativeLayout through a covariant return, so
     * implementers must supply a RelativeLayout and callers get it without a cast.
     */
    public abstract RelativeLayout getBubble();

    public abstract ImageView getIvFileType();

    public abstract TextView getTvFileName();

    public abstract TextView getTvFileSize();

    /**
     * These redeclare base methods unchanged and add no new contract.
     */
    public abstract TextView getTimestamp();

    public abstract ImageView getUserHead();

    public abstract TextView getTvUserId();

    public abstract TextView getTvUserType();

    public abstract ImageView getMsgStatus();

    public abstract ProgressBar getProgressBar();
}
