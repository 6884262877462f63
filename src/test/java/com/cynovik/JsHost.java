/*
 * Plays the JS side in tests. The first constructor builds a React instance with the given
 * packages, starts a root view under the app name "cynovik" and resumes it with the activity. call
 * runs a native module method, view creates a view from the manager with the given name, and
 * events reads event data from ShadowLog lines tagged RCTDeviceEventEmitter. JsPromise stands in
 * for a JS promise and blocks in await until resolve or reject has run.
 */
package com.cynovik;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaModuleCaller;
import com.facebook.react.bridge.Promise;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Does the JS side's part in tests: hosts packages as the app does, calls modules, reads events and promises. */
public class JsHost {
    public final ReactInstanceManager manager;
    private final Activity activity;

    public JsHost(Activity activity, ReactPackage... packages) {
        // Developer support is off and the instance starts in the RESUMED state, so tests run
        // without a dev server.
        this(activity, ReactInstanceManager.builder().setApplication(activity.getApplication())
                .setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.RESUMED)
                .addPackages(Arrays.asList(packages)).build());
        // manager here is the field the delegated constructor just set.
        new ReactRootView(activity).startReactApplication(manager, "cynovik", null);
        // Hands the activity to the instance on resume so it is the current activity modules see.
        manager.onHostResume(activity, null);
    }

    /**
     * Takes a ready manager and neither starts an app nor resumes it; the caller does that if
     * needed.
     */
    public JsHost(Activity activity, ReactInstanceManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public Object call(String module, String method, Object... args) {
        return JavaModuleCaller.invoke(manager.getNativeModule(module), method, args);
    }

    public <V extends android.view.View> V view(String managerName) {
        // The first manager whose name matches wins; the view gets tag 1 and a context wrapping
        // the current React context and the activity.
        for (ViewManager viewManager : manager.getViewManagers()) {
            if (viewManager.getName().equals(managerName)) {
                // The cast is unchecked, so a wrong V fails only where the caller assigns the
                // result.
                return (V) viewManager.createView(1, new ThemedReactContext(
                        (com.facebook.react.bridge.ReactApplicationContext) manager.getCurrentReactContext(), activity));
            }
        }
        // No manager with that name ends the lookup with its name as the message.
        throw new IllegalArgumentException(managerName);
    }

    /** The data of each event JS got under that name, in order. */
    public static List<String> events(String name) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) {
            // The name must be followed by a space, so "load" does not catch "loaded ..." lines;
            // for "progress 50" the data returned is "50".
            if (item.msg.startsWith(name + " ")) {
                out.add(item.msg.substring(name.length() + 1));
            }
        }
        return out;
    }

    /** Waits until JS got the event count times at least, and returns them. */
    public static List<String> awaitEvents(String name, int count) throws InterruptedException {
        // Polls up to 200 times 50 ms, about ten seconds, and then returns what it has even if
        // that is fewer than count.
        for (int i = 0; i < 200 && events(name).size() < count; i++) {
            Thread.sleep(50);
        }
        return events(name);
    }

    public static class JsPromise implements Promise {
        /**
         * Count 1 so the first resolve or reject releases await; a later call still overwrites
         * result.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object result;

        @Override
        public void resolve(Object value) {
            result = value;
            done.countDown();
        }

        @Override
        public void reject(String code, String message) {
            // A rejection becomes a plain string; reject("E1", "boom") gives "rejected E1 boom".
            result = "rejected " + code + " " + message;
            done.countDown();
        }

        /** What JS gets: the resolved value, or "rejected code message". */
        public Object await() throws InterruptedException {
            // Gives the module ten seconds to settle and fails the test instead of hanging.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("promise never settled");
            }
            return result;
        }
    }
}
