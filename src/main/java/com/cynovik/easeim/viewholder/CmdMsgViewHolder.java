/*
 * Holder for rows that show only a timestamp, with every other base getter returning null.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovik.R;

public class CmdMsgViewHolder extends BaseViewHolder{
    private TextView timestamp;

    public CmdMsgViewHolder(View itemView) {
        super(itemView);
        // The timestamp is the only view looked up, once at construction, so binding reuses it for
        // each recycled row.
        timestamp = itemView.findViewById(R.id.timestamp);
    }

    @Override
    public TextView getTimestamp() {
        return timestamp;
    }

    @Override
    public ViewGroup getBubble() {
        // Null here and in the getters below, so shared binding code must null-check the bubble,
        // avatar, user labels, status and progress views.
        return null;
    }

    @Override
    public ImageView getUserHead() {
        return null;
    }

    @Override
    public TextView getTvUserId() {
        return null;
    }

    @Override
    public TextView getTvUserType() {
        return null;
    }

    @Override
    public ImageView getMsgStatus() {
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }
}
