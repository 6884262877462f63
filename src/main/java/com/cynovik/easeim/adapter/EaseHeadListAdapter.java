/*
 * Shows a list of avatar images. Each row inflates item_voice_head, and Glide loads the matching
 * VoiceCallsUser's avatar URL into that row's single ImageView. The adapter keeps the caller's
 * list object itself, so the caller must notify the adapter after changing that list.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynovik.R;

import java.util.List;

public class EaseHeadListAdapter extends RecyclerView.Adapter<EaseHeadListAdapter.ViewHolder> {

    private Context context;
    private List<VoiceCallsUser> messageList;

    public EaseHeadListAdapter(Context context, List<VoiceCallsUser> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide replaces any earlier request aimed at this ImageView. A recycled row therefore
        // shows this position's avatar, not the one it was bound to before.
        Glide.with(context).load(messageList.get(position).getAvatarUrl()).into(holder.head);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;

        public ViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.imageView);
        }
    }
}
