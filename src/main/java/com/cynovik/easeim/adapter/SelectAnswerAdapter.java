/*
 * Shows a single-choice list of answerers, where each row has a checkbox, a nickname and a rounded
 * photo. The selected row's index is kept in selectPosition, and that index is the one place the
 * choice is stored. A tap on the row area or on the checkbox stores the row index and rebinds all
 * rows, so only the chosen row ends up checked. getCurrentSelect reads that index back from the
 * list given to the constructor.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.easeim.model.EaseUser;
import com.cynovik.easeim.utils.EaseCompat;

import java.util.ArrayList;

public class SelectAnswerAdapter extends RecyclerView.Adapter<SelectAnswerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<EaseUser> answers;

    /**
     * The value -1 means no row has been chosen yet, which is the starting state.
     */
    private int selectPosition = -1;// 选中的位置


    // 数据加载占位图在这里设置
    private RequestOptions options =  new RequestOptions()
            .transforms(new CenterCrop(), new RoundedCorners(EaseCompat.dpToPx(8)))
            .placeholder(R.drawable.answerer_male)
            .fallback(R.drawable.answerer_male)
            .error(R.drawable.answerer_male);

    /**
     * The list is kept by reference rather than copied, so the caller's list is the one read by
     * getItemCount, by binding and by getCurrentSelect.
     */
    public SelectAnswerAdapter(Context context, ArrayList<EaseUser> answers){
        this.context = context;
        this.answers = answers;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder ret = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_answer, viewGroup, false));
        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // 单选按钮被点击后的处理
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 记住当前选中的Position
                selectPosition = i;

                // 通知数据更新（onBindViewHolder会再次被执行）
                notifyDataSetChanged();
            }
        });
        // A tap on the checkbox first toggles it on its own. Rebinding then resets it from
        // selectPosition. For example, tapping the row that is already checked unchecks the box
        // for a moment, stores the same index again, and the rebind checks the box again.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 记住当前选中的Position
                selectPosition = i;

                // 通知数据更新（onBindViewHolder会再次被执行）
                notifyDataSetChanged();
            }
        });

        // 根据selectPosition的情况，来选中或者不选中单选按钮
        if (i == selectPosition) {
            // The checked state is set in both branches because a recycled holder keeps whatever
            // state the checkbox had for its previous row.
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.textView.setText(answers.get(i).getNickname());

        // The options center-crop the photo and round its corners by 8dp. They show the male
        // answerer drawable while the photo loads, when the URL is null, and when loading fails.
        Glide.with(context).load(answers.get(i).getPhoto()).apply(options).into(viewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * 返回当前选中的Answer
     */
    public EaseUser getCurrentSelect() {
        // For example, with selectPosition 2 this returns the third answerer. With -1 it returns
        // null.
        if(selectPosition != -1){
            return answers.get(selectPosition);
        }
        return null;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_cb);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            textView = itemView.findViewById(R.id.item_tv);
            linearLayout = itemView.findViewById(R.id.item_content_area);
        }
    }
}
