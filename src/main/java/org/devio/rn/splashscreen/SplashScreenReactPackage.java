/*
 * Lets a React host add the splash module: each createNativeModules call builds a new
 * SplashScreenModule bound to the given context, and it adds no view managers.
 */
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers SplashScreenModule, which lets JS show and hide the splash. It exposes no views.
 */
public class SplashScreenReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new SplashScreenModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // With an empty list, a host looking up a view manager by name finds none here.
        return Collections.emptyList();
    }
}
