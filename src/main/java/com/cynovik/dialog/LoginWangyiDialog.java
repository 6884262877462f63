/*
 * Shows a centered dialog sized from the screen, which touching outside does not close, and
 * reports a tap on its right button to a caller-supplied listener. onCreate sizes the window, then
 * initView wires the button to onClick, which calls the listener and then dismisses.
 * setDismissListener must be called before the user taps, because onClick calls the listener
 * without a check.
 */
package com.cynovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynovik.R;

public class LoginWangyiDialog extends Dialog implements View.OnClickListener {
    private TextView right_btn;
    private ClickListener clickListener;

    public LoginWangyiDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_wangyi_dialog);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        // 将当前窗口的界面赋值给outSize
        d.getSize(outSize);
        // Multiplying before dividing keeps integer precision: a 1080x1920 screen gives
        // 1080*60/100 = 648 px wide and 1920*50/100 = 960 px high.
        int Width_dialog = outSize.x * 60 / 100;
        int Height_dialog = outSize.y * 50 / 100;
        p.width = Width_dialog;
        p.height = Height_dialog;
        p.gravity = Gravity.CENTER;// 居中
        getWindow().setAttributes(p);
        // 对话框背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Views are looked up only after setContentView above, since before it findViewById finds
        // nothing and returns null.
        initView();
    }

    private void initView() {
        right_btn = (TextView) findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == right_btn) {
            clickListener.clickRightBtn();
            dismiss();
        }
    }

    public void setDismissListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void clickRightBtn();
    }
}
