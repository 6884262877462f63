/*
 * Two JS-callable methods that forward to UnicornUtil; JS reaches them under the name getName
 * returns.
 */
package com.cynovik.unicorn;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 人工客服: opens customer service and reports its unread count to JS.
 */
public class UnicornModule extends ReactContextBaseJavaModule {

    public UnicornModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UnicornModule";
    }

    @ReactMethod
    public void startUnicornActivity(String unicornId) {
        Activity activity = getCurrentActivity();
        // Without a foreground activity the application context is passed instead, so the call
        // still goes through.
        UnicornUtil.startUnicornActivity(activity != null ? activity : getReactApplicationContext(), unicornId);
    }

    @ReactMethod
    public void getTotalMessage(Promise promise) {
        // Resolves with the count UnicornUtil reports at the moment of the call; this method never
        // rejects the promise.
        promise.resolve(UnicornUtil.getTotalMessage());
    }
}
