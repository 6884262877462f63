/*
 * Turns telephony call-state broadcasts into "PhoneState" events for JavaScript, with key 1 for
 * ringing, 2 for answered and 3 for hung up. A static flag records progress between broadcasts (1
 * idle, 2 ringing, 0 in a call), so a repeated broadcast of the same state emits nothing.
 */
package com.cynovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.cynovik.phoneStateUtils.PhoneStateEvent;

public class PhoneStateReceiver  extends BroadcastReceiver {

    private  static final  String TAG="MyPhoneCallListener";
    /**
     * Static so its value outlives each receiver instance; starts at 1, meaning idle.
     */
    private static int flag=1;
    private   static  final  String EVENT_NAME="PhoneState";
    private static final String SMALL_EVENT_NAME = "NativeToSmallRNMessage";


    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE://无任何状态，说明电话挂断了（包括来电时拒接，或者接通之后挂断）
                // Fires after a ring (flag 2, a rejected call) or after answering (flag 0), then
                // resets to idle.
                if(flag!=1){
                    Log.d(TAG, "onReceive: 挂断了");
                    flag=1;
                    WritableMap params = Arguments.createMap();
                    params.putInt("key",3);
                    PhoneStateEvent.sendEventToRn(EVENT_NAME,params);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: //摘机状态，说明是拨打状态（包括去电和来电接通）
                // Only a call that rang first counts as answered. An outgoing call goes from idle
                // straight to offhook with flag 1, so it emits no event now and none when it ends.
                if(flag==2){
                    Log.d(TAG, "onReceive: 接听了");
                    flag=0;
                    WritableMap params = Arguments.createMap();
                    params.putInt("key",2);
                    PhoneStateEvent.sendEventToRn(EVENT_NAME,params);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 来电铃声响起状态 （接听之后变为OFFHOOK） 或者拒接直接到IDLE
                // Only the first ringing broadcast after idle emits; it moves the flag to 2.
                if(flag==1){
                    Log.d(TAG, "onReceive: 响铃了");
                    flag=2;
                    WritableMap params = Arguments.createMap();
                    params.putInt("key",1);
                    PhoneStateEvent.sendEventToRn(EVENT_NAME,params);
                }

                break;
        }
    }


}
