/*
 * Checks the splash bridge from the JS side. Through JsHost, SplashScreen.show opens a
 * SplashDialog that contains the splash view, and SplashScreen.hide closes that same dialog. The
 * main looper is idled after each call so any work the call posts there has run before the check.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

import com.cynovik.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void jsShowsAndHidesTheSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost js = new JsHost(activity, new SplashScreenReactPackage());

        js.call("SplashScreen", "show");
        shadowOf(activity.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        assertNotNull(splash.findViewById(R.id.splash_view));

        js.call("SplashScreen", "hide");
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
