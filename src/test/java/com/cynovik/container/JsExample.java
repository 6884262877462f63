/*
 * Drives the React host from a JUnit run under Robolectric, acting as the JS side for a scripted
 * list of calls. For each call, run uses takesPromise to decide whether to append a promise, makes
 * the call through JsHost, then drains the main looper. Events are read back as log lines under
 * the event emitter tag. Started activities are taken off the queue, and those with a component
 * are built by screen, which uses texts to collect what the screen shows.
 */
package com.cynovik.container;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the README runs it: launches the launcher activity, lists the JS modules and view managers its host
 * made, then does JS's part for the calls given in -Dcalls (a JSON array of [module, method, arg...], or @file):
 * it prints what comes back (promise values, events) and the screen a call opens, with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class JsExample {

    @Test
    public void run() throws Exception {
        ApiServer.start();
        ReactLocalBundleActivity activity = Robolectric.buildActivity(ReactLocalBundleActivity.class).setup().get();
        ReactInstanceManager host = activity.reactInstanceManager;
        List<String> names = new ArrayList<>();
        for (NativeModule module : host.getNativeModules()) names.add(module.getName());
        System.out.println("modules: " + names);
        names.clear();
        for (ViewManager manager : host.getViewManagers()) names.add(manager.getName());
        System.out.println("view managers: " + names);

        // With no -Dcalls the list is empty, so only the names print. A value starting with @
        // names a file whose UTF-8 text is the JSON array.
        String calls = System.getProperty("calls", "[]");
        if (calls.startsWith("@")) calls = new String(Files.readAllBytes(Paths.get(calls.substring(1))), "UTF-8");
        JSONArray list = new JSONArray(calls);
        JsHost js = new JsHost(activity, host);
        for (int i = 0; i < list.length(); i++) {
            JSONArray call = list.getJSONArray(i);
            List<Object> args = new ArrayList<>();
            // Elements from index 2 on are the arguments, so for ["M","m",5] args holds only 5.
            for (int a = 2; a < call.length(); a++) args.add(call.get(a));
            System.out.println("> " + call);
            // The event count is taken before the call, so the loop below prints only the events
            // this call caused.
            int seen = ShadowLog.getLogsForTag("RCTDeviceEventEmitter").size();
            JsHost.JsPromise promise = takesPromise(host.getNativeModule(call.getString(0)), call.getString(1), args.size())
                    ? new JsHost.JsPromise() : null;
            if (promise != null) args.add(promise);
            try {
                js.call(call.getString(0), call.getString(1), args.toArray());
                // Idling runs the work the call posted to the main thread before the promise is
                // awaited.
                shadowOf(activity.getMainLooper()).idle();
                if (promise != null) System.out.println("  promise: " + promise.await());
            } catch (Throwable e) {
                System.out.println("  threw: " + e);
            }
            // The pause gives other threads time to post their results, and the second idle runs
            // those posts before events and screens are read.
            Thread.sleep(500);
            shadowOf(activity.getMainLooper()).idle();
            List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("RCTDeviceEventEmitter");
            for (ShadowLog.LogItem event : events.subList(seen, events.size())) {
                System.out.println("  event: " + event.msg);
            }
            Intent started;
            // Each intent returned is removed, so the loop empties the queue and the next call
            // sees only its own. An action-only intent is printed but not built.
            while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  opens: " + started);
                if (started.getComponent() != null) screen(started);
            }
        }
    }

    private static boolean takesPromise(NativeModule module, String name, int argCount) {
        for (Class<?> c = module.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)
                        && method.getParameterCount() == argCount + 1) {
                    return Promise.class.isAssignableFrom(method.getParameterTypes()[argCount]);
                }
            }
        }
        return false;
    }

    /**
     * Any failure, such as a class that is not an Activity, is printed instead of ending the run.
     */
    private static void screen(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            List<String> texts = new ArrayList<>();
            texts(screen.getWindow().getDecorView(), texts);
            System.out.println("  screen: " + type.getSimpleName() + " " + texts);
        } catch (Throwable e) {
            System.out.println("  screen not shown: " + e);
        }
    }

    /**
     * Visits views depth first in child order. A view that is not VISIBLE is skipped together with
     * its subtree, and only TextViews with non-empty text, including subclasses, add an entry.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
