// Stand-in for React Native's ReactContext. There is no JS engine here: every call native code makes on a
// JavaScriptModule (e.g. RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent) is written to android.util.Log
// under the module's simple name as tag, with the call's arguments joined by a space.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        final String tag = jsInterface.getSimpleName();
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return p == args[0];
                            case "hashCode": return System.identityHashCode(p);
                            default: return tag;
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    if (args != null) {
                        for (Object a : args) {
                            if (sb.length() > 0) sb.append(' ');
                            sb.append(a);
                        }
                    }
                    Log.i(tag, sb.toString());
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Called by the host (ReactInstanceManager) when the activity comes to the front. */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    /** Called by the host when the activity is destroyed. */
    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
