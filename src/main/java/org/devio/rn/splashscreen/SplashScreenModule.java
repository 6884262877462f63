/*
 * Exposes the splash to JS under the name "SplashScreen"; show and hide pass the current activity,
 * which may be null, to SplashScreen, which then does nothing.
 */
package org.devio.rn.splashscreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    @ReactMethod
    public void show() {
        // The launch drawable's resource id travels as its decimal string.
        SplashScreen.show(getCurrentActivity(), R.style.SplashScreen_Fullscreen, String.valueOf(R.drawable.launch_screen));
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hide(getCurrentActivity());
    }
}
