// Stand-in for the third-party React Native package io.jchat.android.JMessageReactPackage (JMessage IM (jmessage-react-plugin)): its native code and JS can't
// run here, so it is a ReactPackage with no modules or views.
package io.jchat.android;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class JMessageReactPackage implements ReactPackage {
    public JMessageReactPackage(boolean shutdownToast) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
