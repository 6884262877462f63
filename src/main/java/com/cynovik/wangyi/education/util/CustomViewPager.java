/*
 * ViewPager that notifies a callback each time a finger lifts, while still paging normally because
 * every event is passed on to super.
 */
package com.cynovik.wangyi.education.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private OnClickCallBack callBack;
    private boolean isClick = false;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * Must be called before the first touch completes, because dispatchTouchEvent calls the
     * callback without a null check.
     */
    public void setCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;

                break;
            case MotionEvent.ACTION_MOVE:

                isClick = false;
                break;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Fires on every ACTION_UP, swipes included, before ViewPager processes the lift.
            callBack.onClick();
        }
        // The callback does not consume the event, so swiping and paging keep working.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnClickCallBack {
        void onClick();
    }
}
