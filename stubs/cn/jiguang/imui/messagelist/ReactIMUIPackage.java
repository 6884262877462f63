// Stand-in for the third-party React Native package cn.jiguang.imui.messagelist.ReactIMUIPackage (the chat UI views (aurora-imui-react-native)): its native code and JS can't
// run here, so it is a ReactPackage with no modules or views.
package cn.jiguang.imui.messagelist;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ReactIMUIPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
