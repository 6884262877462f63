/*
 * Shows a single-choice list of concern texts, where each row has a checkbox and a label from
 * getConcernString. The selected row's index is kept in selectPosition. A tap on the row area or
 * on the checkbox stores that index and rebinds every row, so only the matching row stays checked.
 * getCurrentSelect returns the chosen AnswerConcern from the list passed to the constructor, or
 * null if nothing has been chosen.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.easeim.model.AnswerConcern;

import java.util.ArrayList;

public class SelectConcernAdapter extends RecyclerView.Adapter<SelectConcernAdapter.ViewHolder>{
    private Context context;
    private ArrayList<AnswerConcern> concern;

    /**
     * The value -1 means no concern has been chosen, which is the starting state.
     */
    private int selectPosition = -1;// 选中的位置

    /**
     * The list is stored by reference, so the item count and all lookups read the caller's list
     * directly.
     */
    public SelectConcernAdapter(Context context, ArrayList<AnswerConcern> concern){
        this.context = context;
        this.concern = concern;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder ret = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_concern, viewGroup, false));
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
        // The checkbox gets the same handler as the row area, so a tap on either one selects the
        // row. The rebind then corrects the box's own toggle to match selectPosition.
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
            // Both branches set the checkbox because recycled holders keep the checked state they
            // had for their earlier row.
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.textView.setText(concern.get(i).getConcernString());

    }

    @Override
    public int getItemCount() {
        return concern.size();
    }

    /**
     * 返回当前选中的Concern
     */
    public AnswerConcern getCurrentSelect() {
        // For example, after row 0 is tapped this returns the first concern.
        if(selectPosition != -1){
            return concern.get(selectPosition);
        }
        return null;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView textView;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_cb);
            textView = itemView.findViewById(R.id.item_tv);
            linearLayout = itemView.findViewById(R.id.item_content_area);
        }
    }
}
