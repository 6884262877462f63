// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: marker of the JS-side interfaces
// native code calls through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
