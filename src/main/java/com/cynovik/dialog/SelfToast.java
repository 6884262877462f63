/*
 * Wraps a Toast that shows a custom layout at a caller-chosen gravity and offset given in dp. The
 * constructor inflates the layout, converts the offsets with dp2px and installs the view;
 * setToastMessage then fills its text and show displays it.
 */
package com.cynovik.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovik.R;

public class SelfToast {
    private Toast myToast;
    private TextView toastMessage;
    private int showTime;
    private View view;
    private Context mContext;

    public SelfToast(Context context, int gravity, int dx, int dy) {
        this.mContext = context;
        myToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        toastMessage = (TextView) view.findViewById(R.id.toast_message);
        myToast.setGravity(gravity, dp2px(dx), dp2px(dy));
        myToast.setView(view);
    }

    public void setToastMessage(String content) {
        try {
            // Empty text is shown as the literal "null"; a null content throws inside the try and
            // is swallowed, leaving the previous text.
            toastMessage.setText(content.isEmpty() ? "null" : content);
        } catch (Exception e) {

        }
    }

    public void show() {
        try {
            myToast.show();
        } catch (Exception e) {
        }
        Log.e("selftaost", "show: ");
    }

    public int dp2px(float dpValue) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Scales by screen density and truncates: at density 2.0, 10 dp gives 20 px, and 7 dp at
        // density 1.5 gives 10.5, cast to 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }
}
