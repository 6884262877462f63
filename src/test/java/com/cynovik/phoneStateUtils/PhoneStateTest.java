/*
 * Checks that StateModule's phone state receiver turns a ringing, answered and ended call into
 * PhoneState events for JS, and that an outgoing call sends none. Each state is set on the shadow
 * TelephonyManager and broadcast, then the main looper runs so the receiver has handled it before
 * the next state.
 */
package com.cynovik.phoneStateUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cynovik.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    @Test
    public void aCallThatRingsIsAnsweredAndEndsReachesJs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost js = new JsHost(activity, new StatePackage());
        js.call("StateModule", "startPhoneStateReceiver");

        // Two ringing states in a row still give a single key 1 event; off-hook and idle then give
        // keys 2 and 3. The second off-hook and idle, with no ringing before them, must add
        // nothing.
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING,
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE,
                // an outgoing call reports nothing
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE};
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : states) {
            shadowOf(telephony).setCallState(state);
            activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            shadowOf(activity.getMainLooper()).idle();
        }
        // JsHost records each event as a JSON string; comparing the whole list proves no extra
        // event was sent.
        assertEquals(Arrays.asList("{\"key\":1}", "{\"key\":2}", "{\"key\":3}"), JsHost.events("PhoneState"));
    }
}
