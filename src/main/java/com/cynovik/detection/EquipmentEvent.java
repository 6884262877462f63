/*
 * Keeps one static React context and forwards each named event with its map payload to the
 * JavaScript side through the device event emitter; anything sent before setReactContext is logged
 * and dropped.
 */
package com.cynovik.detection;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EquipmentEvent {

    private static final String TAG = "EventEmitter" ;
    /**
     * Shared by all senders, including the timer and recording threads, and null until startDetect
     * supplies it.
     */
    private static ReactApplicationContext mReactContext= null ;

    //RN上下文进程传入
    public static void setReactContext(ReactApplicationContext reactContext) {

        mReactContext = reactContext ;
    }

    //实现事件消息向RN端发送
    public static void sendEventToRn (String eventName,
                                      WritableMap params) {

        Log.d (TAG, "onReceive: " + eventName + ":" + params) ;

        if (mReactContext == null) {

            Log.e (TAG, "ReactContext is null") ;

            return ;
        }

        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
