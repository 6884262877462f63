/*
 * Shows a list of work-image object paths as zoomable photos. For each path it looks for a cached
 * copy under rootPath first and falls back to a presigned remote URL. The cache is looked up by
 * the path's last segment, so a downloaded file is found only if it was saved under that same
 * name.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.widget.photoview.EasePhotoView;

import java.io.File;
import java.util.List;

public class EaseShowWorkImageAdapter extends RecyclerView.Adapter<EaseShowWorkImageAdapter.ViewHolder> {

    private Context context;
    private String rootPath;
    private List<String> imageList;
    private RequestOptions options;

    public EaseShowWorkImageAdapter(Context context, List<String> imageList, String rootPath) {
        this.context = context;
        this.imageList = imageList;
        this.rootPath = rootPath;
        // Used for both branches, so the same default image appears while loading, for a null URL
        // and on error.
        options = new RequestOptions().placeholder(R.drawable.ease_default_image).fallback(R.drawable.ease_default_image).error(R.drawable.ease_default_image);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ease_show_msg_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Keeps only the text after the last '/'. For "work/2/a.jpg" the lookup is rootPath/a.jpg.
        // A path with no '/' gives lastIndexOf -1, so the whole string becomes the file name.
        File file = new File(rootPath, imageList.get(position).substring(imageList.get(position).lastIndexOf("/") + 1));
        if (file.exists()) {
            Glide.with(context).load(file).apply(options).into(holder.easePhotoView);
        } else {
            // AliyunOssManager turns the object path into a signed URL that Glide can fetch
            // directly. Nothing in this method writes the image into rootPath.
            String url = AliyunOssManager.presignConstrainedObjectURL(imageList.get(position));
            Glide.with(context).load(url).apply(options).into(holder.easePhotoView);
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
