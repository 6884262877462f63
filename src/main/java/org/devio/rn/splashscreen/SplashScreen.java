/*
 * Shows and hides one splash dialog for JS and native callers; both calls post to the activity's
 * UI thread, and the static field lets hide reach the dialog show made.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;

/**
 * Shows one SplashDialog over an activity, on its UI thread, and hides it again.
 */
public class SplashScreen {

    private static SplashDialog mSplashDialog;

    public static void show(final Activity activity, final int themeResId, final String path) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is made for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    mSplashDialog = new SplashDialog(activity, themeResId, path);
                    mSplashDialog.show();
                }
            }
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    mSplashDialog.dismiss();
                }
                // The reference is dropped even when the dialog was not showing, so a later hide
                // does nothing.
                mSplashDialog = null;
            }
        });
    }
}
