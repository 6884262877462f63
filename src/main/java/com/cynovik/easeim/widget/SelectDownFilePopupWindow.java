/*
 * Shows a full-screen dimmed popup with a cancel button that dismisses it and a download button
 * whose label and click handler come from the caller. A touch listener on the root view closes the
 * popup when a finger lifts above the menu panel.
 */
package com.cynovik.easeim.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cynovik.R;

public class SelectDownFilePopupWindow extends PopupWindow {
  private View menuview;
  private Button item_popupwindows_cancel;
  private Button down_file;

  public SelectDownFilePopupWindow(Activity context, View.OnClickListener downFileClicked, String downFileText) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    menuview = inflater.inflate(R.layout.ease_down_file_popup, null);
    item_popupwindows_cancel = menuview.findViewById(R.id.item_popupwindows_cancel);
    down_file = menuview.findViewById(R.id.down_file);
    down_file.setText(downFileText);
    item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    down_file.setOnClickListener(downFileClicked);
    // 设置弹出窗体的View
    this.setContentView(menuview);
    // 设置弹出窗体的宽
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹出窗体的高
    this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹出窗体可点击
    this.setFocusable(true);
    // 实例化一个ColorDrawable颜色为半透明
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    // 设置弹出窗体的背景
    this.setBackgroundDrawable(dw);
    // menuview添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
    menuview.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // The panel's top edge, in the root view's coordinates, marks the boundary. With a top of
        // 800, a release at y 300 dismisses the popup, while a release at y 900 is ignored.
        int height = menuview.findViewById(R.id.ll_popup).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < height) {
            dismiss();
          }
        }
        // Returning true consumes every touch event that reaches the root view, including the DOWN
        // event that lets the later UP event arrive.
        return true;
      }
    });

  }

}
