/*
 * RelativeLayout that refuses touch input: dispatchTouchEvent returns false without calling super,
 * so neither the layout nor any child ever receives a touch event.
 */
package com.cynovik.wangyi.education.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截RelativeLayout事件
 */

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Skipping super is what keeps children from seeing the event; returning false tells the
        // parent the touch was not handled, so the parent can offer it to other views.
        return false;
    }
}
