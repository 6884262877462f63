/*
 * Click, long-press and resend callbacks for list items by position; only plain clicks also
 * receive the item's holder.
 */
package com.cynovik.easeim.interfaces;

import android.view.View;

import com.cynovik.easeim.viewholder.BaseViewHolder;

public interface OnItemClickListener {
    //点击了
    void onItemClick(View view, int position, BaseViewHolder holder);
    //长按了
    void onLongItemClick(View view, int position);
    //重新发送了
    void onReSendMessage(View view, int position);
}
