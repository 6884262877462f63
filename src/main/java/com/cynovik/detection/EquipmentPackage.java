/*
 * Registers this package's native pieces with React Native. createNativeModules gives one new
 * EquipmentModule per React context. createViewManagers gives one CameraManager, so JavaScript can
 * call the detection methods and render the camera preview.
 */
package com.cynovik.detection;

import com.cynovik.detection.cameraview.CameraManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Exposes EquipmentModule and the CameraManager view to RN.
 */
public class EquipmentPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

    return Arrays.<NativeModule>asList(new EquipmentModule (reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers (ReactApplicationContext reactContext) {

    return Arrays.<ViewManager>asList(new CameraManager());
  }
}
