/*
 * Modal two-button dialog. It inflates its layout, sizes the window to 45% of the screen width and
 * 40% of its height, and centres it. It then routes the two text buttons to callbacks supplied by
 * the caller. Both listeners must be set through the setters before the dialog is shown, because
 * the click handlers call them directly.
 */
package com.cynovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynovik.R;

public class ClassInteractionDialog extends Dialog {

    private TextView tvNo,tvOk;
    private onNoOnclickListener noOnclickListener;

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    private onYesOnclickListener onYesOnclickListener;

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public void setOnYesOnclickListener(ClassInteractionDialog.onYesOnclickListener onYesOnclickListener) {
        this.onYesOnclickListener = onYesOnclickListener;
    }

    public ClassInteractionDialog(@NonNull Context context) {
        super(context);
    }

    public ClassInteractionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_class_interaction);

//        获取屏幕宽高
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Integer math: a 1080-pixel-wide display gives 1080 * 45 / 100 = 486. Multiplying first
        // keeps the fraction from truncating to 0.
        int width = defaultDisplay.getWidth() * 45/100;
        int height = defaultDisplay.getHeight() * 40/100;
        attributes.width = width;
        attributes.height = height;
        attributes.gravity = Gravity.CENTER;
        // Writing the attributes back is what applies the new size and gravity.
        getWindow().setAttributes(attributes);

        // Taps outside no longer close the dialog; this call does not change cancelling with the
        // back key.
        setCanceledOnTouchOutside(false);

        tvNo = (TextView) findViewById(R.id.class_dialog_tvNo);
        tvOk = (TextView) findViewById(R.id.class_dialog_tvOk);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; the listener must do that if needed.
                noOnclickListener.onNoClick();

            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOnclickListener.onYesOnclick();
            }
        });

    }
}
