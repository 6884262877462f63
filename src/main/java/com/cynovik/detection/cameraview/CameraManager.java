/*
 * View manager that turns each JavaScript CameraManager element into a new CameraView, which opens
 * the front camera as it is constructed.
 */
package com.cynovik.detection.cameraview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class CameraManager extends SimpleViewManager<CameraView> {

    private static final String REACT_CLASS = "CameraManager";

    @Override
    protected CameraView createViewInstance(ThemedReactContext reactContext) {
        return new CameraView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
