package com.cynovik.detection;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposes EquipmentModule to RN. It returns no view managers, so CameraManager is not registered
 * by this package.
 */
public class EquipmentPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

    return Arrays.<NativeModule>asList(new EquipmentModule (reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers (ReactApplicationContext reactContext) {

    return Collections.emptyList ();
  }
}
