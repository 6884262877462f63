/*
 * Builds the chat's extra-actions panel. It inflates its layout, fills a GridView through
 * EaseChatExtendMenuAdapter from two parallel arrays of label and icon resource ids, and registers
 * itself as the adapter's click listener. A tap on a grid cell becomes the label string resource
 * id at that position, which goes to the EaseExtendMenuListener given at construction, and that
 * listener picks the action by the id. Long clicks and resend callbacks are ignored.
 */
package com.cynovik.easeim.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cynovik.R;
import com.cynovik.easeim.adapter.EaseChatExtendMenuAdapter;
import com.cynovik.easeim.interfaces.EaseExtendMenuListener;
import com.cynovik.easeim.interfaces.OnItemClickListener;
import com.cynovik.easeim.viewholder.BaseViewHolder;

/**
 * 拓展菜单布局
 */
public class EaseChatExtendMenu extends LinearLayout implements OnItemClickListener {

    protected Context context;

    /**
     * itemStrings and itemDrawables are parallel arrays, where entry i of one goes with entry i of
     * the other. Add, remove or reorder them together. The fifth entry pairs attach_null with a
     * transparent drawable.
     */
    private int itemStrings[] = {
            R.string.attach_picture,
            R.string.attach_take_pic,
            R.string.attach_video,
            R.string.attach_file,
            R.string.attach_null,
    };

    private int itemDrawables[] = {
            R.drawable.ease_more_photo,
            R.drawable.ease_more_camera,
            R.drawable.ease_more_video,
            R.drawable.ease_more_file,
            R.drawable.all_lucency,
    };


    EaseExtendMenuListener easeExtendMenuListener;

    private GridView gridView;

    EaseChatExtendMenuAdapter easeChatExtendMenuAdapter;

    /**
     * easeExtendMenuListener is called on every tap and is not checked for null.
     */
    public EaseChatExtendMenu(@NonNull Context context, EaseExtendMenuListener easeExtendMenuListener) {
        super(context);
        this.context = context;
        this.easeExtendMenuListener = easeExtendMenuListener;

        LayoutInflater.from(context).inflate(R.layout.ease_chat_extend_menu, this);

        gridView = findViewById(R.id.extend_menu_grid);

        easeChatExtendMenuAdapter = new EaseChatExtendMenuAdapter(context, itemStrings, itemDrawables, this);

        gridView.setAdapter(easeChatExtendMenuAdapter);
    }

    @Override
    public void onItemClick(View view, int position, BaseViewHolder holder) {
        // The position indexes itemStrings directly, so the arrays must keep the order the adapter
        // shows. The transparent fifth cell still reports attach_null.
        easeExtendMenuListener.onExtendItemClicked(itemStrings[position]);
    }

    @Override
    public void onLongItemClick(View view, int position) {

    }

    @Override
    public void onReSendMessage(View view, int position) {

    }
}
