/*
 * Looks up the views of a received file row once in the constructor and hands them out through the
 * FileViewHolder getters. The status icon and progress bar are never looked up, so those getters
 * return null and binding code must skip them for this row type.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class ReceiveFileViewHolder extends FileViewHolder {
    private TextView tvFileName;
    private TextView tvFileSize;
    private ImageView ivFileType;
    private RelativeLayout bubble;
    private TextView timestamp;
    private ImageView userHead;
    private TextView tvUserId;
    private TextView tvUserType;

    public ReceiveFileViewHolder(View itemView) {
        super(itemView);
        // Each lookup runs once per holder, and RecyclerView reuses the holder, so later bindings
        // never repeat findViewById. A missing id in the inflated layout leaves that field null.
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        tvFileName = itemView.findViewById(R.id.tv_file_name);
        tvFileSize = itemView.findViewById(R.id.tv_file_size);
        ivFileType = itemView.findViewById(R.id.iv_file_type);
        bubble = itemView.findViewById(R.id.bubble);
    }

    @Override
    public TextView getTvFileName() {
        return tvFileName;
    }

    @Override
    public TextView getTvFileSize() {
        return tvFileSize;
    }

    @Override
    public ImageView getIvFileType() {
        return ivFileType;
    }

    @Override
    public RelativeLayout getBubble() {
        return bubble;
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
    public TextView getTvUserType() {
        return tvUserType;
    }

    @Override
    public ImageView getMsgStatus() {
        // Null, because this holder looks up no send-status view.
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }
}
