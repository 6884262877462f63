/*
 * Checks the activity that hosts the React app: the native modules and view managers its host
 * holds, the download and saving of a JS bundle, preloading that bundle into a second host, and
 * how lifecycle and key events reach both hosts. setUp gives each test a fresh server directory
 * holding a bundle, plus a resumed activity. The download test then swaps that directory and calls
 * the download callback directly, to show that bad responses keep the saved file.
 */
package com.cynovik.container;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReactLocalBundleActivityTest {
    /**
     * The address the download callback is made for, which is also requested directly through
     * OkHttp below.
     */
    private static final String URL = "https://bundle-host.example/index.android.bundle";
    private ActivityController<ReactLocalBundleActivity> controller;
    private ReactLocalBundleActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Each test gets a new temporary root, so files put by one test are not served to the
        // next.
        ApiServer.root = Files.createTempDirectory("server").toFile();
        ApiServer.putFile("index.android.bundle", "remote bundle".getBytes());
        controller = Robolectric.buildActivity(ReactLocalBundleActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void theHostHoldsEveryModuleAndViewManager() {
        List<String> modules = new ArrayList<>();
        for (NativeModule module : activity.reactInstanceManager.getNativeModules()) modules.add(module.getName());
        // containsAll allows more modules than these seven, while the view manager list must match
        // exactly and in this order.
        assertTrue(modules.containsAll(Arrays.asList("WangYiUtil", "EaseModule", "NativeRnBridge", "StateModule",
                "EquipmentModule", "SplashScreen", "UnicornModule")));
        List<String> views = new ArrayList<>();
        for (ViewManager manager : activity.reactInstanceManager.getViewManagers()) views.add(manager.getName());
        assertEquals(Arrays.asList("SelfSlider", "CameraManager"), views);
        // After setup, the React context already points at this activity.
        assertSame(activity, activity.reactInstanceManager.getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void theRemoteBundleIsFetchedPreloadedAndShown() throws Exception {
        File bundle = new File(activity.getFilesDir(), "index.android.bundle");
        // Polls at most 200 times at 50 ms, about ten seconds, until the file holds the 13 bytes
        // of "remote bundle".
        for (int i = 0; i < 200 && bundle.length() < 13; i++) Thread.sleep(50);
        assertEquals("remote bundle", new String(Files.readAllBytes(bundle.toPath())));

        // An error answer or a connection cut midway leaves the last bundle in place.
        ReactNativeBundleDownloadCallback callback = ReactNativeBundleDownloadCallback.newInstance(URL, bundle.getParent());
        // An empty root holds no bundle, so the real request below gets the server's error answer.
        ApiServer.root = Files.createTempDirectory("server").toFile();
        Call call = new OkHttpClient().newCall(new Request.Builder().url(URL).build());
        callback.onResponse(call, call.execute());
        final Buffer half = new Buffer().writeUtf8("var app =");
        // The source hands out the nine bytes of "var app =" and then throws a connection reset.
        // The body claims 100 bytes, so a reader wanting the whole body runs into the reset.
        BufferedSource cut = Okio.buffer(new ForwardingSource(half) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (half.size() == 0) throw new SocketException("Connection reset");
                return super.read(sink, byteCount);
            }
        });
        callback.onResponse(null, new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, 100, cut)).build());
        assertEquals("remote bundle", new String(Files.readAllBytes(bundle.toPath())));

        // Preloading builds the second host from the saved file with the "cynovik_new" module, and
        // idling runs its posted work.
        activity.preLoadBtn.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(bundle.getAbsolutePath(), activity.reactInstanceManager2.getJSBundleFile());
        assertEquals("cynovik_new", activity.reactRootView2.getJSModuleName());

        // Showing the preloaded app makes its root view the first child of the content frame.
        activity.button.performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.reactRootView2, content.getChildAt(0));
    }

    @Test
    public void lifecycleAndTheMenuKeyReachTheHost() {
        ReactInstanceManager host = activity.reactInstanceManager;
        // After a second preload only the second host is alive, since the first one's context is
        // null afterwards.
        activity.preLoadBtn.performClick();
        ReactInstanceManager first = activity.reactInstanceManager2;
        shadowOf(activity.getMainLooper()).idle();
        activity.preLoadBtn.performClick();
        shadowOf(activity.getMainLooper()).idle();
        ReactInstanceManager preloaded = activity.reactInstanceManager2;
        assertNull(first.getCurrentReactContext());
        controller.pause();
        // Pause reaches both the main host and the preloaded one, while only the main host is
        // checked after resume.
        assertEquals(LifecycleState.BEFORE_RESUME, host.getLifecycleState());
        assertEquals(LifecycleState.BEFORE_RESUME, preloaded.getLifecycleState());
        controller.resume();
        assertEquals(LifecycleState.RESUMED, host.getLifecycleState());
        // The menu key opens the dev options dialog exactly once.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(1, host.getDevOptionsDialogCount());
        // Destroying the activity moves the main host to BEFORE_CREATE and drops both contexts.
        controller.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, host.getLifecycleState());
        assertNull(host.getCurrentReactContext());
        assertNull(preloaded.getCurrentReactContext());
    }
}
