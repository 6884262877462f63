/*
 * Drawing goes through the normal ImageView path. The three constructors only forward to the
 * matching super constructors, so the view can be built in code or from XML.
 */
package com.cynovik.easeim.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *  绘制时捕获异常、避免闪退的ImageView
 * */
@SuppressLint("AppCompatCustomView")
public class EImageView extends ImageView {
    public EImageView(Context context) {
        super(context);
    }

    public EImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A failed draw leaves this frame unpainted. Errors are not Exceptions, so they still
        // propagate.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
