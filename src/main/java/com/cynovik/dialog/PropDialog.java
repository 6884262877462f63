/*
 * Shows a centered dialog with three text fields the caller fills in and a close area that
 * dismisses it. onCreate sizes the window and calls initView, which finds the text views and wires
 * the close area to onClick. The setters write into views found in initView, so they work only
 * after the dialog has been shown and onCreate has run; before that the fields are null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;

public class PropDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout close_prop;
    private TextView like_text;
    private TextView flower_text;
    private TextView dipoma_text;
    private ClickListener clickListener;
    private Context mContext;

    public PropDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prop_dialog);
        // Touching outside does not close the dialog, so the close area or the back key are the
        // ways out.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        // 将当前窗口的界面赋值给outSize
        d.getSize(outSize);
        // On a 1080x1920 screen this gives 1080*70/100 = 756 px by 1920*50/100 = 960 px, wider
        // than the 60% used by the login dialog.
        int Width_dialog = outSize.x * 70 / 100;
        int Height_dialog = outSize.y * 50 / 100;
        p.width = Width_dialog;
        p.height = Height_dialog;
        p.gravity = Gravity.CENTER;// 居中
        getWindow().setAttributes(p);
        // 对话框背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initView();
    }

    private void initView() {
        like_text = (TextView) findViewById(R.id.like_text);
        flower_text = (TextView) findViewById(R.id.flower_text);
        dipoma_text = (TextView) findViewById(R.id.dipoma_text);

        close_prop = (RelativeLayout) findViewById(R.id.close_prop);
        // Only the close area gets a click listener, so onClick only ever sees close_prop; the
        // text views just display.
        close_prop.setOnClickListener(this);
    }

    public void setLikeText(String text) {
        like_text.setText(text);
    }

    public void setFlowerText(String text) {
        flower_text.setText(text);
    }

    public void setDiplomaText(String text) {
        dipoma_text.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Closing only dismisses; no ClickListener callback is called from here.
        if (v == close_prop) {
            dismiss();
        }
    }

    public void setDismissListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
         void clickYes();
         void clickNo();
    }
}
