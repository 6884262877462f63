/*
 * Registers a JavaScript-callable module named StateModule. Its startPhoneStateReceiver method
 * only logs and hands this module's React context to PhoneStateEvent, after which events sent from
 * PhoneStateReceiver reach JavaScript.
 */
package com.cynovik.phoneStateUtils;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class StateModule  extends ReactContextBaseJavaModule {

    private ReactApplicationContext mcontext;

    public StateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mcontext = reactContext;
    }


    @ReactMethod
    public void startPhoneStateReceiver() {
        Log.d("MyPhoneCallListener", "onReceive: " + "已开启来电监听");

        PhoneStateEvent.setReactContext(mcontext);

    }

    @Override
    public String getName() {
        return "StateModule";
    }


}
