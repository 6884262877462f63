// Stand-in for React Native's DeviceEventManagerModule; only its JS interface RCTDeviceEventEmitter is used.
// ReactContext.getJSModule(RCTDeviceEventEmitter.class).emit(name, data) logs "name data" under the tag
// "RCTDeviceEventEmitter" (maps and arrays as JSON).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
