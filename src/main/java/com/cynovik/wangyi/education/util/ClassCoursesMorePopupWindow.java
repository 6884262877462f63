/*
 * Full-screen popup menu with two action items and a cancel item, drawn over a semi-transparent
 * dark background. The caller's click listener handles both action items. The cancel item and any
 * tap outside the menu's inner panel dismiss the window. After construction, setHandsText lets the
 * caller relabel and recolor the hands-up item.
 */
package com.cynovik.wangyi.education.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovik.R;

/**
 * 课件窗口更多操作
 */
public class ClassCoursesMorePopupWindow extends PopupWindow {

    private View menuview;
    /**
     * Looked up once in the constructor and kept, so setHandsText can change the hands-up item
     * later.
     */
    private TextView item_hidden_video, item_hands_up, item_popupwindows_cancel;
    private Context context;

    public ClassCoursesMorePopupWindow(Activity mContext, View.OnClickListener itemsClick) {
        super(mContext);
        this.context = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.popwindow_more, null);
        item_hidden_video = (TextView) menuview.findViewById(R.id.pup_tv_hidden_video);
        item_hands_up = (TextView) menuview.findViewById(R.id.pup_tv_hands_up);
        item_popupwindows_cancel = (TextView) menuview.findViewById(R.id.pup_tv_cancel);
        // 取消按钮
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        item_hidden_video.setOnClickListener(itemsClick);
        // Both items share one listener, so the caller must tell them apart by the clicked view's
        // id.
        item_hands_up.setOnClickListener(itemsClick);

        // 设置视图
        this.setContentView(menuview);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuview.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // These are the inner panel's top, left and right edges in menuview coordinates;
                // its bottom edge is not tested. Example: with top 400, left 0 and right 1080, a
                // lift at (500, 300) has y < 400 and dismisses, while a lift at (500, 900) keeps
                // the popup open.
                int height = menuview.findViewById(R.id.pup_linear).getTop();
                int left = menuview.findViewById(R.id.pup_linear).getLeft();
                int right = menuview.findViewById(R.id.pup_linear).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                // The decision uses only the lift position, so a touch that starts inside the
                // panel but ends outside it still dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || x < left || x > right) {
                        dismiss();
                    }
                }
                // Every touch on the background is consumed, whether or not it dismissed the
                // popup.
                return true;
            }
        });

    }

    /**
     * resourceColor must be a color resource id, resolved through the stored context, not a raw
     * ARGB value.
     */
    public void setHandsText(String text,int resourceColor){
        item_hands_up.setText(text);
        item_hands_up.setTextColor(context.getResources().getColor(resourceColor));
    }
}
