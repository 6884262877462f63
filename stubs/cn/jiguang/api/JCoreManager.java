/*
 * Stand-in for the JCore part of the JPush Android SDK (cn.jiguang.api.JCoreManager), which is not
 * served by Maven Central and needs Jiguang's push servers. It keeps the configuration it is given;
 * no connection is made.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

public class JCoreManager {
    private static Bundle configs = new Bundle();

    public static void setSDKConfigs(Context context, Bundle bundle) {
        configs = new Bundle(bundle);
    }

    /** What the last setSDKConfigs call set, as the SDK would hold it. */
    public static Bundle configs() {
        return configs;
    }
}
