/*
 * Sends native events to JavaScript through the device event emitter, using a React context held
 * in a static field. setReactContext must run before sendEventToRn; until it does, events are
 * logged and dropped.
 */
package com.cynovik.phoneStateUtils;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PhoneStateEvent {
    private static final String TAG = "EventEmitter";

    /**
     * Static, so it is shared by every caller and the last context set wins.
     */
    private static ReactApplicationContext mReactContext;

    public static void setReactContext(ReactApplicationContext context) {
        mReactContext = context;
    }

    public static void sendEventToRn(String eventname, WritableMap map) {
        Log.d(TAG, "onReceive: " + eventname+":"+map);

        if (mReactContext == null) {
            Log.e(TAG, "ReactContext is null");
            return;
        }

        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventname, map);
    }
}
