/*
 * Holds the views of one outgoing file row: the sender header, file name, size and type icon, plus
 * the progress bar, status icon and tvAck view. The constructor resolves all eleven views once
 * from the inflated row, and the overriding getters expose them to code that works with the
 * FileViewHolder type. getTvAck is not an override, so the tvAck view is reachable only when the
 * holder is known to be a SendFileViewHolder.
 */
package com.cynovik.easeim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class SendFileViewHolder extends FileViewHolder {

    private TextView timestamp;
    private ImageView userHead;
    private ImageView msgStatus;
    private TextView tvAck;
    private TextView tvUserId;
    private TextView tvFileName;
    private TextView tvFileSize;
    private ImageView ivFileType;
    private TextView tvUserType;
    private ProgressBar progressBar;
    private RelativeLayout bubble;

    /**
     * Lookups depend on the ids in the row layout, and any id missing there leaves its field, and
     * the getter's result, null.
     */
    public SendFileViewHolder(View itemView) {
        super(itemView);
        timestamp = itemView.findViewById(R.id.timestamp);
        userHead = itemView.findViewById(R.id.iv_userhead);
        msgStatus = itemView.findViewById(R.id.msg_status);
        tvAck = itemView.findViewById(R.id.tv_ack);
        tvUserId = itemView.findViewById(R.id.tv_userid);
        tvUserType = itemView.findViewById(R.id.tv_usertype);
        tvFileName = itemView.findViewById(R.id.tv_file_name);
        tvFileSize = itemView.findViewById(R.id.tv_file_size);
        ivFileType = itemView.findViewById(R.id.iv_file_type);
        bubble = itemView.findViewById(R.id.bubble);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }


    @Override
    public ImageView getMsgStatus() {
        return msgStatus;
    }

    /**
     * Declared only here, so a caller holding a FileViewHolder reference must cast before it can
     * use this.
     */
    public TextView getTvAck() {
        return tvAck;
    }

    @Override
    public TextView getTvUserType() {
        return tvUserType;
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
    public ProgressBar getProgressBar() {
        return progressBar;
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
}
