/*
 * Pinch zoom for an image view: a ScaleGestureDetector that sees every touch turns each pinch step
 * into a clamped scale, applied to the view's own matrix around the gesture focus, and a finger
 * lift back at 1x restores FIT_CENTER.
 */
package com.cynovik.easeim.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers (1x to 3x) around the gesture's focus.
 */
public class EasePhotoView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // At scale 2.5 a pinch factor of 1.5 gives target min(3, 3.75) = 3 and factor 3 /
                // 2.5 = 1.2, so the matrix only grows by what the clamp allows.
                float target = Math.max(1f, Math.min(3f, scale * d.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the matrix the current scale type had already computed, so the
                    // first zoom step keeps the fitted picture instead of jumping.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (scale == 1f && event.getActionMasked() == MotionEvent.ACTION_UP && getScaleType() == ScaleType.MATRIX) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        // While zoomed every event is consumed; at 1x the base ImageView handling applies.
        return scale > 1f || super.onTouchEvent(event);
    }
}
