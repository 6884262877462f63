/*
 * Shows a conversation's image messages as zoomable photos, one EasePhotoView per message. On each
 * bind it loads the copy stored on the device if the message's local Uri points to an existing
 * file. Otherwise it loads the server URL. The placeholder, fallback and error drawables are
 * applied only to that remote load.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.cynovik.R;
import com.cynovik.easeim.utils.EaseFileUtils;
import com.cynovik.easeim.widget.photoview.EasePhotoView;

import java.util.List;

public class EaseShowImageAdapter extends RecyclerView.Adapter<EaseShowImageAdapter.ViewHolder> {

    private Context context;
    private List<EMMessage> imageList;
    private RequestOptions options;

    public EaseShowImageAdapter(Context context, List<EMMessage> imageList) {
        this.context = context;
        this.imageList = imageList;
        // Built once and reused on every bind. The same default image appears while loading, when
        // the remote URL is null and when the load fails.
        options = new RequestOptions().placeholder(R.drawable.ease_default_image).fallback(R.drawable.ease_default_image).error(R.drawable.ease_default_image);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ease_show_msg_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EMMessage message = imageList.get(position);
        // Each item must carry an EMImageMessageBody; a message with any other body type fails
        // this cast.
        Uri uri = ((EMImageMessageBody) message.getBody()).getLocalUri();
        if (EaseFileUtils.isFileExistByUri(context, uri)) {
            Glide.with(context).load(uri).into(holder.easePhotoView);
        } else {
            // No local file was found. Loading the remote URL with options shows the default image
            // until the download completes or if it fails.
            Glide.with(context).load(((EMImageMessageBody) message.getBody()).getRemoteUrl()).apply(options).into(holder.easePhotoView);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        EasePhotoView easePhotoView;

        public ViewHolder(View view) {
            super(view);
            easePhotoView = view.findViewById(R.id.image);
        }
    }
}
