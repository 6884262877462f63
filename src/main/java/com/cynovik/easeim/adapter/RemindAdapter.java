/*
 * Shows a list of users as tappable rows, each with the nickname, the job name in parentheses and
 * a photo loaded with Glide. setList copies the given users into the adapter's own list and
 * rebinds every row. While binding, the row whose ext value equals the current member id from
 * AliyunOssManager is collapsed, so the user does not see themselves. A tap on a row passes that
 * row's index to the listener given through setListener.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynovik.R;
import com.cynovik.easeim.interfaces.OnSelectClickListener;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.model.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class RemindAdapter extends RecyclerView.Adapter<RemindAdapter.ViewHolder>{
    /**
     * setList copies the caller's elements into this list, so later changes to the caller's list
     * do not show until setList is called again.
     */
    private List<EaseUser> mList=new ArrayList<>();
    private Context context;
    private  OnSelectClickListener listener;
    public  RemindAdapter(Context context){
        this.context=context;
    }
    public void setListener(OnSelectClickListener listener){
        this.listener=listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder ret = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_remind, viewGroup, false));
        return  ret;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Fresh params are built on every bind because a recycled view may still carry the
        // zero-size params of a hidden row; both branches set the size explicitly.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Hide the current member's own entry
        if(mList.get(i).getExt().equals(AliyunOssManager.getMemberId())) {
            // The hidden row is sized 0x0 and marked GONE but is still counted by getItemCount, so
            // adapter positions keep matching indices in mList.
            layoutParams.height = 0;
            layoutParams.width = 0;
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
        // For example, nickname "Tom" with job "Nurse" is shown as "Tom(Nurse)".
        viewHolder.tv_name.setText(mList.get(i).getNickname()+"("+mList.get(i).getJobName()+")");
        Glide.with(this.context).load(mList.get(i).getPhoto()).into(viewHolder.icon_img);
        // The index is captured at bind time; every row is rebound after setList, so the captured
        // index stays current.
        final int position= i;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size()>0?mList.size():0;
    }

    /**
     * Clearing first means an empty list leaves the adapter with no rows.
     */
    public void setList(List<EaseUser> list){
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView icon_img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.remid_name);
            icon_img=itemView.findViewById(R.id.remid_img);
        }
    }
}
