/*
 * The React Native host calls createNativeModules with its context and gets a fresh UnicornModule
 * bound to that context, while createViewManagers returns an empty list.
 */
package com.cynovik.unicorn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers UnicornModule, the customer-service entry for JS. It exposes no views.
 */
public class UnicornPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new UnicornModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
