// Stand-in for React Native's ReactInstanceManager, the host. No JS engine runs here: it keeps its packages and
// makes the ReactApplicationContext and every package's native modules and view managers when a ReactRootView
// starts, as the real host does, and records the lifecycle calls the activity makes.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final String mJSBundleFile;
    private final List<ReactPackage> mPackages;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private LifecycleState mLifecycleState;
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    private int mDevOptionsDialogCount;

    private ReactInstanceManager(Builder b) {
        mApplication = b.mApplication;
        mJSBundleFile = b.mJSBundleFile;
        mLifecycleState = b.mInitialLifecycleState;
        mPackages = Collections.unmodifiableList(new ArrayList<>(b.mPackages));
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Makes the context, modules and view managers once, on the first ReactRootView started. */
    void createReactContextIfNeeded() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            mNativeModules.addAll(reactPackage.createNativeModules(context));
            mViewManagers.addAll(reactPackage.createViewManagers(context));
        }
        if (mCurrentActivity != null && mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mBackBtnHandler = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mBackBtnHandler = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
        mLifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** Tears the host down, as the real one does: its context and modules are gone. */
    public void destroy() {
        onHostDestroy(mCurrentActivity);
        mCurrentReactContext = null;
        mNativeModules.clear();
        mViewManagers.clear();
    }

    /** The dev menu needs the JS dev server; here the request is only counted. */
    public void showDevOptionsDialog() {
        mDevOptionsDialogCount++;
    }

    public int getDevOptionsDialogCount() {
        return mDevOptionsDialogCount;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public List<NativeModule> getNativeModules() {
        return Collections.unmodifiableList(mNativeModules);
    }

    public List<ViewManager> getViewManagers() {
        return Collections.unmodifiableList(mViewManagers);
    }

    /** The module JS knows by this name (the last one registered under it), or null. */
    public NativeModule getNativeModule(String name) {
        NativeModule found = null;
        for (NativeModule module : mNativeModules) {
            if (module.getName().equals(name)) {
                found = module;
            }
        }
        return found;
    }

    /** The bundle the host would load: the file, or "assets://" + the asset name. */
    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public static class Builder {
        private Application mApplication;
        private String mJSBundleFile;
        private String mJSMainModulePath;
        private boolean mUseDeveloperSupport;
        private LifecycleState mInitialLifecycleState = LifecycleState.BEFORE_CREATE;
        private final List<ReactPackage> mPackages = new ArrayList<>();

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            mJSBundleFile = bundleAssetName == null ? null : "assets://" + bundleAssetName;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            mJSMainModulePath = jsMainModulePath;
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        public Builder addPackages(List<ReactPackage> reactPackages) {
            mPackages.addAll(reactPackages);
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
