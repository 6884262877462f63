// Stand-in for React Native's RCTEventEmitter, the JS interface view events go to. Here
// ReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(tag, name, map) logs "tag name map" under the tag
// "RCTEventEmitter" (map as JSON).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
