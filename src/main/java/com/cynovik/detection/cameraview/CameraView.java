/*
 * Shows a live front-camera preview inside a React Native view, with the preview orientation taken
 * from the current screen rotation. Its lifecycle follows the SurfaceHolder callbacks registered
 * in start: surfaceCreated binds and starts the preview, and surfaceDestroyed stops and releases
 * the camera. The camera field is the only state these callbacks share, and null marks it as
 * released.
 */
package com.cynovik.detection.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Front-camera preview. The camera opens in the constructor, before the surface exists, and
 * preview starts only in surfaceCreated. It is released with the surface and opened again when the
 * surface comes back.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback{

    private Camera camera;

    public CameraView(Context context) {
        super(context);
        start();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        start();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        start();
    }

    private void start() {
        // Subscribes to surface events so the preview can start once a surface exists.
        getHolder().addCallback(this);
        setKeepScreenOn(true);
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setDisplayOrientation(getOrientation(getContext()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens a camera that an earlier surfaceDestroyed released, for example when the view's
        // surface is destroyed and created again.
        if (camera == null) {
            start();
        }
        try {
            // setPreviewDisplay needs a live surface, which is why it is called here and not in
            // start.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        camera.release();
        // Null tells surfaceCreated to open the camera again.
        camera = null;
    }

    /**
     * Maps display rotation to preview degrees: 0→90, 90→0, 180→270, 270→180. portrait marks the
     * rotations assumed to be portrait.
     */
    public static int getOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int rotation = display.getRotation();
        int degree;
        int portrait;

        switch (rotation) {
            case Surface.ROTATION_90:
                degree = 0;
                portrait=0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                portrait=1;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                portrait=0;
                break;
            default:
                degree = 90;
                portrait=1;
                break;
        }
        // 屏幕横竖状态与旋转方向不一致时修正角度
        boolean displayPortrait = (height > width);
        if (displayPortrait != (portrait==1)) {
            degree = (degree + 270) % 360;
        }
        return degree;
    }
}
