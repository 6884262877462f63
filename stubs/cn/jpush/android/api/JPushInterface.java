/*
 * Stand-in for the JPush Android SDK's entry point (cn.jpush.android.api.JPushInterface), which is
 * not served by Maven Central and needs Jiguang's push servers. init marks the push service as
 * started for the application; no push arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context initedContext;

    public static void init(Context context) {
        initedContext = context.getApplicationContext();
    }

    /** Whether init has run (the state a real SDK would hold). */
    public static boolean isInited() {
        return initedContext != null;
    }
}
